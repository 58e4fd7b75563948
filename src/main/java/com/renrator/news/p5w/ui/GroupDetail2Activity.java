/*
 * Shows the child entries of one group for the logged-in user and lets each row be followed or
 * unfollowed. onCreate reads dataType, type, userId, name and parentId from the launching Intent,
 * builds the list and posts a search task to MainService. Replies come back through refresh, which
 * reads the task type from param[0], the payload from param[1] and an error code from param[2]. A
 * row tap posts a follow or unfollow task chosen by that row's status, and a successful reply
 * flips the status in the row's map and redraws the list at the saved scroll position. Typing in
 * the filter box swaps in an adapter over the matching rows of lvNewsData.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewGroupDetailAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.common.util.StringUtils;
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

public class GroupDetail2Activity extends RenraTorActivity {
	
	private PullToRefreshListView lvNews;
	private ListViewGroupDetailAdapter lvNewsAdapter;
	/**
	 * The full list from the last non-empty search reply; a successful reply replaces this object
	 * outright, and the filter always reads from it.
	 */
	private ArrayList<Map<String ,Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private ImageButton setjiahao;
	private ImageButton groupBack;
	private ClearEditText mClearEditText; 
	private View mMenuView;
	private TextView headTv;
	private ProgressDialog mProDialog;
	
	public  static int newsType = 0;
	private String dataType;
	private String userId;
	private String type;
	private String parentId;
	private String name;
	private String groupId;
	private boolean flag =false;
	// The row tapped last; its map is updated when the follow or unfollow reply arrives.
	private Map newsTitle = null;
	private DataHelper datahelp;
	private static final String TAG = "GroupDetail2Activity";
	private ImageView guanzhuView;
	/**
	 * First visible position and its child's top offset, saved when scrolling stops and passed to
	 * setSelectionFromTop after each reload or follow change so the list stays where the user left
	 * it.
	 */
	private int scrolledPosition = 0;
	private int scrolledTop = 0;
	
	AppContext ac;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set only after the window feature request, because requestWindowFeature must
		// run before any content is added to the window.
		setContentView(R.layout.activity_group);
	
		ac = (AppContext)getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		
		// Extras are read before initViews because the header shows name, and the list is built
		// before loadLvNewsData because loading writes to the footer views.
		initItents();
		initViews();
		
		
		initNewsListView();
		loadLvNewsData(2);
		
	}


	/**
	 * Any of the five extras may be null; they are passed on as they are to the search task, and
	 * parentId also goes to the follow tasks.
	 */
	private void initItents() {
		// 根据传入的参数值，知道是哪个类型的栏目
		Intent intent = getIntent();
		dataType=intent.getStringExtra("dataType");
		type=intent.getStringExtra("type");
		userId=intent.getStringExtra("userId");
		name = intent.getStringExtra("name");
		parentId=intent.getStringExtra("parentId");
	}
	private void initViews() {
		headTv=(TextView)findViewById(R.id.systv);
		headTv.setText(name);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// Every change to the box text re-runs the filter, so each keystroke rebuilds the adapter.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入了的时候向Adapter发送过滤数据：
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
			
		});
		
		setjiahao=(ImageButton)findViewById(R.id.group_set);
		groupBack=(ImageButton)findViewById(R.id.group_back);
		setjiahao.setOnClickListener(onClickListener);
		groupBack.setOnClickListener(onClickListener);
		setjiahao.setVisibility(View.GONE);
	}
	//根据输入框中的值来过滤数据并更新ListView
	private void filterData(String filterStr) {
		// An empty filter shows lvNewsData itself; otherwise search returns a new list holding the
		// same map objects, so a status change on a filtered row also shows in the full list.
		ArrayList<Map<String, Object>> lvNewsDataQuery = new ArrayList<Map<String, Object>>();
		if(TextUtils.isEmpty(filterStr)){
			lvNewsDataQuery =lvNewsData;
		}else{
			lvNewsDataQuery.clear();
			lvNewsDataQuery=search(lvNewsData,filterStr);
		}
		// lvNewsAdapter is replaced by this adapter, so later setAdapter(lvNewsAdapter) calls in
		// refresh keep showing the filtered rows until a search reply builds a new adapter.
		lvNewsAdapter=new ListViewGroupDetailAdapter(
				GroupDetail2Activity.this, 
				lvNewsDataQuery, 
				R.layout.group_listitem2,
				datahelp); 
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
	}
	// 按名称、拼音（type为7时还按code）匹配过滤
	private ArrayList<Map<String, Object>> search(
			ArrayList<Map<String, Object>> newsData, String filterStr) {
		
		// Name matching is case-sensitive, while pinyin compares both sides upper-cased, so "zg"
		// matches pinyin "ZG". A row that has a code key and type "7" also matches on code, so
		// "12" matches code "A123".
		ArrayList<Map<String, Object>> newsDataSearch=new ArrayList<Map<String, Object>>();
		// A null or empty input list gives an empty result.
		if(newsData!=null&&newsData.size()>0){
			
			for(int i=0;i<newsData.size();i++){
				Map<String, Object> map=newsData.get(i);
				if(map.containsKey("code")){
					if(!map.get("type").toString().equals("7")){
					        if(map.get("name").toString().contains(filterStr)||
								map.get("pinyin").toString().toUpperCase().contains(filterStr.toUpperCase())){
								newsDataSearch.add(map);
					    }
					}else if (map.get("type").toString().equals("7")) {
						if(map.get("name").toString().contains(filterStr)||
						   (map.get("code").toString().contains(filterStr))||
						   (map.get("pinyin").toString().toUpperCase().contains(filterStr.toUpperCase()))){
			            newsDataSearch.add(map);
						}
					} else {
						if(map.get("name").toString().contains(filterStr)||(map.get("code").toString().contains(filterStr))){
							newsDataSearch.add(map);
						}
					}
				} else {
					if(map.get("name").toString().contains(filterStr)||
					   (map.get("pinyin").toString().toUpperCase().contains(filterStr.toUpperCase()))){
						newsDataSearch.add(map);
					}
				}
			}
			return newsDataSearch;
		}
		return newsDataSearch;
	}


	private void initNewsListView(){ 
		lvNewsAdapter=new ListViewGroupDetailAdapter(this, lvNewsData, R.layout.group_listitem2,datahelp); 
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null); 
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more); 
		lvNews_foot_more.setText(R.string.load_ing); 
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress); 
		lvNews = (PullToRefreshListView)findViewById(R.id.frame_listview_group); 
		lvNews.addFooterView(lvNews_footer);// 添加底部视图 必须在setAdapter前 
		lvNews.setAdapter(lvNewsAdapter);
		// A tap on a row sends a follow or unfollow request for that row.
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效 
				if(position == 0 || view == lvNews_footer) return; 
				// Cleared on every tap; it is set again only when the tap passes the fast-click
				// check.
				newsTitle = null;
				
				// Only row views that are LinearLayouts start a request; the row's map is read
				// from the tag stored on its group_name TextView.
				if(view instanceof LinearLayout){
					if (!Utils.isFastClick()) {
						// The dialog is indeterminate and cancelable, and it is dismissed when the
						// follow reply reaches refresh.
						mProDialog = ProgressDialog.show(
								GroupDetail2Activity.this, null, "正在提交数据，请稍后...",
								true, true);
						TextView tv = (TextView) view.findViewById(R.id.group_name);
						 guanzhuView= (ImageView) view.findViewById(R.id.guanzhu_set);
						newsTitle = (Map)tv.getTag();
						HashMap params = new HashMap();
						// Follow tasks use lowercase keys, unlike the search task, and carry the
						// row's dataType, id, type and status together with this page's parentId.
						params.put("userid",ac.getLoginInfo().getUserId());
						params.put("datatype",newsTitle.get("dataType").toString());
						params.put("pid",parentId);
						params.put("refid", newsTitle.get("id").toString());
						params.put("type",newsTitle.get("type").toString());
						params.put("status",newsTitle.get("status").toString());
						params.put("datahelp", datahelp);
						
						// 已关注则取消关注，否则添加关注
						if("1".equals(newsTitle.get("status").toString())){
							Task ts = new Task(TaskType.TS_EXAM_SET_GROUP_GUANZHU_DEL,params);
							MainService.newTask(ts);
						}else{
							Task ts = new Task(TaskType.TS_EXAM_SET_GROUP_GUANZHU,params);
							MainService.newTask(ts);
						}
					}

				}

			}
			
		});
		//滚动监听
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() { 
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded to PullToRefreshListView first so its pull header keeps
				// tracking the scroll.
				lvNews.onScrollStateChanged(view, scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Saved only when scrolling stops, so the restore point is never an in-flight
					// position.
					scrolledPosition = view.getFirstVisiblePosition();
					scrolledTop = view.getChildAt(0).getTop();
				}
				if(!lvNewsData.isEmpty()){
					boolean scrollEnd = false;
					// Any exception while locating the footer counts as not having reached the
					// end.
					try {
						if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					// The list tag holds a load state: 1 after a reply or an error, 4 after an
					// empty reply, and 2 once the footer is reached while the state is 1, which
					// also shows the footer spinner.
					int lvDataState = StringUtils.toInt(lvNews.getTag());
					if(scrollEnd && lvDataState == 1){
						lvNews.setTag(2);
						lvNews_foot_more.setText(""); 
						lvNews_foot_progress.setVisibility(View.VISIBLE);
					}
				} 
			} 
			@Override 
			public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) { 
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		//下拉刷新
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// A pull-down runs the same full reload as onCreate.
			public void onRefresh() { 
				loadLvNewsData(2);
			} 
		});
	}
	/**
	 * Only action 2, a full refresh, posts a request; it sends the Intent values and datahelp with
	 * isRefresh set to true.
	 */
	public void loadLvNewsData(int action) {
		
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText(""); 
		// Each call opens a new dialog in mProDialog, which refresh dismisses when the reply
		// arrives.
		mProDialog = ProgressDialog.show(GroupDetail2Activity.this, null, "正在努力加载数据，请稍后...",
				true, true);
		
		if (action == 2) {
			boolean isRefresh = true;
			HashMap params = new HashMap();
			params.put("dataType", dataType);
			params.put("type", type);
			params.put("userId", userId);
			params.put("isRefresh", isRefresh);
			params.put("parentId", parentId);
			params.put("datahelp", datahelp);
			params.put("groupId", groupId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_GROUP_GUANZHU, params);
			MainService.newTask(ts);
		}
		
	}

	

	
	
	/**
	 * Only the back button acts; group_set is hidden in initViews.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.group_back:
				GroupDetail2Activity.this.finish();
				break;
			default:
				break;
			}
	
		}
	};

	
	 @SuppressWarnings("unchecked")
	 @Override
	public void refresh(Object... param) {
		// For every handled type, a non-null, non-zero param[2] is treated as an error and
		// param[1] holds the payload.
		final int type =(Integer)param[0];
		
		lvNews_foot_progress.setVisibility(View.GONE);
		switch(type){
		case TaskType.TS_EXAM_SERCH_GROUP_GUANZHU:
            // Ends the pull-to-refresh state and labels it with the current local time.
            lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
			
			if(param[2]!=null&&(Integer)param[2]!=0){
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(GroupDetail2Activity.this, R.string.http_exception_error);
				mProDialog.dismiss();
				break;
			}
			
			ArrayList<Map<String ,Object>> newsList1=(ArrayList<Map<String, Object>>)param[1];
			// An empty reply clears the rows still on screen and shows the empty text in the
			// footer.
			if(newsList1 == null || newsList1.size() == 0){
				lvNews.setTag(4);
				lvNews_foot_more.setText(R.string.load_empty);
				// No children are left, so the old rows go.
				lvNewsData.clear();
				lvNewsAdapter.notifyDataSetChanged();
			}
			else{
						// The reply's list object becomes lvNewsData itself, and a new adapter is
						// built around it, which drops any filtered view.
						lvNewsData =(ArrayList<Map<String ,Object>>) param[1];
			            lvNewsAdapter=new ListViewGroupDetailAdapter(
			            		GroupDetail2Activity.this, 
			            		lvNewsData, 
			    				R.layout.group_listitem2,
			    				datahelp);  
						lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
				lvNews_foot_more.setText("");
			}
			mProDialog.dismiss();
			break;
		// Follow reply: a success marks the tapped row as followed and keeps the scroll position.
		case TaskType.TS_EXAM_SET_GROUP_GUANZHU: {
			if(param[2]!=null&&(Integer)param[2]!=0){
				lvNews.setTag(1);
				UIHelper.ToastMessage(GroupDetail2Activity.this,R.string.http_exception_error);
				mProDialog.dismiss();
				break;
			}
			Map<String, Object> result = (Map<String, Object>)param[1];
			
			if(result == null || result.size() == 0){
				lvNews.setTag(4);
			}else {
				// String.valueOf lets the code arrive as a number or a string; a missing code
				// becomes "null" and leads to the message toast.
				if("200".equals(String.valueOf(result.get("code")))){
					// Flips the tapped row's status to "1" so the next tap on it unfollows. The map is
					// shared by the full and the filtered list.
					newsTitle.put("status", "1");
					lvNews.setAdapter(lvNewsAdapter);
					lvNewsAdapter.notifyDataSetChanged();
	                // The icon is set on the image view of the tapped row, saved at click time.
	                guanzhuView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu));
	                lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
					NewDataToast.makeText(GroupDetail2Activity.this,
							"添加关注").show();
				}else{
					NewDataToast.makeText(GroupDetail2Activity.this, result.get("message").toString()).show();
				}
			}		
			
			mProDialog.dismiss();
			break;
		}
		// Unfollow reply, the mirror of the follow case: status becomes "0" and the row gets the
		// other icon.
		case TaskType.TS_EXAM_SET_GROUP_GUANZHU_DEL: {
			if(param[2]!=null&&(Integer)param[2]!=0){
				lvNews.setTag(1);
				UIHelper.ToastMessage(GroupDetail2Activity.this,R.string.http_exception_error);
				mProDialog.dismiss();
				break;
			}
			Map<String, Object> result = (Map<String, Object>)param[1];
			if(result == null || result.size() == 0){
				lvNews.setTag(4);
			}else {
				if("200".equals(String.valueOf(result.get("code")))){
					newsTitle.put("status", "0");
					lvNews.setAdapter(lvNewsAdapter);
		            lvNewsAdapter.notifyDataSetChanged();
		            lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
		           
		            guanzhuView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_sel));
					NewDataToast.makeText(GroupDetail2Activity.this,
							"取消关注").show();
				}else{
					NewDataToast.makeText(GroupDetail2Activity.this, result.get("message").toString()).show();
				}
			}	
						
			mProDialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Required by RenraTorActivity; nothing needs to run here.
	 */
	@Override
	public void init() {
		
	}

	 

}
