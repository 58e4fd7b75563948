/*
 * Binds row maps to list-item views for a grouped alarm list, picking a logo, a secondary text, an
 * optional count and an alarm icon from each row's "dataType". Rows live in the caller's list,
 * which addNewData grows in place before calling notifyDataSetChanged. getView inflates a fresh
 * row on every call and fills it only from the map at that position. Types 0, 1, 4 and 5 show
 * alarm state from "status". Types 2 and 3 show a count and a shortened "infos" and have no alarm
 * icon. An empty dataType only sets the remind_sel icon.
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
import com.renrator.news.p5w.ui.SetAlarmGroupActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 显示图片的Adapter类
 */
public class ListViewAlarmGroupAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in; nothing here copies it.
	 */
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final LayoutInflater listContainer;
	private final int itemViewResource;
	
	private final SetAlarmGroupActivity activity;

	
	/**
	 * Holds the views of one row, filled right after inflation.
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

	public ListViewAlarmGroupAdapter(SetAlarmGroupActivity activity,Context context, ArrayList<Map<String, Object>> data,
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
	 * A new view is inflated per call and convertView is ignored, so nothing carries over between
	 * rows. Missing keys that the chosen branch reads with toString throw a NullPointerException;
	 * name, code and dataType are read for every row.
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
		 // Stores the row's map on the name view, tying the view back to its data.
		 listItemView.name.setTag(listItem); 
		 listItemView.code.setText(listItem.get("code").toString());
		// For types 0 and 4, "code" is replaced by "pinyin" unless orgType is "7"; orgType is read
		// for these types only.
		if("0".equals(listItem.get("dataType").toString())||"4".equals(listItem.get("dataType").toString())){
			if(!"7".equals(listItem.get("orgType").toString())){
				listItemView.code.setText(listItem.get("pinyin").toString());  
			} 
			// Status "1" selects remind; anything else, including "0", selects remind_sel.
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
			// Unlike type 3, type 2 here also shows a count; an absent "count" shows "0".
			if(listItem.containsKey("count")){
				listItemView.data.setText(listItem.get("count").toString());
			}
			else{
				listItemView.data.setText("0");
			}
			if(listItem.containsKey("infos")){
				String strinfos=listItem.get("infos").toString();
				// Over 20 characters, only the first 19 are kept and "..." is added, so a
				// 30-character text becomes 22 characters. Texts of 20 or fewer are shown as they
				// are.
				if(strinfos.length()>20){
					listItemView.code.setText(strinfos.substring(0,19)+"...");	
				}else{
					listItemView.code.setText(listItem.get("infos").toString());	
				}
			}
			// Group rows have no alarm, so the icon background is removed.
			listItemView.alarm.setBackgroundDrawable(null);  
			
		}
		else if("3".equals(listItem.get("dataType").toString())){
			listItemView.logo.setBackgroundResource(R.drawable.morenzu);  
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
		} else if("".equals(listItem.get("dataType").toString())){    
			listItemView.alarm.setBackgroundResource(R.drawable.remind_sel);       
		}
		
		return convertView;
	}
}
