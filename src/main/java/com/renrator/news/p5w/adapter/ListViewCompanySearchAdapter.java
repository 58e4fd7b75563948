/*
 * Shows search results as rows with a name, a code and a follow icon. Each row's follow state is
 * read from the database helper every time the row is bound. getView reuses a recycled row view
 * when one is passed in, writes the looked-up state into the row's map as "status", and sets the
 * icon from it. Taps on the icon go to the search activity's setGuanzhu with the row map, its
 * position and the tapped view.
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
import com.renrator.news.p5w.ui.SetSouSuoActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 显示图片的Adapter类
 */
public class ListViewCompanySearchAdapter extends BaseAdapter {

	/**
	 * Caller's list, kept by reference and also changed by getView through its "status" puts.
	 */
	private final ArrayList<Map<String, Object>> listItems;
	private final Context context;
	private final LayoutInflater listContainer;
	private final int itemViewResource;
	private DataHelper datahelp;
	private final SetSouSuoActivity activity;

	
	/**
	 * Keeps the looked-up child views on the row view's tag so recycled rows skip findViewById.
	 */
	static class ListItemView{ 
		public TextView name;		
		public TextView code;
		public ImageView guanzhu;
	}

	
	public void addNewData(ArrayList<Map<String, Object>> listItem) {
		
		listItems.addAll(listItem);
		this.notifyDataSetChanged();
	}

	public ListViewCompanySearchAdapter(SetSouSuoActivity activity,Context context, ArrayList<Map<String, Object>> data,
		int resource,DataHelper datahelp) {
     this.activity = activity;

     // Built from the activity, while the context field is used for drawables.
     this.listContainer = LayoutInflater.from(activity);		// 刚才初始化的一个容器
     this.itemViewResource = resource;
	 this.listItems = data;
	 this.datahelp = datahelp;
	 this.context = context;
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
		
		// A recycled row already carries its holder as its tag, so only a new inflation creates
		// one.
		if (convertView == null) {	
			
			 convertView = listContainer.inflate(this.itemViewResource, null);//实例化成Vview
			
			 listItemView = new ListItemView();
			
			 listItemView.name = (TextView) convertView.findViewById(R.id.name);
			 listItemView.code = (TextView) convertView.findViewById(R.id.code);
			 listItemView.guanzhu = (ImageView) convertView.findViewById(R.id.set_guanzhu); 
			 
			 
			 
			 convertView.setTag(listItemView);
		} else{   
			listItemView = (ListItemView) convertView.getTag(); 
		}
		  		
		 Map<String, Object> listItem =listItems.get(position);			

		// A count above zero marks the row as followed. The result overwrites "status" in the
		// shared map on every bind, so the map always mirrors the database when shown.
		int count=datahelp.getAttentionStatus(listItem.get("parentId").toString(), listItem.get("id").toString(), listItem.get("dataType").toString());
        if(count>0){
        	listItem.put("status", "1");  
        } 
		else{   
			listItem.put("status", "0");  
		}  
		
		listItemView.name.setText(listItem.get("name").toString());
		listItemView.name.setTag(listItem); 
		listItemView.code.setText(listItem.get("code").toString()); 
		if("1".equals(listItem.get("status").toString())){
			listItemView.guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guanzhu)); 
		}else {
			listItemView.guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guanzhu_sel)); 
		}
	      // 绑定一个单击事件  
        listItemView.guanzhu.setOnClickListener(new View.OnClickListener() {  
              @Override  
              public void onClick(View v) {  
                    // 当我们点击图标时候触发该操作，从而当前按钮有关联的数据  
            	  activity.setGuanzhu(listItems.get(position),position,v); 
              }  
        }); 
		return convertView;
	}
}
