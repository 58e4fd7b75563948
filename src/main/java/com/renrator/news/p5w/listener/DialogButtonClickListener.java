package com.renrator.news.p5w.listener;

import android.content.DialogInterface;

/**
 * <b>功能描述：</b> <br>
 * DialogButton点击监听器
 * 
 */
public class DialogButtonClickListener implements DialogInterface.OnClickListener {

	/**
	 * Only the four-argument onClick sets this. It stays 0 until that runs.
	 */
	int newProvinceId;

	int newCityId;

	/**
	 * The standard callback records nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * 点击
	 * 
	 * @param dialog
	 *            当前dialog
	 * @param which
	 *            第几个按钮
	 * @param newProvinceId
	 *            省份的新Id
	 * @param newCityId
	 *            城市的新Id
	 */
	public void onClick(DialogInterface dialog, int which, int newProvinceId, int newCityId) {
		this.newProvinceId = newProvinceId;
		this.newCityId = newCityId;
	}

	/**
	 * 省市响应附加数据
	 * 
	 * @return 省市响应附加数据
	 */
	public Integer[] getIds() {
		// The order is always province first, then city.
		Integer[] ids = { newProvinceId, newCityId };
		return ids;
	}
}
