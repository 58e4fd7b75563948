/*
 * Renders one row per string-keyed map, with the look chosen by the map's "dataType" and "orgType"
 * strings. getView inflates a fresh row for each position and sets "name" and "code" as defaults.
 * It then runs separate dataType checks: "0"/"4" rows may show the "np" value and a signed change
 * on the data1 button, "1"/"5" rows get an icon and a fixed label by orgType, and "2"/"3" rows
 * show a count and shortened "infos" text. An adapter-wide flag picks which change value the
 * button shows. Tapping a button toggles the flag and passes it to TabMoodActivity.showStock.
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
import com.renrator.news.p5w.ui.TabMoodActivity;
import com.renrator.news.p5w.widget.SlideView;

import java.util.ArrayList;
import java.util.Map;

public class ListViewMoodAdapter extends BaseAdapter {
	private int BTN_TEXTCOLOR_RED = 0xffff0000;
	private int BTN_TEXTCOLOR_GRAY = 0xff888888;
	private int BTN_TEXTCOLOR_GREEN = 0xff00ff00;
	private int BTN_TEXTCOLOR_WHITE = 0xffffffff;
	/**
	 * Opaque black in ARGB form, applied to the count text of dataType "2" and "3" rows.
	 */
	private int BTN_TEXTCOLOR_BLACK = 0xff000000;
	private final LayoutInflater listContainer;
	private final ArrayList<Map<String, Object>> listItems;
	private final int itemViewResource;
	private final Context context;
	/**
	 * Shared by all rows rather than held per row: true shows the "rg" value on data1, and false
	 * shows "ar" with a percent sign. A click on any row's button flips it, so every row rendered
	 * afterwards uses the new mode.
	 */
	private boolean flag = false;
	private final TabMoodActivity activity;

	public ListViewMoodAdapter(TabMoodActivity activity, Context context,
			ArrayList<Map<String, Object>> data, int resource,
			boolean percentageFlag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		flag = percentageFlag;
		this.activity = activity;
	}

	/**
	 * New maps go to the end of the caller's list, which this adapter holds by reference;
	 * notifyDataSetChanged makes the list view ask getCount and getView again.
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
		// convertView is never reused, so each row starts from the layout. Nothing set for an
		// earlier position, such as GONE visibility, carries over.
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

		// These defaults stand unless a dataType branch below overwrites them; the whole map is
		// kept as the name view's tag.
		listItemView.name.setText(listItem.get("name").toString());
		listItemView.name.setTag(listItem);
		listItemView.code.setText(listItem.get("code").toString());
		// The four dataType checks are separate ifs on distinct values, so at most one runs, and
		// any other dataType keeps only the defaults. Every key read with toString in a branch
		// that runs must be present.
		if (("0").equals(listItem.get("dataType").toString())
				|| ("4").equals(listItem.get("dataType").toString())) {
			// Only orgType "7" with flag "false" reaches the value display. Other orgTypes show
			// "pinyin" as the code, and orgType "7" with any other flag keeps the "code" text and
			// the layout defaults.
			if (!"7".equals(listItem.get("orgType").toString())) {
				listItemView.code.setText(listItem.get("pinyin").toString());
			} else {
				if ("7".equals(listItem.get("orgType").toString())
						&& "false".equals(listItem.get("flag").toString())) {
					if (listItem.containsKey("np")) {
						// An "rg" of exactly "0.0" skips the signed display. The fixed label is
						// then shown only when "np" is also "0.0"; otherwise data1 and data keep
						// their layout state.
						if (!"0.0".equals(listItem.get("rg").toString())) {
							if (flag) {
								// The sign test reads the first character of "rg", so "rg" must be
								// non-empty: "1.25" shows as "+1.25", and "-0.8" is shown
								// unchanged.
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
								// The sign still comes from "rg" while the text comes from "ar":
								// "rg" "-0.8" with "ar" "-1.2" shows "-1.2%", and "rg" "0.5" with
								// "ar" "0.9" shows "+0.9%".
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
							// A leading minus picks the h_13 background and green "np" text; any
							// other first character picks h_12 and red.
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
						// Without an "np" key, both fields show "--" over the h_11 background.
						listItemView.data1.setText("--");
						listItemView.data1.setTextColor(context.getResources()
								.getColor(R.color.white));
						listItemView.data1
								.setBackgroundResource(R.drawable.h_11);
						listItemView.data.setText("--");
						listItemView.data.setTextColor(context.getResources()
								.getColor(R.color.graywhite));
					}
					// Restores the "code" text after the value display, for orgType "7" rows with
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
			// orgType chooses the icon and a fixed label that replaces the code text; "16" and
			// "24" share the product drawable.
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
				listItemView.logo.setBackgroundResource(R.drawable.renwu1);
				String name = listItem.get("name").toString();
				String code = listItem.get("pinyin").toString();
				// A value containing a space shows only its second space-separated part, so "ab cd
				// ef" shows "cd", and "ab " shows "ab". The same applies to pinyin below.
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

		if (("2").equals(listItem.get("dataType").toString())) {
			// Group rows show "count" on data1, or "0" when that key is absent, and hide the data
			// view.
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
				// Text longer than 20 characters is cut to its first 19 plus "...". A 25-character
				// value shows 22 characters, while one of exactly 20 is shown whole. Without
				// "infos" the code view keeps the "code" value.
				if(nameString.length()>20){
					listItemView.code.setText(nameString.substring(0, 19)+"...");
				}else{
					listItemView.code.setText(listItem.get("infos").toString());
				}
			}
		}

		if (("3").equals(listItem.get("dataType").toString())) {
			// Same display as dataType "2" but with the morenzu icon. In this adapter only this
			// branch clears data1's background.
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

		// Each row gets its own listener that captures that row's position and map, while flag is
		// the shared field, so a toggle on one row carries over to the others. This adapter calls
		// no notifyDataSetChanged here.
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
