/*
 * Declares a class whose only member is a private log tag constant.
 */
package com.renrator.news.p5w.module.util;

public class FindUtil {
	
	private static final String TAG = "FindUtil";

}
