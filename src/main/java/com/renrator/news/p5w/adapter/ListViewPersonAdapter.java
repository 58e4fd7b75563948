/*
 * Shows simple rows of a name and an icon, taking the icon from the map's "code" value: "1" to "4"
 * select the person, dingzhi, shoucang and set drawables. getView inflates a new row on every
 * call. addNewData appends to the caller's own list and refreshes the ListView.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.R;

import java.util.ArrayList;
import java.util.Map;

public class ListViewPersonAdapter extends BaseAdapter {

	static class ListItemView { // 自定义控件集合
		public TextView name;
		public ImageView logo;
	}

	private final LayoutInflater listContainer; // 视图容器
	private final int itemViewResource; // 自定义项视图源
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;

	/**
	 * 实例化Adapter
	 */
	public ListViewPersonAdapter(Context context,
			ArrayList<Map<String, Object>> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
	}
	
	public void addNewData(ArrayList<Map<String, Object>> data) {
		listItems.addAll(data);
		notifyDataSetChanged();
	}

	public int getCount() {

		return listItems.size();
	}

	/**
	 * No item object is returned; the row's map is reachable as the tag of its name view.
	 */
	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		View view = listContainer.inflate(itemViewResource, null);
		ListItemView listItemView = new ListItemView();

		// 获取控件对象
		listItemView.name = (TextView) view.findViewById(R.id.name);
		listItemView.logo = (ImageView) view.findViewById(R.id.logo);

		// 设置控件集到convertView
		view.setTag(listItemView);
		// Reads back the holder just stored, so holder and listItemView are the same object.
		ListItemView holder = (ListItemView) view.getTag();
		Map<String, Object> map = listItems.get(position);
		holder.name.setText(map.get("name").toString());
		holder.name.setTag(map);

		// Every map needs "name" and "code", or toString fails. A code outside "1" to "4" leaves
		// the logo as the layout draws it, and since each row is freshly inflated, no earlier
		// row's icon remains.
		if ("1".equals(map.get("code").toString())) {
			holder.logo.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.person));
		} else if ("2".equals(map.get("code").toString())) {
			holder.logo.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.dingzhi));
		}else if ("3".equals(map.get("code").toString())) {
			holder.logo.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.shoucang));
		}else if ("4".equals(map.get("code").toString())) {
			holder.logo.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.set));
		}
		return view;
	}
}
