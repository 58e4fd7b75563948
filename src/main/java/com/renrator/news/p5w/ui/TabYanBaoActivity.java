/*
 * Shows research reports in one pull-to-refresh list: rows stored in the database are displayed
 * first, then onCreate posts a full reload through loadLvNewsData(2). loadLvNewsData builds a
 * parameter map with the database helper, logged-in user, page size and a down or up method, shows
 * the waiting dialog and posts a Task to MainService. refresh receives the result, closes the
 * dialog and either installs a new adapter or appends a page to the existing one. The list tag
 * carries the load state, and only the value 1 lets a scroll to the footer request the next page.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewYanBaoAdapter;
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
import com.renrator.news.p5w.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TabYanBaoActivity extends RenraTorActivity {

	AppContext ac;
	private PullToRefreshListView lvNews;
	private ListViewYanBaoAdapter lvNewsAdapter;
	/**
	 * Starts as the database rows, then points at whichever list the latest reply returned; the
	 * scroll handler stops early while it is empty.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private int currentpage = 1;
	/**
	 * Page size sent as a string in the pagesize entry of every request.
	 */
	private String pagesize="10";
	private View lvNews_footer;				//加载更多View
	private TextView lvNews_foot_more;		//加载更多
	private ProgressBar lvNews_foot_progress;	//加载滚动条
	 public static int newsType = 0;
	 private DataHelper datahelp;

	//顶部标题
	private TextView headTv;
	private ImageButton setSousuo;
	WaitingDialog wd ;
	//顶部按钮响应事件
	private final View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentpage = 1;
			switch (v.getId()) {
				case R.id.set_sousuo:  //跳转到搜索的activity
					Intent homeIntent = new Intent(TabYanBaoActivity.this, SetYanBaoSouSuoActivity.class);
					startActivity(homeIntent);
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yanbao);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		wd = new WaitingDialog(TabYanBaoActivity.this);
		initViews();
		initNewsListView();
		loadLvNewsData(2);
	}

	private void initViews() {

		headTv = (TextView)findViewById(R.id.systv);
		headTv.setText(R.string.yanbao);
		setSousuo = (ImageButton) findViewById(R.id.set_sousuo);
		setSousuo.setOnClickListener(onClickListener);
	}
	private void initData() {

		// Passes type "2", the same value each request sends as its type entry.
		lvNewsData = NewsUtil.getNewsForDataBaseList("2", datahelp);
	}

	private void initNewsListView() {


	   initData();//数据库来源
		//加载资讯新闻
		lvNewsAdapter = new ListViewYanBaoAdapter(this, lvNewsData,R.layout.yanbao_listitem);

		//添加并且显示底部的“正在加载更多”
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);

		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				//得到View中包含的title文本域
				//这样判断是为了底部的"查看更多新闻"区分开（它没有.news_listitem_title）
				if(position == 0 || view == lvNews_footer) return;

				// The row map comes from the tag on the row view, or on its title view when the
				// row is not a bare TextView; a row without a tag is ignored.
				Object obj = null;
				if(view instanceof TextView){
					obj = view.getTag();
				}else{
					TextView tv = (TextView) view.findViewById(R.id.news_listitem_title);
					obj = tv.getTag();
				}

				if(obj == null) return;

				Map<String, Object> map = (Map<String, Object>)obj;

				if(map != null)
				{
					// The map must hold a "url" entry; it is passed with news_type "2" to the
					// detail screen.
					Intent intent = new Intent(TabYanBaoActivity.this, NewsDetailActivity.class);
					intent.putExtra("newsDetail_url", map.get("url").toString());
					intent.putExtra("news_type", "2");
					startActivity(intent);
				}
			}

		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {lvNewsScrollStateChanged(view,scrollState);}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {lvNews.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);}

			private void lvNewsScrollStateChanged(AbsListView view, int scrollState){ lvNews.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(lvNewsData.isEmpty()) return;

				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag states: 1 ready for the next page, 2 a page request pending, 3 no more
				// pages, 4 empty reload, 5 failed page. Only 1 starts a load-more, and setting 2
				// first blocks repeat requests until refresh answers.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if(scrollEnd && lvDataState==1)
				{
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);

					currentpage ++;
					loadLvNewsData(3);
				}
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
	 * Action 2 is the pull-down reload with isRefresh true; action 3 asks for the next page with
	 * method "up" and an extra "more" entry; any other value sends the same reload as 2 but with
	 * isRefresh false and currentpage reset to 1. The dialog is shown only if not already visible,
	 * so overlapping calls share one dialog.
	 */
	public void loadLvNewsData(final int action){
    	lvNews_foot_progress.setVisibility(View.GONE);
    	lvNews_foot_more.setText("");
		TbUser tbUser = ac.getLoginInfo();
	    boolean isRefresh = false;
	    if(action == 2){
			isRefresh = true;
	    	  HashMap<String,Object> params = new HashMap<String,Object>();
	    	  params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
	    	params.put("method", "down");
	    	params.put("isRefresh", isRefresh);
	    	params.put("type", "2");
			params.put("pagesize",pagesize);
	    	Task ts = new Task(TaskType.TS_EXAM_SEARCH_YANBAO, params);
	    	  if(!wd.isShowing()){
	    		  wd.show();
	    	  }
	    	  MainService.newTask(ts);
	    }else if(action == 3){

		  	  HashMap<String,Object> params = new HashMap<String,Object>();
		  	  params.put("tbUser", tbUser);
		  	  params.put("method", "up");
		  	  params.put("isRefresh", isRefresh);
		  	  params.put("type", "2");
		  	  params.put("datahelp", datahelp);
				params.put("more", "more");
				params.put("pagesize", pagesize);
		  	  Task ts = new Task(TaskType.TS_EXAM_SEARCH_YANBAO_MORE, params);
		  	  if(!wd.isShowing()){
		  		  wd.show();
		  	  }

		  	  MainService.newTask(ts);
		}else{

			currentpage = 1;
			  HashMap<String,Object> params = new HashMap<String,Object>();
			  params.put("datahelp", datahelp);
			  params.put("tbUser", tbUser);
			  params.put("method", "down");
			  params.put("isRefresh", isRefresh);
			  params.put("type", "2");
			  params.put("pagesize", pagesize);
			  Task ts = new Task(TaskType.TS_EXAM_SEARCH_YANBAO, params);
        	  if(!wd.isShowing()){
        		  wd.show();
        	  }
        	  MainService.newTask(ts);
		}

    }

	public void init() {}

	/**
	 * param[0] is the TaskType, param[1] the row list and param[2] a status, with null or 0
	 * meaning success; the dialog and footer progress are closed for every result before the type
	 * is examined.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {

		//兼容上下刷新的adapter
		 int type = (Integer) param[0];
		lvNews_foot_progress.setVisibility(View.GONE);
    	wd.dismiss();
		switch (type) {
		case TaskType.TS_EXAM_SEARCH_YANBAO:
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			lvNews.setSelection(0);
			if (param[2]==null||((Integer)param[2]==0)) {
					 ArrayList<Map<String, Object>> newsList =(ArrayList<Map<String, Object>>)param[1];
					if(newsList==null||newsList.size()==0){

						lvNews.setTag(4);
		 				lvNews_foot_more.setText(R.string.load_empty);

					}else {
						// A non-empty reload installs a fresh adapter instead of updating the old
						// one, and lvNewsAdapter is reassigned so later load-more replies notify
						// the adapter the list is using.
						lvNewsData = newsList;
						lvNewsAdapter = new ListViewYanBaoAdapter(TabYanBaoActivity.this, lvNewsData,R.layout.yanbao_listitem);
						lvNews.setAdapter(lvNewsAdapter);
						lvNews.setTag(1);
						lvNewsAdapter.notifyDataSetChanged();
						lvNews_foot_more.setText("");
					}

				}else{ 			//异常
					// A failed reload still sets tag 1, so a scroll to the footer can request a
					// page afterwards.
					lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(TabYanBaoActivity.this, R.string.http_exception_error);
				}
			break;

		case TaskType.TS_EXAM_SEARCH_YANBAO_MORE:
		 	if (param[2]==null||((Integer)param[2]==0)) {
					ArrayList<Map<String, Object>> 	newsList =(ArrayList<Map<String, Object>>)param[1];
					if(newsList==null||newsList.size()==0){

						// Tag 3 ends paging while the footer stays attached showing load_full.
						lvNews.setTag(3);
						lvNewsAdapter.notifyDataSetChanged();
						lvNews_foot_more.setText(R.string.load_full);
					}else {
						lvNews.removeFooterView(lvNews_footer);
						lvNewsData = newsList;
						// getAdapter returns the HeaderViewListAdapter wrapper that ListView uses
						// once header or footer views are added, so the real adapter is unwrapped
						// before the page is handed to addNewData.
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)lvNews.getAdapter();
						ListViewYanBaoAdapter resultadapter = (ListViewYanBaoAdapter)listAdapter.getWrappedAdapter();
						resultadapter.addNewData(lvNewsData);
						lvNews.setTag(1);
						lvNewsAdapter.notifyDataSetChanged();
						lvNews_foot_more.setText("");
						lvNews.addFooterView(lvNews_footer);
					}

				}else{
					// Tag 5 blocks further load-more until a reload sets 1 again.
					lvNews.setTag(5);
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(TabYanBaoActivity.this, R.string.http_exception_error);
				}
				break;

		default:
			break;}
	}
}
