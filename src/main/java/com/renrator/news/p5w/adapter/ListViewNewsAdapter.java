/*
 * Binds maps of news data to an inflated row whose single title view gets two-line styled text:
 * the "title" value, then a gray, 80%-size line built from "laiyuan" and the "date" value passed
 * through StringUtils.friendly_time. The adapter holds the caller's list itself, so addNewData
 * grows that same list and refreshes the view. Subclasses reuse this binding unchanged.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * News rows: the title view shows the title with source and time on a smaller second line, and
 * carries the row map (url, title, date, laiyuan, ...) as its tag for the click handlers.
 */
public class ListViewNewsAdapter extends BaseAdapter {

	private final ArrayList<Map<String, Object>> listItems;
	private final LayoutInflater listContainer;
	private final int itemViewResource;

	/**
	 * context may be the Application.
	 */
	public ListViewNewsAdapter(Context context, ArrayList<Map<String, Object>> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	/**
	 * Appends to the list the constructor received.
	 */
	public void addNewData(ArrayList<Map<String, Object>> data) {
		listItems.addAll(data);
		notifyDataSetChanged();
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
		TextView title = (TextView) convertView.findViewById(R.id.news_listitem_title);
		Map<String, Object> map = listItems.get(position);

		// Missing values become empty through text(), and trim drops the two-space gap left at
		// either end, e.g. with no "laiyuan" the line holds just the time text.
		String info = (text(map.get("laiyuan")) + "  " + StringUtils.friendly_time(text(map.get("date")))).trim();
		SpannableString s = new SpannableString(text(map.get("title")) + "\n" + info);
		// The second line is the last info.length() characters, so the span start is counted back
		// from the end; e.g. title "AB" and info "xyz" give "AB\nxyz", length 6, start 3.
		int start = s.length() - info.length();
		s.setSpan(new RelativeSizeSpan(0.8f), start, s.length(), 0);
		s.setSpan(new ForegroundColorSpan(Color.GRAY), start, s.length(), 0);
		title.setText(s);
		title.setTag(map);
		return convertView;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
