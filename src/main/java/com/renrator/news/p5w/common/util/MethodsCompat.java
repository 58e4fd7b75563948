/*
 * Wraps Context.getExternalCacheDir so callers reach this API 8 method only through here, after
 * they have checked the platform level.
 */
package com.renrator.news.p5w.common.util;

import android.content.Context;

import java.io.File;

/**
 * 高版本 API 的调用入口（调用方先用 AppContext.isMethodsCompat 判断版本）
 */
public class MethodsCompat {

	/**
	 * API 8 起可用；外部存储不可用时返回 null
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
