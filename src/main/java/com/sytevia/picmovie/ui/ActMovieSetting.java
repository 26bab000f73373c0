package com.sytevia.picmovie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.MyApplication;
import com.uisupport.setting.ActSetting;
import com.uisupport.widget.uniformDialog.UniformDialog;
import com.sytevia.picmovie.downpic.DownContainer;

public class ActMovieSetting extends ActSetting {
	/**
	 * This Handler is created with the activity on the main thread, so the MyFilesManager
	 * callbacks can update cacheSizeTV from whatever thread they arrive on.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showRecommend();
	}
	
	private void showRecommend(){
		UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
		// A null config keeps the recommend section visible; only the exact value 0 hides it.
		if (config != null && config.adlistswitch == 0) {// close ads list
			mLayoutRecommend.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void doShare() {
		SystemUitl.share(this, "分享", "嗨，我发现一个很好的App，你也来试试手气哈！"
				+ getString(R.string.share_download_url));
	}

	@Override
	public void downloadMngr() {
		Intent intent = new Intent(getApplicationContext(), ActDownload.class);
		startActivity(intent);
	}

	@Override
	public void doCheckUpdate() {
		UpdateInfoGetter
				.checkUpdate(this, getString(R.string.appoid), true);
	}

	@Override
	public void appCopyRihtClick() {
		SystemUitl.gotoBrowser(getApplicationContext(),
				getString(R.string.app_web_url_host));
	}

	@Override
	public void aboutMe() {
		showAboutDlg();
	}

	@Override
	public void clearCache(final TextView cacheSizeTV) {
		showClearDlg(cacheSizeTV);
	}

	@Override
	public void askMovie() {
		AskMovieDlg askMovieDlg = new AskMovieDlg(this);
		askMovieDlg.showCommentDlg();
	}

	@Override
	public void nightModeChoose(int thememode) {
	}

	private void showAboutDlg() {
		final UniformDialog uniformDialog = new UniformDialog(this);
		uniformDialog.show();
		uniformDialog.setIsShowEditText(false);
		uniformDialog.setTitle("关于");
		uniformDialog.setContent("CopyRight@图解电影");
		// Both buttons do the same thing: each just dismisses the dialog.
		uniformDialog.setClickListener(new UniformDialog.UniformDialogClickListener() {

			@Override
			public void oKClick(View v) {
				uniformDialog.dismiss();
			}

			@Override
			public void cancelClick(View v) {
				uniformDialog.dismiss();
			}
		});
	}

	private void showClearDlg(final TextView cacheSizeTV) {
		final UniformDialog uniformDialog = new UniformDialog(this);
		uniformDialog.show();
		uniformDialog.setIsShowEditText(false);
		uniformDialog.setTitle("提示");
		uniformDialog.setContent("下载的电影也将清除，确定清除缓存吗？");
		uniformDialog.setClickListener(new UniformDialog.UniformDialogClickListener() {
			@Override
			public void oKClick(View v) {
				// The dialog closes before deletion starts. The label is reset to "0KB" only on
				// deleteOK, while deleteFailed posts an empty runnable, so a failed clear leaves
				// the old size shown.
				uniformDialog.dismiss();
				MyFilesManager.deleteSDCacheBmp(ActMovieSetting.this,
						new MyFilesManager.MyFilesMnrListener() {

							@Override
							public void deleteOK() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										cacheSizeTV.setText("0KB");
									}
								});
							}

							@Override
							public void deleteFailed() {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}

						});
			}

			@Override
			public void cancelClick(View v) {
				uniformDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving settings also calls stopAllDownload on a newly built DownContainer.
		DownContainer container = new DownContainer();
		container.stopAllDownload();
	}
}
