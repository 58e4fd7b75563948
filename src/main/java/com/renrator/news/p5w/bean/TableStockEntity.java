/*
 * Plain holder of five string fields with getters and setters; the identifier uses the accessors
 * get_id and set_id, and no field is checked or defaulted.
 */
package com.renrator.news.p5w.bean;

/**
 * Row of tb_stock.
 */
public class TableStockEntity {
	private String _id;
	private String code;
	private String ar;
	private String np;
	private String rg;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAr() {
		return ar;
	}

	public void setAr(String ar) {
		this.ar = ar;
	}

	public String getNp() {
		return np;
	}

	public void setNp(String np) {
		this.np = np;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}
}
