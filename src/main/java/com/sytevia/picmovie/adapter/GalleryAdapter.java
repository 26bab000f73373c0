/*
 * Feeds a gallery of MovieCell items, each row showing the cell's spic image and its intro text.
 * Images load through ImgCacheManager, with the spic drawable as the loading and failure
 * placeholder. Rows are recycled through the ViewHolder stored as the view's tag.
 */
package com.sytevia.picmovie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.reader.util.StartActMng;
import com.sytevia.picmovie.bean.MovieCell;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;	
    private ArrayList<MovieCell> mMovieCells;
    private ImgCacheManager mImgCacheManager;
	
	public GalleryAdapter(Context context, ArrayList<MovieCell> moviecells) {
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
		 mMovieCells = moviecells;
		 
		 mImgCacheManager=ImgCacheManager.create(mContext);
		 mImgCacheManager.configLoadingImage(R.drawable.spic);
		 mImgCacheManager.configLoadfailImage(R.drawable.spic);
		 mImgCacheManager.configIsScale(false);
	}
	
	@Override
	public int getCount() {
		return mMovieCells.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovieCells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gallery_movie, null);
			holder = new ViewHolder();
			holder.galleryImg = (ImageView) convertView.findViewById(R.id.galley_item_img);
			holder.galleryTipsTV = (TextView) convertView.findViewById(R.id.galley_tips_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions outside the list skip binding, so a recycled row keeps whatever image and text
		// it last showed.
		if(position>=0&&position<mMovieCells.size()){
			MovieCell item=mMovieCells.get(position);
			mImgCacheManager.display(holder.galleryImg, item.spic);
			holder.galleryTipsTV.setText(item.intro);
		}
		return convertView;
	}
	
	
	/**
	 * Attaches a click on the image that opens the captured movie's detail screen through
	 * StartActMng.
	 */
	private void setListener(ViewHolder holder,final MovieCell item) {
		holder.galleryImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActMng.startActDetail(mContext,item);
			}
		});
	}
	
	
	class ViewHolder {
		TextView galleryTipsTV;
		ImageView galleryImg;
	}
}
