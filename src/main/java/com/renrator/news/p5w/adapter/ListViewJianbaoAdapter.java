/*
 * Binds a list of string-keyed maps to list rows. A row is inflated from item_layout only when no
 * recycled row is offered, and its child views are cached in a ListItemView holder kept as the
 * row's tag. Each row shows the "title" and "laiyuan" values as text, and the "date" value after
 * StringUtils.friendly_time1 formats it. addNewData grows the same list the adapter was built with
 * and notifies observers, so getCount and getView see the new entries.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewJianbaoAdapter extends ArrayAdapter<Map<String, Object>> {
	private final List<Map<String, Object>> listItems;
	private final LayoutInflater inflater;
	private final int item_layout;
	private final Context context;

	public ListViewJianbaoAdapter(Context context, int item_layout,
			List<Map<String, Object>> listItems) {
		super(context, item_layout, listItems);
		this.context = context;
		// The same list object goes to the superclass and to this field, so entries added by
		// addNewData count in getCount and getView.
		this.listItems = listItems;
		this.item_layout = item_layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends in place to the shared list, then notifyDataSetChanged makes the list view ask for
	 * the count and rows again.
	 */
	public void addNewData(ArrayList<Map<String, Object>> newInfoType2) {
		listItems.addAll(newInfoType2);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView means there is no recycled row, so one is inflated and its children
		// are looked up once. Otherwise the holder stored in the tag is reused, which skips the
		// findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(item_layout, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView.findViewById(R.id.content_title);
			listItemView.date = (TextView) convertView.findViewById(R.id.time);
			listItemView.flag = (ImageView) convertView.findViewById(R.id.img);
			listItemView.laiyuan = (TextView) convertView.findViewById(R.id.group);
			listItemView.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Map<String, Object> listItem = listItems.get(position);
		// The "title", "date" and "laiyuan" keys must map to non-null values, because toString is
		// called on each one directly.
		listItemView.title.setText(listItem.get("title").toString());
		listItemView.date.setText(StringUtils.friendly_time1(listItem
				.get("date").toString()));
		listItemView.laiyuan.setText(listItem.get("laiyuan").toString());
		return convertView;
	}

	static class ListItemView {
		public TextView title;
		public TextView type;
		public TextView date;
		public TextView laiyuan;
		public ImageView flag;
	}
}
