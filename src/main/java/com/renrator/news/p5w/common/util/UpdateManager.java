/*
 * Checks for a newer app version. checkAppUpdate fetches the version JSON on a new thread through
 * NetUtils with a fresh NF_OAuthManager, then posts the response to the main looper, where
 * showResult parses it. The server's versionName is compared part by part with the installed
 * versionName. Only a strictly newer version opens a dialog, whose button hands downloadUrl,
 * rewritten by NetUtils.url, to whichever app handles ACTION_VIEW. One shared instance comes from
 * getUpdateManager.
 */
package com.renrator.news.p5w.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.oauth.NF_OAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查新版本：向服务器查询最新版本，比已安装的 versionName 新时提示下载
 */
public class UpdateManager {

	private static final String VERSION_URL = "http://api.newsportal.example/gdsp/v1/app/version/android";

	private static UpdateManager updateManager;

	/**
	 * Created lazily; synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param showMessage 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showMessage) {
		// The handler is bound to the main looper, so the toast or dialog runs on the UI thread
		// whatever thread calls checkAppUpdate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				// The blocking request runs on this new thread. A null response stands for any
				// network or HTTP failure.
				final String response = NetUtils.getRequest(VERSION_URL, new HashMap<String, String>(),
						new NF_OAuthManager(context));
				handler.post(new Runnable() {
					public void run() {
						showResult(context, response, showMessage);
					}
				});
			}
		}.start();
	}

	private void showResult(final Context context, String response, boolean showMessage) {
		// A result that arrives after the activity has begun finishing is dropped, because showing
		// a dialog on a finishing activity would throw.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		JSONObject items = null;
		try {
			if (response != null) {
				JSONObject json = new JSONObject(response);
				// optString turns a numeric 200 into "200" as well. Any other status, a missing
				// items object, bad JSON or a null response shows the network error toast, even
				// when showMessage is false.
				if ("200".equals(json.optString("status"))) {
					items = json.getJSONObject("items");
				}
			}
		} catch (JSONException e) {
			items = null;
		}
		if (items == null) {
			UIHelper.ToastMessage(context, R.string.http_exception_error);
			return;
		}
		// A missing versionName is "", which compares as all zeros, so it never opens the dialog.
		String versionName = items.optString("versionName");
		if (compareVersion(versionName, installedVersion(context)) > 0) {
			final String downloadUrl = items.optString("downloadUrl");
			new AlertDialog.Builder(context)
					.setTitle("软件版本更新")
					.setMessage("发现新版本 " + versionName + "\n\n" + items.optString("updateLog"))
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NetUtils.url(downloadUrl)));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		} else if (showMessage) {
			UIHelper.ToastMessage(context, "已经是最新版本");
		}
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "" makes any server version with a non-zero part look newer.
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9".
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		// Missing parts count as 0, so "1.2" equals "1.2.0". Comparing "2.0.1" with "2.0", the
		// third part gives 1 - 0 = 1, so "2.0.1" is newer.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = versionPart(pa, i) - versionPart(pb, i);
			if (diff != 0) {
				// The caller uses only the sign; the value is the difference of the first parts
				// that differ.
				return diff;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		// Non-digits are stripped inside each part, so "3-beta2" reads as 32 and "rc" as 0.
		String digits = parts[i].replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
