/*
 * Shows the chosen recipients, each a map's "name" beside a delete button whose click hands the
 * row position to the activity's delitem. changeData swaps in a new list and activity, then asks
 * the list to redraw.
 */
package com.renrator.news.p5w.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrator.news.p5w.ui.PublishAddActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 已选接收人：每行显示 "name" 和删除按钮，删除交给 PublishAddActivity.delitem
 */
public class PublishAddAdapter extends BaseAdapter {

	private PublishAddActivity activity;
	private ArrayList<Map<String, String>> listItems;

	public PublishAddAdapter(PublishAddActivity activity, ArrayList<Map<String, String>> data) {
		this.activity = activity;
		this.listItems = data;
	}

	public void changeData(PublishAddActivity activity, ArrayList<Map<String, String>> data) {
		this.activity = activity;
		this.listItems = data;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is not used, so each delete button
		// captures the position it is drawn for.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad / 2, pad, pad / 2);

		TextView name = new TextView(activity);
		name.setTextSize(16);
		name.setText(listItems.get(position).get("name"));
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button delete = new Button(activity);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// delitem receives the index into the list as it was when this row was built.
				activity.delitem(position);
			}
		});
		row.addView(delete);
		return row;
	}
}
