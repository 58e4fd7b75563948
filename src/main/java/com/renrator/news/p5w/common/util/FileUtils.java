/*
 * Measures how much disk space a path takes up, and formats byte counts as short text.
 */
package com.renrator.news.p5w.common.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 目录（或文件）占用的字节数，递归统计；null 或不存在时为 0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error or an unreadable directory, which is counted as
		// empty.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 字节数转为可读文本，如 "512B"、"0KB"、"1.5MB"
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// e.g. 1536 bytes gives 1.5, so "1.5KB"; the "0.#" pattern keeps at most one decimal.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
