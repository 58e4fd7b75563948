/*
 * Lists the categories under the group whose id arrives as the groupId extra, and opens
 * GroupDetail2Activity for a tapped category. onCreate reads the extra, builds the list and posts
 * a category search task; replies come back through refresh, keyed by param[0], with the payload
 * in param[1] and an error code in param[2]. setGuanzhu posts a change task for one category map,
 * and its reply triggers a full reload and a jump back to that row's index. The filter box is
 * hidden here, and the group_set button is hidden on every reply.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewGroupAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.common.util.Utils;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.widget.NewDataToast;
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GroupDetailActivity extends RenraTorActivity {
	private PullToRefreshListView lvNews;
	private ListViewGroupAdapter lvNewsAdapter;
	private ArrayList<Map<String ,Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private ImageButton groupBack;
	private ImageButton setGuanzhu;
	private ClearEditText mClearEditText; 
	private TextView headTv;
	private ProgressDialog mProDialog;
	
	public  static int newsType = 0;
	private DataHelper datahelp;
	private int currentpage = 1;
	private String pagesize = "10";
	private String groupId;
	private Map newsTitle = null;
	private TbUser tbUser;
	/**
	 * Row index passed to setGuanzhu, used to reselect that row after the change reply.
	 */
	private int indexs;
	private ImageView guanzhuView;
	private View guanzhuView1;
	AppContext ac;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
	
		ac = (AppContext)getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		
		initItent();
		initViews();
		
		
		initNewsListView();
		loadLvNewsData(2);
		
	}

	private void initViews() {
		headTv=(TextView)findViewById(R.id.systv);
		headTv.setText(R.string.group_head_title);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		mClearEditText.setVisibility(View.GONE);

		groupBack=(ImageButton)findViewById(R.id.group_back);
		setGuanzhu=(ImageButton)findViewById(R.id.group_set);
		groupBack.setOnClickListener(onClickListener);
		setGuanzhu.setOnClickListener(onClickListener);
		
	}

	private void initItent() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
	}

	private void initNewsListView(){ 
		// Built over the initial empty lvNewsData; it is replaced by a new adapter when the first
		// non-empty reply arrives.
		lvNewsAdapter=new ListViewGroupAdapter(this,this, lvNewsData, R.layout.group_listitem,datahelp); 
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null); 
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more); 
		lvNews_foot_more.setText(R.string.load_ing); 
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress); 
		lvNews = (PullToRefreshListView)findViewById(R.id.frame_listview_group); 
		lvNews.addFooterView(lvNews_footer);// 添加底部视图 必须在setAdapter前 
		lvNews.setAdapter(lvNewsAdapter);
		// The login info is read once here; its user id goes into every GroupDetail2Activity
		// launch.
		tbUser = ac.getLoginInfo();
		// 点击后跳转   
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效 
				if(position == 0 || view == lvNews_footer) return; 
				
				if(view instanceof LinearLayout){
					TextView tv = (TextView) view.findViewById(R.id.group_name);
					newsTitle = (Map)tv.getTag();
					guanzhuView = (ImageView) view.findViewById(R.id.guanzhu_set);
					// The tapped category's map supplies dataType, type and name, and this page's
					// groupId becomes the child page's parentId.
					Intent intent = new Intent(GroupDetailActivity.this,GroupDetail2Activity.class);
					intent.putExtra("dataType", newsTitle.get("dataType").toString());
					intent.putExtra("type", newsTitle.get("type").toString());
					intent.putExtra("userId", tbUser.getUserId());
					intent.putExtra("name", newsTitle.get("name").toString());
					intent.putExtra("parentId",groupId);
					startActivity(intent);
				}
				if (newsTitle == null) return ;
			}
			
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override 
			public void onRefresh() { 
				loadLvNewsData(2);
			} 
		});
	}
	/**
	 * Only action 2 posts a request: it resets the page to 1 and searches the categories under
	 * groupId for the logged-in user.
	 */
	public void loadLvNewsData(int action) {
		
		mProDialog = ProgressDialog.show(GroupDetailActivity.this, null, "正在请求数据，请稍后...",
				true, true);
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText(""); 
		
		
		if (action == 2) {
			currentpage = 1;
			boolean isRefresh = true;
			HashMap params = new HashMap();
			params.put("userId", ac.getLoginInfo().getUserId());
			params.put("isRefresh", isRefresh);
			params.put("datahelp", datahelp);
			params.put("parentId", groupId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_GROUP_FENLEI, params);
			MainService.newTask(ts);
		}
	}
	
private final View.OnClickListener onClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		currentpage =1;
		switch (v.getId()) {
		case R.id.group_back:
			if("0".equals(groupId)){
			}
			GroupDetailActivity.this.finish();
			break;
		default:
			break;
		}

	}
};

	 
	 @SuppressWarnings("unchecked")
	 @Override
	public void refresh(Object... param) {
		final int type =(Integer)param[0];
		
		lvNews_foot_progress.setVisibility(View.GONE);
		// Every reply hides group_set and closes the dialog before the task type is checked.
		setGuanzhu.setVisibility(View.GONE);
		mProDialog.dismiss();
		switch(type){
		case TaskType.TS_EXAM_SERCH_GROUP_FENLEI:
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
			if(param[2]!=null&&(Integer)param[2]!=0){
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(GroupDetailActivity.this, R.string.http_exception_error);
				break;
			}
			
			ArrayList<Map<String ,Object>> newsList1=(ArrayList<Map<String, Object>>)param[1];
			// An empty reply keeps the rows already shown and only sets the state to 4 and the
			// footer to the empty text.
			if(newsList1 == null || newsList1.size() == 0){
				lvNews.setTag(4);
				lvNews_foot_more.setText(R.string.load_empty);
			}
			else{
				// The reply's list object becomes lvNewsData, with a new adapter built around it.
				lvNewsData =(ArrayList<Map<String ,Object>>) param[1];
	            lvNewsAdapter=new ListViewGroupAdapter(this,this, lvNewsData, R.layout.group_listitem,datahelp);  
				lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText(""); 
			}
			break; 
			
		case TaskType.TS_EXAM_DEL_GROUP_FENLEI:
			// The list is re-requested before the reply is checked, so it is fetched again whether
			// the change succeeded, failed or came back empty.
			loadLvNewsData(2);
			lvNews.setSelection(indexs);
			if(param[2]!=null&&(Integer)param[2]!=0){
				lvNews.setTag(1);
				UIHelper.ToastMessage(GroupDetailActivity.this,R.string.http_exception_error);
				mProDialog.dismiss();
				break;
			}
			Map<String, Object> result = (Map<String, Object>)param[1];
			
			if(result == null || result.size() == 0){
				lvNews.setTag(4);
			}else {
				// Only a non-200 code shows a toast; a success is shown only through the reload.
				if(!"200".equals(String.valueOf(result.get("code")))){
					NewDataToast.makeText(GroupDetailActivity.this, result.get("message").toString()).show();
				}
			}		
			
			mProDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Ignored during a fast click or when the map has no status key. Otherwise it sends the row's
	 * id, type and current status with parentId fixed to "0", and saves index for the reply.
	 */
	public void setGuanzhu(Map map,int index){
		if (!Utils.isFastClick()) {
			if(!map.containsKey("status")) return;
			mProDialog = ProgressDialog.show(GroupDetailActivity.this, null, "正在请求数据，请稍后...",
					true, true);
			indexs=index;
			String status = map.get("status").toString();
			HashMap params = new HashMap();
			params.put("userId", ac.getLoginInfo().getUserId());
			params.put("id",map.get("id").toString());
			params.put("parentId","0");
			params.put("type",map.get("type").toString());
			params.put("datahelp", datahelp);
			params.put("status",status);
			Task ts = new Task(TaskType.TS_EXAM_DEL_GROUP_FENLEI, params);
			MainService.newTask(ts);
		}
	}

	/**
	 * Required by RenraTorActivity; nothing needs to run here.
	 */
	@Override
	public void init() {
		
	}

}
