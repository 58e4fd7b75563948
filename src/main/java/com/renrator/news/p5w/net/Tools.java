/*
 * Downloads a whole page into memory and decodes it with the charset name the caller gives. Any
 * failure, including an unknown encoding or a network error, is rethrown wrapped in AppException.
 * The stream is closed on every path.
 */
package com.renrator.news.p5w.net;

import com.renrator.news.p5w.app.AppException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 网页抓取工具
 */
public class Tools {

	/**
	 * 获取网页内容，按指定编码解码
	 */
	public static String getHtmlData(String url, String encoding) throws AppException {
		try {
			InputStream in = new URL(url).openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString(encoding);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
}
