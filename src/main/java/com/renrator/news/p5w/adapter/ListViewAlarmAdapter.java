/*
 * Turns a list of row maps into list-item views, choosing a logo, a secondary text and an alarm
 * icon for each row from its "dataType" value. The caller's list is kept by reference, so
 * addNewData appends to that same list and then asks the list to redraw. getView reads every map
 * value through toString, so the keys a row needs depend on its type. Rows of type 0, 1, 4 and 5
 * show an alarm state from "status". Types 2 and 3 show a shortened "infos" text and have no alarm
 * icon.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.ui.SetAlarmActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 显示图片的Adapter类
 */
public class ListViewAlarmAdapter extends BaseAdapter {

	/**
	 * Assigned directly from the constructor argument, so appends here also change the caller's
	 * list.
	 */
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final LayoutInflater listContainer;
	private final int itemViewResource;
	
	private final SetAlarmActivity activity;

	
	/**
	 * Caches the child views of one inflated row so each is found once.
	 */
	static class ListItemView{ 
		public TextView name;		
		public TextView code;
		public TextView data;
		public ImageView logo;
		public ImageView alarm;
	}

	
	public void addNewData(ArrayList<Map<String, Object>> listItem) {
		
		listItems.addAll(listItem);
		this.notifyDataSetChanged();
	}

	public ListViewAlarmAdapter(SetAlarmActivity activity,Context context, ArrayList<Map<String, Object>> data,
		int resource) {
     this.context = context;
	 this.listContainer = LayoutInflater.from(context);		// 刚才初始化的一个容器
     this.itemViewResource = resource;
	 this.listItems = data;
	 this.activity=activity;
    } 
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

  

	/**
	 * Each call inflates a new view and ignores convertView, so a row never inherits icons from an
	 * earlier row. The cost is one inflation per call. Every key read with toString must be
	 * present or a NullPointerException follows; name, code and dataType are needed for every row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// 自定义视图
		 convertView = listContainer.inflate(this.itemViewResource, null);//实例化成Vview
		
		 ListItemView listItemView = new ListItemView();
		
		 listItemView.name = (TextView) convertView.findViewById(R.id.name);
		 listItemView.code = (TextView) convertView.findViewById(R.id.code);
		 listItemView.logo = (ImageView) convertView.findViewById(R.id.logo); 
		 listItemView.alarm = (ImageView) convertView.findViewById(R.id.set_alarm); 
		 listItemView.data = (TextView) convertView.findViewById(R.id.data);  
		  
		 convertView.setTag(listItemView);
		
		 listItemView = (ListItemView) convertView.getTag();
			  		
		 Map<String, Object> listItem =listItems.get(position);			
	
		
		 listItemView.name.setText(listItem.get("name").toString());
		 // Attaches the row's map to the name view, so the row data can be reached from that view.
		 listItemView.name.setTag(listItem);
		 listItemView.code.setText(listItem.get("code").toString());
		// For types 0 and 4, the "code" text stays only when orgType is "7"; otherwise it is
		// replaced by "pinyin". The logo keeps its inflated look in this branch.
		if("0".equals(listItem.get("dataType").toString())||"4".equals(listItem.get("dataType").toString())){
			if(!"7".equals(listItem.get("orgType").toString())){
				listItemView.code.setText(listItem.get("pinyin").toString());  
			} 
			// Status "1" shows the remind drawable, and any other value shows remind_sel.
			if("1".equals(listItem.get("status").toString())){
				listItemView.alarm.setBackgroundResource(R.drawable.remind);   
			}else {
				listItemView.alarm.setBackgroundResource(R.drawable.remind_sel);     
			}
		} 
		else if("1".equals(listItem.get("dataType").toString())||"5".equals(listItem.get("dataType").toString())){
			listItemView.logo.setBackgroundResource(R.drawable.renwu1);  
			listItemView.code.setText(listItem.get("pinyin").toString());
			if("1".equals(listItem.get("status").toString())){
				listItemView.alarm.setBackgroundResource(R.drawable.remind);    
			}else {
				listItemView.alarm.setBackgroundResource(R.drawable.remind_sel);    
			}
		}
		else if("2".equals(listItem.get("dataType").toString())){
			listItemView.logo.setBackgroundResource(R.drawable.zidingyizu);  
			if(listItem.containsKey("infos")){
				String strinfos=listItem.get("infos").toString();
				// Texts over 20 characters are cut to their first 19 plus "...". For example, a
				// 25-character infos shows 22 characters, while one of exactly 20 is shown whole.
				if(strinfos.length()>20){
					listItemView.code.setText(strinfos.substring(0,19)+"...");	
				}else{
					listItemView.code.setText(listItem.get("infos").toString());	
				}
			}
			// Group rows carry no alarm, so the icon background is cleared.
			listItemView.alarm.setBackgroundDrawable(null); 
			
		}
		else if("3".equals(listItem.get("dataType").toString())){
			listItemView.logo.setBackgroundResource(R.drawable.morenzu);  
			// When "count" is absent, the data text shows "0".
			if(listItem.containsKey("count")){
				listItemView.data.setText(listItem.get("count").toString());
			}
			else{
				listItemView.data.setText("0");
			}
			if(listItem.containsKey("infos")){
				String strinfos=listItem.get("infos").toString();
				if(strinfos.length()>20){
					listItemView.code.setText(strinfos.substring(0,19)+"...");	
				}else{
					listItemView.code.setText(listItem.get("infos").toString());	
				}

			}
			listItemView.alarm.setBackgroundDrawable(null);  
		} 
		
		return convertView;
	}
}
