/*
 * Shows one group's reminder entries and lets the user switch a reminder for each entry through
 * background tasks. onCreate reads the group's identifiers from the Intent, fills the list from
 * the local database, then queues a group search with MainService; the answer comes back through
 * refresh(), which swaps in a new adapter. Typing in the filter box rebuilds the adapter from a
 * filtered copy of lvNewsData. A row tap, or a confirmed setAlarm() dialog, queues a submit task,
 * and a "200" reply reloads the list. The list view's tag holds the paging state: 1 ready, 2
 * loading, 4 nothing to show.
 */
package com.renrator.news.p5w.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.renrator.news.p5w.adapter.ListViewAlarmGroupAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.common.util.Utils;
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

public class SetAlarmGroupActivity extends RenraTorActivity {
	public static int newsType = 0;
	private PullToRefreshListView lvNews;
	private ListViewAlarmGroupAdapter lvNewsAdapter;

	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;

	private boolean flag = false;
	/**
	 * The full, unfiltered list: filterData() reads it, initData() and a successful refresh()
	 * replace it.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	public String parentId = "0";

	/**
	 * Captured when scrolling stops and restored in refresh() after the adapter swap, so a reload
	 * keeps the user's place.
	 */
	private int scrolledPosition = 0;
	private int scrolledTop = 0; // 记录 刷新后 滚动条的位置

	/**
	 * Shared by loads and submits; each show replaces the reference, so a dismiss always acts on
	 * the latest dialog.
	 */
	private ProgressDialog mProDialog;// 进度条
	private ImageButton setBackButton;
	private TextView headTv;

	private ClearEditText mClearEditText;

	/**
	 * Filled from Intent extras; a missing extra leaves the field null. id is the database key and
	 * the request's parentId, and refId goes out as orgType.
	 */
	private String groupName;
	private String type;
	private String id;
	private String refId;
	private String orgId;

	private DataHelper datahelp;
	AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// Order matters: intent() must run before initViews() and initData(), which read groupName
		// and id. initNewsListView() must run before loadLvNewsData(), which touches the footer
		// views.
		intent();
		initViews();
		initData();

		initNewsListView();
		loadLvNewsData(2);
	}

	private void intent() {
		final Intent intent = getIntent();
		this.groupName = intent.getStringExtra("groupName");
		this.type = intent.getStringExtra("type");
		this.id = intent.getStringExtra("id");
		this.refId = intent.getStringExtra("refId");
		this.orgId = intent.getStringExtra("orgId");
	}

	@Override
	public void init() {
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(groupName);

		setBackButton = (ImageButton) findViewById(R.id.set_back);
		setBackButton.setOnClickListener(onClickListener);

		// The filter box; every keystroke re-runs filterData().
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		ArrayList<Map<String, Object>> lvNewsDataQuery = new ArrayList<Map<String, Object>>();
		// An empty filter shows the full list itself, not a copy.
		if (TextUtils.isEmpty(filterStr)) {
			lvNewsDataQuery = this.lvNewsData;
		} else {
			lvNewsDataQuery.clear();
			lvNewsDataQuery = search(lvNewsData, filterStr);
		}
		// A new adapter is set instead of updating the old one. A later refresh() puts the full
		// data back even if the box still holds text.
		lvNewsAdapter = new ListViewAlarmGroupAdapter(this,SetAlarmGroupActivity.this,lvNewsDataQuery,
				R.layout.alarm_listitem);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();

	}

	/**
	 * Returns a new list and leaves newsData unchanged. Name and code matches are case-sensitive,
	 * pinyin matches ignore case. Entries with a "code" key also need a non-null "orgType", and
	 * every entry needs non-null "name" and "pinyin", or toString() throws.
	 */
	private ArrayList<Map<String, Object>> search(
			ArrayList<Map<String, Object>> newsData, String filterStr) {
		ArrayList<Map<String, Object>> newsDataSearch = new ArrayList<Map<String, Object>>();
		// A null or empty source gives an empty result, so the list shows no rows.
		if (newsData != null && newsData.size() > 0) {
			for (int i = 0; i < newsData.size(); i++) {
				Map<String, Object> map = newsData.get(i);
				// Only entries with orgType "7" also match on code. Example: name "Alpha", code
				// "600519", filter "519" matches when orgType is "7"; with orgType "3" it does
				// not.
				if (map.containsKey("code")) {// 带代码的条目特殊处理
					if (!map.get("orgType").toString()
							.equals("7")) {
						if (map.get("name").toString().contains(
								filterStr)
								|| map.get("pinyin").toString()
										.toUpperCase()
										.contains(filterStr.toUpperCase())) {
							newsDataSearch.add(map);
						}
					} else if (map.get("orgType").toString().equals(
							"7")) {// 还需按代码查询
						if (map.get("name").toString().contains(
								filterStr)
								|| map.get("code").toString()
										.contains(filterStr)
								|| map.get("pinyin").toString()
										.toUpperCase()
										.contains(filterStr.toUpperCase())) {
							newsDataSearch.add(map);
						}
					} else {
						if (map.get("name").toString().contains(
								filterStr)
								|| map.get("code").toString()
										.contains(filterStr)) {
							newsDataSearch.add(map);
						}
					}
				} else {
					if (map.get("name").toString().contains(
							filterStr)
							|| map.get("pinyin").toString()
									.toUpperCase()
									.contains(filterStr.toUpperCase())) {
						newsDataSearch.add(map);
					}
				}
			}
			return newsDataSearch;
		} else {
			return newsDataSearch;
		}
	}

	// 初始化数据
	public void initData() {
		// Local rows for this group, shown until the network search answers.
		lvNewsData = NewsUtil.getAlarmForDataBaseList(id, datahelp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes this activity from the AppManager stack.
		AppManager.getAppManager().finishActivity(SetAlarmGroupActivity.this);
	}

	/** 初始化底部栏下拉加载列表数据视图 */
	private void initNewsListView() {
		lvNewsAdapter = new ListViewAlarmGroupAdapter(this,this, lvNewsData,
				R.layout.alarm_listitem);
		
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		// This loading text is short-lived: loadLvNewsData() clears it at once.
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);

		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_alarm);
		// The footer is added before setAdapter(), as older Android releases require.
		lvNews.addFooterView(lvNews_footer);// 添加底部视图
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNews_footer)
					return;
				TextView tv = null;
				Map<String, Object> newsTitle = null;
				if (view instanceof LinearLayout) {
					tv = (TextView) view.findViewById(R.id.name);
					ImageView alarmView = (ImageView) view
							.findViewById(R.id.set_alarm);
					// The row's data map is read from the tag of its name view.
					newsTitle = (Map<String, Object>) tv.getTag();
					String alarm = newsTitle.get("status").toString();
					// A tap that Utils.isFastClick() flags is dropped before any dialog or
					// request.
					if (Utils.isFastClick()) {
						return;
					} else {
						// Unlike setAlarm(), a row tap submits with no confirmation dialog.
						mProDialog = ProgressDialog.show(
								SetAlarmGroupActivity.this, null,
								"正在努力加载数据，请稍后...", true, true);
						submitAlarm(alarmView, alarm, newsTitle.get("refId"));
					}
				}
			}
		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh header can track the scroll state.
				lvNews.onScrollStateChanged(view, scrollState);

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 停止滚动状态时获取当前显示数据的起始位置
					scrolledPosition = view.getFirstVisiblePosition();
					scrolledTop = view.getChildAt(0).getTop();
				}

				if (lvNewsData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					// The list counts as scrolled to the end when the footer is the last visible
					// item. If getPositionForView throws, it counts as not at the end.
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 starts a paged load. Setting 2 first keeps later idle events from
				// queuing a second one.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvNews.setTag(2);
					lvNews_foot_more.setText("");
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					loadLvNewsData(3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

			}
		});

		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvNewsData(2);
			}
		});

	}

	// 加载列表数据
	public void loadLvNewsData(int action) {

		// Indeterminate and cancelable, so Back can close it while the task still runs.
		mProDialog = ProgressDialog.show(SetAlarmGroupActivity.this, null,
				"正在努力加载数据，请稍后...", true, true);

		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");

		if (action == 2) {
			// The search task carries the group id as parentId and refId as orgType. Its result
			// comes back to refresh() under the same task type.
			HashMap<String, Object> params = new HashMap<String, Object>();
			TbUser tbUser = ac.getLoginInfo();
			params.put("type", "0");
			params.put("parentId", id);
			params.put("entityDataType", "0");
			params.put("dataType", type);
			// The database helper and login object travel inside the task parameters.
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("orgType", refId);
			params.put("orgId", orgId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_ALARM_GROUP, params);
			MainService.newTask(ts);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			TbUser tbUser = ac.getLoginInfo();
			params.put("type", "0");
			params.put("parentId", id);
			params.put("entityDataType", "0");
			params.put("dataType", type);
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("orgType", refId);
			params.put("orgId", orgId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_ALARM_GROUP, params);
			MainService.newTask(ts);
		}
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type, param[1] the payload, and param[2] a status where null or 0
		// means success.
		int action = (Integer) param[0];
		lvNews_foot_progress.setVisibility(View.GONE);
		setBackButton.setVisibility(View.VISIBLE);
		// Dismissed before the switch, so both task types close the dialog.
		mProDialog.dismiss();
		switch (action) {
		case TaskType.TS_EXAM_SERCH_ALARM_GROUP:
			mProDialog.dismiss();
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			if (param[2] == null || (Integer) param[2] == 0) {
				// 如果有新数据
				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];

				// An empty answer keeps the current rows and marks the state as nothing to show.
				if (newsList == null || newsList.size() == 0) {
					lvNews.setTag(4);
					lvNews_foot_more.setText(R.string.load_empty);
				} else {
					// Example: if scrolling last stopped with item 12 at top -30, the new adapter
					// is shown and the list is returned to item 12, offset -30.
					lvNewsData = newsList;
					lvNewsAdapter = new ListViewAlarmGroupAdapter(this, this, lvNewsData,
							R.layout.alarm_listitem);
					lvNews.setAdapter(lvNewsAdapter);
					lvNews.setTag(1);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
					lvNews_foot_more.setText("");
				}
			} else {
				// After an error the state goes back to 1, so scrolling to the end again retries
				// the load.
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
			}
			break;

		// 设置提醒
		case TaskType.TS_EXAM_SUBMIT_ALARM_GROUP:

			if (param[2] == null || (Integer) param[2] == 0) {

				// For a submit the payload is a single map, not a list.
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				if (newsList == null || newsList.size() == 0) {
					lvNews.setTag(4);
				} else {
					// String.valueOf makes an Integer 200 and the String "200" match alike. Any
					// other code leaves the list as it is.
					if ("200".equals(String.valueOf(newsList.get("code")))) {// 可设置

						// The reload brings in the statuses the server now holds.
						loadLvNewsData(2);

					}
				}
			} else {
				lvNews.setTag(1);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
			}
			mProDialog.dismiss();
			break;
		}

	}

	/**
	 * Given the icon, it climbs to the row, so the same lookup works whether the icon or its row
	 * was passed in.
	 */
	public void setAlarm(View view) {
		if (view instanceof ImageView) {
			view = (View) view.getParent();
		}
		TextView tv = null;
		Map<String, Object> newsTitle;
		tv = (TextView) view.findViewById(R.id.name);
		final ImageView alarmView = (ImageView) view
				.findViewById(R.id.set_alarm);
		newsTitle = (Map<String, Object>) tv.getTag();
		// The status is read before the dialog opens, and the confirm handler uses that value.
		String alarm = newsTitle.get("status").toString();

		final Dialog dialog = new AlertDialog.Builder(this).setTitle("提醒设置")
				.setIcon(R.drawable.remind).setMessage("确认？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only a confirmed tap changes the icon and sends the request.
						submitAlarm(alarmView, alarm, newsTitle.get("refId"));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();

	}

	/**
	 * The icon follows the status held before the request: "1" shows remind_sel, any other value
	 * shows remind. Task 55 reports back through refresh(); a "200" code reloads the list.
	 */
	private void submitAlarm(ImageView alarmView, String alarm, Object refId) {
		// The icon is set before the reply arrives, from the status held before the change.
		if ("1".equals(alarm)) {
			alarmView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.remind_sel));
		} else {
			alarmView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.remind));
		}
		// 请求数据，更新列表
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Needs a logged-in user; getLoginInfo() is dereferenced directly.
		params.put("userid", ac.getLoginInfo().getUserId());
		params.put("datatype", "0");
		params.put("refid", refId);
		params.put("datahelp", datahelp);
		Task ts = new Task(TaskType.TS_EXAM_SUBMIT_ALARM_GROUP, params);
		MainService.newTask(ts);
	}

	/**
	 * 监听点击事件的处理
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back button is routed here, and it closes the screen.
			switch (v.getId()) {
			case R.id.set_back:
				finish();
				break;

			}
		}
	};

}
