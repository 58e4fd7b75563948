/*
 * Searches companies while the user types and opens the chosen company's announcement list. Every
 * text change and every pull-to-refresh calls loadLvNewsData, which posts the task number returned
 * by searchTask. refresh accepts only that task and replaces the list adapter. searchTask and
 * openCompany are the two hooks the research-report subclass overrides, so the same screen serves
 * both searches.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告搜索: 输入即查询公司(任务70), 点击打开该公司的公告列表
 */
public class SetGongGaoSouSuoActivity extends RenraTorActivity {

	AppContext ac;
	private DataHelper datahelp;
	private ImageButton setBackButton;
	private EditText sousuoTitle;
	private TextView headTv;
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private TextView lvNews_foot_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_sousuo);
		ac = (AppContext) getApplication();
		// The shared DataHelper is passed to every search task through its params.
		datahelp = DataBaseContext.getInstance(ac);
		initViews();
		initNewsListView();
	}

	/** 查询任务号: 70 公告, 子类 71 研报 */
	protected int searchTask() {
		return TaskType.TS_EXAM_SEARCH_COMPANY_1;
	}

	/** 打开所选公司的公告 */
	protected void openCompany(Map<String, Object> company) {
		Intent intent = new Intent(this, GongGaoNewsActivity.class);
		intent.putExtra("pagesize", "10");
		// Each company map must contain name, code, id and dataType; a missing key throws
		// NullPointerException from toString.
		intent.putExtra("name", company.get("name").toString());
		intent.putExtra("stkcode", company.get("code").toString());
		intent.putExtra("refId", company.get("id").toString());
		intent.putExtra("dataType", company.get("dataType").toString());
		startActivity(intent);
	}

	private void initViews() {
		sousuoTitle = (EditText) findViewById(R.id.sousuo_titile);
		setBackButton = (ImageButton) findViewById(R.id.set_back);
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.screen_sousuo);
		setBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sousuoTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, including when the box is cleared, in which case an
				// empty string is sent as content. Several searches can be in flight at once, and
				// whichever result arrives last fills the list.
				loadLvNewsData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initNewsListView() {
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		// The footer starts blank with its spinner hidden. Later it shows only the error or the
		// empty-result text.
		lvNews_foot_more.setText("");
		lvNews_footer.findViewById(R.id.listview_foot_progress).setVisibility(View.GONE);
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_group);
		lvNews.addFooterView(lvNews_footer);
		// Starts with an empty adapter so the list exists before the first result arrives.
		setListData(new ArrayList<Map<String, Object>>());
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object company = parent.getItemAtPosition(position);
				// Positions that do not hold a company map, such as the footer, are ignored.
				if (company instanceof Map) {
					openCompany((Map<String, Object>) company);
				}
			}
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvNewsData(sousuoTitle.getText().toString());
			}
		});
	}

	private void setListData(ArrayList<Map<String, Object>> data) {
		// Each row shows the map's "name" and "code" values in the matching text views.
		lvNews.setAdapter(new SimpleAdapter(this, data, R.layout.company_sousuo_item,
				new String[] { "name", "code" }, new int[] { R.id.name, R.id.code }));
	}

	public void loadLvNewsData(String content) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("datahelp", datahelp);
		params.put("tbUser", ac.getLoginInfo());
		params.put("content", content);
		MainService.newTask(new Task(searchTask(), params));
	}

	@Override
	public void init() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// Comparing with searchTask() makes a subclass accept only its own search results.
		if ((Integer) param[0] != searchTask()) return;
		// The pull header is completed on both success and failure, with the current local time
		// appended to its label.
		lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		if (param[2] != null && (Integer) param[2] != 0) {
			lvNews_foot_more.setText(R.string.load_error);
			UIHelper.ToastMessage(this, R.string.http_exception_error);
			return;
		}
		ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) param[1];
		setListData(list);
		// A successful empty list shows the empty text in the footer. Any results clear that text.
		lvNews_foot_more.setText(list.isEmpty() ? getString(R.string.load_empty) : "");
	}
}
