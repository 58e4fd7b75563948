/*
 * Shows a static help page. onCreate sets the layout, puts the help title in the shared header and
 * makes the back button call finish(). onDestroy also removes the activity from AppManager's
 * stack. init and refresh stay empty because this page starts no background task.
 */
package com.renrator.news.p5w.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.logic.RenraTorActivity;

/**
 * 帮助(静态页)
 */
public class GuideHelpActivity extends RenraTorActivity {

	private ImageButton setBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_help);
		((TextView) findViewById(R.id.systv)).setText(R.string.screen_help);
		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
	}
}
