/*
 * Backs a list view with MovieCell rows, each drawn in one reused item layout as an ad, as a movie
 * cover row, or as a cover row with its intro panel shown. getView reuses the row's view holder
 * and picks the mode from the cell's adtype and bShowIntro fields. It then shows or hides the
 * three sub-layouts, fills the text and cover through itemShow, and rebinds the click handlers to
 * the current cell. Cover images go through one image cache, set up in the constructor to show the
 * spic drawable both while loading and when a load fails.
 */
package com.sytevia.picmovie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.util.StartActMng;
import com.uisupport.Ad.bean.AdInfo;
import com.uisupport.Ad.views.ADViewListItem;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.downpic.DownContainer;

import java.util.List;

public class MovieCellAdapter extends BaseAdapter {
	private static final String TAG = "MovieCellAdapter";
	private Context mContext;
	private List<MovieCell> mMovieList;
	/**
	 * Created once per adapter, so every row shares one cache and its placeholder settings.
	 */
	private ImgCacheManager mImgCacheManager;
	private SPDataUtil mSpDataUtil;

	/**
	 * The list is kept by reference, so changes made to it by the caller appear after
	 * notifyDataSetChanged.
	 */
	public MovieCellAdapter(Context context, List<MovieCell> movielist) {
		mContext = context;
		this.mMovieList = movielist;
		// 初始化图片加载管理器
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configLoadingImage(R.drawable.spic);
		mImgCacheManager.configLoadfailImage(R.drawable.spic);
		mImgCacheManager.configIsScale(false);
		mSpDataUtil = new SPDataUtil(mContext);
	}

	@Override
	public int getCount() {
		return mMovieList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id moves with its row when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieCell movieCell = mMovieList.get(position);
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder; a recycled row reuses the holder in its
		// tag, so the tag must be set before the row is returned.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cell_movie, null);
			initHolder(convertView, holder);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An adtype of "ad", ignoring surrounding spaces, selects ad mode; a value NullUtil.isNull
		// flags, or any other text, falls through to the movie modes. For example " ad " shows an
		// ad, but "AD" does not, because equals is case sensitive.
		if (!NullUtil.isNull(movieCell.adtype) && "ad".equals(movieCell.adtype.trim())) {
			showAd(holder, movieCell);
			
		} else {
			// bShowIntro is false unless a caller sets it, so plain rows show only the cover
			// block.
			if (!movieCell.bShowIntro) {
				showMovie(holder, movieCell);
				
			} else {
				showMovieIntro(holder, movieCell);
				
			}
		}
		// Handlers are rebound on every call, ad rows included, because a recycled row would
		// otherwise still act on the cell it showed before.
		setClickListener(holder, movieCell);
		return convertView;
	}
	
	/**
	 * Looks up each child view once per inflated row, so later binds skip findViewById; every id
	 * used here must exist in item_cell_movie.
	 */
	private void initHolder(View convertView, ViewHolder holder) {
		holder.spicLayout = (RelativeLayout) convertView.findViewById(R.id.spic_layout);
		holder.introLayout = (LinearLayout) convertView.findViewById(R.id.introlayout);
		holder.adViewListItem = (ADViewListItem) convertView.findViewById(R.id.ad_listitem);
		
		holder.spic_img = (ImageView) convertView.findViewById(R.id.movie_pic);
		holder.movie_name = (TextView) convertView.findViewById(R.id.cell_movie_name);
		holder.movie_type = (TextView) convertView.findViewById(R.id.movie_type);
		holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
		holder.tv_played = (TextView) convertView.findViewById(R.id.tv_played);
		holder.tv_ding = (TextView) convertView.findViewById(R.id.tv_ding);
		holder.tv_cai = (TextView) convertView.findViewById(R.id.tv_cai);
		
		holder.tv_comingtime = (TextView) convertView.findViewById(R.id.tv_comingtime);
		holder.movie_author = (TextView) convertView.findViewById(R.id.movie_author);
		holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
		holder.movie_rate = (TextView)convertView.findViewById(R.id.movie_rate);
		holder.movie_addtime = (TextView)convertView.findViewById(R.id.movie_addtime);
		holder.movie_tvintro = (TextView)convertView.findViewById(R.id.movie_tvintro);
		holder.moive_size_TV = (TextView)convertView.findViewById(R.id.movie_size_TV);
		holder.lly_down = (LinearLayout)convertView.findViewById(R.id.lly_down);
		holder.lly_read = (LinearLayout)convertView.findViewById(R.id.lly_read);
		holder.lly_info = (LinearLayout)convertView.findViewById(R.id.lly_info);
	}
	
	/**
	 * Each handler captures the cell passed in, so a tap acts on the cell from the latest getView
	 * for that row.
	 */
	private void setClickListener(ViewHolder holder, final MovieCell item) {
		holder.lly_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLog.d(TAG, "download() " + item.name);
				// A download is queued only when ConnectChecker reports a connection; otherwise
				// only a toast is shown.
				if (ConnectChecker.getInstance().isConnected(mContext)) {
					DownContainer container = new DownContainer();
					container.addDownload(mContext, item);
					UIUtil.showToast(mContext, "开始下载 , 更多--下载管理  可查看下载进度!");
				} else {
					UIUtil.showToast(mContext, "网络未连接，请检查网络！");
				}
			}
		});
		holder.lly_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActMng.startActIntro(mContext, item);
			}
		});
		holder.lly_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActMng.startActDetail(mContext, item);
			}
		});
		
		// The intro panel is made clickable so a tap on it opens the same detail screen as the
		// read button.
		holder.introLayout.setClickable(true);
		holder.introLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActMng.startActDetail(mContext, item);
			}
		});
	}

	/**
	 * Each mode sets all three panels because a recycled row may still show the panels of its
	 * previous mode.
	 */
	private void showMovie(ViewHolder holder, MovieCell item) {
		if (item == null) {
			return;
		}
		
		holder.adViewListItem.setVisibility(View.GONE);
		holder.introLayout.setVisibility(View.GONE);
		holder.spicLayout.setVisibility(View.VISIBLE);
		
		itemShow(holder, item);
	}

	/**
	 * Intro mode shows the cover block and the intro panel together.
	 */
	private void showMovieIntro(ViewHolder holder, MovieCell item) {
		if (item == null) {
			return;
		}
		
		holder.adViewListItem.setVisibility(View.GONE);
		holder.introLayout.setVisibility(View.VISIBLE);
		holder.spicLayout.setVisibility(View.VISIBLE);
		
		itemShow(holder, item);
	}

	/**
	 * Takes the cell as its AdInfo base type, hides both movie panels and lets the ad view draw
	 * itself for the cell's adPosType.
	 */
	private void showAd(ViewHolder holder, AdInfo adInfo) {
		holder.adViewListItem.setVisibility(View.VISIBLE);
		holder.introLayout.setVisibility(View.GONE);
		holder.spicLayout.setVisibility(View.GONE);
		
		holder.adViewListItem.showAd(mContext, adInfo, adInfo.adPosType);
	}
	
	/**
	 * Writes every text field and the cover for both movie modes, so nothing from a recycled row's
	 * earlier cell stays visible.
	 */
	private void itemShow(ViewHolder holder, MovieCell item) {
		if (item == null) {
			return;
		}
		
		// 1.封面图
		holder.spic_img.setImageResource(R.drawable.spic);
		// A cover URL takes priority over an in-memory bitmap; a recycled bitmap is skipped, which
		// leaves the placeholder showing.
		if (!NullUtil.isNull(item.spic)) {
			mImgCacheManager.display(holder.spic_img, item.spic);
		} else if (null != item.spicBmp && !item.spicBmp.isRecycled()) {
			holder.spic_img.setImageBitmap(item.spicBmp);
		}
		// 2.名称
		holder.movie_name.setText(item.name);
		// 3.类型
		holder.movie_type.setText(item.tags);
		
		
		// 4.简要介绍
		holder.tv_subtitle.setText(item.sub_title);
		
		// 6.播放次数
		int extraPlayed = MathUtil.getRandomInt(1000);// 虚拟的播放数
		holder.tv_played.setText("" + (item.played + extraPlayed));
		
		// The same kind of random offset is added to jian, and the sum is shown in the ding field.
		int extraDing = MathUtil.getRandomInt(100);
		holder.tv_ding.setText("" + (item.jian + extraDing));
		
		// Concatenating with "" turns a null showtime into the text "null".
		holder.tv_comingtime.setText(""+ item.showtime );
		
		// 详情
		holder.movie_author.setText(""+item.author);//导演
		// One score drives both the star bar and the number label; for example 7.5 gives a rating
		// of 7.5f and the text "7.5".
		holder.ratingBar.setRating((float)item.score);//评分
		holder.movie_rate.setText(""+item.score);//评分
		holder.movie_addtime.setText(""+item.showtime);
		holder.movie_tvintro.setText(""+item.intro);//描述
		// size is shown as received with "M" appended, so "350" shows "350M".
		holder.moive_size_TV.setText(item.size+"M");
	}

	/**
	 * Holds one inflated row's child views; initHolder fills it once and the row keeps it in its
	 * tag.
	 */
	class ViewHolder {
		
		RelativeLayout spicLayout;
		LinearLayout introLayout;
		ADViewListItem adViewListItem;
		
		ImageView spic_img;
		TextView tv_downbtn;
		TextView tv_cellread;
		TextView movie_name;
		TextView movie_type;
		TextView tv_subtitle;
		TextView tv_played;
		TextView tv_ding;
		TextView tv_cai;
		TextView tv_comingtime;
		
		// 详情控件
		TextView movie_author;
		RatingBar ratingBar;
		TextView movie_rate;
		TextView movie_addtime;
		TextView movie_tvintro;//描述
		TextView moive_size_TV;
		
		LinearLayout lly_down;
		LinearLayout lly_read;
		LinearLayout lly_info;
	}

}
