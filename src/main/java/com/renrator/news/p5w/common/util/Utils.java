/*
 * Input checks plus a double-click guard. isFastClick keeps one static timestamp shared by every
 * caller, so a click anywhere within 800 ms of the last accepted click is rejected.
 */
package com.renrator.news.p5w.common.util;

import java.util.regex.Pattern;

/**
 * 输入校验与防重复点击
 */
public class Utils {

	private static final long FAST_CLICK_INTERVAL = 800;
	private static final Pattern TEXT = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more digits. Spaces and prefixes such as "+86"
	 * fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static long lastClickTime;

	/**
	 * 距上一次有效点击不足 FAST_CLICK_INTERVAL 毫秒时返回 true（该次点击不算有效点击）
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// The first call always passes, because lastClickTime starts at 0. Rejected clicks do not
		// move the timestamp, so clicks are accepted again 800 ms after the last accepted one.
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 只含字母、数字和汉字
	 */
	public static boolean isText(String str) {
		return str != null && TEXT.matcher(str).matches();
	}

	/**
	 * 长度：汉字算 2，其他字符算 1
	 */
	public static int getLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Example: "ab中" counts 1 + 1 + 2 = 4. A null string throws NullPointerException.
			length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
		}
		return length;
	}

	/**
	 * 11 位大陆手机号码
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
