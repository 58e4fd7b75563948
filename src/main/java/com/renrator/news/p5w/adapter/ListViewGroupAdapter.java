/*
 * Lists groups, each with a name, a logo and a follow icon. For a row whose "groupId" is "0", a
 * stored attention entry looked up by the row's "type" decides the icon and replaces the row's
 * "status" and "id". getView inflates a new view per call and writes those values into the
 * caller's row map. A tap on the follow icon passes the row and its position to the group detail
 * activity's setGuanzhu.
 */
package com.renrator.news.p5w.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.bean.TableUserAttentionEntity;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.ui.GroupDetailActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 显示图片的Adapter类
 */
public class ListViewGroupAdapter extends BaseAdapter {

	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final LayoutInflater listContainer;
	private final int itemViewResource;
	/**
	 * Overwritten on every getView with the row being bound; after a call it holds that last row,
	 * and the click listener does not read it.
	 */
	private Map map;

	private final GroupDetailActivity activity;

	/**
	 * Source of the stored attention entries queried per row.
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

	public ListViewGroupAdapter(GroupDetailActivity activity,Context context, ArrayList<Map<String, Object>> data,
		int resource,DataHelper datahelp) {
     this.context = context;

     this.listContainer = LayoutInflater.from(context);		// 刚才初始化的一个容器
     this.itemViewResource = resource;
	 this.listItems = data;
	 this.datahelp = datahelp;
	 this.activity = activity;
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
	 * Inflates afresh and ignores convertView. When no entry applies, the follow icon keeps its
	 * inflated background, so no row can show another row's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		// 自定义视图
		 convertView = listContainer.inflate(this.itemViewResource, null);//实例化成Vview
		
		 ListItemView listItemView = new ListItemView();
		
		 listItemView.name = (TextView) convertView.findViewById(R.id.group_name);   
		 listItemView.code = (TextView) convertView.findViewById(R.id.group_code);
		 listItemView.logo = (ImageView) convertView.findViewById(R.id.group_logo); 
		 listItemView.guanzhu = (ImageView) convertView.findViewById(R.id.guanzhu_set); 
		 convertView.setTag(listItemView);
		
		 listItemView = (ListItemView) convertView.getTag();
			  		
		map =listItems.get(position);			

		// Looks up the entry under the fixed arguments "0" and "3" with this row's "type". The row
		// needs "type" and "groupId", or toString throws.
		TableUserAttentionEntity attention =datahelp.getAttentionFenleiId("0", map.get("type").toString(), "3"); 
		// Both conditions must hold. A row with groupId "5", or one with no stored entry, keeps
		// its own "status" and "id".
		if(attention!=null&&"0".equals(map.get("groupId").toString()))
		  {  
			map.put("status", attention.getVisible());  
			if("1".equals(attention.getVisible())){
				listItemView.guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guanzhu)); 
			}else {
				listItemView.guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guanzhu_sel)); 
			}
			// Row id becomes the stored entry's id, and "type" is stored back as its string form.
			map.put("id", attention.getId());      
			map.put("type", map.get("type").toString()); 	 
		  }
		    
		listItemView.name.setText(map.get("name").toString());
		listItemView.name.setTag(map); 
		
		 	
		// Name text is centred and the logo shown for every row, whatever the branch above did.
		listItemView.name.setGravity(Gravity.CENTER); 
		 
		listItemView.logo.setVisibility(View.VISIBLE);
		
	      // 绑定一个单击事件  
		   listItemView.guanzhu.setOnClickListener(new View.OnClickListener() {  
              @Override  
              public void onClick(View v) {  
                    // 当我们点击图标时候触发该操作，从而当前按钮有关联的数据  
            	  activity.setGuanzhu(listItems.get(position),position); 
              }     
        }); 
		return convertView;
	}
}
