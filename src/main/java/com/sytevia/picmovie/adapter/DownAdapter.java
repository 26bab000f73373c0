/*
 * Backs a list of download rows, one per HistoryBean, each showing a name, a progress count and a
 * start or stop button. A single DownContainer holds the downloads and one DownListener per movie
 * id. Each getView and each restart registers a fresh listener that writes to the row's holder and
 * to the item's bDownloading flag, and itemShow reads that flag to redraw recycled rows. Deleting
 * goes through a confirmation dialog that stops the download, removes the record through
 * ProviderMovie and drops the item from the shared list.
 */
package com.sytevia.picmovie.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.UIUtil;
import com.uisupport.widget.uniformDialog.UniformDialog;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.downpic.DownListener;
import com.sytevia.picmovie.sqlite.ProviderMovie;

import java.util.ArrayList;

public class DownAdapter extends BaseAdapter  {
	private LayoutInflater mInflater;
    private Context mContext;	
    private ArrayList<HistoryBean> mHistorys;
    private DownContainer mDownContainer=new DownContainer();
    private ProviderMovie mProviderDown;
    
    private ImgCacheManager mImgCacheManager;
	
	public DownAdapter(Context context, ArrayList<HistoryBean> histories) {
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
		 mHistorys = histories;
		 mProviderDown=new ProviderMovie(context.getApplicationContext());
		 // Points the provider at the downloadinfo content path, so deleteHistoryBean in the
		 // delete dialog acts on download records.
		 mProviderDown.setContentUri("downloadinfo");
		 
		 mImgCacheManager=ImgCacheManager.create(mContext);
		 mImgCacheManager.configLoadingImage(R.drawable.spic);
		 mImgCacheManager.configLoadfailImage(R.drawable.spic);
		 mImgCacheManager.configIsScale(false);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistoryBean item=mHistorys.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_down, null);
			holder = new ViewHolder();
			holder.movieName = (TextView) convertView.findViewById(R.id.movie_name);
			holder.percentTV = (TextView) convertView.findViewById(R.id.down_percent_TV);
			holder.delImg=(ImageView) convertView.findViewById(R.id.btn_deldown);
			holder.operaterImg=(ImageView) convertView.findViewById(R.id.btn_operator);
			holder.downProgressBar=(ProgressBar) convertView.findViewById(R.id.down_progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebound on every getView, because recycled rows carry the previous item's
		// holder; the holder notes its movie, so the previous movie's callbacks leave it alone.
		holder.movieID = item.movieID;
		setListener(holder,item,position);
		setDownloadListener(holder,item);
		// itemShow runs last so the row shows the item's stored state before any callback arrives.
		itemShow(holder, item);
		return convertView;
	}
	
	/**
	 * Registers progress callbacks for this movie id. Each callback updates the holder, while it
	 * still shows this movie, and the item's bDownloading flag, so itemShow redraws the same state
	 * later.
	 */
	private void setDownloadListener(final ViewHolder holder,final HistoryBean item){
		mDownContainer.setListener(item.movieID, new DownListener() {
			@Override
			public void onProgress(int progress,int max) {
				if (item.movieID.equals(holder.movieID)) {
					holder.percentTV.setText(progress+"/"+max);
					holder.downProgressBar.setVisibility(View.VISIBLE);
					holder.operaterImg.setImageResource(R.drawable.download_to_stop);
				}
				item.bDownloading=true;
			}

			@Override
			public void onExit() {
				if (item.movieID.equals(holder.movieID)) {
					holder.downProgressBar.setVisibility(View.GONE);
					holder.operaterImg.setImageResource(R.drawable.download_to_start);
				}
				item.bDownloading=false;
			}

			@Override
			public void onEnd(int max) {
				// The toast shows for every finished download, whether or not its row is on
				// screen.
				UIUtil.showToast(mContext, "下载完成  \""+item.movie_name+"\"");
				if (item.movieID.equals(holder.movieID)) {
					holder.percentTV.setText("完成");
					holder.downProgressBar.setVisibility(View.GONE);
					holder.operaterImg.setImageResource(R.drawable.download_to_start);
				}
				item.bDownloading=false;
			}

			@Override
			public void onBegin() {
				UIUtil.showToast(mContext, "开始下载  \""+item.movie_name+"\"");
				if (item.movieID.equals(holder.movieID)) {
					holder.downProgressBar.setVisibility(View.VISIBLE);
					holder.operaterImg.setImageResource(R.drawable.download_to_stop);
				}
				item.bDownloading=true;
			}
		});
		
	}
	
	/**
	 * Redraws a row from the item alone, with percent/max text such as 40/120. While bDownloading
	 * is true it shows the stop icon and progress bar; otherwise it shows the start icon and hides
	 * the bar.
	 */
	private void itemShow(ViewHolder holder,final HistoryBean item) {
		holder.movieName.setText(item.movie_name);
		holder.percentTV.setText(item.percent+"/"+item.max);
		
		if(item.bDownloading){
			holder.operaterImg.setImageResource(R.drawable.download_to_stop);
			holder.downProgressBar.setVisibility(View.VISIBLE);
		}else{
			holder.operaterImg.setImageResource(R.drawable.download_to_start);
			holder.downProgressBar.setVisibility(View.GONE);
		}
	}

	
	/**
	 * The delete dialog casts mContext to Activity, so the adapter must be built with an Activity
	 * context. The captured pos is the row's position at bind time, and it is used to remove the
	 * item from mHistorys before notifyDataSetChanged rebinds the rows.
	 */
	private void setListener(final ViewHolder holder,final HistoryBean item,final int pos) {
		holder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final UniformDialog uniformDialog = new UniformDialog((Activity)mContext);
				uniformDialog.show();
				uniformDialog.setTitle("取消下载");
				uniformDialog.setIsShowEditText(false);
				uniformDialog.setContent("确定取消下载 "+item.movie_name+" 吗？");
				uniformDialog.setClickListener(new UniformDialog.UniformDialogClickListener() {
					
					@Override
					public void oKClick(View v) {
						uniformDialog.dismiss();
						mDownContainer.stopDownload(item.movieID);
						mProviderDown.deleteHistoryBean(item.movieID);
						mHistorys.remove(pos);
						notifyDataSetChanged();
					}
					
					@Override
					public void cancelClick(View v) {
						uniformDialog.dismiss();
					}
				});
			}
		});
		
		holder.operaterImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first and then decides the branch: false to true starts a
				// download, true to false stops it.
				item.bDownloading=!item.bDownloading;
				if(item.bDownloading){
					holder.operaterImg.setImageResource(R.drawable.download_to_stop);
					holder.downProgressBar.setVisibility(View.VISIBLE);
					// Queuing a download needs a connection; without one only a toast is shown.
					if(ConnectChecker.getInstance().isConnected(mContext)){
						MovieCell movieCell=new MovieCell();
						movieCell.id=item.movieID;
						movieCell.name=item.movie_name;
						mDownContainer.addDownload(mContext, movieCell);
						// Re-registers the callbacks after queuing so progress for this movie
						// reaches this holder.
						setDownloadListener(holder,item);
						UIUtil.showToast(mContext, "开始下载"+movieCell.name);
					}else{
						UIUtil.showToast(mContext, "网络未连接，请检查网络！");
					}
				}else{
					holder.operaterImg.setImageResource(R.drawable.download_to_start);
					holder.downProgressBar.setVisibility(View.GONE);
					mDownContainer.stopDownload(item.movieID);
				}
			}
		});
	}
	
	
	class ViewHolder {
		TextView movieName;
		TextView percentTV;
		ImageView delImg;
		ImageView operaterImg;
		ProgressBar downProgressBar;
		/**
		 * Movie id currently bound to the row; callbacks compare against it to skip rows recycled
		 * for another movie.
		 */
		String movieID;
	}
}
