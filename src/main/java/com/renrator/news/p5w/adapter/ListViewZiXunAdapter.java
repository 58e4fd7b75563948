/*
 * Shows news items in three row styles, chosen by which keys each map holds. An "imageUrl" row has
 * a thumbnail, summary, date and source; a "type" row has the same without the image; any other
 * row shows only the title, with its date in the source slot. Rows are recycled through
 * convertView with a tagged holder, so each style sets the visibility of the image and summary
 * itself. Thumbnails go through an ImageLoader built on the owning TabZiXunActivity's application
 * context. addNewData appends to the caller's own list and refreshes.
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
import com.renrator.news.p5w.common.util.ImageLoader;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.ui.TabZiXunActivity;

import java.util.ArrayList;
import java.util.Map;

public class ListViewZiXunAdapter extends BaseAdapter {

	static class ListItemView { // 自定义控件集合
		public ImageView thumb_image;
		public TextView date;
		public TextView title;
		public TextView content;
		public TextView source;
	}

	public ImageLoader imageLoader;
	private final LayoutInflater listContainer; // 视图容器
	private final int itemViewResource; // 自定义项视图源
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final TabZiXunActivity activity;

	/**
	 * 实例化Adapter
	 */
	public ListViewZiXunAdapter(TabZiXunActivity activity, Context context, ArrayList<Map<String, Object>> data, int resource) {
		this.activity = activity;
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public void addNewData(ArrayList<Map<String, Object>> data) {
		listItems.addAll(data);
		notifyDataSetChanged();
	}

	public int getCount() {

		return listItems.size();
	}

	/**
	 * No item object is returned; the row's map is kept as the tag of its title view.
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
		ListItemView listItemView = null;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// holder tagged once. Later calls read that holder back.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.date = (TextView) convertView.findViewById(R.id.date);
			listItemView.content = (TextView) convertView.findViewById(R.id.content);
			listItemView.thumb_image = (ImageView) convertView.findViewById(R.id.list_image);
			listItemView.source = (TextView) convertView.findViewById(R.id.laiyuan);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// "title" is read for every row. The image and type styles also need "date", "content" and
		// "source", and the title-only style needs "date", or toString fails.
		Map<String, Object> map = listItems.get(position);
		listItemView.title.setText(map.get("title").toString());
		listItemView.title.setTag(map);
		if (map.containsKey("imageUrl")) {
			// 复用的视图可能被隐藏过
			listItemView.thumb_image.setVisibility(View.VISIBLE);
			listItemView.content.setVisibility(View.VISIBLE);
			// The URL string and the target view are handed to ImageLoader, which fills the
			// thumbnail.
			imageLoader.DisplayImage(map.get("imageUrl").toString(), listItemView.thumb_image);
			listItemView.date.setText(StringUtils.friendly_time(map.get("date")
					.toString()));
			listItemView.content.setText(map.get("content").toString());
			listItemView.source.setText(map.get("source").toString());
		} else {
			// Without an image URL, the presence of a "type" key selects the text-only style; the
			// value of "type" itself is never read.
			if (map.containsKey("type")) {
				listItemView.thumb_image.setVisibility(View.GONE);
				listItemView.content.setVisibility(View.VISIBLE);
				listItemView.content.setText(map.get("content").toString());
				listItemView.date.setText(StringUtils.friendly_time(map.get("date").toString()));
				listItemView.source.setText(map.get("source").toString());
			} else {
				listItemView.thumb_image.setVisibility(View.GONE);
				listItemView.content.setVisibility(View.GONE);
				// In this style the date text goes into source, and the date widget is emptied,
				// since a recycled row may still show another row's date.
				listItemView.date.setText("");
				listItemView.source.setText(StringUtils.friendly_time(map
						.get("date").toString()));
			}
		}
		return convertView;
	}
}
