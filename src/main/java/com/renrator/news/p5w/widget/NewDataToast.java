/*
 * Builds a short toast that shows white text on a translucent black rounded box near the top
 * centre of the screen. Only makeText sets the view; the constructor alone sets none.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 新数据提示：顶部的圆角提示条
 */
public class NewDataToast extends Toast {

	public NewDataToast(Context context) {
		super(context);
	}

	public static NewDataToast makeText(Context context, String text) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are dp scaled by density. At density 2, pad is 20 px, so the text gets 40 px on
		// each side and 20 px above and below.
		int pad = (int) (10 * density);

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(6 * density);

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setPadding(2 * pad, pad, 2 * pad, pad);
		tv.setBackgroundDrawable(bg);

		NewDataToast toast = new NewDataToast(context);
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (80 * density));
		return toast;
	}
}
