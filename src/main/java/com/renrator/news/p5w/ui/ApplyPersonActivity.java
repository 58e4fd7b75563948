/*
 * Lets a logged-in user submit a personal name as an application, sent with customType "0". The
 * submit click checks the name, builds a map of user id, type, name and version, and queues it as
 * a TS_EXAM_APPLY_NAME_PERSON task on MainService. The reply is handled later in refresh, which
 * shows a toast and closes the screen on each branch for that task. The record view opens
 * ApplyInfoActivity with type "0", so that screen queries personal applications.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewPersonAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请证券人员界面
 * 
 */
public class ApplyPersonActivity extends RenraTorActivity {

	private ImageButton setBack;
	private boolean flag = false;
	private LinearLayout setCompany;// 公司layout
	private LinearLayout setPerson;// 个人layout
	private TextView setName;// 名称
	private TextView setJilu;// 记录
	private TextView submit;// 提交
	private TextView headTv;
	private DataHelper datahelp;
	AppContext ac;
	private ProgressBar lvNews_foot_progress;
	public static int newsType = 0;
	private ListView lvNews;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewPersonAdapter lvNewsAdapter;

	private String textName;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_apply_person_submit);
		// ac has to be assigned before any click, because the submit handler takes the user id
		// from its login info.
		ac = (AppContext) this.getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		initViews();
	}

	/** 初始化各控件 */
	private void initViews() {
		setBack = (ImageButton) findViewById(R.id.set_back);
		submit = (TextView) findViewById(R.id.set_baocun);
		setName = (TextView) findViewById(R.id.name);
		setJilu = (TextView) findViewById(R.id.jilu);

		setBack.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);
		setJilu.setOnClickListener(onClickListener);
	}

	@Override
	public void init() {
	}

	/**
	 * Shared by the back, submit and record views; the clicked view's id picks the action.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_back:// 点击返回，退回至第一层
				finish();
				break;
			case R.id.set_baocun:
				// 获取申请名称
				String apply_name = setName.getText().toString();
				// An empty name returns early with a toast, and no request is sent.
				if (StringUtils.isEmpty(apply_name)) {
					UIHelper.ToastMessage(v.getContext(), "请正确输入");
					return;
				}
				HashMap params = new HashMap();
				params.put("userId", ac.getLoginInfo().getUserId());
				// "0" marks a personal application, in contrast to "1" on the company screen.
				params.put("customType", "0");
				params.put("customName", apply_name);
				params.put("version", "1.0.1");
				Task ts = new Task(TaskType.TS_EXAM_APPLY_NAME_PERSON, params);
				// Only queues the request; its outcome is delivered to refresh later, not returned
				// here.
				MainService.newTask(ts);
				break;
				
			case R.id.jilu:
				Intent homeIntent1 = new Intent(ApplyPersonActivity.this,
						ApplyInfoActivity.class);
				// ApplyInfoActivity takes this extra as the customType of its record query.
				homeIntent1.putExtra("customType","0");
				startActivityForResult(homeIntent1, 0);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and returns true so no further handling happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 不要删除 为了清空Activity List
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] carries the task type; any type other than the person submit is ignored.
		int type = (Integer) param[0];

		switch (type) {
		case TaskType.TS_EXAM_APPLY_NAME_PERSON:
			// A non-null, non-zero param[2] is treated as a request failure. It shows the network
			// error toast and closes, skipping param[1]. A null or 0 value continues to the result
			// code.
			if (param[2] != null && ((Integer) param[2]!= 0)) {
				UIHelper.ToastMessage(this,
						R.string.http_exception_error);
				this.finish();
				break;
			}

			// 发送成功，关闭当前页面
			int updateUser_code = (Integer) param[1];

			// 成功
			if (updateUser_code == 1) {
				// A result code of exactly 1 means success; any other value, for example 2, shows
				// the failure toast. The screen is closed in both cases before the toast is shown.
				this.finish();
				UIHelper.ToastMessage(this, "提交成功");
			} else {
				this.finish();
				UIHelper.ToastMessage(this, "操作失败");
			}
			break;
		}

	}

}
