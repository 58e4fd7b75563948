/*
 * Helpers for null checks, lenient int parsing and "yyyy-MM-dd HH:mm:ss" timestamps. The two
 * friendly_time methods parse their input with toDate2 and show the raw input when it does not
 * parse. Every call makes its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.renrator.news.p5w.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串操作工具类
 */
public class StringUtils {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 判断字符串是否为空（null或""）
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/**
	 * 对象转整数，无法转换时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// trim lets " 42 " parse as 42. Input such as "4.2", "" or values beyond the int range
			// give 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 将"yyyy-MM-dd HH:mm:ss"格式的字符串转为日期，无法解析时返回null
	 */
	public static Date toDate2(String sdate) {
		if (sdate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(sdate);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/**
	 * 日期转为"yyyy-MM-dd HH:mm:ss"格式的字符串
	 */
	public static String date2String(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
	}

	/**
	 * 以友好的方式显示时间：几分钟前、几小时前、几天前
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate2(sdate);
		if (time == null) {
			// Text that does not parse is shown as it is, and null becomes "".
			return sdate == null ? "" : sdate;
		}
		long diff = System.currentTimeMillis() - time.getTime();
		if (diff < 0) {
			// A time in the future (diff < 0) falls back to its first 10 characters, "yyyy-MM-dd".
			return date2String(time).substring(0, 10);
		}
		// Whole minutes, rounded down: a diff of 150 minutes gives 150/60 = 2, "2小时前".
		long minutes = diff / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Exactly 24 hours gives days = 1, "昨天". Ten days still gives "10天前", and from 11 days on
		// the date is shown.
		long days = minutes / (24 * 60);
		if (days == 1) {
			return "昨天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		return date2String(time).substring(0, 10);
	}

	/**
	 * 当天显示时分，其余显示月日
	 */
	public static String friendly_time1(String sdate) {
		Date time = toDate2(sdate);
		if (time == null) {
			return sdate == null ? "" : sdate;
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		// "Same day" means the same year and day-of-year in the default time zone, so a time from
		// yesterday at 23:59 shows as "MM-dd".
		String pattern = now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
	}
}
