// Replacement for the commonsurport library's UpdateInfoGetter: fetches the app config and offers a newer version.
package com.obnerel.commonsurport.componet.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.UIUtil;

import org.json.JSONObject;

import java.util.HashMap;

public class UpdateInfoGetter {
	private static final String TAG = "UpdateInfoGetter";
	/** The config URL of the last getUpdateInfo call; checkUpdate asks it again. */
	private static volatile String sConfigUrl;

	/**
	 * GET url?appoid=... and parse the top-level JSON object, e.g. {"returncode":200,"adlistswitch":1,
	 * "vipapp":0,"pointswitch":1,"versioncode":2,"versionname":"1.1","updateurl":"...","updatemsg":"..."}.
	 * A key left out keeps UpdateBean's default (adlistswitch and pointswitch 1).
	 * Null when the request fails, the answer is no such object, or returncode is not 200.
	 */
	public static UpdateBean getUpdateInfo(String url, String appoid, Context ctx) {
		sConfigUrl = url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appoid", appoid);
		String body = HttpDoRequest.getInstance(ctx).doGetRequest(url, params);
		if (body == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(body);
			if (json.optInt("returncode", 200) != 200) {
				return null;
			}
			UpdateBean bean = new UpdateBean();
			bean.adlistswitch = json.optInt("adlistswitch", bean.adlistswitch);
			bean.vipapp = json.optInt("vipapp", 0);
			bean.pointswitch = json.optInt("pointswitch", bean.pointswitch);
			bean.versioncode = json.optInt("versioncode", 0);
			bean.versionname = json.optString("versionname", "");
			bean.updateurl = json.optString("updateurl", "");
			bean.updatemsg = json.optString("updatemsg", "");
			return bean;
		} catch (Exception e) {
			MLog.w(TAG, "parse " + body, e);
			return null;
		}
	}

	public static void checkUpdate(Activity act, String appoid) {
		checkUpdate(act, appoid, false);
	}

	/**
	 * In the background, asks the config URL again and compares its versioncode with the app's;
	 * a newer one is offered in a dialog. byHand (the user asked) also reports "latest" or failure.
	 */
	public static void checkUpdate(final Activity act, final String appoid, final boolean byHand) {
		final String url = sConfigUrl;
		if (url == null) {
			if (byHand) {
				UIUtil.showToast(act.getApplicationContext(), "暂时无法检查更新，请稍后重试！");
			}
			return;
		}
		new Thread() {
			public void run() {
				final UpdateBean bean = getUpdateInfo(url, appoid, act.getApplicationContext());
				int appVersion = 0;
				try {
					appVersion = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					MLog.w(TAG, "versionCode", e);
				}
				if (bean == null) {
					if (byHand) {
						UIUtil.showToast(act.getApplicationContext(), "检查更新失败，请检查网络！");
					}
				} else if (bean.versioncode > appVersion) {
					act.runOnUiThread(new Runnable() {
						public void run() {
							showUpdateDialog(act, bean);
						}
					});
				} else if (byHand) {
					UIUtil.showToast(act.getApplicationContext(), "已是最新版本");
				}
			}
		}.start();
	}

	private static void showUpdateDialog(final Activity act, final UpdateBean bean) {
		if (act.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(act)
				.setTitle("发现新版本 " + bean.versionname)
				.setMessage(bean.updatemsg)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SystemUitl.gotoBrowser(act.getApplicationContext(), bean.updateurl);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
