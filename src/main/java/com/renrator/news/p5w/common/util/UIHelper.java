/*
 * UI shortcuts for short toasts, a login screen kept to one instance, an exit confirmation, and
 * cache clearing. showLoginDialog reads AppContext.SHOW_LOGIN_FLAG, which LoginDialog also uses,
 * and checks AppManager's activity list. clearAppCache calls MethodsCompat only after AppContext
 * has confirmed the platform level.
 */
package com.renrator.news.p5w.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.ui.LoginDialog;

import java.io.File;

/**
 * 界面帮助类
 */
public class UIHelper {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, int msg) {
		// The int overload takes a string resource id, not a number to display.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开登录界面；context 可以是 Application。已经打开时不再打开第二个。
	 */
	public static void showLoginDialog(Context context) {
		// LoginDialog resets the flag only on back, so a flag left over from a finished login
		// does not count.
		if (AppContext.SHOW_LOGIN_FLAG
				&& AppManager.getAppManager().getActivityByName("LoginDialog") != null) {
			return;
		}
		AppContext.SHOW_LOGIN_FLAG = true;
		Intent intent = new Intent(context, LoginDialog.class);
		// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, for example the
		// Application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 确认后退出程序：关闭所有界面并停止后台服务
	 */
	public static void Exit(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("提示")
				.setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The negative button has a null listener, so "取消" only closes the dialog.
						AppManager.getAppManager().AppExit(activity);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 清除缓存：文件目录、缓存目录和外部缓存目录下的全部内容
	 */
	public static void clearAppCache(Context context) {
		// Removes what is inside each directory but keeps the directories themselves. The internal
		// files directory is included, so anything saved there is lost as well.
		deleteContents(context.getFilesDir());
		deleteContents(context.getCacheDir());
		// FROYO is API level 8, the level at which getExternalCacheDir exists.
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			deleteContents(MethodsCompat.getExternalCacheDir(context));
		}
	}

	private static void deleteContents(File dir) {
		// A null dir, such as missing external storage, and a plain file, for which listFiles()
		// returns null, both end the recursion. Each entry is emptied before file.delete(),
		// because delete fails on a directory that still has contents. Failed deletes are ignored.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteContents(file);
			file.delete();
		}
	}
}
