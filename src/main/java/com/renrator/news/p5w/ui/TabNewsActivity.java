/*
 * Default news tab. It first shows type "0" rows cached in the database, then refreshes from the
 * server; scrolling to the footer loads the next page, and tapping a row opens NewsDetailActivity.
 * Refresh and load-more both post tasks through loadLvNewsData and are answered in refresh. The
 * load state kept in lvNews's tag is shared by the scroll listener and refresh, and only state 1
 * allows another page to load.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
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
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.module.util.NewsUtil;
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新闻(默认标签页): 任务1刷新, 任务2加载更多, 新闻缓存在tb_news的type "0"
 */
public class TabNewsActivity extends RenraTorActivity {

	AppContext ac;
	private DataHelper datahelp;
	private PullToRefreshListView lvNews;
	private ListViewNewsAdapter lvNewsAdapter;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;				//加载更多View
	private TextView lvNews_foot_more;		//加载更多
	private ProgressBar lvNews_foot_progress;	//加载滚动条
	private TextView headTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the announcement tab, so the search button it contains is hidden
		// in initViews.
		setContentView(R.layout.activity_yanbao);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		initViews();
		initNewsListView();
		loadLvNewsData(2);
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.screen_news);
		findViewById(R.id.set_sousuo).setVisibility(View.GONE);
	}

	private void initNewsListView() {
		// Shows the cached rows at once, before the server answers.
		lvNewsData = NewsUtil.getNewsForDataBaseList("0", datahelp);//数据库来源
		lvNewsAdapter = new ListViewNewsAdapter(this, lvNewsData, R.layout.news_listitem);

		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		// The footer is added before the adapter so the adapter gets wrapped in the
		// HeaderViewListAdapter that refresh later casts to.
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);

		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer carry no news item, so taps on them do nothing.
				if (position == 0 || view == lvNews_footer) return;
				Map newsTitle = null;
				if (view instanceof TextView) {
					// The row's map is the tag of its title TextView. The tapped view is either
					// that TextView or a row containing it.
					newsTitle = (Map) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.news_listitem_title);
					newsTitle = (Map) tv.getTag();
				}
				if (newsTitle == null) return;

				Intent intent = new Intent(TabNewsActivity.this, NewsDetailActivity.class);
				// Each map must hold url, title, date, laiyuan, docId and entityName; a missing
				// key throws NullPointerException from toString.
				intent.putExtra("newsDetail_url", newsTitle.get("url").toString());
				intent.putExtra("news_title", newsTitle.get("title").toString());
				intent.putExtra("date", newsTitle.get("date").toString());
				// news_type "0" makes the detail page use the news address and show the favourite
				// star.
				intent.putExtra("news_type", "0");
				intent.putExtra("laiyuan", newsTitle.get("laiyuan").toString());
				intent.putExtra("docId", newsTitle.get("docId").toString());
				intent.putExtra("entityName", newsTitle.get("entityName").toString());
				startActivity(intent);
			}
		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);
				if (lvNewsData.isEmpty()) return;
				boolean scrollEnd = false;
				try {
					// At the end when the footer is the last visible row. An exception from
					// getPositionForView counts as not at the end.
					if (view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// 1 可加载更多, 2 加载中, 3 已全部, 4 无数据, 5 加载出错
				if (scrollEnd && StringUtils.toInt(lvNews.getTag()) == 1) {
					// Moving to state 2 stops later scroll events from sending duplicate requests
					// until refresh sets a new state.
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					loadLvNewsData(3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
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
	 * action 3 加载更多(任务2, slid "up"), 其他为刷新(任务1, slid "down")
	 */
	public void loadLvNewsData(final int action) {
		// A refresh clears the footer and hides its spinner. A load-more keeps the loading text
		// set by the scroll listener.
		if (action != 3) {
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_foot_more.setText("");
		}
		TbUser tbUser = ac.getLoginInfo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tbUser", tbUser);
		// Both requests send category and type "0"; they differ only in slid, the "more" flag and
		// the task type.
		params.put("cate", "0");
		params.put("type", "0");
		params.put("datahelp", datahelp);
		if (action == 3) {
			params.put("slid", "up");
			params.put("more", "more");
			MainService.newTask(new Task(TaskType.TS_EXAM_SEARCH_NEWS_MORE, params));
		} else {
			params.put("slid", "down");
			MainService.newTask(new Task(TaskType.TS_EXAM_SEARCH_NEWS, params));
		}
	}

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
		int type = (Integer) param[0];
		// The spinner is hidden for every result before the switch, whatever the task type.
		lvNews_foot_progress.setVisibility(View.GONE);
		switch (type) {
		case TaskType.TS_EXAM_SEARCH_NEWS:
			// The pull header is completed and the list scrolled to the top on both success and
			// failure.
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			lvNews.setSelection(0);
			if (param[2] != null && (Integer) param[2] != 0) {
				// A failed refresh still sets 1, so scrolling to the footer can retry.
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
			if (newsList == null || newsList.size() == 0) {
				// State 4 blocks load-more until a refresh returns rows.
				lvNews.setTag(4);
				lvNews_foot_more.setText(R.string.load_empty);
				return;
			}
			lvNewsData = newsList;
			// A new adapter replaces every row, including pages appended earlier.
			lvNewsAdapter = new ListViewNewsAdapter(this, lvNewsData, R.layout.news_listitem);
			lvNews.setAdapter(lvNewsAdapter);
			lvNews.setTag(1);
			lvNews_foot_more.setText("");
			break;
		case TaskType.TS_EXAM_SEARCH_NEWS_MORE:
			if (param[2] != null && (Integer) param[2] != 0) {
				// State 5 blocks scroll loads until a successful refresh sets 1 again.
				lvNews.setTag(5);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> moreList = (ArrayList<Map<String, Object>>) param[1];
			if (moreList == null || moreList.size() == 0) {
				// State 3 marks the end, so no further pages are requested.
				lvNews.setTag(3);
				lvNews_foot_more.setText(R.string.load_full);
				return;
			}
			lvNews.removeFooterView(lvNews_footer);
			lvNewsData = moreList;
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews.getAdapter();
			((ListViewNewsAdapter) listAdapter.getWrappedAdapter()).addNewData(lvNewsData);
			lvNews.setTag(1);
			lvNews_foot_more.setText(R.string.load_more);
			lvNews.addFooterView(lvNews_footer);
			break;
		default:
			break;
		}
	}
}
