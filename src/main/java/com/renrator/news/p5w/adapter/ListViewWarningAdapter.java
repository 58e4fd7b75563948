/*
 * Shows warning entries as rows of title, formatted time and group, read from each map's "title",
 * "date" and "laiyuan". The same list is handed to ArrayAdapter and also kept here, so items added
 * by addNewData are seen by both before notifyDataSetChanged. Rows are recycled: a row's layout is
 * inflated and its holder tagged once, then reused through convertView.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewWarningAdapter extends ArrayAdapter<Map<String, Object>> {
	private Context context;
	/**
	 * Each instance keeps the inflater of its own context.
	 */
	protected LayoutInflater inflater = null;
	private List<Map<String, Object>> listItems;
	private int item_layout;

	public ListViewWarningAdapter(Context context, int layout,
			List<Map<String, Object>> listItems) {
		super(context, layout, listItems);
		this.context = context;
		this.listItems = listItems;
		item_layout = layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addNewData(ArrayList<Map<String, Object>> data) {
		listItems.addAll(data);
		notifyDataSetChanged();
	}

	static class ListItemView { // 自定义控件集合
		public TextView type;
		public TextView title;
		public TextView date;
		public TextView laiyuan;
	}

	/**
	 * Counts the held list directly instead of going through ArrayAdapter.
	 */
	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null in place of ArrayAdapter's element, so a row's map cannot be read back through
	 * getItem.
	 */
	@Override
	public Map<String, Object> getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;

		// A null convertView means there is no row to reuse, so the layout is inflated and the
		// holder tagged. Otherwise the holder tagged earlier is read back.
		if (convertView == null) {
			convertView = inflater.inflate(item_layout, null);
			listItemView = new ListItemView();
			listItemView.type = (TextView) convertView.findViewById(R.id.type);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.item_content);
			listItemView.date = (TextView) convertView.findViewById(R.id.time);
			listItemView.laiyuan = (TextView) convertView
					.findViewById(R.id.group);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Every map needs the three keys, or toString fails. The raw date string is formatted by
		// StringUtils.friendly_time1 before display.
		Map<String, Object> map = listItems.get(position);
		listItemView.title.setText(map.get("title").toString());
		listItemView.date.setText(StringUtils.friendly_time1(map.get("date").toString()));
		listItemView.laiyuan.setText(map.get("laiyuan").toString());
		return convertView;
	}

}
