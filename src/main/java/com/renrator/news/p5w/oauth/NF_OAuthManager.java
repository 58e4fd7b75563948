/*
 * Keeps OAuth credentials in the private "oauth" preferences. Each instance loads the saved token
 * into its consumer when it is created. login() runs the request-token and access-token exchange
 * against URLs rewritten by NetUtils.url and saves the result. sign() adds the signature to a
 * connection for NetUtils.getRequest. Instances share state only through the preferences, so a
 * token saved by one instance reaches instances created later, but not ones already built.
 */
package com.renrator.news.p5w.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renrator.news.p5w.common.util.NetUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import oauth.signpost.OAuth;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthException;

/**
 * OAuth认证管理：xAuth方式获取访问令牌，令牌和登录凭据保存在配置中，供每个任务新建的实例使用
 */
public class NF_OAuthManager {
	private final SharedPreferences prefs;
	private final DefaultOAuthConsumer consumer;

	public NF_OAuthManager(Context context) {
		prefs = context.getSharedPreferences("oauth", Context.MODE_PRIVATE);
		consumer = new DefaultOAuthConsumer(NF_GlobalData.CONSUMER_KEY,
				NF_GlobalData.CONSUMER_SECRET);
		// With nothing saved, both values are null and isLogin() returns false.
		consumer.setTokenWithSecret(prefs.getString("token", null),
				prefs.getString("token_secret", null));
	}

	/**
	 * 是否持有访问令牌
	 */
	public boolean isLogin() {
		return consumer.getToken() != null;
	}

	/**
	 * 用户名和MD5密码换取访问令牌
	 */
	public boolean login(String userName, String md5Password) {
		try {
			// The user name and password are URL-encoded and put into ACCESS_TOKEN_URL with
			// String.format; the password goes in exactly as passed.
			DefaultOAuthProvider provider = new DefaultOAuthProvider(
					NetUtils.url(NF_GlobalData.REQUEST_TOKEN_URL),
					NetUtils.url(String.format(NF_GlobalData.ACCESS_TOKEN_URL,
							URLEncoder.encode(userName, "UTF-8"),
							URLEncoder.encode(md5Password, "UTF-8"))),
					NetUtils.url(NF_GlobalData.USER_AUTHORIZATION_URL));
			// The old token is cleared first, so the request-token call is not signed with a stale
			// access token.
			consumer.setTokenWithSecret(null, null);
			// OUT_OF_BAND means no callback URL; the access-token step is then called with a null
			// verifier.
			provider.retrieveRequestToken(consumer, OAuth.OUT_OF_BAND);
			provider.retrieveAccessToken(consumer, null);
			// commit() writes synchronously, so the token is stored before true is returned, and
			// instances created afterwards load it. The user and password are saved for
			// loginLocal.
			prefs.edit().putString("token", consumer.getToken())
					.putString("token_secret", consumer.getTokenSecret())
					.putString("user", userName).putString("password", md5Password).commit();
			return true;
		} catch (Exception e) {
			Log.e(NF_GlobalData.DEBUG_TAG, "login failed", e);
			// On any failure the token is dropped both in memory and in the preferences, so
			// isLogin() becomes false. The saved user and password are kept.
			consumer.setTokenWithSecret(null, null);
			prefs.edit().remove("token").remove("token_secret").commit();
			return false;
		}
	}

	/**
	 * 用保存的凭据重新登录
	 */
	public boolean loginLocal() {
		String user = prefs.getString("user", null);
		// Without a saved user this fails at once. A saved user with no saved password retries
		// with "".
		return user != null && login(user, prefs.getString("password", ""));
	}

	/**
	 * 用访问令牌为请求签名
	 */
	public void sign(HttpURLConnection conn) throws OAuthException {
		// A signing failure throws OAuthException, which getRequest catches and turns into null.
		consumer.sign(conn);
	}
}
