/*
 * Shows a screen with two actions: logout and back. Logout queues a stop-push task with the JPush
 * registration id and the login uid. It then clears the login info and five local tables, finishes
 * this screen and the tab news screen if AppManager tracks them, and opens the login dialog. Back
 * queues an init-push task only when a token is saved in the default shared preferences, then
 * finishes. The click listener relies on appContext, sharedPrefs and datahelp, so it only works
 * once onCreate has set them.
 */
package com.renrator.news.p5w.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrator.news.p5w.R;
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

import java.util.HashMap;

public class NoticeActivity extends RenraTorActivity {
	private boolean isRefresh = false;
	private static final int DATA_LOAD_ING = 0x001;// 加载中..
	private static final int DATA_LOAD_COMPLETE = 0x002;// 已无数据
	private boolean isFullScreen;// 是否隐藏程序状态栏
	private TextView longinOut;
	private TextView goBack;
	private RelativeLayout layout;
	private String _uid;
	private TbUser tbUser = null;
	private DataHelper datahelp;
	private AppContext appContext;
	private SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.notice);

		// appContext is read first because the preferences, the database helper and the click
		// listener all depend on it.
		appContext = (AppContext) getApplication();
		tbUser = appContext.getLoginInfo();
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		datahelp = DataBaseContext.getInstance(appContext);
		initView();
	}

	private void initView() {
		longinOut = (TextView) findViewById(R.id.login_out);
		goBack = (TextView) findViewById(R.id.back);
		layout = (RelativeLayout) findViewById(R.id.logindialog_space1);
		// Alpha 0 hides only the background drawable, while the layout's children stay visible;
		// the layout must declare a background, or getBackground returns null.
		layout.getBackground().setAlpha(0);
		longinOut.setOnClickListener(onClickListener);
		goBack.setOnClickListener(onClickListener);

	}

	/**
	 * A single listener serves both buttons and picks the action by view id; clicks on any other
	 * view do nothing.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_out:
				// 登录退出
				HashMap params = new HashMap();
				// The uid is read here, before cleanLoginInfo runs below, so the stop-push task
				// carries the id of the user who is logging out.
				params.put("uk", JPushInterface.getRegistrationID(appContext));
				params.put("userId", appContext.getLoginUid());
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_STOP_PUSH, params);
				MainService.newTask(ts);
				appContext.cleanLoginInfo();
				// Cached table contents are deleted after the login info is cleared.
				datahelp.deleteTableData("tb_company_news");
				datahelp.deleteTableData("tb_news");
				datahelp.deleteTableData("tb_stock");
				datahelp.deleteTableData("tb_user_attention");
				datahelp.deleteTableData("tb_munu_permission");
				// The activity is looked up by name and the tab screen by fragment name; each is
				// finished only when that lookup is non-null.
				if (AppManager.getAppManager().getActivityByName(
						"NoticeActivity") != null) {
					AppManager.getAppManager().finishActivity(
							NoticeActivity.class);
				}
				if (AppManager.getAppManager().getFragmentByName(
						"TabNewsActivity") != null) {
					AppManager.getAppManager().finishActivity(
							TabNewsActivity.class);
				}
				UIHelper.showLoginDialog(getApplicationContext());
				break;
			case R.id.back:
				// A missing key yields "", so the init-push task is skipped when no token was ever
				// stored.
				String jpushToken = sharedPrefs
						.getString("jpushtoken", "");
				if(!"".equals(jpushToken)){
					HashMap params1 = new HashMap();
					params1.put("uk", jpushToken);
					Task ts1 = new Task(TaskType.TS_EXAM_SEARCH_INIT_PUSH, params1);
					MainService.newTask(ts1);
				}
				// finish runs whether or not the push task was queued.
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// AppManager is told about this instance as well, so its tracking agrees with the system's
		// teardown.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		// The first argument must be an Integer; an empty call or another type throws.
		int taskcode = (Integer) param[0];
	}
}
