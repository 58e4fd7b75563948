/*
 * Plain holder for one favourites row: seven string fields with getters and setters, no defaults
 * and no checks. Unlike TableNewsEntity, the date and entity accessors are getPublishdate and
 * getEntityname, so copying between the two types needs each accessor mapped by hand.
 */
package com.renrator.news.p5w.bean;

/**
 * Row of tb_user_colection (favourites).
 */
public class TableShouCangEntity {
	private String id;
	private String title;
	private String publishdate;
	private String sourceInfo;
	private String url;
	private String entityname;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(String publishdate) {
		this.publishdate = publishdate;
	}

	public String getSourceInfo() {
		return sourceInfo;
	}

	public void setSourceInfo(String sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
