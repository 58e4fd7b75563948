/*
 * Keeps a list of chosen recipients shown through PublishAddAdapter. addPerson and addGroup start
 * the contact and group pickers for a result, with request codes 11 and 12. delitem removes one
 * row and hands the list back to the adapter. onActivityResult reads the "data" list that a picker
 * returns.
 */
package com.renrator.news.p5w.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.PublishAddAdapter;
import com.renrator.news.p5w.logic.RenraTorActivity;

import java.util.ArrayList;
import java.util.Map;

public class PublishAddActivity extends RenraTorActivity{

	/**
	 * The adapter and delitem share this list, so changes made here must be passed on through
	 * changeData.
	 */
	ArrayList<Map<String,String>>listmap;
	PublishAddAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_add);
		initView();
	}

	private void initView() {
		ListView listview=(ListView) findViewById(R.id.list);
		listmap=new ArrayList<Map<String,String>>();
		adapter=new PublishAddAdapter(this, listmap);
		listview.setAdapter(adapter);
	}
	
	/**
	 * position must lie in 0..size-1, or remove throws IndexOutOfBoundsException.
	 */
	public void delitem(int position){
		listmap.remove(position);
		adapter.changeData(this, listmap);
	}
	
	public void addPerson(View v){
		Intent i=new Intent(this,PublishLinkmanActivity.class);
		startActivityForResult(i, 11);
	}
	
	public void addGroup(View v){
		Intent i=new Intent(this,PublishGroupActivity.class);
		startActivityForResult(i, 12);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// data is only read when the result is RESULT_OK.
		if(requestCode==11&&resultCode==Activity.RESULT_OK){
			// The "data" key and the list-of-maps shape match what the contact picker's commit
			// puts into its result.
			ArrayList<Map<String,String>> listdata =(ArrayList<Map<String, String>>) data.getExtras().getSerializable("data");
			
			
		}
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}

}
