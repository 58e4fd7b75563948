/*
 * Holds a row of tab views in a horizontal scroller with no scrollbar. setAdapter replaces every
 * tab with the adapter's views in index order. setViewPage selects a tab by firing that view's own
 * click, so what selection does depends on the click listeners the adapter's views carry.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的标签栏，标签视图来自 TabAdapter，点击行为由标签自身处理
 */
public class ScrollableTabView extends HorizontalScrollView {

	private final LinearLayout tabsContainer;

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter adapter) {
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			tabsContainer.addView(adapter.getView(i));
		}
	}

	/**
	 * Selects tab index by clicking it.
	 */
	public void setViewPage(int index) {
		// An index out of range finds no child and is ignored.
		View tab = tabsContainer.getChildAt(index);
		if (tab != null) {
			tab.performClick();
		}
	}
}
