/*
 * Shows the entries of one group in a pull-to-refresh list and lets the user open, filter, move to
 * the top or remove an entry. The group's keys come from the launching Intent. The list is first
 * read from the local database, then replaced by the result of a search task queued on
 * MainService, and read from the database again on every resume. Queued tasks answer through
 * refresh, whose arguments are the task type, the result and an error code. A long press stores a
 * row's map in newsTitle and opens a menu whose buttons act on that stored row, and each list
 * rebuild restores the scroll position saved when scrolling last stopped.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.renrator.news.p5w.adapter.ListViewMoodPersonAdapter;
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
 * 个人自选动态
 */
public class GroupPersonActivity extends RenraTorActivity {
	private static final String TAG = "GroupPersonActivity";

	private PullToRefreshListView lvNews;
	private ListViewMoodPersonAdapter lvNewsAdapter;
	/**
	 * Full, unfiltered rows of the group; a non-empty filter shows a separate list from the
	 * database and leaves this one as it is.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private TextView headTv;
	/**
	 * Incremented when the footer is reached in state 1 and reset to 1 by every button click.
	 */
	private int currentpage = 1;
	/**
	 * Sent as a string extra to MoodNewsActivity when a row is opened.
	 */
	private String pagesize = "10";
	private String dataType;
	private String groupId;
	private String groupName;
	private String refId;
	private String orgId;
	private String parentId;
	private String roleId;
	AppContext ac;
	private DataHelper datahelp;
	private ImageButton setUpdatezu;
	private ImageButton setBack;
	private ProgressDialog mProDialog;
	/**
	 * Passed to every adapter built here, so a value stored by showStock survives later rebuilds.
	 */
	private boolean flag = false;
	// ============点击是显示
	private View contentView;

	/**
	 * Menu shown on a long press; its two buttons act on the row held in newsTitle.
	 */
	private PopupWindow mPopupWindow;

	private ClearEditText mClearEditText;
	private TextView deleteName;
	private LinearLayout zhidingLin;
	private LinearLayout deleteLin;
	public static int newsType = 0;
	private View mMenuView;
	/**
	 * Map of the row last tapped or long-pressed, read back from the tag of that row's name
	 * TextView.
	 */
	private Map newsTitle = null;
	/**
	 * Saved when scrolling goes idle and passed to setSelectionFromTop after each rebuild, so the
	 * list keeps its place.
	 */
	private int scrolledPosition = 0;
	private int scrolledTop = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_group);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// initIntent runs first because initViews writes groupName into the header; the list must
		// exist before loadLvNewsData, which touches the footer views.
		initIntent();
		initViews();
		initNewsListView();
		this.loadLvNewsData(2);
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(groupName);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.menu_yuqing, null);

		// The menu fills the screen, so touching anywhere on it reaches the listener below.
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true); // 设置可聚集
		mPopupWindow.setOutsideTouchable(true); // 设置PopupWindow可点击
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the delete and move rows inside
				// the menu still get their clicks.
				mPopupWindow.dismiss();
				return false;
			}
		});
		deleteName = (TextView) contentView.findViewById(R.id.name_id);
		zhidingLin = (LinearLayout) contentView.findViewById(R.id.zhiding_id);
		deleteLin = (LinearLayout) contentView.findViewById(R.id.delete_id);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, rebuilding the adapter each time.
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
		setUpdatezu = (ImageButton) findViewById(R.id.set_zu);
		setBack = (ImageButton) findViewById(R.id.mood_back);
		setUpdatezu.setOnClickListener(onClickListener);
		setBack.setOnClickListener(onClickListener);
		zhidingLin.setOnClickListener(onClickListener);
		deleteLin.setOnClickListener(onClickListener);
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		dataType = intent.getStringExtra("dataType");
		groupId = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");
		refId = intent.getStringExtra("refId");
		parentId = intent.getStringExtra("parentId");
		roleId = intent.getStringExtra("roleId");
		orgId = intent.getStringExtra("orgId");
	}

	/**
	 * 初始化我的关注总数据
	 */
	private void initData() {
		lvNewsData = NewsUtil.getMoodForDataBaseList(groupId, datahelp);
	}

	/**
	 * 内容过滤
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		ArrayList<Map<String, Object>> lvNewsDataQuery = new ArrayList<Map<String, Object>>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses the full list itself rather than a copy, so later changes to
			// lvNewsData show through.
			lvNewsDataQuery = lvNewsData;
		} else {
			lvNewsDataQuery.clear();
			// A non-empty filter searches the database for this group instead of filtering the
			// list in memory.
			lvNewsDataQuery = NewsUtil.getMoodSearchForDataBaseList(groupId,
					datahelp, filterStr);
		}
		lvNewsAdapter = new ListViewMoodPersonAdapter(this, this,
				lvNewsDataQuery, R.layout.mood_listitem, flag);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化我的关注列表
	 */
	private void initNewsListView() {
		initData();
		lvNewsAdapter = new ListViewMoodPersonAdapter(this, this, lvNewsData,
				R.layout.mood_listitem, flag);

		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_stock);
		lvNews.addFooterView(lvNews_footer);// 添加底部视图 必须在setAdapter前
		lvNews.setAdapter(lvNewsAdapter);

		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNews_footer)
					return;

				// 加载我的关注内容信息
				if (view instanceof LinearLayout) {
					TextView tv = (TextView) view.findViewById(R.id.name);
					newsTitle = (Map) tv.getTag();
					// Rows with dataType "1" or "5" use "1" in the permission lookups and all
					// others use "0". For example, dataType "5" with orgType "2" checks the four
					// permissions as ("2", n, "1", "1").
					String kType = "0";
					if ("1".equals(newsTitle.get("dataType").toString())
							|| "5".equals(newsTitle.get("dataType").toString())) {
						kType = "1";
					}
					// The four checks differ only in the second argument ("1", "2", "4", "3") and
					// reach MoodNewsActivity as the strings "true" or "false". Each row map must
					// hold non-null values for the keys read here, because each is turned into a
					// string.
					boolean newsQ = datahelp.getUserPermission(newsTitle.get(
							"orgType").toString(), "1", kType, "1");
					boolean newsF = datahelp.getUserPermission(newsTitle.get(
							"orgType").toString(), "2", kType, "1");
					boolean gonggao = datahelp.getUserPermission(newsTitle.get(
							"orgType").toString(), "4", kType, "1");
					boolean yanbao = datahelp.getUserPermission(newsTitle.get(
							"orgType").toString(), "3", kType, "1");
					Intent intent = new Intent(GroupPersonActivity.this,
							MoodNewsActivity.class);
					intent.putExtra("name", newsTitle.get("name").toString());
					intent.putExtra("dataType", newsTitle.get("dataType")
							.toString());
					intent.putExtra("cate", "0");
					intent.putExtra("pagesize", pagesize);
					intent.putExtra("refId", newsTitle.get("refId").toString());
					intent.putExtra("type", newsTitle.get("type").toString());
					intent.putExtra("newsQ", String.valueOf(newsQ));
					intent.putExtra("newsF", String.valueOf(newsF));
					intent.putExtra("gonggao", String.valueOf(gonggao));
					intent.putExtra("yanbao", String.valueOf(yanbao));
					if ("".equals(newsTitle.get("code").toString())) {
						intent.putExtra("stkcode", "");
					} else {
						intent.putExtra("stkcode", newsTitle.get("code")
								.toString());
					}
					// Request code 0 is not handled in onActivityResult. Returning from that
					// screen still reloads the list through onResume.
					GroupPersonActivity.this.startActivityForResult(intent, 0);
				}

				if ((newsTitle == null)) {
					return;
				}
			}
		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// Stores the first visible row and its pixel offset, so rebuilt adapters can
					// scroll back to the same place.
					scrolledPosition = view.getFirstVisiblePosition();

					scrolledTop = view.getChildAt(0).getTop();

				}
				// 数据为空--不用继续下面代码了
				if (lvNewsData.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw when the footer is not attached; that case counts
				// as not at the end.
				try {
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag states set in this class: 1 after a load, success or error, 2 once the end
				// has been reached, 4 when a load brought no rows. Only state 1 moves to 2 here,
				// so reaching the end again while in state 2 does nothing more.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvNews.setTag(2);
					lvNews_foot_more.setText("");
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage++;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvNews.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The pull-to-refresh header and the footer hold no item.
				if (position == 0 || view == lvNews_footer) return false;
				TextView tv = (TextView) view.findViewById(R.id.name);
				newsTitle = (Map) tv.getTag();
				deleteName.setText(newsTitle.get("name").toString());
				mPopupWindow.showAtLocation(lvNews, Gravity.CENTER, 0, 0);
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the row.
				return true;
			}
		});

		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvNewsData(2);
			}
		});
	}

	// 设置监听器
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Every button clicks resets the page counter, including back and the menu opener.
			currentpage = 1;
			switch (v.getId()) {
			case R.id.set_zu:
				showPopupMenu(v);
				break;
			case R.id.mood_back:
				finish();
				break;

			case R.id.delete_id:// 取消关注
				// Removal acts on the row saved by the last long press. The list changes only when
				// refresh receives the task's answer.
				HashMap params = new HashMap<String, Object>();

				params.put("userId", ac.getLoginInfo().getUserId());
				params.put("dataType", newsTitle.get("dataType").toString());
				params.put("id", newsTitle.get("id").toString());
				params.put("parentId", newsTitle.get("parentId").toString());
				params.put("visible", newsTitle.get("visible").toString());
				params.put("refId", newsTitle.get("refId").toString());
				params.put("orgId", newsTitle.get("orgId").toString());
				params.put("datahelp", datahelp);

				Task ts = new Task(TaskType.TS_EXAM_GROUP_DEL, params);
				MainService.newTask(ts);
				mPopupWindow.dismiss();
				break;

			case R.id.zhiding_id:// 置顶操作
				// The move to the top is applied locally first; the server request follows and its
				// answer is not handled in refresh.
				zhidingcaozuo();
				HashMap params1 = new HashMap<String, Object>();

				params1.put("userId", ac.getLoginInfo().getUserId());
				params1.put("srcPid", groupId);
				// Source and target parent are both this group, with index "1" and type "0" for
				// each side.
				params1.put("targetPid", groupId);
				params1.put("index", "1");
				params1.put("dataType", newsTitle.get("dataType").toString());
				params1.put("sourceId", newsTitle.get("refId").toString());
				params1.put("srcType", "0");
				params1.put("targetType", "0");

				Task ts1 = new Task(TaskType.TS_EXAM_GROUP_MOVE,
						params1);
				MainService.newTask(ts1);
				mPopupWindow.dismiss();
				break;
			}
		}
	};

	/**
	 * Moves the row in newsTitle to the top of the full list and rebuilds the adapter.
	 */
	public void zhidingcaozuo() {
		Map data = newsTitle;

		// The tapped item is found by id, since a list position counts the rows of a filtered list.
		// Inserting at 0 shifts it up by one, and that copy is removed.
		int position = NewsUtil.positionOf(lvNewsData, data) + 1;
		lvNewsData.add(0, data);
		lvNewsData.remove(position);
		lvNewsAdapter = new ListViewMoodPersonAdapter(this, this, lvNewsData,
				R.layout.mood_listitem, flag);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
		lvNews.invalidate();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 加载个人标签下的数据
	 * 
	 * @param action
	 */
	public void loadLvNewsData(int action) {

		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		// The dialog is indeterminate and can be cancelled with back; refresh dismisses it when a
		// task answers.
		mProDialog = ProgressDialog.show(this, null, "正在请求数据，请稍后...",
				true, true); // 进度条是否不明确 ， 是否能按返回键取消

		// Only action 2 queues a request; the database helper and user object go along in the
		// parameter map.
		if (action == 2) {
			// 加载数据
			HashMap params = new HashMap<String, Object>();
			TbUser tbUser = ac.getLoginInfo();
			params.put("userid", tbUser.getUserId());
			params.put("groupid", groupId);
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("refId", refId);
			params.put("orgId", orgId);
			params.put("dataType", dataType);
			Task ts = new Task(TaskType.TS_EXAM_SERCH_GROUP_STOCK, params);
			MainService.newTask(ts);
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type, param[1] the result and param[2] an error code, where any
		// non-null, non-zero value means failure.
		int type = (Integer) param[0];
		lvNews_foot_progress.setVisibility(View.GONE);
		mProDialog.dismiss();
		switch (type) {
		case TaskType.TS_EXAM_SERCH_GROUP_STOCK: // 个人标签新闻
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			if (param[2] != null && (Integer) param[2] != 0) {
				lvNews.setTag(1);
				// On failure the tag returns to 1 and the footer shows the error; the rows already
				// shown stay.
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				break;
			}
			ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
			if (newsList == null || newsList.size() == 0) {
				// An empty answer keeps the current rows and sets the tag to 4.
				lvNews.setTag(4);
				lvNews_foot_more.setText("");
				break;
			}
			// The answer replaces the full list. The filter text is not applied again here, and
			// the saved scroll position is restored.
			this.lvNewsData = newsList;
			lvNewsAdapter = new ListViewMoodPersonAdapter(this, this,
					lvNewsData, R.layout.mood_listitem, flag);
			lvNews.setAdapter(lvNewsAdapter);
			lvNews.setTag(1);
			lvNewsAdapter.notifyDataSetChanged();
			lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
			lvNews_foot_more.setText("");

			break;

		case TaskType.TS_EXAM_GROUP_DEL: // 取消关注
			mProDialog.dismiss();

			if (param[2] != null && (Integer) param[2] != 0) {
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				// A failed removal closes the whole screen.
				finish();
				break;
			}
			// Only code 1 counts as success; any other value shows the failure toast and leaves
			// the list unchanged.
			int updateUser_code = (Integer) param[1];

			if (updateUser_code == 1) {
				UIHelper.ToastMessage(this, "取消关注成功");
				// The row is found by id, since a list position counts the rows of a filtered list; the list
				// is then filtered again so the shown rows follow.
				lvNewsData.remove(NewsUtil.positionOf(lvNewsData, newsTitle));
				lvNewsAdapter.notifyDataSetChanged();
				filterData(mClearEditText.getText().toString());
				lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);

			} else
				UIHelper.ToastMessage(this, "操作失败");
			break;

		}
	}

	public void resumeData() {

		// Runs on every resume, also right after onCreate, so a list that came from the server is
		// replaced by the database copy whenever the screen returns.
		lvNewsData = NewsUtil.getMoodForDataBaseList(groupId, datahelp);
		lvNewsAdapter = new ListViewMoodPersonAdapter(this, this, lvNewsData,
				R.layout.mood_listitem, flag);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used by the group option in showPopupMenu; result 1001 carries
		// a new name. Only the header text changes, and the groupName field keeps its old value.
		if (requestCode == 1000 && resultCode == 1001) {
			String result_value = data.getStringExtra("name");
			headTv.setText(result_value);
		}
	}

	/**
	 * The flag parameter is kept in the field of the same name, so later rebuilds pass it too.
	 * Any orgType other than "7" does nothing.
	 */
	public void showStock(boolean flag, int position, String orgType) {

		if (orgType.equals("7")) {
			this.flag = flag;
			// Rebuilds with the new flag and scrolls back to the position saved at the last idle
			// scroll.
			lvNewsAdapter = new ListViewMoodPersonAdapter(this, this,
					lvNewsData, R.layout.mood_listitem, flag);
			lvNews.setAdapter(lvNewsAdapter);
			lvNewsAdapter.notifyDataSetChanged();
			lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);

		}

	}

	public void showPopupMenu(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.add_group, null);
		LinearLayout group_create = (LinearLayout) contentView
				.findViewById(R.id.group_id);
		LinearLayout guanzhu = (LinearLayout) contentView
				.findViewById(R.id.guanzhu_id);

		// A new focusable popup is built on each call, and touching its content dismisses it.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		// Opens GroupDialogActivity with request code 1000, whose answer can rename the header.
		group_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupPersonActivity.this,
						GroupDialogActivity.class);
				intent.putExtra("groupName", groupName);
				intent.putExtra("groupId", groupId);
				intent.putExtra("refId", refId);
				intent.putExtra("parentId", parentId);
				GroupPersonActivity.this.startActivityForResult(intent, 1000);
				popupWindow.dismiss();
			}
		});
		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupPersonActivity.this,
						GroupDetailActivity.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕宽和高
		int w = getWindowManager().getDefaultDisplay().getWidth();
		// Width is half the screen plus 50 pixels, replacing the FILL_PARENT width given in the
		// constructor; for example, a 720-pixel-wide display gives 410.
		popupWindow.setWidth(w / 2 + 50); // 设置菜单的宽度
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true); // 设置可聚集
		popupWindow.setAnimationStyle(R.style.mystyle);
		// Colour 0 is fully transparent, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0); // 实例化一个ColorDrawable颜色为透明
		popupWindow.setBackgroundDrawable(dw); // 设置弹出菜单的背景
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch pass on to the popup's normal handling.
				return false;
			}
		});
		// Drops the menu down below the anchor view, which is the set_zu button when called from
		// the click listener.
		popupWindow.showAsDropDown(view); // 显示菜单

	}

}
