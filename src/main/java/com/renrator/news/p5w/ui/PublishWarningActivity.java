/*
 * Shows the warning-writing screen with a title from resources. addConnect opens
 * PublishAddActivity without asking for a result.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.logic.RenraTorActivity;

public class PublishWarningActivity extends RenraTorActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_warning);
		setTitle(R.string.warning_write);
	}

	/**
	 * The single View parameter gives this method the signature of a click handler.
	 */
	public void addConnect(View v){
		Intent i=new Intent(this,PublishAddActivity.class);
		startActivity(i);
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}
	
}
