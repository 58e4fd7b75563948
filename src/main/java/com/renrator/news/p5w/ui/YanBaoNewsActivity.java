/*
 * Shows a paged list of research-report rows for one stock and opens a detail screen when a row is
 * tapped. onCreate reads the launch extras and builds the header and list. It fills the list from
 * NewsUtil through the database helper, then queues a search task on MainService. Pull-to-refresh
 * queues a new search, and scrolling the footer into view queues a load-more task. Results come
 * back through refresh, which dismisses the progress dialog and either swaps in a new adapter or
 * hands the rows to the current one. The list view's tag is the shared paging state, and only tag
 * 1 lets a bottom scroll start another load.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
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

/**
 * 研报列表页
 */
public class YanBaoNewsActivity extends RenraTorActivity {

	// 导航栏返回
	private ImageButton setBack;
	// 标题
	private TextView headTv;
	// 导航栏统计
	private ImageButton setTongji;

	// 文件类型
	public static int newsType = 0;

	// 滑动数据
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	/**
	 * The tag of lvNews holds the paging state. 1 lets scrolling to the footer load more, and 2 is
	 * set while a load-more is in flight. 3, 4 and 5 are set after an empty page, an empty refresh
	 * and a failed load-more; each blocks further bottom loads until a refresh that returns rows
	 * or fails sets 1 again.
	 */
	private PullToRefreshListView lvNews;
	private ListViewYanBaoAdapter lvNewsAdapter;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * Added before the adapter, then removed and re-added around each appended page, and also used
	 * as the bottom marker for scroll detection.
	 */
	private View lvNews_footer;

	// 当前分页
	private int currentpage = 1;

	// 每页显示数
	private String pagesize = "10";

	// 数据库
	private DataHelper datahelp;

	/**
	 * Shown at the start of every loadLvNewsData call and dismissed in refresh; it is created
	 * cancelable, so the user can close it before the result arrives.
	 */
	private ProgressDialog mProDialog;

	AppContext ac;

	private String stkcode;
	private String dataType;
	private String refId;
	private String type;
	private String name;
	private String newsQ;
	private String newsF;
	private String yanbao;
	private String gonggao;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.companyyanbao_news);
		ac = (AppContext) getApplication();

		datahelp = DataBaseContext.getInstance(ac);

		// Order matters: intent() fills name before initViews puts it in the header, and
		// initNewsListView creates the footer views that loadLvNewsData touches, so loading first
		// would dereference null fields.
		intent();
		initViews();
		initNewsListView();
		loadLvNewsData(2);

	}

	/**
	 * Copies the launch extras into fields; a missing extra stays null and is passed on as null to
	 * the title and the task parameters.
	 */
	private void intent() {
		Intent intent = getIntent();
		stkcode = intent.getStringExtra("stkcode");
		dataType = intent.getStringExtra("dataType");
		refId = intent.getStringExtra("refId");
		type = intent.getStringExtra("type");
		name = intent.getStringExtra("name");
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 导航栏
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(name);

		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);

	}

	/**
	 * Gives the list rows before any task result arrives, read through NewsUtil with the database
	 * helper; the returned list becomes the adapter's first data.
	 */
	private void initData() {
		// 调用新闻Util的解析类
		lvNewsData = NewsUtil.getNewsCompany(dataType, refId, "2", datahelp, "3");
	}

	/**
	 * 初始化滑动数据
	 */
	private void initNewsListView() {

		initData();
		lvNewsAdapter = new ListViewYanBaoAdapter(this, lvNewsData,
				R.layout.yanbao_listitem);

		// 获取下拉列表的底部栏
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);

		// 加载适配器
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		// Adding the footer before setAdapter makes the list wrap the adapter in a
		// HeaderViewListAdapter, which refresh later unwraps to add rows.
		lvNews.addFooterView(lvNews_footer);// 先加入底部栏
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNews_footer)
					return;
				// Position 0 and the footer are ignored above; a row's data map is read from the
				// tag of its title view, or from the row itself when the row is a TextView.
				Map<String, Object> newsTitle = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					newsTitle = (Map<String, Object>) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.news_listitem_title);
					newsTitle = (Map<String, Object>) tv.getTag();
				}

				// 处理点击一项后，想要启动的后续事件（启动详情页）
				if (newsTitle == null)
					return;

				Intent intent = new Intent(YanBaoNewsActivity.this,
						NewsDetailActivity.class);

				// The detail screen receives the row's "url" value and a fixed news type of "2".
				intent.putExtra("newsDetail_url", newsTitle.get("url")
						.toString());
				intent.putExtra("news_type", "2");
				startActivity(intent);
			}
		});

		// 滑动监听
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every scroll state is forwarded to the pull-to-refresh list first so its own
				// gesture handling keeps working.
				lvNews.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvNewsData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom counts as reached when the footer's position equals the last
					// visible position; if getPositionForView throws, the list is treated as not
					// at the end.
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvNews.getTag());
				// Setting tag 2 before the request makes later scroll events see a state other
				// than 1, so a second load-more cannot be queued while this one is pending.
				if (scrollEnd && lvDataState == 1) {
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					currentpage++;

					// 加载新闻列表数据
					loadLvNewsData(3);

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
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
	 * 加载新闻列表
	 */
	public void loadLvNewsData(int action) {

		// Action 2 queues a refresh search, and 3 queues a load-more search with method "up" and
		// "more". Any other value resets currentpage to 1 and queues the same search as a refresh,
		// but with isRefresh false. Each task carries the database helper, the current user, the
		// page size, and the stock code, data type and reference id from the intent.
		mProDialog = ProgressDialog.show(this, null, "正在请求数据，请稍后...", true, true);

		// This hides the spinner that the scroll listener has just shown, so during a load only
		// the progress dialog is visible.
		lvNews_foot_progress.setVisibility(View.GONE);

		lvNews_foot_more.setText("");

		// 当前登录用户
		TbUser tbUser = ac.getLoginInfo();

		boolean isRefresh = false;
		Task ts;
		// 判断是否为刷新
		if (action == 2) {
			// 是否刷新
			isRefresh = true;
			// 传递参数
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);

			params.put("method", "down");
			params.put("isRefresh", isRefresh);
			params.put("type", "2");

			// 每页显示数
			params.put("pagesize", pagesize);
			// 股票代码
			params.put("stkcode", stkcode);
			// 新闻类型
			params.put("dataType", dataType);
			// 新闻id
			params.put("refId", refId);

			// 加载新闻列表
			ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_SEARCH, params);

			MainService.newTask(ts);

		} else if (action == 3) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("tbUser", tbUser);

			params.put("method", "up");
			params.put("isRefresh", isRefresh);
			params.put("type", "2");

			params.put("datahelp", datahelp);
			// 判断表格列表是上一页还是下一页
			params.put("more", "more");
			// 每页显示数
			params.put("pagesize", pagesize);
			// 股票代码
			params.put("stkcode", stkcode);
			// 新闻类型
			params.put("dataType", dataType);
			// 新闻id
			params.put("refId", refId);

			// 加载新闻列表
			ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE_SEARCH, params);

			MainService.newTask(ts);

		} else {
			currentpage = 1;
			// 传递参数
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);

			params.put("method", "down");
			params.put("isRefresh", isRefresh);
			params.put("type", "2");

			// 每页显示数
			params.put("pagesize", pagesize);
			// 股票代码
			params.put("stkcode", stkcode);
			// 新闻类型
			params.put("dataType", dataType);
			// 新闻id
			params.put("refId", refId);

			// 加载新闻列表
			ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_SEARCH, params);

			MainService.newTask(ts);

		}
	}

	@Override
	public void init() {

	}

	/**
	 * 方法执行，刷新UI部分
	 */
	@Override
	public void refresh(Object... param) {

		// param[0] is the task type and param[1] the returned list; param[2] is an error code,
		// where any non-null nonzero value means the request failed.
		int type = (Integer) param[0];

		mProDialog.dismiss();

		lvNews_foot_progress.setVisibility(View.GONE);

		switch (type) {
		case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE_SEARCH:// 加载更多
			mProDialog.dismiss();
			// 请求异常
			if (param[2] != null && (Integer) param[2] != 0) {
				lvNews.setTag(5);
				lvNews_foot_more.setText(R.string.load_error);

				UIHelper.ToastMessage(this, R.string.http_exception_error);
			}
			// 请求返回数据
			else {
				ArrayList<Map<String, Object>> moreNewsData = (ArrayList<Map<String, Object>>) param[1];
				if (moreNewsData == null || moreNewsData.size() == 0) {
					lvNews.setTag(3);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");
					return;
				}

				// The footer is removed before new rows are added and re-added afterwards, so it
				// stays below them.
				lvNews.removeFooterView(lvNews_footer);

				// 更新ListView的数据
				lvNewsData = moreNewsData;
				// 更新适配器显示数据
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews
						.getAdapter();
				// The list wraps the adapter because of addFooterView, so the
				// ListViewYanBaoAdapter is taken out of the wrapper; lvNewsData now holds only the
				// new page, which is handed to addNewData.
				ListViewYanBaoAdapter resultadapter = (ListViewYanBaoAdapter) listAdapter
						.getWrappedAdapter();
				resultadapter.addNewData(lvNewsData);

				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");

				lvNews.addFooterView(lvNews_footer);
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_SEARCH:// 刷新
			mProDialog.dismiss();
			// 通知listview加载完毕
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			// After the pull header is closed with an update-time label, the list jumps back to
			// its first row.
			lvNews.setSelection(0);

			// 请求异常
			if (param[2] != null && (Integer) param[2] != 0) {
				// A failed refresh still sets tag 1, so scrolling to the bottom can start a
				// load-more afterwards.
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
			}
			// 请求返回数据
			else {
				// 更新listview的数据
				ArrayList<Map<String, Object>> newsData = (ArrayList<Map<String, Object>>) param[1];
				if (newsData == null || newsData.size() == 0) {
					// An empty refresh sets tag 4 and shows the empty text, and it keeps the
					// previous rows and adapter.
					lvNews.setTag(4);
					lvNews_foot_more.setText(R.string.load_empty);
					return;
				}

				// 赋值
				lvNewsData = newsData;

				// 更新适配器显示数据
				lvNewsAdapter = new ListViewYanBaoAdapter(this, lvNewsData,
						R.layout.yanbao_listitem);
				// 加载适配器
				lvNews.setAdapter(lvNewsAdapter);

				// The footer is still attached, so the list wraps this new adapter too, and a
				// later load-more can unwrap it.
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 事件监听（导航栏返回）
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.set_back:// 导航栏返回
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the platform teardown, AppManager is also told to finish this activity.
		AppManager.getAppManager().finishActivity(this);
	}

}
