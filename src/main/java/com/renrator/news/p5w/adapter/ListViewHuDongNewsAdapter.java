/*
 * Renders question-and-answer items: the asking company, the question text, date and asker, and,
 * when present, an answer block with its own text, date and author. Row views are recycled through
 * a tag holder, and each bind fills the views from the row map at that position. The "replies" key
 * decides whether the answer views are shown or collapsed. Dates pass through
 * StringUtils.friendly_time before display. addNewData appends new items to the caller's list and
 * redraws.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class ListViewHuDongNewsAdapter extends BaseAdapter {

	/**
	 * The caller's list itself; appending here changes what the caller holds.
	 */
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final LayoutInflater listContainer;
	private final int itemViewResource;
	
	/**
	 * Holds the ten child views of a row, so recycled rows need no further lookups.
	 */
	static class ListItemView{ 
		public Button wenflag;		
		public Button daflag;
		public TextView company;
		public TextView wencontent;
		public TextView wendate;
		public TextView wenlaiyuan;
		public TextView line;
		public TextView dacontent;
		public TextView dadate;
		public TextView dalaiyuan; 
	}

	
	public void addNewData(ArrayList<Map<String, Object>> listItem) {
		
		listItems.addAll(listItem);
		this.notifyDataSetChanged();
	}

	public ListViewHuDongNewsAdapter(Context context, ArrayList<Map<String, Object>> data,
		int resource) {
     this.context = context;

     this.listContainer = LayoutInflater.from(context);		// 刚才初始化的一个容器
     this.itemViewResource = resource;
	 this.listItems = data;
	 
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

  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// 自定义视图
		 ListItemView listItemView = null;
		
		// New rows are inflated and tagged with a holder; a recycled row returns its existing
		// holder.
		if (convertView == null) {	
			
			 convertView = listContainer.inflate(this.itemViewResource, null);//实例化成Vview
			
			 listItemView = new ListItemView();
			
			 listItemView.wenflag = (Button) convertView.findViewById(R.id.news_w_flag);
			 listItemView.company = (TextView) convertView.findViewById(R.id.news_company_title); 
			 listItemView.wencontent = (TextView) convertView.findViewById(R.id.news_w_title);  
			 listItemView.wendate = (TextView) convertView.findViewById(R.id.news_w_date);  
			 listItemView.wenlaiyuan = (TextView) convertView.findViewById(R.id.news_w_laiyuan);  
	         listItemView.line = (TextView) convertView.findViewById(R.id.line);  
			 listItemView.daflag = (Button) convertView.findViewById(R.id.news_d_flag);  
			 listItemView.dacontent = (TextView) convertView.findViewById(R.id.news_d_title); 
			 listItemView.dadate = (TextView) convertView.findViewById(R.id.news_d_date); 
			 listItemView.dalaiyuan = (TextView) convertView.findViewById(R.id.news_d_laiyuan);  
			 convertView.setTag(listItemView);  
		} else{    
			listItemView = (ListItemView) convertView.getTag(); 
		}	
		  		
		Map<String, Object> listItem =listItems.get(position);			

		// Joins "name" and "stkcode" with one space, for example a name and a six-digit code
		// become "Name 600000". Both keys must exist.
		listItemView.company.setText(listItem.get("name").toString()+" "+listItem.get("stkcode").toString());
		listItemView.company.setTag(listItem); 
		listItemView.wencontent.setText(listItem.get("question").toString());     
		// Requires "questionedAt", which StringUtils.friendly_time converts for display.
		listItemView.wendate.setText(StringUtils.friendly_time(listItem.get("questionedAt").toString()));   
		listItemView.wenlaiyuan.setText(listItem.get("questioner").toString());     
 
		// Only the presence of "replies" is tested, not its value. The answer text, time and
		// author are then read from the top-level keys "content", "replyTime" and "replyName",
		// which must exist.
		if(listItem.containsKey("replies")){
			listItemView.line.setVisibility(View.VISIBLE); 
			listItemView.daflag.setVisibility(View.VISIBLE); 
			listItemView.dacontent.setVisibility(View.VISIBLE); 
			listItemView.dadate.setVisibility(View.VISIBLE);  
			listItemView.dalaiyuan.setVisibility(View.VISIBLE);  
			listItemView.dacontent.setText(listItem.get("content").toString());  
			listItemView.dadate.setText(StringUtils.friendly_time(listItem.get("replyTime").toString()));  
			listItemView.dalaiyuan.setText(listItem.get("replyName").toString());   
		} else
		{
			// Both branches set visibility explicitly. A recycled view from an answered item would
			// otherwise still show that item's answer under an unanswered question.
			listItemView.line.setVisibility(View.GONE); 
			listItemView.daflag.setVisibility(View.GONE); 
			listItemView.dacontent.setVisibility(View.GONE); 
			listItemView.dadate.setVisibility(View.GONE);  
			listItemView.dalaiyuan.setVisibility(View.GONE);  
		    
		} 
		return convertView;
	}
}
