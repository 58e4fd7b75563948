/*
 * Lets the user pick groups from a list shown by AddGroupAdapter, using a search box whose hint is
 * set in onCreate. commit collects the checked rows in list order and returns them under "data"
 * with RESULT_OK, then finishes. PublishAddActivity starts this screen for a result with request
 * code 12.
 */
package com.renrator.news.p5w.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.AddGroupAdapter;
import com.renrator.news.p5w.adapter.AddPersonAdapter;
import com.renrator.news.p5w.logic.RenraTorActivity;

import java.util.ArrayList;
import java.util.Map;

public class PublishGroupActivity extends RenraTorActivity{

	AddGroupAdapter adapter;
	ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_addgroup);
		// Title and hint come from string resources.
		setTitle(getResources().getString(R.string.grouper));
		EditText edit=(EditText) findViewById(R.id.search_edit);
		edit.setHint(R.string.search_group);
		initView();
	}

	private void initView() {
		list =(ListView) findViewById(R.id.connec_list);
		ArrayList<Map<String,String>> listmap=new ArrayList<Map<String,String>>();
		adapter=new AddGroupAdapter(this,listmap);
		list.setAdapter(adapter);
	}
	
	/**
	 * Item i is selected when the adapter has its box checked, whether or not its row is on screen.
	 */
	@SuppressWarnings("unchecked")
	public void commit(View view){
		ArrayList<Map<String,String>> selectMap=new ArrayList<Map<String,String>>();
		
		// No header or footer views are added, so list.getCount() matches the adapter's positions.
		for(int i=0;i<list.getCount();i++){
			if(adapter.isChecked(i)){
				// Each item must be a Map<String,String>; another type fails here with
				// ClassCastException.
				Map<String,String> map=(Map<String, String>) adapter.getItem(i);
				selectMap.add(map);
			}
		}
		Intent i=new Intent();
		Bundle b=new Bundle();
		// If rows 0 and 2 of 3 are checked, the list holds two maps in that order; with none
		// checked, an empty list is still returned as RESULT_OK.
		b.putSerializable("data", selectMap);
		i.putExtras(b);
		this.setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}

}
