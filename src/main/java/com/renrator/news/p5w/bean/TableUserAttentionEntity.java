/*
 * Plain holder for one row: fourteen string fields, each with a getter and setter and nothing
 * validated or defaulted, so unset fields are null. GroupShowInfos carries a list of these as a
 * group's members. Every field, including sequence, visible and alarm, is a String, so any
 * ordering or flag test on them is done by the caller on text.
 */
package com.renrator.news.p5w.bean;

/**
 * Row of tb_user_attention.
 */
public class TableUserAttentionEntity {
	private String id;
	private String alarm;
	private String code;
	private String name;
	private String dataType;
	private String orgType;
	private String parentId;
	private String pinyin;
	private String refId;
	private String roleId;
	private String sequence;
	private String visible;
	private String orgId;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Held as text, so comparing two values orders them as strings, e.g. "10" before "9".
	 */
	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
