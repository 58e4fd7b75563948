/*
 * Shows one group's list of entries: it reads the group's identifiers from the launching intent,
 * fills the list at once from the local database, then queues a background task whose result comes
 * back through refresh(). refresh() replaces the list data and rebuilds the adapter, while the
 * search box swaps in database query results without touching that data. Tapping a row looks up
 * four permissions and opens MoodNewsActivity with them. The list's tag holds the load state
 * shared by the scroll listener and refresh(): 1 ready, 2 loading more, 4 empty result.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewMoodGroupAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.module.util.NewsUtil;
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TabMoodGroupActivity extends RenraTorActivity {

	private static final String TAG="TabMoodActivity";

	public static int newsType = 0;

	private PullToRefreshListView lvNews;
	private ListViewMoodGroupAdapter lvNewsAdapter;
	/**
	 * Full unfiltered rows; replaced by initData() and by each non-empty task result, and reused
	 * by filterData() when the search text is empty.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * Raised by one each time the footer scrolls into view in state 1, and reset to 1 on any click
	 * handled by onClickListener.
	 */
	private int currentpage=1;
	private String pagesize="20";
	AppContext ac;
	private ProgressDialog mProDialog;
	private ImageButton setBack;
	private ImageButton setCreatezu;
	private ClearEditText mClearEditText;
	private TextView headTv;
	private float BTN_TEXTSIZE=60f;
	private int BTN_TEXTCOLOR=Color.WHITE;
	private int DATA_TEXTCOLOR=Color.RED;
	/**
	 * Passed to every adapter this class builds, so a rebuild after searching or refreshing keeps
	 * the mode last chosen through showStock().
	 */
	private boolean flag=false;
	private String groupName;
	private String groupid;
	private DataHelper datahelp;
	private String refId;
	private String dataType;
	private String orgId;
	/**
	 * Saved only when scrolling stops, then restored by showStock() after it swaps the adapter.
	 */
	private int scrolledPosition=0;
	private int scrolledTop=0;
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mood);
		ac=(AppContext) getApplication();
		datahelp=DataBaseContext.getInstance(ac);
		
		// Extras must be read first: initViews() shows groupName, and the database and task
		// requests use groupid, dataType, refId and orgId.
		intent();
		initViews();
		initNewsListView();
		// Must follow initNewsListView(), because it changes the footer views created there.
		loadLvNewsData(2);
	}
	
	/**
	 * Missing extras stay null.
	 */
	private void intent() {
		Intent intent=getIntent();
		groupName=intent.getStringExtra("groupName");
		dataType=intent.getStringExtra("dataType");
		groupid=intent.getStringExtra("groupid");
		refId=intent.getStringExtra("refId");
		orgId=intent.getStringExtra("orgId");
	}

	private void initViews(){
	   headTv=(TextView) findViewById(R.id.systv);
	   headTv.setText(groupName);
	   
	   mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	   
	   
	   setCreatezu= (ImageButton) findViewById(R.id.set_zu);
	   setBack=(ImageButton)findViewById(R.id.mood_back);
	   setBack.setOnClickListener(onClickListener);
	}
	
	private void initData() {
		lvNewsData = NewsUtil.getMoodForDataBaseList(groupid,
				datahelp);
	
	}
	

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// For non-empty text this new list is discarded and replaced by the query result; for
		// empty text the shared list itself is shown, not a copy.
		ArrayList<Map<String, Object>> lvNewsDataQuery = new ArrayList<Map<String, Object>>();
		if (TextUtils.isEmpty(filterStr)) {
			lvNewsDataQuery = lvNewsData;
		} else {
			lvNewsDataQuery.clear();
			lvNewsDataQuery = NewsUtil.getMoodSearchForDataBaseList(groupid,
					datahelp, filterStr);
			
		}
		// A new adapter is set on each keystroke, so the list returns to its top.
		lvNewsAdapter = new ListViewMoodGroupAdapter(this, this, lvNewsDataQuery,
				R.layout.mood_listitem,flag);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
	}

	

	
	private void initNewsListView() {
		
		// 从数据库初始化列表
		initData();
		
		lvNewsAdapter = new ListViewMoodGroupAdapter(this, this, lvNewsData,R.layout.mood_listitem,flag);

		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);

		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_stock);
		lvNews.addFooterView(lvNews_footer);// 添加底部视图 必须在setAdapter前
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only LinearLayout rows are handled; the row's data map is read from the tag on
				// its name TextView.
				if(position == 0 || view == lvNews_footer)
					return ;

				Map newsTitle = null;
				if(view instanceof LinearLayout)
				{
					TextView tv = (TextView) view.findViewById(R.id.name);
					newsTitle = (Map) tv.getTag();
					// Type "1" or "5" checks permissions with kType "1", any other type with "0";
					// for example dataType "5" gives "1".
					String kType = "0";
					if("1".equals(newsTitle.get("dataType").toString()) || "5".equals(newsTitle.get("dataType").toString())){
					  kType="1";
					}
					// The four lookups differ only in the second argument ("1", "2", "4", "3"),
					// and each result is sent on as the string "true" or "false".
					boolean newsQ =datahelp.getUserPermission(newsTitle.get("orgType").toString() ,  "1", kType,  "1");
					boolean newsF =datahelp.getUserPermission(newsTitle.get("orgType").toString() ,  "2", kType,  "1");
					boolean gonggao =datahelp.getUserPermission(newsTitle.get("orgType").toString() ,  "4", kType,  "1");
					boolean yanbao =datahelp.getUserPermission(newsTitle.get("orgType").toString() ,  "3", kType,  "1");
					Intent intent = new Intent(TabMoodGroupActivity.this, MoodNewsActivity.class);
					intent.putExtra("name", newsTitle.get("name").toString());
					intent.putExtra("dataType", newsTitle.get("dataType").toString());
					intent.putExtra("cate",  "0");
					intent.putExtra("pagesize", pagesize);
					intent.putExtra("refId", newsTitle.get("refId").toString());
					intent.putExtra("type", newsTitle.get("type").toString());
					intent.putExtra("newsQ", String.valueOf(newsQ));
					intent.putExtra("newsF", String.valueOf(newsF));
					intent.putExtra("gonggao", String.valueOf(gonggao));
					intent.putExtra("yanbao", String.valueOf(yanbao));
					if("".equals(newsTitle.get("code").toString())){
						intent.putExtra("stkcode","");
					}else{
						intent.putExtra("stkcode", newsTitle.get("code").toString());
					}
					startActivityForResult(intent,0);
				}
					
				
			}
		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget can track its own gesture state.
				lvNews.onScrollStateChanged(view, scrollState);
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// 记录滚动位置
					scrolledPosition = view.getFirstVisiblePosition();  
					scrolledTop = view.getChildAt(0).getTop();  
				}

				if (lvNewsData.isEmpty()){
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// At the end means the footer is the last visible row; if its position can't
					// be found, the list counts as not at the end.
					if (view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvNews.getTag());
				// Moving from state 1 to 2 lets the page count rise only once, until refresh()
				// sets state 1 again.
				if (scrollEnd && lvDataState == 1) {
					lvNews.setTag(2);
					lvNews_foot_more.setText("");
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage=currentpage+1;
				
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// Pull-to-refresh sends the same group request as the first load.
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvNewsData(2);
			}
		});
	}

	
	/**
	 * Shows a cancelable dialog that refresh() dismisses; only action 2 queues a task, and its
	 * result comes back to refresh() tagged with the same task type.
	 */
	public void loadLvNewsData(int action){
		
		mProDialog = ProgressDialog.show(TabMoodGroupActivity.this, null,
				"正在请求数据中，请稍后...", true, true);
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		setBack.setVisibility(View.VISIBLE);
		setCreatezu.setVisibility(View.GONE);
		
		if(action == 2){
			HashMap params=new HashMap();
			TbUser tbUser = ac.getLoginInfo();
			params.put("userid", tbUser.getUserId());
			params.put("groupid", groupid);
			params.put("datahelp", datahelp);
			params.put("dataType", dataType);
			params.put("tbUser", tbUser);
			params.put("refId", refId);
			params.put("orgId", orgId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_STOCK_GROUP,params);
			MainService.newTask(ts);
		}
	}

	@Override
	public void init() {
		
	}
	
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
          // Resets the page count before dispatch, whichever view was clicked.
          currentpage=1;
			switch (v.getId()) {
			case  R.id.set_zu:
				showPopupMenu(v);
				break;
			case R.id.mood_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void showStock(boolean flag,int position, String orgType){
		 // Only orgType "7" rebuilds the list with the given flag, which later rebuilds keep.
		 // Other values change nothing.
		 if(orgType.equals("7")){
		  this.flag = flag;
		  lvNewsAdapter = new ListViewMoodGroupAdapter(this, this, lvNewsData,R.layout.mood_listitem,flag);
		  lvNews.setAdapter(lvNewsAdapter);
		     // Disabling transcript mode keeps the new adapter from scrolling the list to the
		     // bottom before the saved position is restored.
		     lvNews.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);  
		     lvNewsAdapter.notifyDataSetChanged(); 
		     lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
		 }
		
	 }
	
	
	 /**
	  * Opens a drop-down under the anchor view with two entries, for creating a group and for
	  * group details; each launches its activity with the id "0".
	  */
	 public void showPopupMenu(View v) {  
			View contentView = LayoutInflater.from(this).inflate(R.layout.add,  
					null);  
			LinearLayout group_create=(LinearLayout) contentView.findViewById(R.id.group_id);
			LinearLayout guanzhu=(LinearLayout) contentView.findViewById(R.id.guanzhu_id);
			
			group_create.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					Intent intent=new Intent(TabMoodGroupActivity.this,GroupDialogActivity.class);
					intent.putExtra("parentId", "0");
					startActivity(intent);
					
				}
			});
			
			guanzhu.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					Intent intent=new Intent(TabMoodGroupActivity.this,GroupDetailActivity.class);
					intent.putExtra("groupId", "0");
					startActivity(intent);
					
					
				}
			});
			
			  int height = getWindowManager().getDefaultDisplay().getHeight();  
		      int width = getWindowManager().getDefaultDisplay().getWidth(); 
		      
		       
			// The fill-parent size given here is replaced by the next two calls.
			final PopupWindow popupWindow = new PopupWindow(contentView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
			// Half the screen width plus 50 pixels; for example, a 1080-pixel-wide screen gives
			// 590.
			popupWindow.setWidth(width/2+50);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.mystyle);  
			// 实例化一个ColorDrawable颜色为完全透明  
			ColorDrawable dw = new ColorDrawable(0x00000000);  
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(dw);  
			// Any touch on the menu body closes the popup; returning false still lets the entry
			// click listeners receive the touch.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View view, MotionEvent event) {
					popupWindow.dismiss();
					return false;
				}
			});
			
			popupWindow.setTouchable(true);  

			// 监听popupwindow  
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {  

				
				public boolean onTouch(View view, MotionEvent event) {  

					// 这里如果返回true的话，touch事件将被拦截  
					// 拦截后 PopU无法弹出无法dismiss  
					return false;  
				}  
			}); 
			popupWindow.showAsDropDown(v);  
			
			}  
	
	

	/**
	 * Expects param[0] as the task type, param[1] as the row list and param[2] as a result code,
	 * where null or 0 means success; the dialog is closed first, whatever the type.
	 */
	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];
		lvNews_foot_progress.setVisibility(View.GONE);
		mProDialog.dismiss();

		switch (type) {
		case TaskType.TS_EXAM_SERCH_STOCK_GROUP:
			// The refresh label ends with the current local time.
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			lvNews.setSelection(0);
			if(param[2]==null||((Integer) param[2])==0){
				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
				// An empty result keeps the rows already shown and sets state 4, so scrolling to
				// the end no longer advances the page count.
				if(newsList==null||newsList.size()==0){
					lvNews.setTag(4);
					lvNews_foot_more.setText(R.string.load_empty);
				}else{
					lvNewsData = newsList;
					lvNewsAdapter = new ListViewMoodGroupAdapter(this, this, lvNewsData,R.layout.mood_listitem,flag);
					lvNews.setAdapter(lvNewsAdapter);
					lvNews.setTag(1);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");
				}
			
			}else{
				// On failure the state goes back to 1, so scrolling to the footer can move the
				// list into the loading state again.
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
			}
			break;
		
		default:
			break;
		}
	}
	


}
