/*
 * Shows two pull-to-refresh lists under two tabs, a warning list and a briefing list, with only
 * the one chosen by TYPE visible. A pull-down, or a scroll that brings a list's footer to the
 * bottom, calls loadLvNewsData, which shows the waiting dialog and posts a Task to MainService for
 * the selected tab. The result comes back through refresh, which fills the matching adapter and
 * updates that list's footer text. Each list's tag holds its load state: refresh sets 1 after rows
 * were added, and the scroll handler only starts a load-more when it reads 1, setting 2 first.
 * tabOne and tabTwo change TYPE and the tab look but fetch nothing.
 */
package com.renrator.news.p5w.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewJianbaoAdapter;
import com.renrator.news.p5w.adapter.ListViewWarningAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.widget.PullToRefreshListView;
import com.renrator.news.p5w.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预警与简报选项Activity
 *
 */
@SuppressLint({"InflateParams","ResourceAsColor"})
public class TabWarningActivity extends RenraTorActivity {


	// Selected tab: 0 for the yujing list, 1 for the jianbao list. loadLvNewsData reads it to
	// choose the task type and footer, so every request follows the selected tab rather than the
	// list whose listener fired.
	private int TYPE = 0;
	AppContext ac;
    PullToRefreshListView  yujinglistview, jianbaolistview;
    private ListViewWarningAdapter yujingAdapter;

	private ListViewJianbaoAdapter jianbaoAdapter;

	// Each list has its own footer, since a view can sit in one list only.
	private View lvNews_footer;				//加载更多View
	private TextView lvNews_foot_more;		//加载更多
	private ProgressBar lvNews_foot_progress;	//加载滚动条
	private View jianbao_footer;
	private TextView jianbao_foot_more;
	private ProgressBar jianbao_foot_progress;



	// Shown by loadLvNewsData before a task is posted and dismissed in refresh once a result
	// arrives.
	private WaitingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		initView();

	}



	private void initView() {
		dialog = new WaitingDialog(this);
        ac = (AppContext) getApplication();
		yujinglistview = (PullToRefreshListView) findViewById(R.id.yujing_list);
		jianbaolistview = (PullToRefreshListView) findViewById(R.id.jianbao_list);

		// initView runs only from onCreate, so TYPE is still 0 here and the warning tab is styled
		// as selected while the briefing list is hidden.
		if(TYPE == 0){
			TextView yujingTab=(TextView)findViewById(R.id.tab_yujing);
			yujingTab.setBackgroundResource(R.drawable.one);
			yujingTab.setTextColor(getResources().getColor(R.color.white));
			TextView jianbaoTab =(TextView)findViewById(R.id.tab_jianbao);
			jianbaoTab.setBackgroundResource(R.drawable.th_1);
			jianbaoTab.setTextColor(getResources().getColor(R.color.red));
			jianbaolistview.setVisibility(View.GONE);
			yujinglistview.setVisibility(View.VISIBLE);
		}
        initListView();

	}

	@Override
	public void init() {

	}

	private void initListView() {
		//预警
        lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);
        lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);

        yujinglistview = (PullToRefreshListView) findViewById(R.id.yujing_list);
		// Backing list handed to the warning adapter; the scroll handler checks it for emptiness
		// before any load-more.
		final ArrayList<Map<String, Object>> yujingData  = new ArrayList<Map<String, Object>>();
		yujingAdapter = new ListViewWarningAdapter(this, R.layout.warning_item ,yujingData);

		yujinglistview.setAdapter(yujingAdapter);
		yujinglistview.addFooterView(lvNews_footer);
        yujinglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				       Map<String, Object> contentMap = (Map<String, Object>)parent.getItemAtPosition(position);
				      Intent intent = new Intent(TabWarningActivity.this, WarningDetailActivity.class);
				       startActivity(intent);
				   }
			   });
        yujinglistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {YujingListScrollStateChanged(view,scrollState);}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {yujinglistview.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);}


			// The scroll state is forwarded to the pull-to-refresh list first, so its own handling
			// runs even when no load-more follows.
			private void YujingListScrollStateChanged(AbsListView view, int scrollState){ yujinglistview.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(yujingData.isEmpty()) return;

				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {

					// The footer counts as reached when its adapter position equals the last
					// visible position, meaning it is on screen at the bottom; any exception from
					// this lookup is treated as not reached.
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1, written by refresh after rows were added, allows a load-more;
				// setting 2 before posting keeps later scroll events from sending a second request
				// while one is pending. Example: tag 1 with the footer at the bottom gives tag 2,
				// footer text load_ing and loadLvNewsData(3).
				int lvDataState = StringUtils.toInt(yujinglistview.getTag());
				if(scrollEnd && lvDataState==1)
				{
					yujinglistview.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					loadLvNewsData(3);
				}
			}
		});
        // A pull-down reloads the selected tab from scratch through action 2.
        yujinglistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvNewsData(2);
			}
		});




		//简报
		jianbaolistview = (PullToRefreshListView) findViewById(R.id.jianbao_list);
		// Backing list for the briefing adapter, checked by this list's own scroll handler.
		final ArrayList<Map<String, Object>> jianbaoData  = new ArrayList<Map<String, Object>>();
		jianbaoAdapter = new ListViewJianbaoAdapter(this, R.layout.jianbao_item ,jianbaoData);

		jianbao_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		jianbao_foot_progress = (ProgressBar)jianbao_footer.findViewById(R.id.listview_foot_progress);
		jianbao_foot_more = (TextView)jianbao_footer.findViewById(R.id.listview_foot_more);
		jianbaolistview.setAdapter(jianbaoAdapter);
		jianbaolistview.addFooterView(jianbao_footer);
        jianbaolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				       Map<String, Object> contentMap = (Map<String, Object>)parent.getItemAtPosition(position);
				       Intent intent = new Intent(TabWarningActivity.this, WarningDetailActivity.class);
				       startActivity(intent);
				   }
			   });
        jianbaolistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {JianbaoListScrollStateChanged(view,scrollState);}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {jianbaolistview.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);}


			private void JianbaoListScrollStateChanged(AbsListView view, int scrollState){ jianbaolistview.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(jianbaoData.isEmpty()) return;

				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {

					// Uses the same footer test as the yujing list, with this list's own footer.
					if(view.getPositionForView(jianbao_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Same state rule as the warning list, kept in this list's own tag.
				int lvDataState = StringUtils.toInt(jianbaolistview.getTag());
				if(scrollEnd && lvDataState==1)
				{
					jianbaolistview.setTag(2);
					jianbao_foot_more.setText(R.string.load_ing);
					jianbao_foot_progress.setVisibility(View.VISIBLE);
					loadLvNewsData(3);
				}
			}
		});
		jianbaolistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvNewsData(2);
			}
		});
	}
	// Action 2 clears the selected tab's adapter and posts its list task; action 3 keeps the rows
	// and posts the matching ADD task; any other value only resets the footer and shows the
	// dialog. The selected tab's footer progress and text are cleared first, and the dialog stays
	// up until refresh receives the result.
	public void loadLvNewsData(final int action){
    	(TYPE == 0 ? lvNews_foot_progress : jianbao_foot_progress).setVisibility(View.GONE);
    	(TYPE == 0 ? lvNews_foot_more : jianbao_foot_more).setText("");

		dialog.show();
		if(TYPE == 0){
			if(action == 2){
				// Clearing before the request means a successful reply replaces the rows instead
				// of being appended to the old ones.
				yujingAdapter.clear();
				HashMap<String,Object> params = new HashMap<String,Object>();
				Task ts = new Task(TaskType.TS_YUJINGLIST, params);
				MainService.newTask(ts);

			}else if(action == 3){
				HashMap<String,Object> params = new HashMap<String,Object>();
				Task ts = new Task(TaskType.TS_YUJINGLISTADD, params);
				MainService.newTask(ts);
			}

		}else{
			if(action == 2){
				jianbaoAdapter.clear();

				HashMap<String,Object> params = new HashMap<String,Object>();

				Task ts = new Task(TaskType.TS_JIANBAOLIST, params);


				MainService.newTask(ts);

			}else if(action == 3){

				HashMap<String,Object> params = new HashMap<String,Object>();

				Task ts = new Task(TaskType.TS_JIANBAOLISTADD, params);

				MainService.newTask(ts);

			}
		}


    }


	// Receives task results: param[0] is the TaskType, param[1] the returned row list and param[2]
	// a status where null or 0 means success. Both footers' progress bars are hidden and the
	// dialog closed whatever the type, then only the case for that type touches its own list.
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {

		//兼容上下刷新的adapter
		 int type = (Integer) param[0];
		lvNews_foot_progress.setVisibility(View.GONE);
		jianbao_foot_progress.setVisibility(View.GONE);
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		switch (type) {
			case TaskType.TS_JIANBAOLIST:
				// A full reload ends the pull-to-refresh state with a label holding the current
				// time.
				jianbaolistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());

				// Any non-null status other than 0 goes to the error branch; the cast expects an
				// Integer.
				if (param[2]==null||((Integer)param[2]==0)) {
					List<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>)param[1];

					// A reply with no rows shows load_empty in the footer; otherwise rows are
					// added one by one and tag 1 re-enables load-more.
					if(newsList==null||newsList.size()==0){
						jianbao_foot_more.setText(R.string.load_empty);

					}else {

						for(int i=0;i<newsList.size();i++){
							jianbaoAdapter.add(newsList.get(i));
						}
						jianbaolistview.setTag(1);
						jianbao_foot_more.setText("");
					}

				}else{ 			//异常
					jianbao_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}
				break;

			case TaskType.TS_JIANBAOLISTADD:

				if (param[2]==null||((Integer)param[2]==0)) {
					ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>)param[1];

					if(newsList==null||newsList.size()==0){
						// When a load-more returns nothing the footer is taken off the list, so
						// the scroll test can no longer match it at the bottom; load_full is
						// written into the detached footer.
						jianbaolistview.removeFooterView(jianbao_footer);
						jianbao_foot_more.setText(R.string.load_full);

					}else {

						for(int i=0;i<newsList.size();i++){
							jianbaoAdapter.add(newsList.get(i));
						}
						jianbaolistview.setTag(1);
						// A successful page keeps the footer and sets its text to load_more for
						// the next request.
						jianbao_foot_more.setText(R.string.load_more);
					}

				}else{ 			//异常
					jianbao_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}
				break;

			case TaskType.TS_YUJINGLIST:
				// The warning cases mirror the briefing cases above, using the warning adapter,
				// list tag and footer.
				yujinglistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());

				if (param[2]==null||((Integer)param[2]==0)) {
					ArrayList<Map<String, Object>> newsList =(ArrayList<Map<String, Object>>)param[1];

					if(newsList==null||newsList.size()==0){

						lvNews_foot_more.setText(R.string.load_empty);

					}else {

						for(int i=0;i<newsList.size();i++){
							yujingAdapter.add(newsList.get(i));
						}
						yujinglistview.setTag(1);
						lvNews_foot_more.setText("");
					}

				}else{ 			//异常
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}
				break;

			case TaskType.TS_YUJINGLISTADD:

				if (param[2]==null||((Integer)param[2]==0)) {
					ArrayList<Map<String, Object>> newsList =(ArrayList<Map<String, Object>>)param[1];

					if(newsList==null||newsList.size()==0){

						yujinglistview.removeFooterView(lvNews_footer);
						lvNews_foot_more.setText(R.string.load_full);

					}else {

						for(int i=0;i<newsList.size();i++){
							yujingAdapter.add(newsList.get(i));
						}
						yujinglistview.setTag(1);
						lvNews_foot_more.setText(R.string.load_more);
					}

				}else{ 			//异常
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}
				break;


			default:
				break;
		}


	}

	/**
	 * 活动切换
	 */
	public void tabOne(View v){
		// Acts only when the warning tab is not already selected; the clicked view is cast as the
		// warning tab itself, so this must be wired to that view. Nothing is loaded, so the next
		// pull or scroll decides what is fetched.
		if(TYPE != 0){
			TYPE = 0;
			TextView yujingTab=(TextView)v;
			yujingTab.setBackgroundResource(R.drawable.one);
			yujingTab.setTextColor(getResources().getColor(R.color.white));
			TextView jianbaoTab =(TextView)findViewById(R.id.tab_jianbao);
			jianbaoTab.setBackgroundResource(R.drawable.th_1);
			jianbaoTab.setTextColor(getResources().getColor(R.color.red));
			jianbaolistview.setVisibility(View.GONE);
			yujinglistview.setVisibility(View.VISIBLE);
		}

	}
	public void tabTwo(final View v){
		// Counterpart of tabOne for the briefing tab; the clicked view must be the briefing tab.
		if(TYPE != 1){
			TYPE = 1;
			TextView jianbaoTab=(TextView)v;
			jianbaoTab.setBackgroundResource(R.drawable.th);
			jianbaoTab.setTextColor(getResources().getColor(R.color.red));
			TextView yujingTab =(TextView)findViewById(R.id.tab_yujing);
			yujingTab.setBackgroundResource(R.drawable.one_1);
			yujingTab.setTextColor(getResources().getColor(R.color.white));
			yujinglistview.setVisibility(View.GONE);
			jianbaolistview.setVisibility(View.VISIBLE);
		}
	}
}
