/*
 * Adds dataType and refId strings to every TableNewsEntity field; both start null and change only
 * through their setters.
 */
package com.renrator.news.p5w.bean;

/**
 * Row of tb_company_news: a tb_news row plus the company it belongs to.
 */
public class TableCompanyNewsEntity extends TableNewsEntity {
	private String dataType;
	private String refId;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}
}
