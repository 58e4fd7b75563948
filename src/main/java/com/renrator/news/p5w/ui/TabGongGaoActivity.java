/*
 * Announcement tab. It first shows rows cached in the database, then refreshes from the server;
 * scrolling to the footer loads the next page, and tapping a row downloads its PDF and opens it in
 * an external viewer. The load state is kept in lvNews's tag and shared by the scroll listener and
 * refresh: 1 more can load, 2 loading, 3 all loaded, 4 empty, 5 error. Only tag 1 allows a
 * load-more. The search button opens the company search screen.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewGongGaoAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.NetUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告标签页: 任务33刷新, 34加载更多, 66下载公告PDF(保存到 Tian/&lt;docId&gt;.pdf)
 */
public class TabGongGaoActivity extends RenraTorActivity {

	AppContext ac;
	private DataHelper datahelp;
	private PullToRefreshListView lvNews;
	private ListViewGongGaoAdapter lvNewsAdapter;
	/**
	 * Replaced by each result in refresh. The scroll listener only checks whether it is empty.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	/**
	 * Sent as a string page size with every list request.
	 */
	private String pagesize = "10";
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private TextView headTv;
	private ImageButton setSousuo;
	private ProgressDialog mProDialog;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_sousuo:
				startActivity(new Intent(TabGongGaoActivity.this, SetGongGaoSouSuoActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yanbao);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		initViews();
		initNewsListView();
		// Any action other than 3 is a refresh, so 2 starts the first server load.
		loadLvNewsData(2);
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.screen_gonggao);
		setSousuo = (ImageButton) findViewById(R.id.set_sousuo);
		setSousuo.setOnClickListener(onClickListener);
	}

	private void initNewsListView() {
		// Shows the cached type "1" rows at once, before the first server answer arrives.
		lvNewsData = NewsUtil.getNewsForDataBaseList("1", datahelp);//数据库来源
		lvNewsAdapter = new ListViewGongGaoAdapter(this, lvNewsData, R.layout.gonggao_listitem);

		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		// Once a footer is present, ListView wraps the adapter in a HeaderViewListAdapter. The
		// load-more branch of refresh casts to that type.
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);

		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer carry no announcement, so taps on them do nothing.
				if (position == 0 || view == lvNews_footer) return;
				Map newsTitle = null;
				// The row's map is stored as the tag of its title TextView. The tapped view is
				// either that TextView itself or a row containing it.
				if (view instanceof TextView) {
					newsTitle = (Map) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.news_listitem_title);
					newsTitle = (Map) tv.getTag();
				}
				if (newsTitle == null) return;
				// The dialog can be cancelled, but refresh still calls dismiss when the download
				// result arrives.
				mProDialog = ProgressDialog.show(TabGongGaoActivity.this, null,
						getString(R.string.screen_downloading), true, true);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("url", NetUtils.url(newsTitle.get("url").toString()));
				// docId becomes the file name, and refresh later opens the same name with ".pdf"
				// appended.
				params.put("filename", newsTitle.get("docId").toString());
				MainService.newTask(new Task(TaskType.TS_DOWNLOAD_FILE, params));
			}
		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);
				if (lvNewsData.isEmpty()) return;
				boolean scrollEnd = false;
				try {
					// The list counts as scrolled to the end when the footer is the last visible
					// row. getPositionForView can throw, and that is treated as not at the end.
					if (view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && StringUtils.toInt(lvNews.getTag()) == 1) {
					// Moving to state 2 blocks repeated scroll events from sending duplicate
					// requests until refresh sets a new state.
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
	 * action 3 加载更多(任务34, method "up"), 其他为刷新(任务33, method "down")
	 */
	public void loadLvNewsData(final int action) {
		// A refresh clears the footer and hides its spinner. A load-more keeps the loading text
		// and spinner set by the scroll listener.
		if (action != 3) {
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews_foot_more.setText("");
		}
		TbUser tbUser = ac.getLoginInfo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tbUser", tbUser);
		params.put("type", "1");
		params.put("datahelp", datahelp);
		params.put("pagesize", pagesize);
		if (action == 3) {
			// Load-more and refresh send the same params and differ only in method, the "more"
			// flag and the task type.
			params.put("method", "up");
			params.put("more", "more");
			MainService.newTask(new Task(TaskType.TS_EXAM_SEARCH_GONGGAO_MORE, params));
		} else {
			params.put("method", "down");
			MainService.newTask(new Task(TaskType.TS_EXAM_SEARCH_GONGGAO, params));
		}
	}

	private Intent getPdfFileIntent(String path) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Builds a file Uri for the downloaded path and asks any installed PDF viewer to open it
		// in a new task.
		i.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
		return i;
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
		switch (type) {
		case TaskType.TS_EXAM_SEARCH_GONGGAO:
			// On both success and failure: hide the spinner, finish the pull header and jump back
			// to the top.
			lvNews_foot_progress.setVisibility(View.GONE);
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			lvNews.setSelection(0);
			if (param[2] != null && (Integer) param[2] != 0) {
				// A failed refresh still sets 1, so scrolling to the footer can try again.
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
			// Replaces the rows with a new adapter, which also resets anything appended by earlier
			// load-more pages.
			lvNewsData = newsList;
			lvNewsAdapter = new ListViewGongGaoAdapter(this, lvNewsData, R.layout.gonggao_listitem);
			lvNews.setAdapter(lvNewsAdapter);
			lvNews.setTag(1);
			lvNews_foot_more.setText("");
			break;
		case TaskType.TS_EXAM_SEARCH_GONGGAO_MORE:
			lvNews_foot_progress.setVisibility(View.GONE);
			if (param[2] != null && (Integer) param[2] != 0) {
				// State 5 blocks scroll loads; only a later successful refresh sets 1 again.
				lvNews.setTag(5);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> moreList = (ArrayList<Map<String, Object>>) param[1];
			if (moreList == null || moreList.size() == 0) {
				// State 3 marks the end of the list, so no further pages are requested.
				lvNews.setTag(3);
				lvNews_foot_more.setText(R.string.load_full);
				return;
			}
			lvNews.removeFooterView(lvNews_footer);
			lvNewsData = moreList;
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews.getAdapter();
			((ListViewGongGaoAdapter) listAdapter.getWrappedAdapter()).addNewData(lvNewsData);
			lvNews.setTag(1);
			lvNews_foot_more.setText(R.string.load_more);
			lvNews.addFooterView(lvNews_footer);
			break;
		case TaskType.TS_DOWNLOAD_FILE:
			mProDialog.dismiss();
			Map<String, Object> result = (Map<String, Object>) param[1];
			// HttpDownloader: -1 失败, 0 已下载, 1 文件已存在
			if (result == null || "-1".equals(String.valueOf(result.get("code")))) {
				UIHelper.ToastMessage(this, R.string.screen_download_fail);
				return;
			}
			// The path must match the directory and file name used by the download task.
			startActivity(getPdfFileIntent(Environment.getExternalStorageDirectory() + "/Tian/"
					+ result.get("filename") + ".pdf"));
			break;
		default:
			break;
		}
	}
}
