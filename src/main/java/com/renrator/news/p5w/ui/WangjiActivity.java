/*
 * Shows a list of person rows that arrives from a background task through refresh, plus a back
 * button. onCreate hides the title bar, gets the shared DataHelper from the application context
 * and binds the back button and list view; nothing in this class fills the list itself. refresh
 * reads param[0] as the task id, param[1] as the row list and param[2] as an error code, where a
 * non-null, non-zero code means failure. The back key and the back button both finish the
 * activity, and onDestroy unregisters it from AppManager.
 */
package com.renrator.news.p5w.ui;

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
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.TaskType;

import java.util.ArrayList;
import java.util.Map;

public class WangjiActivity extends RenraTorActivity {
	AppContext ac;
	static public int newsType = 0;

	private ProgressBar lvNews_foot_progress;
	private ImageButton setBack;
	private DataHelper datahelp;
	private ListView lvNews;
	private boolean flag = false;
	private TextView headTv;
	private LinearLayout setDa;
	private LinearLayout setDefault;
	private LinearLayout setXiao;
	private String code;
	private String textName;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewPersonAdapter lvNewsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wangji);
		
		ac = (AppContext) getApplication();
		// The DataHelper is looked up with the application context, not with this activity.
		datahelp=DataBaseContext.getInstance(ac);
		initViews();
	}

	private void initViews() {

		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);
		lvNews = (ListView) findViewById(R.id.frame_listview_person);
	}

	@Override
	public void init() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and finishes the activity; every other key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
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
			switch (v.getId()) {

			case R.id.set_back: {
				WangjiActivity.this.finish();
				break;
			}

			}
		}
	};

	@Override
	public void refresh(Object... param) {
		// 当前 TASK ID
		int task = (Integer) param[0];

		setBack.setVisibility(View.VISIBLE);
		switch (task) {

		case TaskType.TS_EXAM_USER_PERSON: {
			// 重置list位置到第一条数据
			lvNews.setSelection(0);

			// A non-null, non-zero code in param[2] marks a failed task; the list keeps whatever
			// adapter it already had and only a toast is shown.
			if (param[2] != null && (Integer) param[2] != 0) {
				lvNews.setTag(1);
				UIHelper.ToastMessage(this, R.string.http_exception_error);

			} else {

				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];

				// On success the list gets a fresh adapter over the new rows instead of appending,
				// so each result replaces what was on screen.
				if (newsList != null && newsList.size() != 0) {
					lvNewsData = newsList;
					lvNewsAdapter = new ListViewPersonAdapter(this, lvNewsData, R.layout.person_listitem);
					lvNews.setAdapter(lvNewsAdapter);
					lvNews.setTag(1);
					lvNewsAdapter.notifyDataSetChanged();

				} else {
					// A null or empty list leaves the previous adapter in place and only changes
					// the tag.
					lvNews.setTag(4);
				}

			}

		}

			break;
		}
	}
}
