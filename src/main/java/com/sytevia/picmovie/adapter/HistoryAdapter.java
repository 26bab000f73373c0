/*
 * Shows viewing-history rows, each with the movie name and picture position, the intro text, a
 * thumbnail and an optional delete checkbox. The thumbnail comes from a bitmap on storage when
 * MyFilesManager returns a usable one, and otherwise from ImgCacheManager over the placeholder.
 * Each HistoryBean's bDel flag holds the checkbox state, so selections survive row recycling and
 * callers read the flags to know what to delete.
 */
package com.sytevia.picmovie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.sytevia.picmovie.bean.HistoryBean;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter  {
	private static final String TAG="HistoryAdapter";
	private LayoutInflater mInflater;
    private Context mContext;	
    private ArrayList<HistoryBean> mHistorys;
    private boolean m_bShowCheck=false;
    private ImgCacheManager mImgCacheManager;
	
	public HistoryAdapter(Context context, ArrayList<HistoryBean> histories) {
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
		 mHistorys = histories;
		 mImgCacheManager=ImgCacheManager.create(mContext);
		 mImgCacheManager.configLoadingImage(R.drawable.spic);
		 mImgCacheManager.configLoadfailImage(R.drawable.spic);
		 mImgCacheManager.configIsScale(false);
	}
	
	/**
	 * Only stores the flag; rows change after the list is redrawn, for example by
	 * notifyDataSetChanged.
	 */
	public void setShowCheck(boolean bShowCheck){
		m_bShowCheck=bShowCheck;
	}
	
	@Override
	public int getCount() {
		return mHistorys.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryBean item=mHistorys.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history, null);
			holder = new ViewHolder();
			holder.movieName = (TextView) convertView.findViewById(R.id.movie_name);
			holder.addTimeTV = (TextView) convertView.findViewById(R.id.movie_addtime);
			holder.historyImg=(ImageView) convertView.findViewById(R.id.history_img);
			holder.deleteChx=(CheckBox) convertView.findViewById(R.id.delete_chx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is swapped before itemShow calls setChecked, so that call reaches this
		// item's listener and writes back its own value. In the other order, the old listener
		// would copy this item's state into the previously bound item.
		setListener(holder,item);
		itemShow(holder, item);
		return convertView;
	}
	
	
	private void itemShow(ViewHolder holder,final HistoryBean item) {
		// The title reads name plus position; a bean at picture 3 of 12 shows "Name (3/12)".
		holder.movieName.setText(item.movie_name+" ("+item.pic_index+"/"+item.pic_count+")");
		holder.addTimeTV.setText(item.intro);
		
		Bitmap bmp=MyFilesManager.getSDBmp(item.indexImgUrl, mContext);
		if (bmp != null&&!bmp.isRecycled()){
			holder.historyImg.setImageBitmap(bmp);
		}else{
			// The placeholder is set first so a recycled row does not keep the previous thumbnail
			// while the cache loads.
			holder.historyImg.setImageResource(R.drawable.spic);
			mImgCacheManager.display(holder.historyImg, item.indexImgUrl);
		}
		if(m_bShowCheck){
			holder.deleteChx.setVisibility(View.VISIBLE);
		}else{
			holder.deleteChx.setVisibility(View.GONE);
		}
		holder.deleteChx.setChecked(item.bDel);
	}

	
	private void setListener(ViewHolder holder,final HistoryBean item) {
		holder.deleteChx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.bDel=isChecked;
				MLog.d(TAG, "onCheckedChanged() item.bDel="+item.bDel+item.movie_name);
			}
		});
	}
	
	class ViewHolder {
		TextView movieName;
		TextView addTimeTV;
		ImageView historyImg;
		CheckBox deleteChx;
	}
}
