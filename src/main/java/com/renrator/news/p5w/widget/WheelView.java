/*
 * A plain View with only a context constructor and nothing drawn of its own.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.view.View;

/**
 * 滚动轮控件，只作为 OnWheel*Listener 回调的参数类型
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
