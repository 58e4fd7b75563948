/*
 * Binds a list of key/value maps to the rows of a stock-and-group list. Each row's look comes from
 * its "dataType" and "orgType" strings: quoted stocks, products, special items, people, and custom
 * or default groups. getView inflates a new row on every call and fills it from the map at that
 * position. One adapter-wide flag decides whether quoted stocks show the change amount or the
 * percentage. Tapping any row's button flips that flag and passes the new mode, the row position
 * and its orgType to the owning GroupPersonActivity through showStock.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.ui.GroupPersonActivity;
import com.renrator.news.p5w.widget.SlideView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自选股友好界面
 */
public class ListViewMoodPersonAdapter extends BaseAdapter {
	/** 定义滑动的view */
	public SlideView slideView;
	static class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView name;
		public TextView code;
		public TextView data;
		public Button data1;
	}

	private int BTN_TEXTCOLOR_RED = 0xffff0000;
	private int BTN_TEXTCOLOR_GRAY = 0xff888888;
	private int BTN_TEXTCOLOR_GREEN = 0xff00ff00;
	private int BTN_TEXTCOLOR_WHITE = 0xffffffff;
	private int BTN_TEXTCOLOR_BLACK = 0xff000000;
	/**
	 * Display mode shared by every quoted stock row: true shows the "rg" amount and false shows
	 * the "ar" percentage. It starts from the constructor argument and is flipped by each row
	 * button.
	 */
	private boolean flag;
	private final LayoutInflater listContainer; // 视图容器
	private final int itemViewResource; // 自定义项视图源
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final GroupPersonActivity activity;

	public ListViewMoodPersonAdapter(GroupPersonActivity activity,
			Context context, ArrayList<Map<String, Object>> data,
			int resource, boolean flag) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
		this.flag = flag;
		this.activity = activity;
	}
	
	/**
	 * Appends to the same list object the caller passed to the constructor, so the caller's list
	 * grows too, then asks the ListView to rebind.
	 */
	public void addMoodData(ArrayList<Map<String, Object>> data) {
		listItems.addAll(data);
		notifyDataSetChanged();
	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * No item object is returned; getView instead stores the row's map as the tag of its name
	 * view.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		View view = listContainer.inflate(itemViewResource, null);
		// convertView is ignored and a new row is inflated each time, so every row starts from the
		// layout's defaults and no earlier row's text, colors or visibility carry over.
		ListItemView listItemView = new ListItemView();

		// 获取控件对象
		listItemView.name = (TextView) view.findViewById(R.id.name);
		listItemView.code = (TextView) view.findViewById(R.id.code);
		listItemView.logo = (ImageView) view.findViewById(R.id.logo);
		listItemView.data = (TextView) view.findViewById(R.id.data);
		listItemView.data1 = (Button) view.findViewById(R.id.data1);
		
		// 设置控件集到convertView
		view.setTag(listItemView);
		
		final ListItemView holder = (ListItemView) view.getTag();
		// "name", "code" and "dataType" are read for every row, "orgType" for types 0, 1, 4 and 5
		// and on any button click. A missing key fails at toString.
		final Map<String, Object> map = listItems.get(position);
		
		holder.name.setText(map.get("name").toString());
		holder.name.setTag(map);
		holder.code.setText(map.get("code").toString());
		// Types "0" and "4" are stock rows. Any orgType other than "7" shows the pinyin in place
		// of the code. orgType "7" with a map flag of "false" gets a quote, and any other flag
		// keeps the code set above.
		if ("0".equals(map.get("dataType").toString()) || "4".equals(map.get("dataType").toString())) {
			if (!"7".equals(map.get("orgType").toString())) {
				holder.code.setText(map.get("pinyin").toString());
			} else if ("7".equals(map.get("orgType").toString())
					&& "false".equals(map.get("flag").toString())) {
				if (map.containsKey("np")) {
					// An "rg" of "0.0" as text means no price move. Otherwise "rg" must be
					// non-empty, because its first character decides the sign.
					if (!"0.0".equals(map.get("rg").toString())) {
						if (flag) {
							if ("-".equals(map.get("rg").toString()
									.substring(0, 1))) {
								holder.data1.setText(map.get(
										"rg").toString());
							} else {
								holder.data1.setText("+"
										+ map.get("rg")
												.toString());
							}
						} else {
							// The percentage takes its sign from "rg", not from "ar". With rg
							// "-0.35" and ar "-1.2" this shows "-1.2%"; with rg "0.50" and ar
							// "1.1" it shows "+1.1%".
							if ("-".equals(map.get("rg").toString()
									.substring(0, 1))) {
								holder.data1.setText(map.get("ar")
										.toString()
										+ "%");
							} else {
								holder.data1.setText("+"
										+ map.get("ar").toString()
										+ "%");
							}
						}
						holder.data1.setTextColor(context.getResources().getColor(
								R.color.white));
						// Falling prices get the h_13 button background and a green price,
						// anything else gets h_12 and red. The "np" value goes into the data text.
						String sign = map.get("rg").toString()
								.substring(0, 1);
						if ("-".equals(sign)) {
							holder.data1.setBackgroundResource(R.drawable.h_13);
							holder.data.setTextColor(context.getResources().getColor(
									R.color.green));
						} else {
							holder.data1.setBackgroundResource(R.drawable.h_12);
							holder.data.setTextColor(context.getResources().getColor(
									R.color.red));
						}
						holder.data.setText(map.get("np").toString());
					} else {
						// When both "rg" and "np" are "0.0" the row shows 停牌 on the h_11
						// background with dashes for the price. A zero "rg" with a non-zero "np"
						// sets neither widget, so both keep the layout's text.
						if ("0.0".equals(map.get("np").toString())) {
							holder.data1.setText("停牌");
							holder.data1
									.setTextColor(context.getResources()
											.getColor(R.color.white));
							holder.data1
									.setBackgroundResource(R.drawable.h_11);
							holder.data.setText("--");
							holder.data
									.setTextColor(context.getResources()
											.getColor(R.color.graywhite));
						}
					}
				} else {
					// Without an "np" key both widgets show "--" in the neutral h_11 style.
					holder.data1.setText("--");
					holder.data1.setTextColor(context.getResources().getColor(
							R.color.white));
					holder.data1.setBackgroundResource(R.drawable.h_11);
					holder.data.setText("--");
					holder.data.setTextColor(context.getResources().getColor(
							R.color.graywhite));
				}
				holder.code.setText(map.get("code").toString());
			}
			// Stock rows show no logo background.
			holder.logo.setBackgroundDrawable(null);
		}
		// Types "1" and "5" carry no quote, so both value widgets are hidden. orgType 16, 17, 19
		// and 24 get fixed logos and labels, and any other value is treated as a person.
		if ("1".equals(map.get("dataType").toString())
				|| "5".equals(map.get("dataType").toString())) {// 产品和专项
			holder.data1.setVisibility(View.GONE);
			holder.data.setVisibility(View.GONE);
			if (map.get("orgType").toString().equals("16"))// 产品
			{
				holder.logo.setBackgroundResource(R.drawable.product);
				holder.code.setText("产品");
			} else if (map.get("orgType").toString().equals("17"))// 专项
			{
				holder.logo.setBackgroundResource(R.drawable.zx);
				holder.code.setText("专项");
			} else if (map.get("orgType").toString().equals("19"))// 重点关注
			{
				holder.logo.setBackgroundResource(R.drawable.zdgz);
				holder.code.setText("重点关注");
			} else if (map.get("orgType").toString().equals("24"))// 关注产品
			{
				holder.logo.setBackgroundResource(R.drawable.product);
				holder.code.setText("关注产品");
			} else// 重点人物
			{
				// Person rows show the second space-separated token of name and pinyin, so "A B C"
				// shows "B". A value like "A " splits to one element and shows it trimmed.
				holder.logo.setBackgroundResource(R.drawable.renwu1);
				
				String name = map.get("name").toString();
				String pinyinstr = map.get("pinyin").toString();
				if(name.indexOf(" ") != -1){
					String[] names = name.split(" ");
					holder.name.setText(names.length > 1 ? names[1] : name.trim());
				}else{
					holder.name.setText(map.get("name").toString());
				}
				if(pinyinstr.indexOf(" ") != -1){
					String[] pinyins = pinyinstr.split(" ");
					holder.code.setText(pinyins.length > 1 ? pinyins[1] : pinyinstr.trim());
				}else{
					holder.code.setText(map.get("pinyin").toString());
				}
				holder.data1.setBackgroundDrawable(null);
			}
		}
		// Custom (2) and default (3) groups differ only in their logo. data1 shows "count", or "0"
		// when absent, in opaque black. "infos" longer than 20 characters is cut to 19 plus "...":
		// a 25-character text shows as 22 characters, while one of exactly 20 stays whole.
		if ("2".equals(map.get("dataType").toString())) {// 自定义组
			holder.logo.setBackgroundResource(R.drawable.zidingyizu);
			holder.data1.setTextColor(BTN_TEXTCOLOR_BLACK);
			holder.data.setVisibility(View.GONE);
			if (map.containsKey("count")) {
				holder.data1.setText(map.get("count").toString());
			} else {
				holder.data1.setText("0");
			}
			if (map.containsKey("infos")) {
				String strinfos = map.get("infos").toString();
				if (strinfos.length() > 20) {
					holder.code.setText(strinfos.substring(0, 19)
							+ "...");
				} else {
					holder.code.setText(map.get("infos")
							.toString());
				}
			}
			holder.data1.setBackgroundDrawable(null);
		}
		if ("3".equals(map.get("dataType").toString())) {// 默认组
			holder.logo.setBackgroundResource(R.drawable.morenzu);
			holder.data1.setTextColor(BTN_TEXTCOLOR_BLACK);
			holder.data.setVisibility(View.GONE);
			if (map.containsKey("count")) {
				holder.data1.setText(map.get("count").toString());
			} else {
				holder.data1.setText("0");
			}
			if (map.containsKey("infos")) {
				String strinfos = map.get("infos").toString();
				if (strinfos.length() > 20) {
					holder.code.setText(strinfos.substring(0, 19)
							+ "...");
				} else {
					holder.code.setText(map.get("infos").toString());
				}
			}
			holder.data1.setBackgroundDrawable(null);
		}
		// position and map are captured per row, so the activity learns which row was tapped. The
		// flag itself is adapter-wide, so the next getView of any quoted row uses the new mode.
		holder.data1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// 切换涨跌额/涨跌幅显示
				if (flag) {
					flag = false;
				} else {
					flag = true;
				}
				activity.showStock(flag, position, map.get("orgType")
						.toString());
			}
		});
		return view;
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.getId();
		}
	};
}
