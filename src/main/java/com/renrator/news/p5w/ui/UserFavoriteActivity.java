/*
 * Shows the logged-in user's favourite news in a pull-to-refresh list and opens a tapped item in
 * NewsDetailActivity. Loading is asynchronous: loadLvNewsData posts a Task to MainService, and the
 * reply comes back through refresh. In the reply, param[0] is the task type, param[1] is the list
 * and param[2] is an error code, where null or 0 counts as success. onCreate shows a progress
 * dialog before the first request, and refresh dismisses it. On a successful reply, the data
 * field, the adapter field and the ListView's adapter are updated together.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewNewsAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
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

/**
 * 我的收藏
 */
public class UserFavoriteActivity extends RenraTorActivity{

	AppContext ac;
	private ImageButton setBack;//返回
	private TextView headTv;//标题
	private ImageButton setAlarmButton;
	private ImageButton setPersonButton;
	/**
	 * refresh assigns a new list here instead of filling this one, so each assignment is paired
	 * with handing the list to an adapter.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private ListViewNewsAdapter lvNewsAdapter;
	public static int newsType = 0;
	private int currentpage = 1;
	/**
	 * Sent as a string under the key pageSize; currentpage is not part of the request.
	 */
	private String pagesize = "10";
	private ProgressDialog mProDialog;
	private DataHelper datahelp;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_favorite_news);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		initViews();
		initNewsListView();
		// refresh dismisses this dialog for every reply, so it must exist before any request is
		// posted; the last two flags make it indeterminate and cancelable.
		mProDialog = ProgressDialog.show(UserFavoriteActivity.this, null,"正在努力加载数据中，请稍后...", true, true);
		loadLvNewsData(2);
	}
	
	private void initViews(){
		findViewById(R.id.set_alarm_button).setOnClickListener(onClickListener);
		setBack = (ImageButton)findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);
		findViewById(R.id.set_person_button).setOnClickListener(onClickListener);
	}
	
	private void initNewsListView() {
		lvNewsAdapter = new ListViewNewsAdapter(UserFavoriteActivity.this,
				lvNewsData, R.layout.news_listitem);
		
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNews_footer)
					return;

				// The row's news map is stored as a view tag: directly on a bare TextView row,
				// otherwise on its title TextView; a row with no tag is ignored.
				Map news_tag = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					news_tag = (Map) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.news_listitem_title);
					news_tag = (Map) tv.getTag();
				}
				if (news_tag == null)
					return;

				Intent intent = new Intent(UserFavoriteActivity.this,
						NewsDetailActivity.class);
				// Every key read here (url, title, docId, date, laiyuan, entityName) must be in
				// the tag map with a non-null value, since toString is called on each; news_type
				// is fixed to "0" and type to "1".
				intent.putExtra("newsDetail_url", news_tag.get("url")
						.toString());
				intent.putExtra("news_title", news_tag.get("title").toString());
				intent.putExtra("docId", news_tag.get("docId").toString());
				intent.putExtra("date", news_tag.get("date").toString());
				intent.putExtra("news_type", "0");
				intent.putExtra("laiyuan", news_tag.get("laiyuan").toString());
				intent.putExtra("entityName", news_tag.get("entityName").toString());
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull reloads the whole favourites list rather than fetching a next page.
				loadLvNewsData(2);
			}
		});

	}
	
	/**
	 * Only action 2 does anything: it posts a favourites query with the user id and page size, and
	 * any other value returns without a request. The user from getLoginInfo is dereferenced, so a
	 * login is required.
	 */
	public void loadLvNewsData(int action){
		TbUser tbUser = ac.getLoginInfo();
		switch (action) {
			case 2:
				HashMap hashMap = new HashMap();
				hashMap.put("userId", tbUser.getUserId());
				hashMap.put("pageSize", pagesize);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_USER_FAVOURITE, hashMap);
				MainService.newTask(ts);
				break;
		}
	}
	
	public void init() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(UserFavoriteActivity.this);
	}
	
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so a fresh start posts the favourites request twice;
		// every return to this screen reloads the list.
		loadLvNewsData(2);
	};

	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];
		// Dismissed before the switch, so the dialog closes for any task type, including types
		// this screen does not handle.
		mProDialog.dismiss();
		switch (type) {
			case TaskType.TS_EXAM_SEARCH_NEWS_MORE:
				if (param[2] == null || ((Integer) param[2]) == 0) {
					ArrayList<Map<String, Object>>  newsList = (ArrayList<Map<String, Object>> ) param[1];
					if(null != newsList && newsList.size() != 0){
						lvNews.removeFooterView(lvNews_footer);
						lvNewsData = newsList;
						// Because of its header row, the ListView wraps its adapter in a
						// HeaderViewListAdapter, so the original adapter is unwrapped before the
						// new rows are added to it.
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvNews.getAdapter();
						ListViewNewsAdapter resultadapter = (ListViewNewsAdapter) listAdapter.getWrappedAdapter();
						resultadapter.addNewData(lvNewsData);
						lvNews.setTag(1);
						lvNewsAdapter.notifyDataSetChanged();
					}else{
						lvNews.setTag(3);
						lvNewsAdapter.notifyDataSetChanged();
					}
				} else {
					lvNews.setTag(5);
					UIHelper.ToastMessage(UserFavoriteActivity.this,R.string.http_exception_error);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_USER_FAVOURITE:
				mProDialog.dismiss();
				// The refresh header is reset with a label ending in the current local time, and
				// the list scrolls back to the top.
				lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
				lvNews.setSelection(0);
				if (param[2] == null || ((Integer) param[2]) == 0) {
					ArrayList<Map<String, Object>>  newsList = (ArrayList<Map<String, Object>> ) param[1];
					if(null != newsList && newsList.size() != 0){
						lvNewsData = newsList;
						// The field is replaced along with the adapter, so later notify calls
						// reach the visible list.
						lvNewsAdapter = new ListViewNewsAdapter(UserFavoriteActivity.this,lvNewsData, R.layout.news_listitem);
						lvNews.setAdapter(lvNewsAdapter);
						lvNews.setTag(1);
						lvNewsAdapter.notifyDataSetChanged();
					}else{
						// An empty result clears the list, as no favourites are left.
						lvNewsData = new ArrayList<Map<String, Object>>();
						lvNewsAdapter = new ListViewNewsAdapter(UserFavoriteActivity.this,lvNewsData, R.layout.news_listitem);
						lvNews.setAdapter(lvNewsAdapter);
						lvNews.setTag(4);
					}
				} else {
					// On a non-zero error code the current list is kept and only a network error
					// toast is shown.
					lvNews.setTag(1);
					UIHelper.ToastMessage(UserFavoriteActivity.this,R.string.http_exception_error);
				}
				break;
		}
	}
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Every click resets currentpage to 1, whichever button was pressed.
			currentpage = 1;
			Intent intent ;
			switch (v.getId()) {
				case R.id.set_back://返回
					finish();
					break;
				case R.id.set_person_button:
					finish();
					break;	
				case R.id.set_alarm_button://提醒
					 intent = new Intent(UserFavoriteActivity.this, SetAlarmActivity.class);
					 startActivityForResult(intent, 0);
					 // This screen finishes right after starting the alarm screen, so backing out
					 // of the alarm screen lands on whatever was below it.
					 finish();
					 break;
			}
		}
	};
}
