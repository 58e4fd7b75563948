/*
 * Shows the user's alarm entries in a pull-to-refresh list, lets them filter it and switch alarms
 * on or off. The list is first filled from the local database, then replaced by the result of a
 * TS_EXAM_SERCH_ALARM task that is queued on create, on every resume and on pull-to-refresh.
 * MainService reports each finished task through refresh(), which also dismisses the shared
 * progress dialog. Tapping a group row (dataType 2 or 3) opens SetAlarmGroupActivity; tapping any
 * other row queues TS_EXAM_SUBMIT_ALARM, and its completion triggers a full reload. The list
 * view's tag holds the load state: 1 loaded, 2 loading more, 4 empty.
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
import android.view.KeyEvent;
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
import com.renrator.news.p5w.adapter.ListViewAlarmAdapter;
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

public class SetAlarmActivity extends RenraTorActivity {
	private ProgressDialog mProDialog;
	private boolean flag = false;
	AppContext ac;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewAlarmAdapter lvNewsAdapter;
	private DataHelper datahelp; 
	/**
	 * Parent id used for the local database read in initData; "0" selects the top level.
	 */
	public String parentId = "0";
	/**
	 * Scroll position and the first child's top offset, saved when scrolling stops and restored
	 * after each reload so the list does not jump back to the top.
	 */
	private int scrolledPosition = 0;
	private int scrolledTop = 0;
	private TextView headTv;
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	public static int newsType = 0;
	private ImageButton setBackButton;
	private ClearEditText mClearEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_alarm);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		this.initViews();
		this.initData();
		this.initNewsListView();
		// Because onResume runs right after onCreate, a first start queues two identical search
		// tasks: the one below and the one from onResume.
		mProDialog = ProgressDialog.show(this, null, "正在请求数据中，请稍后...",
				true, true);
		this.loadLvNewsData(2);
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.alarm_head_title);
		setBackButton = (ImageButton) findViewById(R.id.set_back);

		setBackButton.setOnClickListener(onClickListener);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Filtering runs on every keystroke against lvNewsData, which always keeps the full list,
		// so deleting characters widens the result again.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		// The filtered list goes into a fresh adapter and is never stored in lvNewsData. The next
		// server reload in refresh() therefore shows the full list again, whatever text is still
		// in the box.
		ArrayList<Map<String, Object>> lvNewsDataQuery = new ArrayList<Map<String, Object>>();

		// An empty filter shows the whole list unchanged.
		if (TextUtils.isEmpty(filterStr)) {
			lvNewsDataQuery = lvNewsData;
		} else {
			lvNewsDataQuery.clear();
			lvNewsDataQuery = search(lvNewsData,filterStr);
		}

		lvNewsAdapter = new ListViewAlarmAdapter(this,this,
		lvNewsDataQuery,R.layout.alarm_listitem);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
	}
	public void initData() {
		// Reads the cached alarm list for parentId from the local database, so something shows
		// before the server replies.
		lvNewsData = NewsUtil.getAlarmForDataBaseList(parentId, datahelp);
	}
	
	/**
	 * Builds a new list of the maps that match filterStr; a null or empty input gives an empty
	 * list. Name matching is case-sensitive, pinyin matching is not. Entries with a "code" key and
	 * orgType "7" also match on code. For example, "ab" matches pinyin "Abc" because both sides
	 * are upper-cased to "AB" and "ABC". Entries without "code" are checked on name and pinyin
	 * only.
	 */
	private ArrayList<Map<String, Object>> search(
			ArrayList<Map<String, Object>> newsData,String filterStr) {
		ArrayList<Map<String, Object>> newsDataSearch = new ArrayList<Map<String, Object>>();
		if (newsData!=null && newsData.size()>0) {
			for (int i = 0; i < newsData.size(); i++) {
				Map<String, Object> map = newsData.get(i);
				if (map.containsKey("code")) {
					if (!map.get("orgType").toString()
							.equals("7")) 
					{
						if (map.get("name").toString().contains(filterStr)
								|| map.get("pinyin").toString().toUpperCase().contains(filterStr.toUpperCase())
								) 
						{
							newsDataSearch.add(map);
						}
					}
					else if (map.get("orgType").toString()
							.equals("7")) 
					{
						if (map.get("name").toString().contains(filterStr)
								|| map.get("code").toString().contains(filterStr)
								||map.get("pinyin").toString().toUpperCase().contains(filterStr.toUpperCase())
								) 
						{
							newsDataSearch.add(map);
						}
					}
					else
					{
						if (map.get("name").toString().contains(filterStr)
								|| map.get("code").toString().contains(filterStr)
								) 
						{
							newsDataSearch.add(map);
						}
					}
				}
				else
				{
					if (map.get("name").toString().contains(filterStr)
								||map.get("pinyin").toString().toUpperCase().contains(filterStr.toUpperCase())) 
					{
							newsDataSearch.add(map);
					}
				}
					
			}
			return newsDataSearch;
		} else {
			return newsDataSearch;
		}
	}

	private void initNewsListView() { 
		lvNewsAdapter = new ListViewAlarmAdapter(this,
				this,
				lvNewsData, R.layout.alarm_listitem); 
		// The footer shows loading text and a progress bar at the end of the list; its text is
		// cleared once loading ends.
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);

		// 获取listview
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_alarm);
		lvNews.addFooterView(lvNews_footer);// 添加底部视图 必须在setAdapter前
		lvNews.setAdapter(lvNewsAdapter);

		// 设置ListView的选项监听器
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Position 0 and the footer row are ignored. The row's data map is read from the
				// tag of its name view.
				if (position != 0 && view != lvNews_footer) {
					// 新闻类别Titles
					Map<String, Object> newsTitle = null;
					if (view instanceof LinearLayout) {
						TextView tv = (TextView) view.findViewById(R.id.name);
						 ImageView alarmView = (ImageView) view
								 .findViewById(R.id.set_alarm);
						newsTitle = (Map<String, Object>) tv.getTag();
						// dataType "2" and "3" are groups: tapping one opens the group screen
						// rather than toggling an alarm.
						if ("2".equals(newsTitle
								.get("dataType").toString())) 
						{
							groupAlarm(newsTitle.get("name").toString(), "2",
									newsTitle.get("id").toString(),newsTitle.get("refId").toString(),newsTitle.get("orgId").toString());
						}
						else if ("3".equals(newsTitle
								.get("dataType").toString())) 
						{
							groupAlarm(newsTitle.get("name").toString(), "3",
									newsTitle.get("id").toString(),newsTitle.get("refId").toString(),newsTitle.get("orgId").toString());
						}
						else
						{
							// "status" is the alarm state before the tap; submitAlarm uses it to
							// choose the icon.
							String alarm = newsTitle
									.get("status").toString(); 
							// The progress dialog and the submit happen only when
							// Utils.isFastClick reports false, so rapid repeated taps do not queue
							// several submits.
							if (!Utils.isFastClick()) {
								mProDialog = ProgressDialog.show(SetAlarmActivity.this, null,
										"正在提交数据中，请稍后...",
										true, true);
								submitAlarm(alarmView, alarm, newsTitle.get("refId"));
							}
						}
					}
				}
			}
		});
		// 设置滑动监听器
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
				lvNews.onScrollStateChanged(view, scrollState);

				// Saves the position only when scrolling stops; this reads child 0, the first
				// visible row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolledPosition = view.getFirstVisiblePosition();
					scrolledTop = view.getChildAt(0).getTop();
				}
				// 数据为空--不用继续下面代码了
				if (lvNewsData.isEmpty()) {
					return;
				}
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw when the footer is not attached; that is treated as
				// not being at the end.
				try {
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				// Reaching the footer while the state is 1 moves it to 2 and shows the spinner; no
				// request is queued here.
				if (scrollEnd && lvDataState == 1) {
					lvNews.setTag(2);
					lvNews_foot_more.setText("");
					lvNews_foot_progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});		
		// 点击刷新事件
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvNewsData(2);
			}
		});
	}
	
	/**
	 * 点击分组设提醒
	 * @param GroupName
	 * @param type
	 * @param id
	 * @param refId
	 * @param orgId
	 */
	public void groupAlarm(String GroupName,String type,String id,String refId,String orgId)
	{ 
		// Opened with request code 0. This class has no result handler; instead, coming back to
		// this screen runs onResume, which reloads the list.
		Intent intent = new Intent(SetAlarmActivity.this,SetAlarmGroupActivity.class); 
		intent.putExtra("groupName", GroupName);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("refId", refId);
		intent.putExtra("orgId", orgId);  
		startActivityForResult(intent,0);
	}
	/**
	 * 加载提醒分组下面的子项目
	 * @param action
	 * @param GroupName
	 * @param type
	 * @param id
	 * @param refId
	 * @param orgId
	 */
	public void loadAlarmGroupData(int action, String GroupName,String type,String id,String refId,String orgId) {
		// 控件的初始化状态
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		// The dialog stays up until refresh() dismisses it when the task reports back.
		mProDialog = ProgressDialog.show(SetAlarmActivity.this, null,
				"正在请求数据，请稍后...", true, true);
		if (action == 2) { 
			Map<String, Object> params = new HashMap<String, Object>();
			TbUser tbUser = ac.getLoginInfo();
			params.put("type", "0");
			params.put("parentId", id);
			params.put("entityDataType", "0");
			params.put("dataType", type);
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("orgType", refId);
			params.put("orgId", orgId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_ALARM,
							params);
			MainService.newTask(ts);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			TbUser tbUser = ac.getLoginInfo();
			params.put("type", "0");
			params.put("parentId", id);
			params.put("entityDataType", "0");
			params.put("dataType", type);
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("orgType", refId);
			params.put("orgId", orgId);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_ALARM,
					params);
			MainService.newTask(ts);
		}
	}
	/**
	 * 新闻主页
	 * @param action
	 */
	public void loadLvNewsData(int action) {
		// 控件的初始化状态
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		// 只有 action 为 2 时才加载数据
		if (action == 2) {
			Map<String, Object> params = new HashMap<String, Object>();
			TbUser tbUser = ac.getLoginInfo();
			params.put("type", "0");
			params.put("parentId", "0");
			params.put("entityDataType", ""); 
			params.put("dataType","");
			params.put("datahelp", datahelp); 
			params.put("tbUser", tbUser);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_ALARM,
							params);
			MainService.newTask(ts);
		}
	}

	@Override
	public void init() {

	}

	/**
	 * 挂件返回按钮响应事件
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_back:// 返回
				// Back, from either the button or the key, starts MainActivity and closes this
				// screen rather than returning to the previous one.
				Intent homeIntent = new Intent(SetAlarmActivity.this, MainActivity.class);
				startActivityForResult(homeIntent, 0);
				finish();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 按键返回按钮响应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent homeIntent = new Intent(this, MainActivity.class);
			startActivityForResult(homeIntent, 0);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide activity stack kept by AppManager.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on every return, including coming back from the group screen, so alarm changes
		// made there show up here.
		loadLvNewsData(2);
	}
	/**
	 * 列表 提醒设置
	 * @param view
	 */ 
	public void setAlarm(View view) {

		/**
		 * ImageView click 事件
		 */
		if (view instanceof ImageView) {
			// A tap on the alarm icon reaches here with the ImageView itself; its parent is the
			// row that holds the name view.
			view = (View)view.getParent();
		}
		TextView tv = (TextView) view.findViewById(R.id.name);
 		ImageView alarmView = (ImageView) view
				.findViewById(R.id.set_alarm);
		Map<String, Object> newsTitle = (Map<String, Object>) tv.getTag();
			String alarm = newsTitle
					.get("status").toString(); 
				Dialog dialog = new AlertDialog.Builder(SetAlarmActivity.this)
				.setTitle("提醒设置")
				.setIcon(R.drawable.remind)
				.setMessage("确认？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){  
		 				// The icon is updated and the request sent only when the user confirms.
						submitAlarm(alarmView, alarm, newsTitle.get("refId"));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}) 
				.create(); 
				dialog.show();
	}
	/**
	 * Sets the alarm icon from the status held before the request and queues task 20 for the
	 * row; the reload after task 20 brings the icon in line with the server.
	 */
	private void submitAlarm(ImageView alarmView, String alarm, Object refId) {
		// Status "1" shows remind_sel and any other value shows remind; the icon follows the
		// status held before the request.
		if ("1".equals(alarm)) {
			alarmView.setBackgroundDrawable(getResources().getDrawable(R.drawable.remind_sel));
		} else {
			alarmView.setBackgroundDrawable(getResources().getDrawable(R.drawable.remind));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs a logged-in user: getLoginInfo() is dereferenced directly.
		params.put("userid",ac.getLoginInfo().getUserId());
		params.put("datatype", "0"); 
		params.put("refid", refId);
		params.put("datahelp", datahelp);
		Task ts = new Task(TaskType.TS_EXAM_SUBMIT_ALARM, params);
		MainService.newTask(ts);
	}
	@Override
	public void refresh(Object... param) {
		// The parameters are laid out as task type, result, then an error code in param[2]; a
		// non-null, non-zero code means the request failed.
		int what = (Integer) param[0];
		// 控件的初始化状态
		lvNews_foot_progress.setVisibility(View.GONE);
		setBackButton.setVisibility(View.VISIBLE);
		// Assumes a dialog has already been shown, from onCreate or an earlier request; any task
		// result closes whichever one is current.
		mProDialog.dismiss();
		switch (what) {
		case TaskType.TS_EXAM_SUBMIT_ALARM:
			// The list is reloaded after every submit, whether it succeeded or failed, so the
			// optimistic icon set in submitAlarm is replaced by server data.
			loadLvNewsData(2);
			
			if (param[2] != null
					&& ((Integer) param[2]).intValue() != 0) {
				lvNews.setTag(1);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				break;
			}
			// A submit answers with a map; null or empty sets state 4 with no message.
			Map<String, Object> newsList = (Map<String, Object>) param[1];
			if (newsList == null || newsList.size() == 0) {
				lvNews.setTag(4);
				break;
			}
			if ("200".equals(String.valueOf(newsList.get("code")))) {
			}
			break; 
		case TaskType.TS_EXAM_SERCH_ALARM:
			// 更新日期
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			if (param[2] != null
					&& ((Integer) param[2]).intValue() != 0) {
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				break;
			}
			ArrayList<Map<String, Object>> newsLists = (ArrayList<Map<String, Object>>) param[1];
			// An empty result leaves the list showing the previous data but marks the state as
			// empty (4).
			if (newsLists == null || newsLists.size() == 0) {
				lvNews.setTag(4);
				lvNews_foot_more.setText(R.string.load_empty);
				break;
			}
			// A non-empty result replaces the list and adapter, sets state 1 and restores the
			// saved scroll position. For example, position 5 with top -12 puts row 5 back, 12 px
			// above the top edge.
			lvNewsData = newsLists;
				lvNewsAdapter = new ListViewAlarmAdapter(this,
						this,
						lvNewsData, R.layout.alarm_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				// 刷新后定位函数
				lvNewsAdapter.notifyDataSetChanged();
				lvNews.setSelectionFromTop(scrolledPosition,scrolledTop);
				lvNews_foot_more.setText("");
				 
			break;
		default:
			break;
		}
	}
}
