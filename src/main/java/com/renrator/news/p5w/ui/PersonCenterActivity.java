/*
 * Hosts one SetPersonActivity fragment filling the window's content view.
 */
package com.renrator.news.p5w.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 用户中心的宿主: 显示 SetPersonActivity(Fragment)
 */
public class PersonCenterActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores it; adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SetPersonActivity()).commit();
		}
	}
}
