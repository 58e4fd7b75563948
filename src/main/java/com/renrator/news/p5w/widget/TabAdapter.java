package com.renrator.news.p5w.widget;

import android.view.View;

/**
 * Tab 滚动标题
 */
public interface TabAdapter {
	/**
	 * Returns the view shown for the tab at the given index.
	 */
	View getView(int index);

	/**
	 * Returns the number of tabs.
	 */
	int getCount();
}
