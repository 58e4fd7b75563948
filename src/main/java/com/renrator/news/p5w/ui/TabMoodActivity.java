/*
 * Shows a searchable, reorderable list of rows that is first read from the local database and then
 * refreshed by a background task. onCreate builds the views and list, then queues a
 * TS_EXAM_SERCH_STOCK task through MainService; each task result comes back through
 * refresh(Object...), which swaps in a new ListViewMoodAdapter or edits lvNewsData. Tapping a row
 * routes by its "dataType" to one of three activities. Long-pressing a row stores its map in
 * newsTitle and opens a popup whose move-to-top and delete actions read that field. Typing in the
 * filter box swaps the adapter to a database search result without touching lvNewsData.
 */
package com.renrator.news.p5w.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewMoodAdapter;
import com.renrator.news.p5w.app.AppContext;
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
import com.renrator.news.p5w.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TabMoodActivity extends RenraTorActivity {

	private ImageButton setCreatezu, setBack;
	private WaitingDialog wd;
	private PullToRefreshListView lvNews;
	private ListViewMoodAdapter lvNewsAdapter;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * The unfiltered rows; each is a map whose keys such as "id", "refId", "dataType" and "name"
	 * are read by the click handlers. initData, resumeData and a successful search result each
	 * replace the whole list object, so an adapter built earlier keeps the old list.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	/**
	 * Reset to 1 by loadLvNewsData(2) and by every click on the shared listener, and incremented
	 * when a scroll reaches the footer while the list tag is 1.
	 */
	private int currentpage = 1;
	private TextView headTv, deleteName;
	/**
	 * Passed to every adapter this class builds; when true, loadLvNewsData also restores the
	 * header title.
	 */
	private boolean flag = false;
	private PopupWindow mPopupWindow;
	AppContext ac;
	private DataHelper datahelp;
	/**
	 * Map of the row last tapped or long-pressed, read from the tag of that row's name view. The
	 * pin and delete actions and the delete branch of refresh all act on it, so a long press must
	 * set it before the popup buttons are used.
	 */
	private Map newsTitle = null;
	/**
	 * Scroll position saved when the list goes idle and restored by showStock after its adapter
	 * swap.
	 */
	private int scrolledPosition = 0, scrolledTop = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_mood);
		// datahelp must exist before initNewsListView, whose initData reads the database through
		// it, and loadLvNewsData needs the dialog and footer views made by the two init calls, so
		// this order is required.
		ac = (AppContext) getApplication();

		datahelp = DataBaseContext.getInstance(ac);
		initViews();

		initNewsListView();
		loadLvNewsData(2);

	}

	private void initData() {
		// Reads the top-level rows, queried with parent id "0", straight from the database so the
		// list shows something before the network task answers.
		lvNewsData = NewsUtil.getMoodForDataBaseList("0", datahelp);

	}

	private void initViews() {
		this.wd = new WaitingDialog(this);
		headTv = (TextView) this.findViewById(R.id.systv);
		headTv.setText(R.string.mood_head_title);
		// The row popup fills the whole window; a touch anywhere on its content dismisses it, and
		// returning false lets the touch still reach the two option rows.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View contentView = mLayoutInflater.inflate(R.layout.menu_yuqing, null);

		// 创建PopupWindow对象
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Focusable so the popup takes key and touch input while shown; outside touches also close
		// it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.dismiss();
				return false;
			}
		});
		// Shows the name of the long-pressed row inside the popup.
		deleteName = (TextView) contentView.findViewById(R.id.name_id);
		LinearLayout zhidingLin = (LinearLayout) contentView
				.findViewById(R.id.zhiding_id);
		LinearLayout deleteLin = (LinearLayout) contentView
				.findViewById(R.id.delete_id);
		setCreatezu = (ImageButton) this.findViewById(R.id.set_zu);
		setBack = (ImageButton) this.findViewById(R.id.mood_back);

		// Every text change re-runs filterData, so the list follows each keystroke.
		ClearEditText mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		/** 根据输入框输入值的改变来过滤搜索 **/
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

		// All four buttons share one listener that switches on the view id.
		setCreatezu.setOnClickListener(onClickListener);
		setBack.setOnClickListener(onClickListener);
		zhidingLin.setOnClickListener(onClickListener);
		deleteLin.setOnClickListener(onClickListener);

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter shows lvNewsData itself, so clearing the box restores the full list;
		// otherwise rows come from a database search under parent "0". A new adapter is built each
		// time, and lvNewsData stays as it was.
		ArrayList<Map<String, Object>> lvNewsDataQuery = new ArrayList<Map<String, Object>>();
		if (TextUtils.isEmpty(filterStr)) {
			lvNewsDataQuery = lvNewsData;
		} else {
			lvNewsDataQuery.clear();

				lvNewsDataQuery = NewsUtil.getMoodSearchForDataBaseList("0",
						datahelp, filterStr);

		}

		lvNewsAdapter = new ListViewMoodAdapter(TabMoodActivity.this,
				TabMoodActivity.this, lvNewsDataQuery, R.layout.mood_listitem,
				flag);
		lvNews.setAdapter(lvNewsAdapter);

		lvNewsAdapter.notifyDataSetChanged();

	}

	private void initNewsListView() {
		// initData must run before the adapter is built, since the adapter is handed the list
		// object it fills.
		initData();
		lvNewsAdapter = new ListViewMoodAdapter(TabMoodActivity.this,
				TabMoodActivity.this, lvNewsData, R.layout.mood_listitem, flag);
		/**
		 * 加载列表数据后,创建底部栏
		 **/
		lvNews_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_stock);
		// The footer is added before setAdapter, which older ListView versions require; the list
		// then wraps the adapter in a HeaderViewListAdapter, and the more-results branch of
		// refresh relies on that wrapper.
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);

		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNews_footer)
					return;
				// Only LinearLayout rows carry a name view with a row map as its tag.
				if (view instanceof LinearLayout) {

					TextView tv = (TextView) view.findViewById(R.id.name);
					newsTitle = (Map) tv.getTag();
					// dataType "2" opens GroupPersonActivity with the group's ids, "3" goes
					// through groupDetail to TabMoodGroupActivity, and any other value opens
					// MoodNewsActivity.
					if ("2".equals(newsTitle.get("dataType").toString())) {

						Intent intent = new Intent(TabMoodActivity.this,
								GroupPersonActivity.class);
						intent.putExtra("groupId", newsTitle.get("id")
								.toString());
						intent.putExtra("refId", newsTitle.get("refId")
								.toString());
						intent.putExtra("parentId", newsTitle.get("parentId")
								.toString());
						intent.putExtra("dataType", "2");
						intent.putExtra("groupName", newsTitle.get("name")
								.toString());
						intent.putExtra("roleId", newsTitle.get("roleId")
								.toString());
						intent.putExtra("orgId", newsTitle.get("orgId")
								.toString());
						startActivityForResult(intent, 0);
					} else if ("3".equals(newsTitle.get("dataType").toString())) {

						groupDetail(newsTitle.get("name").toString(), "3",
								newsTitle.get("id").toString(), newsTitle.get(
										"refId").toString(), newsTitle.get(
										"orgId").toString());

					} else {

						// kType is "1" for dataType "1" or "5" and "0" for every other type; it is
						// the third argument of each permission lookup below.
						String kType ="0";
								
						if("1".equals(newsTitle.get("dataType").toString())
								||"5".equals(newsTitle.get("dataType").toString())){
								kType ="1";
							}
						

						// The four lookups differ only in their second argument ("1", "2", "4",
						// "3"); each boolean is sent on as the string "true" or "false".
						boolean newsQ = datahelp.getUserPermission(newsTitle.get(
								"orgType").toString(), "1", kType, "1");
						boolean newsF = datahelp.getUserPermission(newsTitle.get(
								"orgType").toString(), "2", kType, "1");
						boolean gonggao = datahelp.getUserPermission(newsTitle.get(
								"orgType").toString(), "4", kType, "1");
						boolean yanbao = datahelp.getUserPermission(newsTitle.get(
								"orgType").toString(), "3", kType, "1");
						Intent intent = new Intent(TabMoodActivity.this,
								MoodNewsActivity.class);
						intent.putExtra("name", newsTitle.get("name").toString());
						intent.putExtra("dataType", newsTitle.get("dataType").toString());
						intent.putExtra("cate", "0");
						intent.putExtra("pagesize", "10");
						intent.putExtra("refId", newsTitle.get("refId")
								.toString());
						intent.putExtra("type", newsTitle.get("type").toString());
						intent.putExtra("newsQ", String.valueOf(newsQ));
						intent.putExtra("newsF", String.valueOf(newsF));
						intent.putExtra("gonggao", String.valueOf(gonggao));
						intent.putExtra("yanbao", String.valueOf(yanbao));
						if ("".equals(newsTitle.get("code").toString())) {

							intent.putExtra("stkcode", "");
						} else {
							intent.putExtra("stkcode", newsTitle.get("code").toString());
						}
						startActivityForResult(intent, 0);

					}

				}
				if (newsTitle == null) {
					

				}

			}
		});

		lvNews.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The pull-to-refresh header and the footer hold no item.
				if (arg2 == 0 || arg1 == lvNews_footer) return false;
				TextView tv = (TextView) arg1.findViewById(R.id.name);
				// Stored before the popup opens so the pin and delete buttons act on this row.
				newsTitle = (Map) tv.getTag();
				deleteName.setText(newsTitle.get("name").toString());
				mPopupWindow.showAtLocation(lvNews, Gravity.CENTER, 0, 0);
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});

		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Forwarded so PullToRefreshListView can track its header while scrolling.
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Saves the first visible position and that row's top offset in pixels.
					// showStock restores them with setSelectionFromTop.
					scrolledPosition = view.getFirstVisiblePosition();
					scrolledTop = view.getChildAt(0).getTop();

				}
				// With no rows there is nothing to page, so the footer check is skipped.
				if (lvNewsData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom is reached when the footer is the last visible position; if the
					// lookup throws, for example while refresh has the footer detached, the scroll
					// is treated as not at the end.
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The list tag holds the load state set in this class: 1 after a load or error, 2
				// while more are loading, 3 when the more-results task found none, 4 when a search
				// came back empty. Only state 1 starts another page.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if (scrollEnd && lvDataState == 1) {
					// Tag 2 keeps further scroll-end events from triggering again until refresh
					// sets a new state.
					lvNews.setTag(2);
					lvNews_foot_more.setText("");
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage++;

				}
			}
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh always reloads the top level, whatever group is shown.
				loadLvNewsData(2);

			}
		});

	}

	public void loadLvNewsData(final int action) {

		// Puts the screen in its top-level state: empty footer, back button hidden, create button
		// shown.
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		setBack.setVisibility(View.GONE);
		setCreatezu.setVisibility(View.VISIBLE);

		// The waiting dialog stays up until refresh dismisses it when a task result arrives.
		wd.show();
		if (flag) {
			headTv.setText(R.string.mood_head_title);
		}
		// Only action 2 queues a request; any other action only resets the views.
		if (action == 2) {
			currentpage = 1;
			HashMap params = new HashMap();

			TbUser tbUser = ac.getLoginInfo();
			params.put("userid", tbUser.getUserId());
			// groupid "0", dataType "0" and empty refId and orgId select the top level; the
			// database helper and the user object go in as objects for the task to use.
			params.put("groupid", "0");
			params.put("datahelp", datahelp);
			params.put("dataType", "0");
			params.put("tbUser", tbUser);
			params.put("refId", "");
			params.put("orgId", "");


			Task ts = new Task(TaskType.TS_EXAM_SERCH_STOCK, params);

			// The answer comes back through refresh with type TS_EXAM_SERCH_STOCK.
			MainService.newTask(ts);
		}

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void groupDetail(String GroupName, String dataType, String groupid,
			String refId, String orgId) {
		// Used for dataType "3" rows; like the other row screens it is started with request code
		// 0.
		Intent intent = new Intent(this, TabMoodGroupActivity.class);

		intent.putExtra("groupName", GroupName);
		intent.putExtra("dataType", dataType);
		intent.putExtra("groupid", groupid);
		intent.putExtra("refId", refId);
		intent.putExtra("orgId", orgId);
		startActivityForResult(intent, 0);

	}

	/**
	 * Queues the same search task as loadLvNewsData but for one group, so refresh handles its
	 * result the same way. The header shows the group name, the back button returns to the top
	 * level, and a type "3" group hides the create button.
	 */
	public void loadStockGroupData(final int action, String GroupName,
			String dadaType, String groupid, String refId, String orgId) {
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		headTv.setText(GroupName);
		setBack.setVisibility(View.VISIBLE);
		if ("3".equals(dadaType)) {
			setCreatezu.setVisibility(View.GONE);
		}

		if (action == 2) {

			HashMap params = new HashMap();
			TbUser tbUser = ac.getLoginInfo();
			params.put("userid", tbUser.getUserId());
			params.put("groupid", groupid);
			params.put("datahelp", datahelp);
			params.put("dataType", dadaType);
			params.put("tbUser", tbUser);
			params.put("refId", refId);
			params.put("orgId", orgId);


			Task ts = new Task(TaskType.TS_EXAM_SERCH_STOCK, params);

			MainService.newTask(ts);

		}

	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click on these buttons resets the page counter, including the popup actions.
			currentpage = 1;
			switch (v.getId()) {

			case R.id.mood_back:
				loadLvNewsData(2);
				break;
			case R.id.set_zu:
				showPopupMenu(v);
				break;
			case R.id.zhiding_id:
				// The row is moved locally first; the TS_EXAM_MOVE task then sends the move, and
				// refresh has no case for that task type, so its result changes nothing here.
				zhidingcaozuo();
				TbUser tbUser1 = ac.getLoginInfo();
				HashMap params1 = new HashMap();
				params1.put("userId", tbUser1.getUserId());
				params1.put("srcPid", "0");
				params1.put("targetPid", "0");
				params1.put("index", "1");
				params1.put("dataType", newsTitle.get("dataType").toString());
				params1.put("sourceId", newsTitle.get("refId").toString());
				params1.put("srcType", "0");
				params1.put("targetType", "0");

				Task ts1 = new Task(TaskType.TS_EXAM_MOVE, params1);

				MainService.newTask(ts1);

				mPopupWindow.dismiss();
				break;

			case R.id.delete_id:

				// The delete request carries the row's own fields; the row leaves lvNewsData only
				// when refresh gets result code 1.
				TbUser tbUser = ac.getLoginInfo();
				HashMap params = new HashMap();
				params.put("userId", tbUser.getUserId());
				params.put("dataType", newsTitle.get("dataType").toString());
				params.put("id", newsTitle.get("id").toString());
				params.put("parentId", newsTitle.get("parentId").toString());
				params.put("visible", newsTitle.get("visible").toString());
				params.put("refId", newsTitle.get("refId").toString());
				params.put("orgId", newsTitle.get("orgId").toString());

				params.put("datahelp", datahelp);

				Task ts = new Task(TaskType.TS_EXAM_DEL, params);

				MainService.newTask(ts);

				mPopupWindow.dismiss();
				break;

			}
		}
	};

	public void zhidingcaozuo() {

		 // The row is inserted at 0 before the old copy is removed. The insert shifts the old copy
		 // up by one. The copy is found by id, since a list position counts the rows of a filtered list.
		 int position = NewsUtil.positionOf(lvNewsData, newsTitle) + 1;
		 // For example, a row at index 3 gives position 4; after the insert the old copy sits at
		 // 4, and removing index 4 leaves the row only at the top.
		 lvNewsData.add(0, newsTitle);
		 lvNewsData.remove(position);
		// The new adapter shows all of lvNewsData, even while text sits in the filter box.
		lvNewsAdapter = new ListViewMoodAdapter(TabMoodActivity.this,
				TabMoodActivity.this, lvNewsData, R.layout.mood_listitem, flag);
		lvNews.setAdapter(lvNewsAdapter);

		lvNewsAdapter.notifyDataSetChanged();
		
		lvNews.invalidate();

	}

	@Override
	public void init() {

	}

	public void resumeData() {
		// Re-reads the top-level rows from the database on each resume, replacing a group list or
		// server result; the header title and button visibility are left as they were.
		lvNewsData = NewsUtil
				.getMoodForDataBaseList("0", datahelp);
		lvNewsAdapter = new ListViewMoodAdapter(TabMoodActivity.this,
				TabMoodActivity.this, lvNewsData, R.layout.mood_listitem, flag);
		lvNews.setAdapter(lvNewsAdapter);
		lvNewsAdapter.notifyDataSetChanged();
		
		

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// onResume also runs right after onCreate, so the first display reads the database twice.
		resumeData();
		
		

	}

	public void showStock(boolean flag, int position, String orgType) {
		// Acts only for orgType "7" and when Utils.isFastClick reports no rapid repeat click. The
		// flag parameter shadows the field, so the new adapter gets the caller's value.
		if (!Utils.isFastClick() && orgType.equals("7")) {
			lvNewsAdapter = new ListViewMoodAdapter(TabMoodActivity.this,
					TabMoodActivity.this, lvNewsData, R.layout.mood_listitem,
					flag);
			lvNews.setAdapter(lvNewsAdapter);
			// Transcript mode is disabled so the data change does not scroll the list to its end.
			lvNews.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

			lvNewsAdapter.notifyDataSetChanged();

			// setAdapter resets the scroll, so the offset saved by the idle scroll handler is put
			// back.
			lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);

		}
	}

	public void showPopupMenu(View view) {
		// A fresh popup is inflated on each call; touching its content dismisses it.
		View contentView = LayoutInflater.from(TabMoodActivity.this).inflate(
				R.layout.add, null);
		LinearLayout group_create = (LinearLayout) contentView
				.findViewById(R.id.group_id);
		LinearLayout guanzhu = (LinearLayout) contentView
				.findViewById(R.id.guanzhu_id);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		group_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabMoodActivity.this,
						GroupDialogActivity.class);
				intent.putExtra("parentId", "0");
				startActivity(intent);
				popupWindow.dismiss();

			}
		});
		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabMoodActivity.this,
						GroupDetailActivity.class);
				intent.putExtra("groupId", "0");
				startActivity(intent);
				popupWindow.dismiss();

			}
		});

		int w = getWindowManager().getDefaultDisplay().getWidth();

		// Half the screen width plus 50 pixels, e.g. 1080 gives 590.
		popupWindow.setWidth(w / 2 + 50);

		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.mystyle);

		// A transparent background drawable, which older PopupWindow versions need before outside
		// touches and the back key can dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);

		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

			}

		});

		// Drops the menu down below the create button that was tapped.
		popupWindow.showAsDropDown(view);

	}

	@Override
	public void refresh(Object... param) {

		// param[0] is the task type, param[1] the result, and param[2] an error code where a
		// non-null non-zero value means failure.
		final int type = ((Integer) param[0]).intValue();

		// 隐藏进度条
		lvNews_foot_progress.setVisibility(View.GONE);
		// Done before the switch, so the progress bar and dialog close for every task type.
		wd.dismiss();

		switch (type) {

		case TaskType.TS_EXAM_SERCH_STOCK: {

			// Completes the pull-to-refresh header with the current time and jumps to the top.
			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			lvNews.setSelection(0);

			// On failure the tag goes back to 1 so a later scroll to the end can try again.
			if (param[2] != null && ((Integer) param[2]).intValue() != 0) {
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);

			} else {
				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];

				// An empty result keeps the rows already shown and marks the list as empty with
				// tag 4.
				if (newsList == null || newsList.size() == 0) {
					lvNews.setTag(4);

					lvNews_foot_more.setText(R.string.load_empty);
				} else {
					// A new adapter is needed because lvNewsData is now a different list object
					// than the one the old adapter held.
					lvNewsData = newsList;

					lvNewsAdapter = new ListViewMoodAdapter(TabMoodActivity.this, TabMoodActivity.this,
							lvNewsData, R.layout.mood_listitem, flag);
					lvNews.setAdapter(lvNewsAdapter);

					lvNews.setTag(1);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");
		

				}

			}
		}

			break;

		// Handles the paging result the same way, except that new rows are handed to the adapter
		// already in use.
		case TaskType.TS_EXAM_SERCH_STOCK_MORE: {

			lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());

			if (param[2] != null && ((Integer) param[2]).intValue() != 0) {
				lvNews.setTag(1);
				lvNews_foot_more.setText(R.string.load_error);
				UIHelper.ToastMessage(this, R.string.http_exception_error);

			} else {

				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];

				if (newsList == null || newsList.size() == 0) {
					// No further rows: tag 3 stops the scroll handler from requesting another
					// page.
					lvNews.setTag(3);

					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");
					
				} else {

					// The footer is detached while rows are added and attached again afterwards;
					// the scroll handler's catch covers lookups made while it is gone.
					lvNews.removeFooterView(lvNews_footer);

					lvNewsData = newsList;

					// The list wraps its adapter because it has a header and footer, so the
					// ListViewMoodAdapter is taken from the wrapper.
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews
							.getAdapter();
					ListViewMoodAdapter resultadapter = (ListViewMoodAdapter) listAdapter
							.getWrappedAdapter();

					resultadapter.addMoodData(lvNewsData);
					lvNews.setTag(1);

					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");
					lvNews.addFooterView(lvNews_footer);

				}

			}
		}

			break;

		case TaskType.TS_EXAM_DEL: {

			// A failed delete request closes this screen after the toast.
			if (param[2] != null && ((Integer) param[2]).intValue() != 0) {
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				finish();

			} else {

				// For this task param[1] is an Integer code; 1 means the row was removed on the
				// server.
				int updateUser_code = (Integer) param[1];

				if (updateUser_code == 1) {
					UIHelper.ToastMessage(TabMoodActivity.this, "取消关注成功");

					// The row is found by id, since a list position counts the rows of a filtered list; the
					// list is then filtered again so the shown rows follow.
					lvNewsData.remove(NewsUtil.positionOf(lvNewsData, newsTitle));

					lvNewsAdapter.notifyDataSetChanged();
					filterData(((ClearEditText) findViewById(R.id.filter_edit)).getText().toString());

					// Returns directly from refresh once the toast is shown.
					return;

				} else {
					UIHelper.ToastMessage(TabMoodActivity.this, "操作失败");

					return;
				}

			}
		}

			break;

		}

	}

	@SuppressWarnings("deprecation")
	private int getScreenHeight() {

		// Reads the default display's metrics and returns their height in pixels.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return displayMetrics.heightPixels;

	}

}
