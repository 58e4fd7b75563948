/*
 * A LinearLayout with only a context constructor and no behaviour of its own.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 列表行容器（心情列表适配器中仅作字段类型）
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}
}
