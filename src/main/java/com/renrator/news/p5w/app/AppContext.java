/*
 * Keeps the signed-in user and app settings as strings in the private "app_config"
 * SharedPreferences, with loginUid mirroring "user.uid" in memory. getLoginInfo rebuilds a TbUser
 * from those entries, saveLoginInfo writes them back and updates loginUid, and cleanLoginInfo
 * removes them. initLoginInfo must run before getLoginUid can report a user stored by an earlier
 * session.
 */
package com.renrator.news.p5w.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.renrator.news.p5w.bean.TbUser;

/**
 * 全局应用程序类：保存登录用户信息和应用配置
 */
public class AppContext extends Application {
	/** 登录框正在显示 */
	public static boolean SHOW_LOGIN_FLAG = false;
	/** 底部菜单高度 */
	public static int bottomHeight;

	/**
	 * Empty until initLoginInfo or saveLoginInfo runs, even when a user is stored.
	 */
	private String loginUid = "";

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected; a network still connecting counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		return Build.VERSION.SDK_INT >= VersionCode;
	}

	/**
	 * 初始化用户登录信息
	 */
	public void initLoginInfo() {
		loginUid = getLoginInfo().getUserId();
	}

	public String getLoginUid() {
		return loginUid;
	}

	/**
	 * 获取登录信息，未登录时各项为空
	 */
	public TbUser getLoginInfo() {
		TbUser user = new TbUser();
		user.setUserId(getProperty("user.uid", ""));
		user.setUserName(getProperty("user.name", ""));
		user.setUserPassword(getProperty("user.pwd", ""));
		user.setRoleId(getProperty("user.roleid", ""));
		user.setMobile(getProperty("user.mobile", ""));
		user.setOrgId(getProperty("user.orgid", ""));
		user.setNickName(getProperty("user.nickname", ""));
		user.setInformationUrl(getProperty("user.informationurl", ""));
		user.setNewsUrl(getProperty("user.newsurl", ""));
		user.setReportUrl(getProperty("user.reporturl", ""));
		user.setName(getProperty("user.realname", ""));
		user.setPhoto(getProperty("user.photo", ""));
		// Unset keys fall back to defaults: fontsize "中", tongzhi "1", rememberMe false, and an
		// empty string for everything else.
		user.setFontsize(getProperty("user.fontsize", "中"));
		user.setJpushtoken(getProperty("user.jpushtoken", ""));
		user.setTongzhi(getProperty("user.tongzhi", "1"));
		user.setRememberMe(Boolean.parseBoolean(getProperty("user.isRememberMe", "false")));
		return user;
	}

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(TbUser user) {
		loginUid = user.getUserId();
		// Each setProperty commits on its own, so this makes sixteen separate writes; a null field
		// removes its key instead.
		setProperty("user.uid", user.getUserId());
		setProperty("user.name", user.getUserName());
		setProperty("user.pwd", user.getUserPassword());
		setProperty("user.roleid", user.getRoleId());
		setProperty("user.mobile", user.getMobile());
		setProperty("user.orgid", user.getOrgId());
		setProperty("user.nickname", user.getNickName());
		setProperty("user.informationurl", user.getInformationUrl());
		setProperty("user.newsurl", user.getNewsUrl());
		setProperty("user.reporturl", user.getReportUrl());
		setProperty("user.realname", user.getName());
		setProperty("user.photo", user.getPhoto());
		setProperty("user.fontsize", user.getFontsize());
		setProperty("user.jpushtoken", user.getJpushtoken());
		setProperty("user.tongzhi", user.getTongzhi());
		setProperty("user.isRememberMe", String.valueOf(user.isRememberMe()));
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		loginUid = "";
		// user.fontsize, user.jpushtoken and user.tongzhi are not listed, so those settings
		// survive a logout.
		removeProperty("user.uid", "user.name", "user.pwd", "user.roleid", "user.mobile",
				"user.orgid", "user.nickname", "user.informationurl", "user.newsurl",
				"user.reporturl", "user.realname", "user.photo", "user.isRememberMe");
	}

	private SharedPreferences config() {
		return getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		return config().getString(key, null);
	}

	private String getProperty(String key, String defValue) {
		return config().getString(key, defValue);
	}

	/**
	 * 保存配置项，值为空时删除该项
	 */
	public void setProperty(String key, String value) {
		if (value == null) {
			removeProperty(key);
		} else {
			// commit writes synchronously on the calling thread, and its success result is
			// ignored.
			config().edit().putString(key, value).commit();
		}
	}

	public void removeProperty(String... keys) {
		// All removals share one editor, so they are applied together in a single commit.
		SharedPreferences.Editor editor = config().edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
