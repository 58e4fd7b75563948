/*
 * Plain string holder for one menu row, with no checks or defaults. In the code shown,
 * ScrollingTabsAdapter reads only getName, using it as a tab label as is.
 */
package com.renrator.news.p5w.bean;

/**
 * Row of tb_user_menu (information menus).
 */
public class TableMunuEntity {
	private String id;
	private String infortype;
	private String itemid;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfortype() {
		return infortype;
	}

	public void setInfortype(String infortype) {
		this.infortype = infortype;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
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
