/*
 * Tab names are fixed in the constructor, so getCount and getView always agree on indexes. Each
 * getView call returns a new centered TextView styled in code and sharing one ColorStateList.
 */
package com.renrator.news.p5w.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrator.news.p5w.bean.TableMunuEntity;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.ui.TabZiXunActivity;
import com.renrator.news.p5w.widget.TabAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资讯栏目标签：每个菜单一个标签，没有菜单时用 NewsUtil 认识的五个固定栏目
 * (newsType 0-4: import, company, market, money, disclosure)。
 * A tab click selects it, sets TabZiXunActivity.newsType to its index and reloads the list.
 */
public class ScrollingTabsAdapter implements TabAdapter {

	private static final String[] DEFAULT_TABS = { "要闻", "公司", "市场", "理财", "披露" };

	private final TabZiXunActivity activity;
	private final List<String> names = new ArrayList<String>();
	/**
	 * Red when the view is selected, dark gray otherwise; the empty state set matches every view,
	 * so it must stay last.
	 */
	private final ColorStateList textColors = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} },
			new int[] { Color.RED, Color.DKGRAY });

	public ScrollingTabsAdapter(TabZiXunActivity activity, String userId, DataHelper dataHelper,
			List<TableMunuEntity> menus) {
		this.activity = activity;
		if (menus != null && menus.size() > 0) {
			for (TableMunuEntity menu : menus) {
				names.add(menu.getName());
			}
		} else {
			names.addAll(Arrays.asList(DEFAULT_TABS));
		}
	}

	public int getCount() {
		return names.size();
	}

	public View getView(final int index) {
		int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
		TextView tab = new TextView(activity);
		tab.setText(names.get(index));
		tab.setTextSize(16);
		tab.setTextColor(textColors);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(pad, pad / 2, pad, pad / 2);
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the clicked tab's siblings are scanned, so exactly the clicked child ends
				// up selected; this relies on all tabs sharing one parent ViewGroup.
				ViewGroup tabs = (ViewGroup) v.getParent();
				for (int i = 0; i < tabs.getChildCount(); i++) {
					tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == v);
				}
				// newsType is static, so the chosen index is seen by every TabZiXunActivity
				// instance until the next click.
				TabZiXunActivity.newsType = index;
				activity.loadLvNewsData(2);
			}
		});
		return tab;
	}
}
