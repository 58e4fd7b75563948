/*
 * Shows a list of organisations read from the local database under the fixed category "7", and
 * opens HuDongNewsActivity for a tapped row with its code, name and page size. onCreate wires the
 * views and builds the first list, and onResume rebuilds it from the database each time the screen
 * comes back. loadLvNewsData(2) shows the footer progress bar and queues a MainService task.
 * refresh handles a result for that task type: it hides the progress bar and shows an error toast,
 * shows a "no data" toast, or puts in a new adapter over the returned list.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewHuDongOrgAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.module.util.NewsUtil;
import com.renrator.news.p5w.widget.NewDataToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabHuDongActivity extends RenraTorActivity {
    AppContext ac;
    private TextView headTv;
    private ImageButton setSousuo;
    private ListView lvNews;
    private ListViewHuDongOrgAdapter lvNewsAdapter;
    private ProgressBar lvNews_foot_progress;
    /**
     * Backs the adapter; every reload assigns a new list instead of changing this one, so the
     * adapter is rebuilt each time.
     */
    private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();

    private DataHelper datahelp;
    public static int newsType = 0;
    private int currentpage = 1;
    /**
     * Kept as a string because it is only passed on as an intent extra to the detail screen.
     */
    private String pagesize = "20";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_hudong);

        ac = (AppContext) getApplication();
        // datahelp must be set before initNewsListView runs, because initData reads the database
        // through it.
        datahelp = DataBaseContext.getInstance(ac);
        initViews();
        initNewsListView();

    }

    private void initViews() {
        headTv = (TextView) findViewById(R.id.systv);
        headTv.setText(R.string.hudong);
        setSousuo = (ImageButton) findViewById(R.id.set_sousuo);
        setSousuo.setOnClickListener(onClickListener);
        lvNews_foot_progress = (ProgressBar) findViewById(R.id.listview_foot_progress);
    }

    private void initData() {
        lvNewsData = NewsUtil.getCompnanyOrgList("7", datahelp);
    }

    private void initNewsListView() {
        initData();
        lvNewsAdapter = new ListViewHuDongOrgAdapter(this, lvNewsData, R.layout.hudong_orgtype);
        lvNews = (ListView) findViewById(R.id.frame_listview_hudong);
        lvNews.setAdapter(lvNewsAdapter);

        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> newsTitle;
                // A row that is itself a TextView only has its tag read and opens nothing; other
                // rows navigate.
                if (view instanceof TextView) {
                    newsTitle = (Map<String, Object>) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.group_name);
                    // The group_name tag must be a map holding "code" and "name"; if either key is
                    // missing, toString throws a NullPointerException.
                    newsTitle = (Map<String, Object>) tv.getTag();
                    Intent intent = new Intent(TabHuDongActivity.this, HuDongNewsActivity.class);
                    intent.putExtra("pagesize", pagesize);
                    intent.putExtra("stkcode", newsTitle.get("code").toString());
                    intent.putExtra("name", newsTitle.get("name").toString());
                    startActivity(intent);
                }

            }
        });
    }

    public void loadLvNewsData(int action) {
        lvNews_foot_progress.setVisibility(View.VISIBLE);
        TbUser tbUser = ac.getLoginInfo();
        // Only action 2 queues the search task; any other value shows the progress bar and leaves
        // it visible, since only refresh hides it.
        if (action == 2) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("datahelp", datahelp);
            params.put("tbUser", tbUser);

            Task ts = new Task(TaskType.TS_EXAM_SEARCH_HUDONG_ORG, params);
            MainService.newTask(ts);
        }
    }

    /**
     * 恢复数据
     */
    public void resumeData() {
        // onResume also runs right after onCreate, so on first launch the list is read from the
        // database twice.
        lvNewsData = NewsUtil.getCompnanyOrgList("7", datahelp);
        lvNewsAdapter = new ListViewHuDongOrgAdapter(this, lvNewsData, R.layout.hudong_orgtype);
        lvNews.setAdapter(lvNewsAdapter);
        lvNewsAdapter.notifyDataSetChanged();
    }

    protected void onResume() {
        super.onResume();
        resumeData();
    }

    public void init() {
    }

    /**
     * 刷新界面
     */
    public void refresh(Object... param) {
        // Expects param[0] to be the Integer task type, param[1] the result list and param[2] an
        // Integer error code.
        int type = (Integer) param[0];
        lvNews_foot_progress.setVisibility(View.GONE);
        setSousuo.setVisibility(View.VISIBLE);
        switch (type) {
            case TaskType.TS_EXAM_SEARCH_HUDONG_ORG:

                // A non-null, non-zero code counts as failure, for example 3 tags the list 1 and
                // shows the HTTP error toast; null or 0 falls through to success.
                if (param[2] != null && (Integer) param[2] != 0) {
                    lvNews.setTag(1);
                    UIHelper.ToastMessage(this, R.string.http_exception_error);
                } else {
                    ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
                    // An empty or null result returns early and keeps the rows already shown,
                    // tagging the list 4.
                    if (newsList == null || newsList.size() == 0) {
                        lvNews.setTag(4);
                        NewDataToast.makeText(this, getString(R.string.new_data_toast_none)).show();
                        return;
                    }
                    lvNewsData = newsList;

                    // A new adapter is built because lvNewsData now points at a different list
                    // than the old adapter holds.
                    lvNewsAdapter = new ListViewHuDongOrgAdapter(this, lvNewsData, R.layout.hudong_orgtype);

                    lvNews.setAdapter(lvNewsAdapter);

                    lvNewsAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private final OnClickListener onClickListener = new OnClickListener() {

        public void onClick(View v) {
            // Resets the page to 1 on every click, before checking which view was clicked.
            currentpage = 1;
            switch (v.getId()) {
                case R.id.set_sousuo:
                    Intent homeIntent = new Intent(TabHuDongActivity.this, SetSouSuoActivity.class);
                    startActivity(homeIntent);
                    break;

                default:
                    break;
            }

        }
    };

}
