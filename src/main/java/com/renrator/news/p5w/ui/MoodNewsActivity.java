/*
 * Shows a paged news list for the refId and dataType passed in the launching intent, with two
 * tabs: the quanbu list (cate "0") and the fumian list (cate "1"). Loads are not run here; the
 * load methods queue a Task on MainService, and the result comes back through refresh(), which
 * picks its branch by task type and either replaces the rows or appends a page. The list view's
 * tag is a small load state that refresh() writes and the scroll listener reads, so a load-more
 * starts only when the tag is 1. The flag field records which tab is active, and pull-to-refresh
 * and load-more use it to choose their loader. A popup opened from set_tongji can replace this
 * screen with GongGaoActivity or YanBaoActivity.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewNewsAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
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

public class MoodNewsActivity extends RenraTorActivity {
	private ProgressDialog mProDialog;				// 提示框
	private TextView headTv;
	private ImageButton setBack;
	private ImageButton setTongji;
	private TextView quanbu,fumian;
	private RelativeLayout rl;
	private DataHelper datahelp;
	private ProgressBar lvNews_foot_progress;				// 执行进度
	private TextView lvNews_foot_more;						// 加载文字
	private View lvNews_footer;								// footer对象
	private PullToRefreshListView lvNews;					// ListView对象
	private ListViewNewsAdapter lvNewsAdapter;				// ListView容器
	/**
	 * Rows bound to the adapter. refresh() replaces this reference with each result list, so after
	 * a load-more it points only at the newest page while the adapter holds the appended rows.
	 */
	private ArrayList<Map<String,Object>> lvNewsData = new ArrayList<Map<String, Object>>();		// ListView数据容器
	/**
	 * Reset to 1 by tab clicks and by non-more loads, and incremented before each load-more; the
	 * load methods do not put it into the task params.
	 */
	private int currentpage = 1;							// 当前页码
	static public int newsType = 0;
	private String pagesieze = "10";
	private String dataType;
	private String pagesize,refId;
	private String type;
	private String name;
	private String cate;
	private String newsQ,newsF;
	private String gonggao,yanbao,stkcode;
	AppContext ac;
	/**
	 * False while the quanbu list is shown and true for the fumian list; read by pull-to-refresh
	 * and by scroll-to-bottom loading.
	 */
	private boolean flag = false;
	
	/**
	 * Order matters: initItent fills name, the visibility flags, dataType and refId before
	 * initViews and initNewsListView read them. The first loadLvNewsData(2) also creates
	 * mProDialog, which refresh() dismisses without a null check.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mood_news);
		ac = (AppContext)getApplication();
		datahelp=DataBaseContext.getInstance(ac);
        initItent();
		initViews();
		this.initNewsListView();
		this.loadLvNewsData(2);		

	}
	public void init() {

		
		
	}
	/**
	 * Any extra the caller left out is null; later checks use "false".equals(...), so a null flag
	 * keeps the related view visible.
	 */
	private void initItent(){
		Intent intent=getIntent();
	    dataType = intent.getStringExtra("dataType");
	    pagesize = intent.getStringExtra("pagesize");
	    refId = intent.getStringExtra("refId");
	    type = intent.getStringExtra("type");
	    name = intent.getStringExtra("name");
		cate = intent.getStringExtra("cate");
		newsQ = intent.getStringExtra("newsQ");
		newsF = intent.getStringExtra("newsF");
		gonggao = intent.getStringExtra("gonggao");
		yanbao = intent.getStringExtra("yanbao");
		stkcode = intent.getStringExtra("stkcode");
	}
	private void initViews() {
		headTv = (TextView) this.findViewById(R.id.systv);
		headTv.setText(name);
		setBack = (ImageButton) this.findViewById(R.id.set_back);
		setTongji = (ImageButton) this.findViewById(R.id.set_tongji);
		quanbu = (TextView) this.findViewById(R.id.quanbu);
		fumian = (TextView) this.findViewById(R.id.fumian);
		rl = (RelativeLayout) this.findViewById(R.id.layout_top1);
		// The popup button is hidden only when both popup targets are off; if just one is off,
		// showPopupMenu hides that single row instead.
		if("false".equals(gonggao) && "false".equals(yanbao)){
			setTongji.setVisibility(View.GONE);
		}
		// With newsF "false" both tabs and their bar are hidden, so only the quanbu list can be
		// shown.
		if("false".equals(newsF)){
			quanbu.setVisibility(View.GONE);
			fumian.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
		}
		setBack.setOnClickListener(onClickListener);
		setTongji.setOnClickListener(onClickListener);
		quanbu.setOnClickListener(onClickListener);
		fumian.setOnClickListener(onClickListener);
	}
	 private void initData(){
	    // The first rows come from NewsUtil through datahelp, so the list has content before the
	    // first task result replaces it.
	    lvNewsData = NewsUtil.getNewsCompany(dataType, refId,"0",datahelp,"0");
	 }
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button resets the page. The quanbu case clears the negative-news mode and the
			// fumian case turns it on; pull-to-refresh picks its loader from this flag.
			currentpage = 1;
			switch (v.getId()) {
			case R.id.set_back:
				// 返回上一页
				MoodNewsActivity.this.finish();
				break;
			case R.id.set_tongji:
				// 显示弹出菜单
                showPopupMenu(v);	
				break;
			case R.id.quanbu:
				quanbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.one));
				quanbu.setTextColor(getResources().getColor(R.color.white));
				fumian.setBackgroundDrawable(getResources().getDrawable(R.drawable.two_1));
				fumian.setTextColor(getResources().getColor(R.color.red));
				// Clearing the rows and binding a new adapter blanks the list until refresh()
				// delivers this tab's rows.
				lvNewsData.clear();
				// 创建Adapter并绑定数据
			  	lvNewsAdapter = new ListViewNewsAdapter(ac,lvNewsData, R.layout.news_listitem);
			  	lvNews.setAdapter(lvNewsAdapter);
				lvNewsAdapter.notifyDataSetChanged();
				// Set before loading so that later pull-to-refresh and load-more keep using the
				// quanbu loader.
				flag = false;
				loadLvNewsData(2);
				break;
			case R.id.fumian:
				quanbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.one_1));
				quanbu.setTextColor(getResources().getColor(R.color.red));
				fumian.setBackgroundDrawable(getResources().getDrawable(R.drawable.two));
				fumian.setTextColor(getResources().getColor(R.color.white));
				lvNewsData.clear();
				// 创建Adapter并绑定数据
			  	lvNewsAdapter = new ListViewNewsAdapter(ac,lvNewsData, R.layout.news_listitem);
			  	lvNews.setAdapter(lvNewsAdapter);
				lvNewsAdapter.notifyDataSetChanged();
				// From here on, pulls and load-more go to loadLvNewsFumianData until quanbu is
				// clicked.
				flag = true;
				loadLvNewsFumianData(2);
				break;
			}
		}
	};
	
	private void initNewsListView() {
		initData();
		// 准备默认的提示数据
	  	lvNewsAdapter = new ListViewNewsAdapter(this, lvNewsData, R.layout.news_listitem);
		// 底部载入条
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);	
		// 创建Adapter并绑定数据
		lvNews = (PullToRefreshListView) this.findViewById(R.id.frame_listview_news);
		// The footer is added before setAdapter, so the list holds the news adapter inside a
		// HeaderViewListAdapter; the load-more branch of refresh() depends on that cast.
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer row do not open a detail page.
				if(position == 0 || view == lvNews_footer) return;
				
				Map newsTitle = null;
				// The news map is the tag of the clicked view when it is a TextView, otherwise the
				// tag of the row's title TextView.
				if(view instanceof TextView){
					newsTitle = (Map)view.getTag();
				}else{
					TextView tv = (TextView) view.findViewById(R.id.news_listitem_title);
					newsTitle = (Map)tv.getTag();
				}
				if(newsTitle == null)
					return;

		  	    Intent intent = new Intent(MoodNewsActivity.this,NewsDetailActivity.class);
		  	    // url, title, date and laiyuan must be present and non-null, or toString throws;
		  	    // entityName is read only when docId exists, and must then exist too.
		  	    intent.putExtra("newsDetail_url", newsTitle.get("url").toString());
		  	    intent.putExtra("news_title", newsTitle.get("title").toString());
		  	    intent.putExtra("date", newsTitle.get("date").toString());
		  	    intent.putExtra("news_type", "0");
		  	    intent.putExtra("laiyuan", newsTitle.get("laiyuan").toString());
		  	    if(newsTitle.containsKey("docId")){
		  	    	 intent.putExtra("docId",newsTitle.get("docId").toString());
		  	    	 intent.putExtra("entityName",newsTitle.get("entityName") .toString());
		  	    }
		  	  startActivity(intent);
				
			}
		});
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh list keeps its own scroll tracking.
				lvNews.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if(lvNewsData.isEmpty()) return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The bottom is reached when the footer is the last visible row; if the footer's
				// position cannot be found, the exception is swallowed and scrollEnd stays false.
				try {
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {}
				// Tag values: 1 ready for more, 2 loading more, 3 no more rows, 4 empty result, 5
				// load-more failed. Only 1 starts a load.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if(scrollEnd && lvDataState == 1) {
					// Switching to 2 before queuing the task keeps further scroll events from
					// queuing a second request for the same page.
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage++;
					if (flag) loadLvNewsFumianData(3); else loadLvNewsData(3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull reloads whichever tab is active, judged by flag.
				if(flag){
					loadLvNewsFumianData(2);
				}else{
					loadLvNewsData(2);
				}
			}
		});
	}
	/**
	 * Queues a fumian-list load. Action 2 shows a cancelable progress dialog and sends isRefresh
	 * true. Action 3 asks for the next page: slid "up", a "more" key and the _MORE task type. Any
	 * other action acts like 2, but without the dialog and with isRefresh false.
	 */
	public  void loadLvNewsFumianData(final int action) {
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		TbUser tbUser = ac.getLoginInfo();
		boolean isRefresh = false;
		if(action == 2){
			mProDialog = ProgressDialog.show(this, null, "正在努力加载数据，请稍后...", true,true); 
			currentpage = 1;
			isRefresh = true;
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("tbUser", tbUser);
			params.put("pagesize", pagesize);
			// The only param that differs from loadLvNewsData is cate, "1" here and "0" there.
			params.put("cate", "1");
			params.put("dataType", dataType);
			params.put("refId", refId);
			params.put("slid", "down");
			params.put("datahelp", datahelp);
			params.put("isRefresh", isRefresh);
			params.put("type", type);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_NEWS,params);
			MainService.newTask(ts);	
		}else if(action == 3){
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("tbUser", tbUser);
			params.put("pagesize", pagesize);
			params.put("cate", "1");
			params.put("dataType", dataType);
			params.put("refId", refId);
			params.put("slid", "up");
			params.put("datahelp", datahelp);
			params.put("isRefresh", isRefresh);
			params.put("more", "more");
			params.put("type", type);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_NEWS_MORE,params);
			MainService.newTask(ts);
			}else{
				currentpage = 1;
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put("tbUser", tbUser);
				params.put("pagesize", pagesize);
				params.put("cate", "1");
				params.put("dataType", dataType);
				params.put("refId", refId);
				params.put("slid", "down");
				params.put("datahelp", datahelp);
				params.put("isRefresh", isRefresh);
				params.put("type", type);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_NEWS,params);
				MainService.newTask(ts);	
			}
	}
	/**
	 * Same three actions and params as loadLvNewsFumianData, but with cate "0" for the quanbu
	 * list.
	 */
	public  void loadLvNewsData(final int action) {
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		// Re-reads the application object before asking it for the logged-in user sent with the
		// task.
		ac = (AppContext)getApplication();
		TbUser tbUser = ac.getLoginInfo();
		boolean isRefresh = false;
		if(action == 2){
			mProDialog = ProgressDialog.show(this, null, "正在努力加载数据，请稍后...", true,true); 
			HashMap<String,Object> params = new HashMap<String,Object>();
			currentpage = 1;
			isRefresh = true;
			params.put("tbUser", tbUser);
			params.put("pagesize", pagesize);
			params.put("cate", "0");
			params.put("dataType", dataType);
			params.put("refId", refId);
			params.put("slid", "down");
			params.put("datahelp", datahelp);
			params.put("isRefresh", isRefresh);
			params.put("type", type);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_NEWS,params);
			MainService.newTask(ts);	
		}else if(action == 3){
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("tbUser", tbUser);
			params.put("pagesize", pagesize);
			params.put("cate", "0");
			params.put("dataType", dataType);
			params.put("refId", refId);
			params.put("slid", "up");
			params.put("datahelp", datahelp);
			params.put("isRefresh", isRefresh);
			params.put("more", "more");
			params.put("type", type);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_NEWS_MORE,params);
			MainService.newTask(ts);
			}else{
				currentpage = 1;
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put("tbUser", tbUser);
				params.put("pagesize", pagesize);
				params.put("cate", "0");
				params.put("dataType", dataType);
				params.put("refId", refId);
				params.put("slid", "down");
				params.put("datahelp", datahelp);
				params.put("isRefresh", isRefresh);
				params.put("type", type);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_NEWS,params);
				MainService.newTask(ts);	
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this activity to AppManager as it is destroyed, after the framework teardown.
		AppManager.getAppManager().finishActivity(this);
	}
/**
 * Builds a dropdown under the clicked view, with one row for news, one for GongGaoActivity and one
 * for YanBaoActivity.
 */
public void showPopupMenu(View view){
	View contentView = LayoutInflater.from(this).inflate(R.layout.add_yuqing, null);
	// Created full size and focusable; the width and height are reset below before it is shown.
	final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,true);
	contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the content dismisses the popup; returning false leaves the event
				// unconsumed so the row click listeners can still run.
				popupWindow.dismiss();
				return false;
			}
		});
 	 
	LinearLayout xinwenLine = (LinearLayout)contentView.findViewById(R.id.xinwen_id);
	LinearLayout gonggaoLine = (LinearLayout)contentView.findViewById(R.id.gonggao_id);
	LinearLayout yanbaoLine = (LinearLayout)contentView.findViewById(R.id.yanbao_id);
	// Rows whose intent flag is "false" are hidden, matching the check that hides the popup
	// button.
	if("false".equals(gonggao)){
		gonggaoLine.setVisibility(View.GONE);
	}
	if("false".equals(yanbao)){
		yanbaoLine.setVisibility(View.GONE);
	}
	gonggaoLine.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes on the intent extras used here except pagesize and cate, then finishes this
			// activity, so the new screen replaces it instead of stacking on it.
			Intent intent = new Intent(MoodNewsActivity.this,GongGaoActivity.class);
			intent.putExtra("stkcode", stkcode);
    		intent.putExtra("dataType", dataType);
    		intent.putExtra("refId", refId);
    		intent.putExtra("type", type);
    		intent.putExtra("name", name);
    		intent.putExtra("newsQ", newsQ);
    		intent.putExtra("newsF", newsF);
    		intent.putExtra("gonggao", gonggao);
    		intent.putExtra("yanbao", yanbao);
			startActivity(intent);
			popupWindow.dismiss();
			MoodNewsActivity.this.finish();
		}
	});
	yanbaoLine.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MoodNewsActivity.this,YanBaoActivity.class);
			intent.putExtra("stkcode", stkcode);
    		intent.putExtra("dataType", dataType);
    		intent.putExtra("refId", refId);
    		intent.putExtra("type", type);
    		intent.putExtra("name", name);
    		intent.putExtra("newsQ", newsQ);
    		intent.putExtra("newsF", newsF);
    		intent.putExtra("gonggao", gonggao);
    		intent.putExtra("yanbao", yanbao);
			startActivity(intent);
			popupWindow.dismiss();
			MoodNewsActivity.this.finish();
		}
	});
	xinwenLine.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				// The news row only closes the popup, since this screen already shows news.
				popupWindow.dismiss();
		}
	});
	
	getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕宽、高用
	int w = getWindowManager().getDefaultDisplay().getWidth();
	// Half the screen width plus 50 pixels; for example, a 720-pixel-wide display gives 360 + 50 =
	// 410.
	popupWindow.setWidth(w/2+50);
	popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	// 设置popWindow的显示和消失动画
	popupWindow.setFocusable(true);
	popupWindow.setAnimationStyle(R.style.mystyle);
	// 实例化一个ColorDrawable颜色为透明
	ColorDrawable dw = new ColorDrawable(0x0);           
	popupWindow.setBackgroundDrawable(dw);
	popupWindow.setTouchable(true);
	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false passes every touch on to the popup's normal handling.
			return false;
		}
	});
    popupWindow.showAsDropDown(view);
}
	
	@Override
	public void refresh(final Object... param) {
		int type = (Integer) param[0];
		lvNews_foot_progress.setVisibility(View.GONE);
		// mProDialog exists because onCreate's first load uses action 2; after a load-more it is
		// the dialog from the last refresh.
		mProDialog.dismiss();
		switch (type) {
		case TaskType.TS_EXAM_SEARCH_COMPANY_NEWS:
			// Ends the pull animation with the update label plus the current time, on success and
			// on failure alike.
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
			lvNews.setSelection(0);
			// On failure the tag goes back to 1, so load-more stays enabled.
			if(param[2]!=null&&((Integer)param[2]).intValue()!=0){
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(MoodNewsActivity.this, R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>)param[1];
			// An empty or null refresh result leaves the old rows showing and sets tag 4.
			if(newsList==null||newsList.size()==0){
				lvNews.setTag(4);
				lvNews_foot_more.setText(R.string.load_empty);
				return;
			}
			lvNewsData = newsList;
			// A new adapter over the result list replaces the old rows, and tag 1 enables
			// load-more.
			lvNewsAdapter = new ListViewNewsAdapter(this, lvNewsData, R.layout.news_listitem);
			lvNews.setAdapter(lvNewsAdapter);
			lvNews.setTag(1);
			lvNewsAdapter.notifyDataSetChanged();
			lvNews_foot_more.setText("");
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_NEWS_MORE:
			if(param[2]!=null&&((Integer)param[2]).intValue()!=0){
				// A failed load-more sets tag 5, which the scroll listener ignores; only a refresh
				// resets the tag to 1.
				lvNews.setTag(5);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(MoodNewsActivity.this, R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> newsDetailList = (ArrayList<Map<String, Object>>)param[1];
			if(newsDetailList==null||newsDetailList.size()==0){
				// An empty page means the end of the list; tag 3 stops further load-more calls.
				lvNews.setTag(3);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText(R.string.load_full);
				return;
			}
			// The footer is taken off while the page is appended and added back after it.
			lvNews.removeFooterView(lvNews_footer);
			lvNewsData = newsDetailList;
			// The list returns its adapter wrapped for the header and footer, so the news adapter
			// is unwrapped before addNewData appends the page.
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews.getAdapter();
			ListViewNewsAdapter resultadapter = (ListViewNewsAdapter) listAdapter.getWrappedAdapter();
		    resultadapter.addNewData(lvNewsData);
			lvNews.setTag(1);
			lvNewsAdapter.notifyDataSetChanged();
			lvNews_foot_more.setText(R.string.load_more);
			lvNews.addFooterView(lvNews_footer);
			break;
		}

		
		
	}
}
