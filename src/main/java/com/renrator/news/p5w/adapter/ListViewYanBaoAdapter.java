/*
 * Adds nothing to ListViewNewsAdapter; its constructor passes context, row data and layout
 * resource straight up, so rows render identically.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 研报列表，行的显示与新闻列表相同
 */
public class ListViewYanBaoAdapter extends ListViewNewsAdapter {

	public ListViewYanBaoAdapter(Context context, ArrayList<Map<String, Object>> data, int resource) {
		super(context, data, resource);
	}
}
