/*
 * Shows question-and-answer entries for one stock, identified by the stkcode and name in the
 * launching intent, in a pull-to-refresh list with two tabs, quanbu and fumian. Each load builds a
 * parameter map and queues a Task on MainService. Results come back through refresh, keyed by task
 * type: a first page replaces the adapter, and later pages go to the wrapped adapter's addNewData.
 * The list's tag holds the load state shared by the scroll listener and refresh. The fields flag
 * and currentpage choose the loader and the page number for the next pull or scroll.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewHuDongNewsAdapter;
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
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HuDongNewsActivity extends RenraTorActivity {

	/** 消息资讯类型 */
	public static int newsType = 0;

	private DataHelper datahelp;
	AppContext ac;

	private ListViewHuDongNewsAdapter lvNewsAdapter;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private ProgressBar lvNews_foot_progress;
	private TextView lvNews_foot_more;
	private ProgressDialog mProDialog;
	private TextView quanbu;
	private TextView fumian;

	private TextView headTv;
	private ImageButton setBack;
	private ImageButton setTongji;

	private int currentpage = 1;
	private String pagesieze = "10";
	private String pagesize;
	private String stkcode;
	private String name;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hudong_news);
		ac = (AppContext) this.getApplication();
		datahelp = DataBaseContext.getInstance(ac);

		// Order matters: initViews reads name for the header, so the intent is read first, and
		// loadLvNewsData uses the footer views, which initNewsListView creates.
		initItent();
		initViews();
		initNewsListView();
		loadLvNewsData(2);

	}

	/**
	 * 初始化itent
	 */
	private void initItent() {
		Intent intent = getIntent();

		// This pagesize from the intent is the value sent with every request.
		pagesize = intent.getStringExtra("pagesize");
		name = intent.getStringExtra("name");
		stkcode = intent.getStringExtra("stkcode");

	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {

		headTv = (TextView) findViewById(R.id.systv);

		headTv.setText(name);
		setBack = (ImageButton) findViewById(R.id.set_back);
		setTongji = (ImageButton) findViewById(R.id.set_tongji);
		quanbu = (TextView) findViewById(R.id.quanbu);
		fumian = (TextView) findViewById(R.id.fumian);

		setBack.setOnClickListener(onClickListener);
		setTongji.setOnClickListener(onClickListener);
		quanbu.setOnClickListener(onClickListener);
		fumian.setOnClickListener(onClickListener);

	}

	/** 触发按钮 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click resets the list to page 1 and clears flag, including back and
			// set_tongji; only the fumian branch sets flag to true again.
			currentpage = 1;
			flag = false;
			switch (v.getId()) {
			// 返回
			case R.id.set_back:
				HuDongNewsActivity.this.finish();
				break;
			case R.id.set_tongji:
				// Passes the same name and stkcode on to UserRequestionActivity.
				Intent intent = new Intent(HuDongNewsActivity.this,
						UserRequestionActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("stkcode", stkcode);
				startActivity(intent);
				break;
			// 全部
			case R.id.quanbu:
				quanbu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.one));
				quanbu.setTextColor(getResources().getColor(R.color.white));

				fumian.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.two_1));
				fumian.setTextColor(getResources().getColor(R.color.red));
				// Clears the shared list and installs a new empty adapter, so the old tab's rows
				// disappear before the first page arrives through refresh.
				lvNewsData.clear();
				lvNewsAdapter = new ListViewHuDongNewsAdapter(ac, lvNewsData,
						R.layout.hudong_news_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNewsAdapter.notifyDataSetChanged();
				loadLvNewsData(2);
				break;
			// 副面
			case R.id.fumian:
				quanbu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.one_1));
				quanbu.setTextColor(getResources().getColor(R.color.red));

				fumian.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.two));
				fumian.setTextColor(getResources().getColor(R.color.white));
				lvNewsData.clear();
				lvNewsAdapter = new ListViewHuDongNewsAdapter(ac, lvNewsData,
						R.layout.hudong_news_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNewsAdapter.notifyDataSetChanged();
				// flag stays true, so later pulls and bottom-of-list loads go through
				// loadLvNewsFumianData.
				flag = true;
				loadLvNewsFumianData(2);
				break;

			}
		}
	};

	private void initNewsListView() {
		lvNewsAdapter = new ListViewHuDongNewsAdapter(this, lvNewsData,
				R.layout.hudong_news_listitem);

		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);

		lvNews = ((PullToRefreshListView) findViewById(R.id.frame_listview_news));
		lvNews.addFooterView(lvNews_footer);// 添加底部视图 必须在setAdapter前
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards the event so PullToRefreshListView still receives scroll-state changes
				// while this listener is installed.
				lvNews.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvNewsData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// If getPositionForView throws, the exception is swallowed and scrollEnd stays
				// false, so no page is requested.
				try {
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Tag states: 2 means loading (set just below), 1 means more can be loaded, 3
				// means a later page came back empty, 4 means the first page was empty, and 5
				// means loading a later page failed. Only 1 allows the next page to be requested
				// here.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// Example: after the first page, currentpage is 1; reaching the footer sends
					// "2", and the next time it sends "3".
					currentpage = currentpage+1;
					if (flag) {
						loadLvNewsFumianData(3);
					} else {
						loadLvNewsData(3);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		// Pulling down always reloads page 1, using whichever loader flag selects.
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (flag) {
					loadLvNewsFumianData(2);
				} else {
					loadLvNewsData(2);
				}
			}
		});

	}

	public void loadLvNewsFumianData(int act) {
		// The dialog is indeterminate and can be cancelled by the user; refresh dismisses the
		// latest one.
		mProDialog = ProgressDialog.show(this, null, "正在努力加载数据，请稍后...",
				true, true);
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");

		TbUser loginUser = ac.getLoginInfo();
		HashMap<String, Object> lvNewsParama = new HashMap<String, Object>();
		boolean isrefresh = false;
		// 下拉刷新
		if (act == 2) {
			currentpage = 1;
			isrefresh = true;
			lvNewsParama.put("tbUser", loginUser);
			lvNewsParama.put("pagesize", pagesize);
			lvNewsParama.put("stkcode", stkcode);
			// The only parameter that differs between this loader and loadLvNewsData is the type
			// value: "r" here, "nq" there.
			lvNewsParama.put("type", "r");// 副面提问
			lvNewsParama.put("isRefresh", isrefresh);
			lvNewsParama.put("name", name);
			lvNewsParama.put("currentpage", String.valueOf(currentpage));
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG, lvNewsParama);
			MainService.newTask(ts);
		} else if (act == 3) {//上拉加载
			lvNewsParama.put("tbUser", loginUser);
			lvNewsParama.put("pagesize", pagesize);
			lvNewsParama.put("stkcode", stkcode);
			lvNewsParama.put("type", "r");// 副面提问
			lvNewsParama.put("isRefresh", isrefresh);
			lvNewsParama.put("name", name);
			// currentpage is sent as a string, matching how pagesize arrives from the intent.
			lvNewsParama.put("currentpage", String.valueOf(currentpage));
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG_MORE, lvNewsParama);
			MainService.newTask(ts);
		}
	}

	public void loadLvNewsData(int act) {
		mProDialog = ProgressDialog.show(this, null, "正在努力加载数据，请稍后...",
				true, true);
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		HashMap<String, Object> lvNewsParama = null;
		// ac is fetched again from getApplication on every call, while loadLvNewsFumianData uses
		// the field set in onCreate.
		ac = (AppContext) getApplication();
		TbUser loginUser = ac.getLoginInfo();
		boolean isrefresh = false;
		// 下拉刷新
		if (act == 2) {
			lvNewsParama = new HashMap<String, Object>();
			currentpage = 1;
			isrefresh = true;
			lvNewsParama.put("tbUser", loginUser);
			lvNewsParama.put("pagesize", pagesize);
			lvNewsParama.put("stkcode", stkcode);
			lvNewsParama.put("type", "nq");// 全部提问
			lvNewsParama.put("isRefresh", isrefresh);
			lvNewsParama.put("name", name);
			lvNewsParama.put("currentpage", String.valueOf(currentpage));
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG, lvNewsParama);
			MainService.newTask(ts);
		} else if (act == 3) {//上拉加载
			lvNewsParama = new HashMap<String, Object>();
			// isRefresh is false on the MORE path, and currentpage has already been advanced by
			// the scroll listener.
			isrefresh = false;
			lvNewsParama.put("tbUser", loginUser);
			lvNewsParama.put("pagesize", pagesize);
			lvNewsParama.put("stkcode", stkcode);
			lvNewsParama.put("type", "nq");
			lvNewsParama.put("isRefresh", isrefresh);
			lvNewsParama.put("name", name);
			lvNewsParama.put("currentpage", String.valueOf(currentpage));
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG_MORE, lvNewsParama);
			MainService.newTask(ts);
		}
	}

	/** 初始化数据操作 */
	@Override
	public void init() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		int action = (Integer) param[0];
		// The footer progress is hidden and the dialog dismissed before any branch runs, so the
		// early error returns also clear them.
		lvNews_foot_progress.setVisibility(View.GONE);
		mProDialog.dismiss();

		switch (action) {

		case TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG:
			// The pull-to-refresh header label is set to the update string followed by the current
			// local time from Date.toLocaleString.
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			lvNews.setSelection(0);
			// If the first page fails, the tag is still set to 1, so a later scroll to the bottom
			// may still request the next page.
			if (param[2] != null && (Integer) param[2] != 0) {
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(HuDongNewsActivity.this,
						R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> resultList = (ArrayList<Map<String, Object>>) param[1];
			if (resultList != null && resultList.size() != 0) {
				// A successful first page replaces both the data list and the adapter, dropping
				// any rows loaded earlier.
				lvNewsData = resultList;
				lvNewsAdapter = new ListViewHuDongNewsAdapter(
						HuDongNewsActivity.this, lvNewsData,
						R.layout.hudong_news_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
			} else {
				lvNews.setTag(4);
				lvNews_foot_more.setText(R.string.load_empty);
			}
			break;
		// 上拉加载
		case TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG_MORE:
			if (param[2] != null && (Integer) param[2] != 0) {
				// Tag 5 stops scroll loading until a page-1 reload sets the tag back to 1.
				lvNews.setTag(5);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(HuDongNewsActivity.this,
						R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> resultList1 = (ArrayList<Map<String, Object>>) param[1];
			if (resultList1 != null && resultList1.size() != 0) {
				// The footer is detached while the page is added and reattached afterwards.
				// lvNewsData then holds only this latest page, not the full list.
				lvNews.removeFooterView(lvNews_footer);
				lvNewsData = resultList1;
				// Because the list has extra header or footer views, getAdapter returns a
				// HeaderViewListAdapter, so the adapter that owns the rows must be unwrapped.
				HeaderViewListAdapter hvla = (HeaderViewListAdapter) lvNews.getAdapter();
				ListViewHuDongNewsAdapter resultadapter = (ListViewHuDongNewsAdapter) hvla.getWrappedAdapter();
				resultadapter.addNewData(lvNewsData);
				lvNews.setTag(1);
				// lvNewsAdapter is the same object as the wrapped adapter unless a tab click or
				// first-page result has replaced it since.
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
				lvNews.addFooterView(lvNews_footer);
			} else {
				// An empty later page sets tag 3, which ends scroll loading; currentpage keeps its
				// advanced value until a page-1 load resets it.
				lvNews.setTag(3);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
			}
			break;
		
		}

	}
}
