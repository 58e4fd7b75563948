/*
 * Keeps one DataHelper for the application context. A new one is built only on first use or when a
 * different application context is passed. Holding the application context means no activity is
 * kept alive by the helper.
 */
package com.renrator.news.p5w.db;

import android.content.Context;

/**
 * 应用程序共用一个数据库帮助类
 */
public class DataBaseContext {
	private static Context appContext;
	private static DataHelper dataHelper;

	public static synchronized DataHelper getInstance(Context context) {
		if (dataHelper == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			dataHelper = new DataHelper(appContext);
		}
		return dataHelper;
	}
}
