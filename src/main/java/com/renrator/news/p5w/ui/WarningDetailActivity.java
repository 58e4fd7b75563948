/*
 * Displays the warning_detail layout and nothing more; init and refresh are empty, so task results
 * delivered here change nothing.
 */
package com.renrator.news.p5w.ui;

import android.os.Bundle;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.logic.RenraTorActivity;

public class WarningDetailActivity extends RenraTorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_detail);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

}
