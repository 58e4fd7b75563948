/*
 * Shows an untitled dialog with a spinner and a loading message side by side. Touches outside the
 * dialog don't close it, but the back key still cancels it, because cancelable is left at the
 * Dialog default.
 */
package com.renrator.news.p5w.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;

/**
 * 等待对话框：转圈加提示文字，点外面不消失，返回键可取消
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		TextView text = new TextView(context);
		text.setText(R.string.widget_loading);
		text.setPadding(pad, 0, 0, 0);

		layout.addView(new ProgressBar(context));
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
