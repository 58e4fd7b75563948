/*
 * Sends OAuth-signed GET requests and returns the body as text. url() points any address at the
 * server named by the p5w.server system property, and getRequest() appends the URL-encoded
 * parameters and has NF_OAuthManager sign the connection. read() then collects the body as UTF-8.
 * Every failure, whether an exception or a non-2xx status, is logged and returned as null, so
 * callers only test the result for null.
 */
package com.renrator.news.p5w.common.util;

import android.util.Log;

import com.renrator.news.p5w.oauth.NF_GlobalData;
import com.renrator.news.p5w.oauth.NF_OAuthManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class NetUtils {
	private static final String TAG = "NetUtils";
	/**
	 * 系统属性：接口、认证和上传地址所在的服务器，如 http://127.0.0.1:18080；未设置时使用代码中的地址
	 */
	public static final String SERVER_PROPERTY = "p5w.server";

	/**
	 * 将地址的协议、主机和端口换为设置的服务器
	 */
	public static String url(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// An unset or empty property leaves the url as it is, and a null url stays null.
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
	}

	/**
	 * 以GET方式发送经OAuth签名的请求，参数按UTF-8编码，空值不发送
	 * 
	 * @return 响应内容，请求失败时返回null
	 */
	public static String getRequest(String url, Map<String, String> params,
			NF_OAuthManager manager) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Entries with a null value are skipped entirely, so no bare "key=" is sent
					// for them.
					if (entry.getValue() == null) {
						continue;
					}
					query.append(query.length() == 0 ? "" : "&")
							.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			// The "?" test looks at the url as passed in, not the rewritten one. With params {a:
			// "1 2"} and no "?" in the url, the tail is "?a=1+2", because URLEncoder encodes a
			// space as "+".
			String full = url(url) + (query.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + query);
			conn = (HttpURLConnection) new URL(full).openConnection();
			conn.setConnectTimeout(NF_GlobalData.CONNECTED_TIME_OUT);
			conn.setReadTimeout(NF_GlobalData.SOCKET_TIME_OUT);
			// Signing has to happen before getResponseCode(), which is the call that connects and
			// sends the request.
			manager.sign(conn);
			// Integer division by 100 accepts exactly the statuses 200 to 299.
			if (conn.getResponseCode() / 100 != 2) {
				Log.e(TAG, full + " -> " + conn.getResponseCode());
				return null;
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, "request failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[NF_GlobalData.DEFAUTL_BUFFER_SIZE * 32];
			int n;
			// The whole body is buffered in memory before it is decoded, and the stream is closed
			// even if reading fails.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
