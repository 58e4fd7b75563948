/*
 * Plain holder of four string fields with matching getters and setters; no field is checked or
 * defaulted, so each starts as null.
 */
package com.renrator.news.p5w.bean;

/**
 * An information menu item.
 */
public class InfomationNews {
	private String inforType;
	private String itemId;
	private String name;
	private String type;

	public String getInforType() {
		return inforType;
	}

	public void setInforType(String inforType) {
		this.inforType = inforType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
