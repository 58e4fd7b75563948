/*
 * Renders one row per string-keyed map, styled by the map's "dataType" and "orgType" strings, and
 * hands button taps to TabMoodGroupActivity. getView inflates a new row every time, fills "name"
 * and "code" first, and then lets one dataType check rewrite parts of it. "0"/"4" rows can show
 * "np" and a signed change, "1"/"5" rows show an icon and a fixed label, and "2"/"3" rows show a
 * count and shortened "infos". A single adapter-wide flag, seeded from percentageFlag, is toggled
 * by every button tap. Together with the position and orgType, it goes to showStock. addMoodData
 * appends to the caller's list and notifies the list view.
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
import com.renrator.news.p5w.ui.TabMoodGroupActivity;
import com.renrator.news.p5w.widget.SlideView;

import java.util.ArrayList;
import java.util.Map;

public class ListViewMoodGroupAdapter extends BaseAdapter {
	private int BTN_TEXTCOLOR_RED = 0xffff0000;
	private int BTN_TEXTCOLOR_GRAY = 0xff888888;
	private int BTN_TEXTCOLOR_GREEN = 0xff00ff00;
	private int BTN_TEXTCOLOR_WHITE = 0xffffffff;
	/**
	 * ARGB opaque black, used as the count text color for dataType "2" and "3" rows.
	 */
	private int BTN_TEXTCOLOR_BLACK = 0xff000000;
	private final LayoutInflater listContainer;
	private final ArrayList<Map<String, Object>> listItems;
	private final int itemViewResource;
	private final Context context;
	/**
	 * One value for the whole adapter: true makes data1 show "rg", and false makes it show "ar"
	 * plus "%". Any button tap flips it for every row drawn later.
	 */
	private boolean flag = false;
	private final TabMoodGroupActivity activity;

	public ListViewMoodGroupAdapter(TabMoodGroupActivity activity,
			Context context, ArrayList<Map<String, Object>> data,
			int resource, boolean percentageFlag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		flag = percentageFlag;
		this.activity = activity;
	}

	/**
	 * Appends to the list passed to the constructor, held by reference, and notifies observers so
	 * the list view rebuilds its rows.
	 */
	public void addMoodData(ArrayList<Map<String, Object>> newInfoType2) {
		listItems.addAll(newInfoType2);
		notifyDataSetChanged();
	}

	public SlideView slideView;

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("unused")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated for every call and convertView is ignored. State set for one position,
		// such as hidden views, never leaks into another.
		View rowView = listContainer.inflate(itemViewResource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.name = (TextView) rowView.findViewById(R.id.name);
		listItemView.code = (TextView) rowView.findViewById(R.id.code);
		listItemView.logo = (ImageView) rowView.findViewById(R.id.logo);
		listItemView.data = (TextView) rowView.findViewById(R.id.data);
		listItemView.data1 = (Button) rowView.findViewById(R.id.data1);
		rowView.setTag(listItemView);
		listItemView = (ListItemView) rowView.getTag();
		final Map<String, Object> listItem = listItems
				.get(position);

		// Defaults for every row; branches below may replace the code text. The name view's tag
		// carries the full map.
		listItemView.name.setText(listItem.get("name").toString());
		listItemView.name.setTag(listItem);
		listItemView.code.setText(listItem.get("code").toString());
		// Exactly one of the four dataType checks can match, because the values differ. Other
		// dataType values leave the defaults. Keys read with toString in a branch that runs must
		// exist.
		if (("0").equals(listItem.get("dataType").toString())
				|| ("4").equals(listItem.get("dataType").toString())) {
			// Rows whose orgType is not "7" show "pinyin" as the code. Only orgType "7" with flag
			// "false" gets the value display, and orgType "7" with another flag keeps the
			// defaults.
			if (!"7".equals(listItem.get("orgType").toString())) {
				listItemView.code.setText(listItem.get("pinyin").toString());
			} else {
				if ("7".equals(listItem.get("orgType").toString())
						&& "false".equals(listItem.get("flag").toString())) {
					if (listItem.containsKey("np")) {
						// When "rg" is exactly "0.0", the signed display is skipped. The views
						// change only if "np" is also "0.0", which shows the fixed label and "--".
						if (!"0.0".equals(listItem.get("rg").toString())) {
							if (flag) {
								// A non-empty "rg" is required for substring(0, 1). A first
								// character of "-" keeps the text as is, so "-2.1" stays "-2.1",
								// while "3.4" gets a prefix and shows "+3.4".
								String trendWord = listItem.get("rg")
										.toString().substring(0, 1);
								if ("-".equals(trendWord)) {
									listItemView.data1.setText(listItem.get(
											"rg").toString());
								} else {
									listItemView.data1.setText("+"
											+ listItem.get("rg").toString());
								}
							} else {
								// Text comes from "ar" but the sign from "rg". For example, "rg"
								// "4.0" with "ar" "1.5" gives "+1.5%", and "rg" "-4.0" with "ar"
								// "-1.5" gives "-1.5%".
								String trendWord = listItem.get("rg")
										.toString().substring(0, 1);
								if ("-".equals(trendWord)) {
									listItemView.data1.setText(listItem.get(
											"ar").toString() + "%");
								} else {
									listItemView.data1.setText("+"
											+ listItem.get("ar").toString()
											+ "%");
								}
							}
							listItemView.data1.setTextColor(context
									.getResources().getColor(R.color.white));
							// The same first-character test picks the colors: "-" gives the h_13
							// background and green, anything else gives h_12 and red.
							String trendWord = listItem.get("rg").toString()
									.substring(0, 1);
							if ("-".equals(trendWord)) {
								listItemView.data1
										.setBackgroundResource(R.drawable.h_13);
								listItemView.data.setTextColor(context
										.getResources().getColor(
												R.color.green));
							} else {
								listItemView.data1
										.setBackgroundResource(R.drawable.h_12);
								listItemView.data.setTextColor(context
										.getResources().getColor(R.color.red));
							}
							listItemView.data.setText(listItem.get("np")
									.toString());
						} else {
							if ("0.0".equals(listItem.get("np").toString())) {
								listItemView.data1.setText("停牌");
								listItemView.data1.setTextColor(context
										.getResources().getColor(R.color.white));
								listItemView.data1
										.setBackgroundResource(R.drawable.h_11);
								listItemView.data.setText("--");
								listItemView.data.setTextColor(context
										.getResources().getColor(
												R.color.graywhite));
							}
						}
					} else {
						// A row without "np" shows "--" in both fields on the h_11 background.
						listItemView.data1.setText("--");
						listItemView.data1.setTextColor(context.getResources()
								.getColor(R.color.white));
						listItemView.data1
								.setBackgroundResource(R.drawable.h_11);
						listItemView.data.setText("--");
						listItemView.data.setTextColor(context.getResources()
								.getColor(R.color.graywhite));
					}
					// Puts the "code" value back after the value display for orgType "7" rows with
					// flag "false".
					listItemView.code.setText(listItem.get("code").toString());
				}
			}
			listItemView.logo.setBackgroundDrawable(null);
		}

		if (("1").equals(listItem.get("dataType").toString())
				|| ("5").equals(listItem.get("dataType").toString())) {
			listItemView.data1.setVisibility(View.GONE);
			listItemView.data.setVisibility(View.GONE);
			// Each listed orgType sets its own icon and fixed label in place of the code. "16" and
			// "24" use the same product drawable.
			if (listItem.get("orgType").toString().equals("16")) {
				listItemView.logo.setBackgroundResource(R.drawable.product);
				listItemView.code.setText("产品");
			} else if (listItem.get("orgType").toString().equals("17")) {
				listItemView.logo.setBackgroundResource(R.drawable.zx);
				listItemView.code.setText("专项");
			} else if (listItem.get("orgType").toString().equals("19")) {
				listItemView.logo.setBackgroundResource(R.drawable.zdgz);
				listItemView.code.setText("重点关注");
			} else if (listItem.get("orgType").toString().equals("24")) {
				listItemView.logo.setBackgroundResource(R.drawable.product);
				listItemView.code.setText("关注产品");
			} else if (listItem.get("orgType").toString().equals("23")) {
				listItemView.logo.setBackgroundResource(R.drawable.gzcp);
				listItemView.code.setText("关注公司");
			} else {
				// Other orgTypes use the renwu1 icon and split the name and pinyin text on spaces.
				listItemView.logo.setBackgroundResource(R.drawable.renwu1);
				String name = listItem.get("name").toString();
				String code = listItem.get("pinyin").toString();
				// Only the second space-separated part is shown, so "ab cd" shows "cd" and "ab "
				// shows "ab". Pinyin below follows the same rule.
				if (name.indexOf(" ") != -1) {
					String[] nameTmp = name.split(" ");
					listItemView.name.setText(nameTmp.length > 1 ? nameTmp[1] : name.trim());
				} else {
					listItemView.name.setText(listItem.get("name").toString());
				}
				if (code.indexOf(" ") != -1) {
					String[] codeTmp = code.split(" ");
					listItemView.code.setText(codeTmp.length > 1 ? codeTmp[1] : code.trim());
				} else {
					listItemView.code
							.setText(listItem.get("pinyin").toString());
				}
				listItemView.data1.setBackgroundDrawable(null);
			}
		}

		// Group row: data1 shows "count", or "0" without it, and the data view is hidden.
		if (("2").equals(listItem.get("dataType").toString())) {
			listItemView.logo.setBackgroundResource(R.drawable.zidingyizu);
			listItemView.data1.setTextColor(BTN_TEXTCOLOR_BLACK);
			listItemView.data.setVisibility(View.GONE);
			if (listItem.containsKey("count")) {
				listItemView.data1.setText(listItem.get("count").toString());
			} else {
				listItemView.data1.setText("0");
			}
			String nameString="";
			if (listItem.containsKey("infos")) {
				nameString = listItem.get("infos").toString();
				// Values over 20 characters keep their first 19 characters and gain "...": 30
				// characters become 22. A value of exactly 20 stays whole. With no "infos" key the
				// code view keeps "code".
				if(nameString.length()>20){
					listItemView.code.setText(nameString.substring(0, 19)+"...");
				}else{
					listItemView.code.setText(listItem.get("infos").toString());
				}
			}
			// Both group branches in this adapter clear data1's background.
			listItemView.data1.setBackgroundDrawable(null);
		}

		// Same as the dataType "2" branch except for the morenzu icon.
		if (("3").equals(listItem.get("dataType").toString())) {
			listItemView.logo.setBackgroundResource(R.drawable.morenzu);
			listItemView.data1.setTextColor(BTN_TEXTCOLOR_BLACK);
			listItemView.data.setVisibility(View.GONE);
			if (listItem.containsKey("count")) {
				listItemView.data1.setText(listItem.get("count").toString());
			} else {
				listItemView.data1.setText("0");
			}
			String nameString="";
			if (listItem.containsKey("infos")) {
				nameString = listItem.get("infos").toString();
				if(nameString.length()>20){
					listItemView.code.setText(nameString.substring(0, 19)+"...");
				}else{
					listItemView.code.setText(listItem.get("infos").toString());
				}
			}
			listItemView.data1.setBackgroundDrawable(null);
		}

		// The listener captures this row's position and map, but flag is shared, so tapping one
		// row changes the mode for all. The adapter itself does not call notifyDataSetChanged
		// after showStock.
		listItemView.data1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (flag) {
					flag = false;
				} else {
					flag = true;
				}
				activity.showStock(flag, position, listItem.get("orgType")
						.toString());
			}
		});
		return rowView;
	}

	static class ListItemView {
		public ImageView logo;
		public TextView name;
		public TextView code;
		public TextView data;
		public Button data1;
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.data1:
				break;
			default:
				break;
			}
		}
	};
}
