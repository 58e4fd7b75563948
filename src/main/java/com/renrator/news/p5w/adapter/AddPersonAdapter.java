/*
 * Backs a pick list whose rows show a map's "name" value beside a checkbox, built in code rather
 * than inflated. getView builds a row only when no recycled view is passed in and keeps its two
 * widgets in the tag. Each bind restores the box from the checked set and installs a listener that
 * writes back to it. Callers read the selection afterwards through isChecked.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 选择联系人：每行显示 "name" 和一个复选框，行的 tag 是 ViewHolder
 */
public class AddPersonAdapter extends BaseAdapter {

	/**
	 * Cached child widgets of one row, so a recycled view skips rebuilding and findViewById.
	 */
	public static class ViewHolder {
		public CheckBox box;
		public TextView name;
	}

	private final Context context;
	private final ArrayList<Map<String, String>> listItems;
	/** Positions of the checked rows, kept here because a recycled row's box shows another row. */
	private final Set<Integer> checked = new HashSet<Integer>();

	public AddPersonAdapter(Context context, ArrayList<Map<String, String>> data) {
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			// 12 dp in pixels; e.g. at density 2.0 this gives 24 px side padding and 12 px top and
			// bottom.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			holder = new ViewHolder();
			holder.name = new TextView(context);
			holder.name.setTextSize(16);
			holder.box = new CheckBox(context);
			row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(holder.box);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(listItems.get(position).get("name"));
		final int row = position;
		// The old listener must be detached first, because setChecked on a recycled box would
		// otherwise fire the previous row's listener and add or remove that row's position.
		holder.box.setOnCheckedChangeListener(null);
		holder.box.setChecked(checked.contains(row));
		holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton box, boolean isChecked) {
				if (isChecked) {
					checked.add(row);
				} else {
					checked.remove(row);
				}
			}
		});
		return convertView;
	}

	public boolean isChecked(int position) {
		return checked.contains(position);
	}
}
