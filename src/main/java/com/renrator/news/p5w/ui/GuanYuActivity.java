/*
 * Shows the activity_guanyu layout, whose only wired control is the back button, which finishes
 * the activity. onCreate hides the title bar, sets the layout, and gets the application context
 * and the shared database helper before binding that button. onDestroy reports the activity to
 * AppManager. The refresh callback reads the same parameter layout as the other screens in this
 * package: param[0] is the task type, param[1] the result list and param[2] a status code.
 */
package com.renrator.news.p5w.ui;

import android.os.Bundle;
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

public class GuanYuActivity extends RenraTorActivity {
	/** 消息资讯类型 */
	public static int newsType = 0;

	private DataHelper datahelp;
	AppContext ac;
	private boolean flag = false;

	private ListViewPersonAdapter lvNewsAdapter;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListView lvNews;
	private ProgressBar lvNews_foot_progress;

	private TextView headTv;
	private LinearLayout setDefault;
	private LinearLayout setXiao;
	private LinearLayout setDa;
	private String textName;
	private ImageButton setBack;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because window features
		// cannot be changed once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guanyu);
		ac = (AppContext) this.getApplication();
		// The helper comes from DataBaseContext.getInstance with the application context, not the
		// activity, so it is tied to the application rather than to this screen.
		datahelp = DataBaseContext.getInstance(ac);
		initViews();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);

	}

	// OnClickListener
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_back:
				// Finishing here leads to onDestroy, which also notifies AppManager.
				GuanYuActivity.this.finish();
				break;
			}
		}
	};

	/** 初始化数据操作 */
	@Override
	public void init() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so AppManager is told about the activity only once the
		// framework has torn it down.
		AppManager.getAppManager().finishActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// The first element must be an Integer task type, or the unboxing cast throws.
		int action = (Integer) param[0];

		setBack.setVisibility(View.VISIBLE);
		switch (action) {

		case TaskType.TS_EXAM_USER_PERSON:
			lvNews.setSelection(0);
			// A non-null, non-zero status counts as a failure: the tag is set to 1, a toast is
			// shown, and the list keeps its previous rows.
			if (param[2] != null && (Integer) param[2] != 0) {
				lvNews.setTag(1);
				UIHelper.ToastMessage(GuanYuActivity.this,
						R.string.http_exception_error);
				return;
			}
			ArrayList<Map<String, Object>> resultList = (ArrayList<Map<String, Object>>) param[1];
			// A null or empty result sets tag 4 and leaves the existing adapter in place.
			if (resultList != null && resultList.size() != 0) {
				lvNewsData = resultList;
				lvNewsAdapter = new ListViewPersonAdapter(GuanYuActivity.this,
						lvNewsData, R.layout.person_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
			} else {
				lvNews.setTag(4);
			}
			break;

		}

	}

}
