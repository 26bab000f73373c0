// Replacement for the uisupport library's ActSetting: the settings screen; each row calls one of the
// abstract actions, the clear-cache row shows the cache folder's size and hands that text view to
// clearCache, and mLayoutRecommend holds the recommend section.
package com.uisupport.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.uisupport.R;

import java.io.File;

public abstract class ActSetting extends Activity {
	protected LinearLayout mLayoutRecommend;
	private TextView mCacheSizeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		mLayoutRecommend = (LinearLayout) findViewById(R.id.setting_recommend_layout);
		mCacheSizeTV = (TextView) findViewById(R.id.setting_cache_size_tv);
		mCacheSizeTV.setText(dirSize(new File(MyFilesManager.getCacheImgDir(this))) / 1024 + "KB");
		int[] rows = { R.id.setting_share_tv, R.id.setting_download_tv, R.id.setting_update_tv,
				R.id.setting_clear_cache_layout, R.id.setting_ask_movie_tv, R.id.setting_copyright_tv,
				R.id.setting_about_tv };
		for (int id : rows) {
			findViewById(id).setOnClickListener(mRowClick);
		}
	}

	private static long dirSize(File file) {
		File[] files = file.listFiles();
		if (files == null) return file.isFile() ? file.length() : 0;
		long size = 0;
		for (File f : files) {
			size += dirSize(f);
		}
		return size;
	}

	private View.OnClickListener mRowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRowClick(v.getId());
		}
	};

	private void onRowClick(int id) {
		if (R.id.setting_share_tv == id) {
			doShare();
		} else if (R.id.setting_download_tv == id) {
			downloadMngr();
		} else if (R.id.setting_update_tv == id) {
			doCheckUpdate();
		} else if (R.id.setting_clear_cache_layout == id) {
			clearCache(mCacheSizeTV);
		} else if (R.id.setting_ask_movie_tv == id) {
			askMovie();
		} else if (R.id.setting_copyright_tv == id) {
			appCopyRihtClick();
		} else if (R.id.setting_about_tv == id) {
			aboutMe();
		}
	}

	public abstract void doShare();

	public abstract void downloadMngr();

	public abstract void doCheckUpdate();

	public abstract void appCopyRihtClick();

	public abstract void aboutMe();

	public abstract void clearCache(TextView cacheSizeTV);

	public abstract void askMovie();

	public abstract void nightModeChoose(int thememode);
}
