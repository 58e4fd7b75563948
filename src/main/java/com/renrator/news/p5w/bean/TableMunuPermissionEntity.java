/*
 * Plain string holder for one permission row, with no defaults or checks. The pType accessors are
 * getpType and setpType, keeping the lower-case p after get and set.
 */
package com.renrator.news.p5w.bean;

/**
 * Row of tb_munu_permission.
 */
public class TableMunuPermissionEntity {
	private String id;
	private String dataType;
	private String orgType;
	private String isOwen;
	private String pType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getIsOwen() {
		return isOwen;
	}

	public void setIsOwen(String isOwen) {
		this.isOwen = isOwen;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}
}
