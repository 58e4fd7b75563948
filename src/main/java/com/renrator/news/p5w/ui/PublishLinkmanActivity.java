/*
 * Lets the user pick contacts from a list shown by AddPersonAdapter. commit gathers the checked
 * rows into an ArrayList and returns it under "data" with RESULT_OK. PublishAddActivity starts
 * this screen with request code 11 and reads that key.
 */
package com.renrator.news.p5w.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.AddPersonAdapter;
import com.renrator.news.p5w.logic.RenraTorActivity;

import java.util.ArrayList;
import java.util.Map;

public class PublishLinkmanActivity extends RenraTorActivity{

	AddPersonAdapter adapter;
	ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_addperson);
		// The title comes from a string resource.
		setTitle(getResources().getString(R.string.connecter));
		initView();
	}

	private void initView() {
		list =(ListView) findViewById(R.id.connec_list);
		ArrayList<Map<String,String>> listMap=new ArrayList<Map<String,String>>();
		adapter=new AddPersonAdapter(this,listMap);
		list.setAdapter(adapter);
	}
	
	/**
	 * Item i is selected when the adapter has its box checked, whether or not its row is on screen.
	 */
	@SuppressWarnings("unchecked")
	public void commit(View view){
		ArrayList<Map<String,String>> selectMap=new ArrayList<Map<String,String>>();
		
		// Row order is kept, so the result lists contacts top to bottom.
		for(int i=0;i<list.getCount();i++){
			if(adapter.isChecked(i)){
				// An unchecked cast; each adapter item must be a Map<String,String>.
				Map<String,String> map=(Map<String, String>) adapter.getItem(i);
				selectMap.add(map);
			}
		}
		Intent i=new Intent();
		Bundle b=new Bundle();
		// ArrayList is Serializable, so the whole selection fits under one key.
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
