/*
 * Lists the members of a group with a name, a code or pinyin line and a follow icon. It reuses
 * recycled row views through a tag holder. On each bind it asks the database helper whether the
 * row is followed and records the answer as "status" in the row's map. No click handling is
 * attached here; the adapter only displays. addNewData appends to the caller's list and refreshes.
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
import com.renrator.news.p5w.db.DataHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 显示图片的Adapter类
 */
public class ListViewGroupDetailAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller sees both appended rows and the "status" values written in
	 * getView.
	 */
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final LayoutInflater listContainer;
	private final int itemViewResource;
	/**
	 * Queried once per bound row for the follow count.
	 */
	private DataHelper datahelp;
	
	static class ListItemView{ 
		public TextView name;		
		public TextView code;
		public ImageView guanzhu;
		public ImageView logo;
	}

	
	public void addNewData(ArrayList<Map<String, Object>> listItem) {
		
		listItems.addAll(listItem);
		this.notifyDataSetChanged();
	}

	public ListViewGroupDetailAdapter(Context context, ArrayList<Map<String, Object>> data,
		int resource,DataHelper datahelp) {
     this.context = context;

     this.listContainer = LayoutInflater.from(context);		// 刚才初始化的一个容器
     this.itemViewResource = resource;
	 this.listItems = data;
	 this.datahelp = datahelp;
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
		
		// Inflation and view lookup happen only for new views; recycled ones reuse their holder.
		if (convertView == null) {	
			
			 convertView = listContainer.inflate(this.itemViewResource, null);//实例化成Vview
			
			 listItemView = new ListItemView();
			
			 listItemView.name = (TextView) convertView.findViewById(R.id.group_name);
			 listItemView.code = (TextView) convertView.findViewById(R.id.group_code);
			 listItemView.logo = (ImageView) convertView.findViewById(R.id.group_logo); 
			 listItemView.guanzhu = (ImageView) convertView.findViewById(R.id.guanzhu_set); 
			 convertView.setTag(listItemView);
		} else{   
			listItemView = (ListItemView) convertView.getTag(); 
		}	
		 
		 
		 Map<String, Object> listItem =listItems.get(position);			
				
		// Needs "parentId", "id" and "dataType" in the map. Any count above zero stores "1", and
		// zero or less stores "0".
		int count=datahelp.getAttentionStatus(listItem.get("parentId").toString(), listItem.get("id").toString(), listItem.get("dataType").toString());
        if(count>0){
        	listItem.put("status", "1");  
        } 
		else{   
			listItem.put("status", "0");  
		}  
		
		listItemView.name.setText(listItem.get("name").toString());
		listItemView.name.setTag(listItem); 
		// The raw "code" is shown only when type is "7" and dataType is "0" or "4". For example,
		// type "7" with dataType "1" shows "pinyin", as do all rows of other types.
		if("7".equals(listItem.get("type").toString())){
			if("0".equals(listItem.get("dataType").toString())||"4".equals(listItem.get("dataType").toString())){
				listItemView.code.setText(listItem.get("code").toString());  
			}else {
				listItemView.code.setText(listItem.get("pinyin").toString());   	 
			}
		}else {
			listItemView.code.setText(listItem.get("pinyin").toString());   
		}
		 

		// Status "1", set just above, picks guanzhu; "0" picks guanzhu_sel.
		if("1".equals(listItem.get("status").toString())){
			listItemView.guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guanzhu)); 
		}else {
			listItemView.guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guanzhu_sel)); 
		}
		// The logo background is cleared on every bind, so recycled views match new ones.
		listItemView.logo.setBackgroundDrawable(null); 

		return convertView;
	}
}
