/*
 * Activity subclass with empty init and refresh hooks; it reacts to no task replies.
 */
package com.renrator.news.p5w.ui;

import com.renrator.news.p5w.logic.RenraTorActivity;

public class CreateGroupActivity extends RenraTorActivity {

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}

}
