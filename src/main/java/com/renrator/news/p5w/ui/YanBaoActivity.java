/*
 * Shows a paged list of items for the stkcode, dataType and refId passed in the intent, with
 * pull-to-refresh and loading more on scroll. Requests go out as Task objects through
 * MainService.newTask, and results come back through refresh, whose task id decides between
 * replacing the list and appending a page. The list view's tag carries load state between the
 * scroll listener and refresh. The scroll listener starts a next-page load only when the tag is 1,
 * and sets it to 2 while that request runs. A popup menu switches to sibling screens and passes
 * all nine extras along.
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

public class YanBaoActivity extends RenraTorActivity {
	AppContext ac;
	static public int newsType = 0;

	private ProgressBar lvNews_foot_progress;
	private ImageButton setBack;
	private ImageButton setTongji;
	private DataHelper datahelp;
	private PullToRefreshListView lvNews;
	private TextView headTv;
	private String stkcode;
	private String dataType;
	private String type;
	private String refId;
	private String name;
	private String newsQ;
	private String newsF;
	private String gonggao;
	private String yanbao;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewYanBaoAdapter lvNewsAdapter;
	private ProgressDialog mProDialog;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private int currentpage = 1;
	private String pagesize = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yanbao_news);

		ac = (AppContext) getApplication();
		datahelp=DataBaseContext.getInstance(ac);
		// Extras are read first because initViews puts name in the header, and every request built
		// later sends stkcode, dataType and refId.
		intent();
		initViews();
		// The list and its footer must exist before the first load, since loadLvNewsData touches
		// the footer's progress bar and text.
		initNewsListView();
		// Action 2 is a full refresh that asks for 20 rows; its result is handled by the
		// TS_EXAM_SEARCH_COMPANY_YANBAO case in refresh.
		loadLvNewsData(2);
	}

	private void intent() {
		Intent intent = getIntent();
		stkcode = intent.getStringExtra("stkcode");
		dataType = intent.getStringExtra("dataType");
		refId = intent.getStringExtra("refId");
		type = intent.getStringExtra("type");
		name = intent.getStringExtra("name");
		newsQ = intent.getStringExtra("newsQ");
		newsF = intent.getStringExtra("newsF");
		gonggao = intent.getStringExtra("gonggao");
		yanbao = intent.getStringExtra("yanbao");
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(name);
		setBack = (ImageButton) findViewById(R.id.set_back);
		setTongji = (ImageButton) findViewById(R.id.set_tongji);
		setBack.setOnClickListener(onClickListener);
		setTongji.setOnClickListener(onClickListener);
	}

	@Override
	public void init() {

	}

	private void initData() {
		// Fills the list from the local DataHelper before any task result arrives; the call's
		// result replaces lvNewsData rather than adding to it.
		lvNewsData = NewsUtil.getNewsCompany(dataType, refId, "2", datahelp,"3");

	}

	private void initNewsListView() {

		initData();

		lvNewsAdapter = new ListViewYanBaoAdapter(this, lvNewsData, R.layout.yanbao_listitem);
		// The footer shows loading text and a spinner below the last row; the scroll listener
		// later compares its position with the last visible one.
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);


		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		// 添加底部视图 必须在setAdapter前

		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);


		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer row open nothing.
				if (position == 0 || view == lvNews_footer)
					return;

				TextView titleView;
				if (view instanceof TextView)
					titleView = (TextView) view;
				else
					titleView = (TextView) view.findViewById(R.id.news_listitem_title);

				// The row map is stored as the title view's tag; rows without one are ignored, and
				// only the map's url entry is passed on.
				@SuppressWarnings("unchecked")
				Map<String, Object> obj = (Map<String, Object>) titleView.getTag();
				if (obj == null)
					return;

				Intent intent = new Intent(YanBaoActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsDetail_url",obj.get("url").toString());
				intent.putExtra("news_type", "2");
				startActivity(intent);
			}
		});
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so that PullToRefreshListView still sees scroll state changes while
				// this listener is installed.
				lvNews.onScrollStateChanged(view, scrollState);
				if (lvNewsData.isEmpty())
					return;

				boolean scrollEnd = false;
				// Any exception from the position lookup is ignored and leaves scrollEnd false, so
				// no load starts.
				try {

					if (view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;

				} catch (Exception e) {

				}

				// Tag 1 is the only state that starts a next-page load. refresh sets it back to 1
				// after a successful result and sets 3 or 5 when a page comes back empty or fails,
				// which stops further loads.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if (scrollEnd && lvDataState == 1) {
					// Setting tag 2 before the request keeps repeated scroll events at the bottom
					// from starting a second load for the same page.
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);

					// currentpage advances here and is reset to 1 by any button click and by
					// loadLvNewsData's default action.
					currentpage++;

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
				// A pull-down reloads with the same full-refresh action that onCreate uses.
				loadLvNewsData(2);
			}
		});
	}

	public void loadLvNewsData(int action) {
		// Each call shows a new cancelable, indeterminate dialog and keeps it in mProDialog;
		// refresh dismisses whichever dialog is current when the result arrives.
		mProDialog = ProgressDialog.show(this, null, "正在请求数据，请稍后...", true, true);
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		TbUser tbUser = ((AppContext) getApplication()).getLoginInfo();
		boolean isRefresh = false;
		// Action 2 is the refresh path: method down, isRefresh true and 20 rows per request.
		if (action == 2) {
			isRefresh = true;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("method", "down");
			params.put("isRefresh", isRefresh);
			params.put("type", "2");
			params.put("pagesize", "20");
			params.put("stkcode", stkcode);
			params.put("dataType", dataType);
			params.put("refId", refId);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO, params);
			// 执行新任务
			MainService.newTask(ts);
		} else if (action == 3) {

			// Action 3 asks for the next page with method up, the extra more entry and 10 rows,
			// under the MORE task id, so refresh appends instead of replacing.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("tbUser", tbUser);
			params.put("method", "up");
			params.put("isRefresh", isRefresh);
			params.put("type", "2");
			params.put("datahelp", datahelp);

			params.put("more", "more");
			params.put("pagesize", "10");
			params.put("stkcode", stkcode);
			params.put("dataType", dataType);
			params.put("refId", refId);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE, params);
			// 执行新任务
			MainService.newTask(ts);
		} else {
			// Any other action starts over at page 1 with a non-refresh down request of 10 rows,
			// under the same task id as action 2.
			currentpage = 1;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("method", "down");
			params.put("isRefresh", isRefresh);
			params.put("type", "2");

			params.put("pagesize", "10");
			params.put("stkcode", stkcode);
			params.put("dataType", dataType);
			params.put("refId", refId);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO, params);
			// 执行新任务
			MainService.newTask(ts);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/* 按钮点击事件 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Every button click resets paging to the first page before its action runs.
			currentpage = 1;

			switch (v.getId()) {

			case R.id.set_back: {
				YanBaoActivity.this.finish();
				break;
			}
			case R.id.set_tongji: {
				showPopupMenu(v);
				break;
			}
			}
		}


	};

	public void showPopupMenu(View view) {
		final LayoutInflater inflater = LayoutInflater.from(YanBaoActivity.this);
		final View textEntryView = inflater.inflate(R.layout.add_yuqing, null);

		// The popup is created focusable at full-parent size; its width and height are narrowed
		// below, before it is shown.
		final PopupWindow popupWindow = new PopupWindow(textEntryView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// 点击空白处时，隐藏掉pop窗口
		textEntryView.setOnTouchListener(new View.OnTouchListener() {
			// A touch that reaches the popup's root view dismisses it; returning false leaves the
			// event unconsumed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		LinearLayout xinwenLine = (LinearLayout) textEntryView.findViewById(R.id.xinwen_id);
		LinearLayout gonggaoLine = (LinearLayout) textEntryView.findViewById(R.id.gonggao_id);
		LinearLayout yanbaoLine = (LinearLayout) textEntryView.findViewById(R.id.yanbao_id);
		// Only the exact string false hides the gonggao entry; a missing extra or any other value
		// keeps it visible.
		if ("false".equals(gonggao)) {
			gonggaoLine.setVisibility(View.GONE);
		}
		// Starting GongGaoActivity and then finishing this one swaps screens instead of stacking
		// them, and the same extras let the new screen build its own requests and menu.
		gonggaoLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YanBaoActivity.this, GongGaoActivity.class);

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
				YanBaoActivity.this.finish();
			}
		});
		yanbaoLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The yanbao entry only closes the popup.
				popupWindow.dismiss();
			}
		});
		// The same hand-off as the gonggao entry, but to MoodNewsActivity, again with all nine
		// extras.
		xinwenLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YanBaoActivity.this, MoodNewsActivity.class);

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
				YanBaoActivity.this.finish();
			}
		});

		// Width is half the display width plus 50 pixels; for example, a display 720 pixels wide
		// gives 410.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 + 50);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mystyle); // 设置动画

		// 设置背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A fully transparent ColorDrawable gives the popup a background without drawing anything.
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setTouchable(true);
		// The interceptor returns false, so touches go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Shown anchored below the button that was clicked.
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void refresh(Object... param) {
		// 当前 TASK ID
		int task = (Integer) param[0];
		// The dialog is dismissed and the footer spinner hidden for any task id, before the switch
		// runs.
		mProDialog.dismiss();
		lvNews_foot_progress.setVisibility(View.GONE);
		switch (task) {

			case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO: {
				mProDialog.dismiss();
				// Ends the pull-to-refresh state with the update label followed by the current
				// local time.
				lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
				// 重置list位置到第一条数据
				lvNews.setSelection(0);

				// After a failure the tag is 1, so a later scroll to the footer can still try a
				// next-page load; the existing rows stay.
				if (param[2] != null && (Integer) param[2] != 0) {
					lvNews.setTag(1);
					lvNews_foot_more.setText(R.string.load_error);

					UIHelper.ToastMessage(this, R.string.http_exception_error);

					break;
				}
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];

				// An empty result sets tag 4, which is not 1, so scrolling requests no more pages;
				// the old adapter is kept.
				if (newsList == null || newsList.size() == 0) {
					lvNews.setTag(4);
					lvNews_foot_more.setText(R.string.load_empty);
					break;
				}
				lvNewsData = newsList;

				// The new adapter replaces the old rows. lvNewsAdapter is the adapter given to the
				// list, and the MORE case unwraps and notifies that same adapter.
				lvNewsAdapter = new ListViewYanBaoAdapter(this, lvNewsData, R.layout.yanbao_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");

				break;
			}
			case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE: {
				mProDialog.dismiss();
				// A failed page sets tag 5, which stops further next-page loads from scrolling.
				if (param[2] != null && (Integer) param[2] != 0) {
					lvNews.setTag(5);
					lvNews_foot_more.setText(R.string.load_error);

					UIHelper.ToastMessage(this, R.string.http_exception_error);

					break;
				}

				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];

				// An empty page sets tag 3, which likewise stops loads started by scrolling.
				if (newsList == null || newsList.size() == 0) {
					lvNews.setTag(3);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");

					break;
				}
				// The footer is removed here and added back after the new rows are appended, so it
				// stays below them.
				lvNews.removeFooterView(lvNews_footer);
				lvNewsData = newsList;
				// With header or footer views attached, ListView wraps its adapter in
				// HeaderViewListAdapter, so the real adapter is unwrapped to call addNewData;
				// lvNewsData now holds only the newly received page.
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews.getAdapter();
				ListViewYanBaoAdapter resultadapter = (ListViewYanBaoAdapter) listAdapter.getWrappedAdapter();
				resultadapter.addNewData(lvNewsData);

				lvNews.setTag(1);
				// Tag 1 lets the following page load once this one has been appended.
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
				lvNews.addFooterView(lvNews_footer);

				break;
			}
		}
	}

}
