/*
 * Searches companies as the user types and lists the matches, letting each row be followed or
 * unfollowed. Every text change and every pull-to-refresh queues a TS_EXAM_SEARCH_COMPANY task
 * through MainService, and refresh dispatches results by task type. Search results replace the
 * adapter. Follow and unfollow results change the status of the row at index, swap the icon in
 * guanzhuView, and restore the scroll position saved when scrolling last stopped. setGuanzhu must
 * run before its result arrives, because it sets index and guanzhuView and opens mProDialog, which
 * those result branches dismiss. The list tag records load state: 1 loaded or failed, 2 when the
 * footer is reached, 4 empty.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewCompanySearchAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.common.util.Utils;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.widget.NewDataToast;
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @function 搜索
 */
public class SetSouSuoActivity extends RenraTorActivity{
	
	AppContext ac;
	/**
	 * Passed to every adapter and put into each follow/unfollow task's params.
	 */
	private DataHelper datahelp;
	
	private ImageButton setBackButton;
	private EditText sousuoTitle;
	
	//动态信息列表
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private ArrayList<Map<String,Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewCompanySearchAdapter lvNewsAdapter;
	private ImageView guanzhuView;
	
	private ProgressDialog mProDialog;
	
	private TextView headTv;
	/**
	 * Sent as the "pagesize" extra to HuDongNewsActivity; it is a string, not a number.
	 */
	private String pagesize = "10";
	private int scrolledPosition = 0;
	private int scrolledTop = 0;
	/**
	 * Row position saved by setGuanzhu, later used by refresh to update that entry in lvNewsData.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_sousuo);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// Both setup steps look up views, so setContentView has to run first.
		initViews();
		
		//初始化列表
		initNewsListView();
	}
	
	/***
	 * 响应后退，主页
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener(){
		public void onClick(View v){
			switch (v.getId()){
				case R.id.set_back:
					finish();
					break;
			}
		}
	};
	/***
	 * 初始化视图
	 */
	private void initViews(){
		sousuoTitle = (EditText) findViewById(R.id.sousuo_titile);
		//主页左边
		setBackButton = (ImageButton)findViewById(R.id.set_back);
		headTv = (TextView)findViewById(R.id.systv);
		headTv.setText("搜索");
		setBackButton.setOnClickListener(onClickListener);
		// Each change queues a full search with the field's whole current text, including the
		// empty string once the field is cleared.
		sousuoTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = sousuoTitle.getText().toString();
				if(content != null){
					loadLvNewsData(2,content);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	/***
	 * 读取搜索列表数据
	 * @param action
	 */
	public void loadLvNewsData(int action,String content){
		if(action == 2){
			boolean isRefresh = true;
			Map params = new HashMap();
			TbUser tbUser = ac.getLoginInfo();
			params.put("isRefresh", isRefresh);
			params.put("tbUser", tbUser);
			params.put("content", content);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY,params);
			MainService.newTask(ts);
		}
	}
	/***
	 * 初始化动态列表信息
	 */
	private void initNewsListView(){
		// Starts with the empty lvNewsData; each search result later replaces both the list and
		// the adapter.
		lvNewsAdapter = new ListViewCompanySearchAdapter(this,this,lvNewsData, R.layout.sousuo_hudong_items,datahelp);
		//加载底部动画
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
		// The footer starts with the loading text; refresh changes it to the error, empty or blank
		// text.
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);
		
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_group);
		lvNews.setAdapter(lvNewsAdapter);//数据绑定列表
		
		//点击列表数据
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				Map newsTitle;
				//点击头部、底部栏无效
				if(view instanceof TextView){
					newsTitle = (Map)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.name);
					newsTitle = (Map)tv.getTag();
					Intent intent = new Intent(SetSouSuoActivity.this,HuDongNewsActivity.class);
					intent.putExtra("pagesize", pagesize);//每页显示条数
					intent.putExtra("stkcode", newsTitle.get("code").toString());
					intent.putExtra("name", newsTitle.get("name").toString());
					startActivity(intent);
				}
			}
		});
		//滚动事件
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener(){
			//滚动状态改变时调用
			public void onScrollStateChanged(AbsListView view,int scrollState){
				// Forwarded first so the pull-to-refresh list keeps its own pull state in step.
				lvNews.onScrollStateChanged(view,scrollState);
				
				//滚动停止时记录列表位置
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// scrolledPosition holds the first visible adapter position and scrolledTop
					// that row's pixel offset from the top. setSelectionFromTop uses
					// both to restore the view after the adapter is reset.
					scrolledPosition = view.getFirstVisiblePosition();
					scrolledTop = view.getChildAt(0).getTop();
				}
				
				//数据是否在加载中...
				if(!lvNewsData.isEmpty()){
					boolean scrollEnd = false;
					try{
						if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition()){
							scrollEnd = true;
						}
					}catch(Exception e){
					}
					int lvDataState = StringUtils.toInt(lvNews.getTag());
					// Moves from state 1 to 2 only once per reload and swaps the footer text for
					// the progress bar.
					if(scrollEnd && lvDataState == 1){
						lvNews.setTag(2);
						lvNews_foot_more.setText("");
						lvNews_foot_progress.setVisibility(View.VISIBLE);
					}
					
				}
			}
			public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
				lvNews.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
			}
		});
		
		//下拉刷新
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			// A pull reruns the search with the current text, the same as typing does.
			public void onRefresh(){
				loadLvNewsData(2,sousuoTitle.getText().toString());
			}
		});
		
	}

	@Override
	public void init(){
		
	}
	
	/***
	 * 关注公司
	 * @param map
	 * @param position
	 * @param view
	 */
	public void setGuanzhu(Map map,int position,View view){
		// A tap for which Utils.isFastClick returns true is ignored, so no dialog or task is
		// started.
		if(!Utils.isFastClick()){
			guanzhuView = (ImageView) view.findViewById(R.id.set_guanzhu);
			index = position;
			// A row map without a "status" key is skipped, so no dialog opens for it.
			if(map.containsKey("status"))
			{
				// Indeterminate and cancelable; kept in mProDialog so a follow or unfollow result
				// can dismiss it.
				mProDialog = ProgressDialog.show(this, null, "正在请求数据，请稍后...",
						true, true);
				Map params = new HashMap();
				TbUser tbUser = ac.getLoginInfo();
				String status = map.get("status").toString();
				params.put("userid", tbUser.getUserId());
				params.put("datatype","0");
				params.put("pid","0");
				params.put("refid", map.get("id").toString());
				params.put("type","7");
				params.put("status", status);
				params.put("datahelp", datahelp);
				Task ts;
				// Status "1" means the row is followed, so the delete task is sent. Any other
				// value sends the set task; for example, "0" sends TS_EXAM_SET_HUDONG_GUANZHU, and
				// success marks the row "1".
				if("1".equals(status)){
					ts = new Task(TaskType.TS_EXAM_DEL_HUDONG_GUANZHU,params);
				}else{
					ts = new Task(TaskType.TS_EXAM_SET_HUDONG_GUANZHU,params);
				}
				MainService.newTask(ts);
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	
	@Override
	public void refresh(Object... param){
		// Same layout as the search result: param[0] type, param[1] data, param[2] error code,
		// with a non-null, non-zero code meaning failure.
		int type = (Integer)param[0];
		switch(type){
			case TaskType.TS_EXAM_SEARCH_COMPANY:
				//有异常--显示加载出错 & 弹出错误消息
				if((param[2]!=null&&(Integer)param[2]!=0)){
					lvNews.setTag(1);
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}
				//没有数据--显示没有数据
				else if((ArrayList<Map<String,Object>>)param[1]==null || ((ArrayList<Map<String,Object>>)param[1]).size()==0){
					lvNews.setTag(4);
					lvNews_foot_more.setText(R.string.load_empty);
					// No match: the previous query's rows go, so none is shown as a match.
					lvNewsData = new ArrayList<Map<String,Object>>();
					lvNewsAdapter = new ListViewCompanySearchAdapter(this,this, lvNewsData, R.layout.sousuo_hudong_items,datahelp);
					lvNews.setAdapter(lvNewsAdapter);
				}
				//加入更新
				else{
					// The adapter holds this same list reference, which the follow branches later
					// mutate through index.
					lvNewsData = (ArrayList<Map<String,Object>>)param[1];
					lvNewsAdapter = new ListViewCompanySearchAdapter(this,this, lvNewsData, R.layout.sousuo_hudong_items,datahelp);
					lvNews.setAdapter(lvNewsAdapter);
					lvNews.setTag(1);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText(""); 
				}
				break;
			case TaskType.TS_EXAM_SET_HUDONG_GUANZHU:
				//有异常--显示加载出错 & 弹出错误消息
				if((param[2]!=null&&(Integer)param[2]!=0)){
					lvNews.setTag(1);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
					mProDialog.dismiss();
					break;
				}
					//没有数据--显示没有数据
				else if((Map<String,Object>)param[1]==null || ((Map<String,Object>)param[1]).size()==0){
					// An empty response changes no row; the dialog is still dismissed after the
					// branches.
					lvNews.setTag(4);
				}
					//加入更新
				else{
					Map<String,Object> newsList = (Map<String,Object>)param[1];
					// String.valueOf lets an Integer 200 or the string "200" both match. Any other
					// code shows the response's "message" text.
					if("200".equals(String.valueOf(newsList.get("code")))){
						//增加关注
						lvNewsData.get(index).put("status", "1");
						// Re-setting the adapter resets the scroll, which is why
						// setSelectionFromTop runs afterwards with the saved position and offset.
						lvNews.setAdapter(lvNewsAdapter);
						lvNewsAdapter.notifyDataSetChanged();
						// Followed rows get the guanzhu drawable, and unfollowed rows get
						// guanzhu_sel.
						guanzhuView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu));
						//列表滚动到指定的位置
						lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
						NewDataToast.makeText(SetSouSuoActivity.this, "添加关注").show();
					}else{
						NewDataToast.makeText(SetSouSuoActivity.this, newsList.get("message").toString()).show();
					}
				}
				mProDialog.dismiss();
				break;
			case TaskType.TS_EXAM_DEL_HUDONG_GUANZHU:
				//有异常--显示加载出错 & 弹出错误消息
				if((param[2]!=null&&(Integer)param[2]!=0)){
					lvNews.setTag(1);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
					mProDialog.dismiss();
					break;
				}
					//没有数据--显示没有数据
				else if((Map<String,Object>)param[1]==null || ((Map<String,Object>)param[1]).size()==0){
					lvNews.setTag(4);
				}
					//加入更新
				else{
					Map<String,Object> newsList = (Map<String,Object>)param[1];
					if("200".equals(String.valueOf(newsList.get("code")))){
						//取消关注
						lvNewsData.get(index).put("status", "0");
						lvNews.setAdapter(lvNewsAdapter);
						lvNewsAdapter.notifyDataSetChanged();
						//列表滚动到指定的位置
						lvNews.setSelectionFromTop(scrolledPosition, scrolledTop);
						guanzhuView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_sel));
						NewDataToast.makeText(SetSouSuoActivity.this, "取消关注").show();
					}else{
						NewDataToast.makeText(SetSouSuoActivity.this, newsList.get("message").toString()).show();
					}
				}
				mProDialog.dismiss();
				break;
		}
	}
	
}
