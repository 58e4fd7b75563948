/*
 * Lists maps in an inflated layout, writing "name" and "code" into the group_name view and tagging
 * that view with the map so a click handler can read the row. A view passed back by the list is
 * reused, and only its text and tag are rebound.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrator.news.p5w.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 互动公司列表：group_name 显示“名称 代码”，并以行数据为 tag
 */
public class ListViewHuDongOrgAdapter extends BaseAdapter {

	private final ArrayList<Map<String, Object>> listItems;
	private final LayoutInflater listContainer;
	private final int itemViewResource;

	public ListViewHuDongOrgAdapter(Context context, ArrayList<Map<String, Object>> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.group_name);
		Map<String, Object> map = listItems.get(position);
		// String concatenation turns a missing key into the text "null", e.g. name "A" with no
		// code shows "A null".
		name.setText(map.get("name") + " " + map.get("code"));
		name.setTag(map);
		return convertView;
	}
}
