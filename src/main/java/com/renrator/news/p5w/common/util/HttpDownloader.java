/*
 * Saves a URL's body to a file under external storage, and skips the download when that file
 * already exists.
 */
package com.renrator.news.p5w.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载到SD卡
 */
public class HttpDownloader {

	/**
	 * 下载文件到SD卡的dir目录下
	 * 
	 * @return -1：下载失败；0：下载成功；1：文件已存在
	 */
	public int downloadFile(String urlStr, String dir, String fileName) {
		// dir and fileName are joined without a separator, so dir must end with one, e.g. "news/"
		// plus "a.pdf".
		File file = new File(Environment.getExternalStorageDirectory(), dir + fileName);
		if (file.exists()) {
			return 1;
		}
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return 0;
		} catch (Exception e) {
			Log.e("HttpDownloader", "download failed: " + urlStr, e);
			// Removes any partial file so that a later call does not find it and return 1.
			file.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
