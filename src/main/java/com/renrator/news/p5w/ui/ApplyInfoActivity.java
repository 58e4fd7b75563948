/*
 * Shows two figures for the user's applications of one type, passed in as the customType extra
 * ("1" from the company screen, "0" from the person screen). onCreate reads the extra, binds the
 * views, then queues a TS_EXAM_APPLY_JILU task with the user id and that type. The reply comes
 * back through refresh as a map whose "isNoApply" and "isApply" values are written into the two
 * text fields.
 */
package com.renrator.news.p5w.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewPersonAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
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
 * 申请记录界面，显示待审核与已通过的数量
 * 
 */
public class ApplyInfoActivity extends RenraTorActivity {

	private ImageButton setBack;
	private EditText daishenhe;
	private EditText tongguo;
	private boolean flag = false;
	private LinearLayout setCompany;
	private LinearLayout setPerson;
	private TextView headTv;
	
	private DataHelper datahelp;
	private String customType;
	AppContext ac;
	private ProgressBar lvNews_foot_progress;
	public static int newsType = 0;
	private ListView lvNews;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewPersonAdapter lvNewsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_apply_info);
		ac = (AppContext) this.getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// intent() must run before loadLvNewsData, since the query reads the customType field it
		// sets.
		intent();
		initViews();
		// The views are bound by this point, so they are ready when refresh writes to them.
		loadLvNewsData(customType);
	}
	
	/** 查询信息个人或公司 */
	private void loadLvNewsData(String type) {
		HashMap params = new HashMap();
		params.put("userId", ac.getLoginInfo().getUserId());
		// The value comes from the field set in intent(), not from the method argument; a missing
		// extra puts null into the map.
		params.put("customType", customType);
		Task ts = new Task(TaskType.TS_EXAM_APPLY_JILU,
				params);
		MainService.newTask(ts);

	}
	
	/** 初始化各控件 */
	private void initViews() {
		setBack = (ImageButton) findViewById(R.id.set_back);
		daishenhe = (EditText) findViewById(R.id.aplly_daishenhe);
		tongguo = (EditText) findViewById(R.id.aplly_tongguo);
		
		setBack.setOnClickListener(onClickListener);
	}

	private void intent() {
		// getStringExtra returns null when the launching screen did not supply the extra.
		customType=getIntent().getStringExtra("customType");
	}

	@Override
	public void init() {
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_back:// 点击返回，退回至第一层
				finish();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];

		switch (type) {
		case TaskType.TS_EXAM_APPLY_JILU:
			// A non-null, non-zero param[2] means the request failed: show the network error toast
			// and close without touching the fields.
			if (param[2] != null && ((Integer) param[2]!= 0)) {
				UIHelper.ToastMessage(this,
						R.string.http_exception_error);
				this.finish();
				break;
			}
			// param[1] is expected to be a map of the returned figures; the cast is unchecked,
			// hence the warning suppression.
			Map<String, Object> newsList = (Map<String, Object>) param[1];// 获取Handler返回的数据
 
			// A null or empty map leaves both fields as they were. When the map is non-empty, both
			// keys must be present, since toString is called on each value; a value of 3, for
			// example, is shown as "3".
			if (newsList != null && newsList.size()!=0) {
				daishenhe.setText(newsList.get("isNoApply").toString());
				tongguo.setText(newsList.get("isApply").toString());
			} 
			break;
		}

	}

}
