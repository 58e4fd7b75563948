/*
 * Tracks started activities in one static list so they can be found by class name or finished
 * together. Activities join through addActivity and leave when finished through finishActivity.
 * AppExit finishes them all, then stops MainService.
 */
package com.renrator.news.p5w.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
	/**
	 * Static, so entries outlive any caller; an activity stays listed until it is finished through
	 * this class.
	 */
	private static final List<Activity> activityStack = new ArrayList<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 按类名查找已登记的界面，没有则返回null
	 */
	public RenraTorActivity getActivityByName(String name) {
		// Searches from the newest entry backwards, so with duplicates the most recently added
		// instance is returned.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity instanceof RenraTorActivity
					&& activity.getClass().getSimpleName().equals(name)) {
				return (RenraTorActivity) activity;
			}
		}
		return null;
	}

	/**
	 * 标签页内的界面也作为Activity登记
	 */
	public RenraTorActivity getFragmentByName(String name) {
		return getActivityByName(name);
	}

	/**
	 * 结束指定的Activity，重复调用无影响
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// isFinishing keeps finish from being called again on an activity already closing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy because finishActivity removes entries from the live list.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		context.stopService(new Intent(context, MainService.class));
	}
}
