/*
 * Mirrors the user entries that AppContext keeps in SharedPreferences: getLoginInfo fills every
 * field from a "user.*" key, and saveLoginInfo writes each one back. Every field is a string
 * except rememberMe, which AppContext stores as the text "true" or "false" and reads back with
 * Boolean.parseBoolean. A new field here is not persisted until both AppContext methods handle it.
 */
package com.renrator.news.p5w.bean;

/**
 * The signed-in user, as AppContext stores it.
 */
public class TbUser {
	private String userId;
	private String userName;
	/**
	 * Persisted as is under "user.pwd" by saveLoginInfo.
	 */
	private String userPassword;
	private String roleId;
	private String mobile;
	private String orgId;
	private String nickName;
	private String informationUrl;
	private String newsUrl;
	private String reportUrl;
	/**
	 * Stored under "user.realname"; the "user.name" key holds userName instead.
	 */
	private String name;
	private String photo;
	/**
	 * Reads back as "中" when no value is stored.
	 */
	private String fontsize;
	private String jpushtoken;
	/**
	 * Reads back as "1" when unset, and cleanLoginInfo leaves it in place, as it does fontsize and
	 * jpushtoken.
	 */
	private String tongzhi;
	/**
	 * A primitive, so it is never null; a new TbUser starts false.
	 */
	private boolean rememberMe;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getInformationUrl() {
		return informationUrl;
	}

	public void setInformationUrl(String informationUrl) {
		this.informationUrl = informationUrl;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFontsize() {
		return fontsize;
	}

	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public String getJpushtoken() {
		return jpushtoken;
	}

	public void setJpushtoken(String jpushtoken) {
		this.jpushtoken = jpushtoken;
	}

	public String getTongzhi() {
		return tongzhi;
	}

	public void setTongzhi(String tongzhi) {
		this.tongzhi = tongzhi;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}
}
