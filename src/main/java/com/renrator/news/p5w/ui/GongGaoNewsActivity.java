/*
 * Shows a company's announcement list and opens a tapped item's PDF after downloading it. Rows
 * first come from NewsUtil, then from tasks queued on MainService, whose results come back through
 * refresh(). That method gets the task type, the row list and an error code. The list's tag holds
 * the paging state: 1 allows a load-more, 2 means one is running, and 3, 4 and 5 stop further
 * loads. A tapped row's URL is fetched by a background thread, which reports through a Handler
 * until the file is complete and a PDF viewer is started.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewGongGaoAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.module.util.NewsUtil;
import com.renrator.news.p5w.widget.PullToRefreshListView;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GongGaoNewsActivity extends RenraTorActivity {
	private String gonggao;
	private String yanbao;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private View lvNews_footer;
	private ProgressDialog mProDialog;
	/**
	 * Starts with the rows from initData and is then replaced by each successful task result.
	 */
	private ArrayList<Map<String, Object>> lvNewsData =new ArrayList<Map<String, Object>>();
	private ListViewGongGaoAdapter lvNewsAdapter;
	private PullToRefreshListView lvNews;
	AppContext ac;
	 private DataHelper datahelp;
	
	/**
	 * Rises by one on each load-more and goes back to 1 on a back click or when loadLvNewsData
	 * gets an action other than 2 or 3.
	 */
	private int currentpage=1;
	
	private String type;
	private String newsQ;
	private String newsF;
	private String dataType;
	private String refId;
	private String stkcode;
	private String name;
	private String pagesize="10";
	private TextView headTv;
	private ImageButton setTongji;
	private ImageButton setBack;
	/**
	 * Written by the download thread and read by the Handler on the main thread to compute the
	 * percentage.
	 */
	private int fileSize = 0;
	private int downloadedSize = 0;
	public static int newsType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		this.setContentView(R.layout.companygonggao_news);
		ac=(AppContext)getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// The intent extras must be read first, because initViews puts the name in the header and
		// the load requests send stkcode, dataType and refId.
		initItent();
		initViews();
		// The footer views are created here, so this must run before loadLvNewsData, which uses
		// them right away.
		initNewsListView();
		loadLvNewsData(2);
	}
	private void initItent() {
		Intent itent = getIntent();
		// Any extra missing from the intent leaves its field null, and this replaces the default
		// page size of "10".
		this.pagesize = itent.getStringExtra("pagesize");
		this.name = itent.getStringExtra("name");
		this.stkcode = itent.getStringExtra("stkcode");
		this.refId=itent.getStringExtra("refId");
		this.dataType=itent.getStringExtra("dataType");
	}
	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(name);
		setBack=(ImageButton)findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);
		
		
	}

	
	private void initData() {
		
		// Fills the list through the database helper, so the adapter has rows to show before the
		// first task returns.
		lvNewsData = NewsUtil.getNewsCompany(dataType, refId, "1", datahelp,"4");
	}
	
	/**
	 * fileName is set by download and read again by the Handler to find the saved file.
	 */
	private String pdfUrl;
	private String fileName;
	
	private void initNewsListView() {
		//控件的设置
		initData();
		lvNewsAdapter = new ListViewGongGaoAdapter(this,lvNewsData,R.layout.gonggao_listitem);
	
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);
	
		lvNews = (PullToRefreshListView)findViewById(R.id.frame_listview_news);
		lvNews.addFooterView(lvNews_footer);
		
		
		
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击头部、底部栏无效
				if(position == 0 || view == lvNews_footer) return;
				
				Map news = null;
				// A row may be the title TextView itself or a layout that holds it, and in both
				// cases the row's map is the title's tag.
				if(view instanceof TextView){
					news = (Map)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.news_listitem_title);
					news = (Map)tv.getTag();
				}
				if(news == null) return;
				// The dialog is indeterminate and cancelable, and the Handler closes it when the
				// download ends or fails.
				mProDialog = ProgressDialog.show(GongGaoNewsActivity.this, null, "正在努力下载数据，请稍后...", true, true);
				pdfUrl = news.get("url").toString();
				download(news.get("url").toString());
			}
	    });
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动的时候 action
				lvNews.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(lvNewsData.isEmpty()) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer is the last visible position only when the list has been scrolled
					// to its bottom, and an exception here is treated as not at the bottom.
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Setting the tag to 2 before the request means further scrolling can't start a
				// second load-more until refresh sets the tag back to 1.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if(scrollEnd && lvDataState==1){
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage++;
					loadLvNewsData(3);
				}
			
			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
			}
			
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down starts a fresh first-page search (action 2), and its result replaces
				// the whole adapter.
				loadLvNewsData(2);		
				
			}
		});
	}


	/**
	 * Builds a view intent for the file, typed as application/pdf, so any installed PDF viewer can
	 * open it, and starts it as a new task.
	 */
	public Intent getPdfFileIntent(String path) { 
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.addCategory("android.intent.category.DEFAULT"); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		Uri uri = Uri.fromFile(new File(path ));
		intent.setDataAndType(uri, "application/pdf"); 
		return intent; 
		} 
	
	private void download(String url){
		String dowloadDir =Environment.getExternalStorageDirectory() + "/ideasdownload/";
		File file=new File(dowloadDir);
		if(!file.exists()){
			file.mkdirs();
		}
		int downloadTN = 1;	
		int fileNameStart = url.lastIndexOf("/");
		fileName = url.substring(fileNameStart);
		// Only one range thread is used, so the whole file is one block.
		new downloadTask(url, downloadTN, dowloadDir+fileName).start();
	}
	 /**
	  * The Handler is created with the activity on the main thread, so handleMessage can touch the
	  * dialog and start activities.
	  */
	 Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		

    		// Message 1 reports a failed download: the dialog closes and the user is told.
    		if(msg.what == 1){
    			mProDialog.dismiss();
    			UIHelper.ToastMessage(GongGaoNewsActivity.this, R.string.http_exception_error);
    		}
    		else if((Double.valueOf(downloadedSize*1.0/fileSize*100).intValue())==100){
    			mProDialog.dismiss();
    			Intent i=getPdfFileIntent(Environment.getExternalStorageDirectory() + "/ideasdownload/"+fileName);

    			startActivity(i);
    		}
        }
    };
	  /**
	   * Splits the file into byte ranges, starts one FileDownloadThread per range, then polls
	   * their counts once a second until all report finished.
	   */
	  public class downloadTask extends Thread{
			
			String urlStr;
			
			private int blockSize;//每线程下载大小
			private int downloadSizeMore;//不能分配给每个线程完成的多余的字节
			/**
			 * The constructor replaces this default with the count the caller passes in.
			 */
			private int threadNum = 5;//开启的线程数
			
			
			String fileName;
			String threadNo;
			
			public downloadTask(String urlStr, int threadNum, String fileName){
				this.urlStr = urlStr;
				this.threadNum = threadNum;
				this.fileName = fileName;
			}
			
	    	@Override
	    	public void run(){
				
	    		//分配每一个线程应该下载的字节数（线程数已定下）
				FileDownloadThread [] fds = new FileDownloadThread[threadNum];
				
				try {
					URL url = new URL(urlStr);			
					URLConnection conn = url.openConnection();
					fileSize = conn.getContentLength();
					
					//平均每个线程下载的大小	
					// An unknown length (-1) gives one open range that reads to the end of the file.
					blockSize = fileSize < 0 ? Integer.MAX_VALUE : fileSize/threadNum;
					//多余的字节数
					downloadSizeMore = (fileSize%threadNum);
					
					File file = new File(fileName);
					
					
					for(int i=0; i<threadNum; i++){
						//分配每个线程下载的开始位置、结束位置
						FileDownloadThread fdt = new FileDownloadThread(url, file, blockSize*i, (i+1)*blockSize-1);
						fdt.setName("Thread"+i);
						fdt.start();
						fds[i] = fdt;
					}
					
					boolean finished = false;
					while(!finished){
						//已下载的总字节数，应加上多余的字节数
						downloadedSize = downloadSizeMore;
						finished = true;
						
						for(int i=0; i<fds.length; i++){
							//判断是否全部完成
							downloadedSize += fds[i].getDownloadSize();
							if(!fds[i].isFinished()){
								finished = false;
							}
						
						}
					
						//发送给Handler
						handler.sendEmptyMessage(0);
					
						sleep(1000);
					
					}
					// An unknown length becomes what arrived; fewer bytes than the length, or none, is a failure.
					if(fileSize < 0 && downloadedSize > 0){
						// Setting fileSize to the received count makes the percentage 100, so the
						// last tick opens the file.
						fileSize = downloadedSize;
						handler.sendEmptyMessage(0);
					}else if(downloadedSize < fileSize || fileSize <= 0){
						handler.sendEmptyMessage(1);
					}
		
				} catch (Exception e) {
					// Any failure to open the connection or to start the threads is reported to
					// the Handler as message 1.
					handler.sendEmptyMessage(1);
				}
			
		}
	}
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes this activity from the app's activity manager when it is destroyed.
			AppManager.getAppManager().finishActivity(this);
		}
		private final View.OnClickListener onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The page counter resets on any click handled here, before the switch runs.
				currentpage=1;
				switch (view.getId()) {
					case R.id.set_back:
						GongGaoNewsActivity.this.finish();
						break;
					
				}
			}
	    };
		  /**
		   * Action 2 is the first load and pull-to-refresh, action 3 is load-more, and any other
		   * value repeats the first-page search without the refresh flag. Each request shows a
		   * loading dialog that refresh later closes.
		   */
		  public void loadLvNewsData(final int action){
		    	mProDialog = ProgressDialog.show(GongGaoNewsActivity.this,null,"正在努力加载数据，请稍后...",true,true);
		    	lvNews_foot_progress.setVisibility(View.GONE);//菊花子首先隐藏掉
		    	lvNews_foot_more.setText("");
				TbUser tbUser=ac.getLoginInfo();
				boolean isRefresh = false;
				
				if(action == 2){
					
					isRefresh = true;
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("datahelp",datahelp);
					params.put("tbUser",tbUser );
					params.put("method","down" );
					params.put("isRefresh",isRefresh );
					params.put("type", "1");
					params.put("pagesize", "10");
					params.put("stkcode", stkcode);
					params.put("dataType", dataType);
					params.put("refId",refId);
					// The list fills later, when this task type comes back through refresh.
					Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_SEARCH,params);
					MainService.newTask(ts);
				}else if(action == 3){
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tbUser",tbUser );
					params.put("method","up" );
					params.put("isRefresh",isRefresh );
					params.put("type", "1");
					params.put("datahelp", datahelp);
					// Only the load-more request sends "more", the method "up" and its own task
					// type, so refresh can tell it apart.
					params.put("more","more" );
					params.put("pagesize", "10");
					params.put("stkcode", stkcode);
					params.put("dataType", dataType);
					params.put("refId",refId);
					Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE_SEARCH,params);
					MainService.newTask(ts);
				}else {
					currentpage=1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("datahelp",datahelp);
					params.put("tbUser",tbUser );
					params.put("method","down" );
					params.put("isRefresh",isRefresh );
					params.put("type", "1");
					params.put("pagesize", "10");
					params.put("stkcode", stkcode);
					params.put("dataType", dataType);
					params.put("refId",refId);
					Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_SEARCH,params);
					MainService.newTask(ts);
				}
		    }
		@Override
		public void init() {
			
		}

		@Override
		public void refresh(Object... params) {
			// params[0] is the task type, params[1] the row list and params[2] an error code,
			// where null or 0 means success.
			int type=(Integer) params[0];
			mProDialog.dismiss();
			lvNews_foot_progress.setVisibility(View.GONE);//菊花子首先隐藏掉
			switch (type) {
			
			case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE_SEARCH:
				mProDialog.dismiss();
				
				//加载更多
				if(params[2]!=null&&(Integer) params[2]!=0){
					// Tag 5 is not 1, so after a failed load-more, scrolling won't retry until a
					// refresh sets the tag back to 1.
					lvNews.setTag(5);
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
					return;
				}
				ArrayList<Map<String, Object>>	listData = (ArrayList<Map<String, Object>>) params[1];
				if(listData == null||listData.size()==0) {
					// Tag 3 means no more pages, and it stops further load-more requests.
					lvNews.setTag(3);
					lvNewsAdapter.notifyDataSetChanged();
					lvNews_foot_more.setText("");
					return;
					
				}
				// The footer is taken off while the new rows are added to the wrapped adapter,
				// then put back so it stays the last row.
				lvNews.removeFooterView(lvNews_footer);
				lvNewsData = listData;
				HeaderViewListAdapter adapter1 = (HeaderViewListAdapter)lvNews.getAdapter();
				// The list holds its adapter inside a HeaderViewListAdapter, so the rows must be
				// added to the adapter it wraps.
				ListViewGongGaoAdapter resultadapter = (ListViewGongGaoAdapter)adapter1.getWrappedAdapter();
				resultadapter.addNewData(lvNewsData);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
				
				lvNews.addFooterView(lvNews_footer);
				
				
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_SEARCH:
				mProDialog.dismiss();
				//完成数据刷新后（不管成功失败都调用完成方法）
				lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
				lvNews.setSelection(0);//数据加载完毕 视图真正归位
				
				// A failed first-page load sets tag 1, so a later scroll to the bottom can still
				// ask for more.
				if(params[2]!=null&&(Integer) params[2]!=0){
					lvNews.setTag(1);
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
					return;
				}
				listData = (ArrayList<Map<String, Object>>) params[1];
				if(listData == null||listData.size()==0) {
					// Tag 4 marks an empty result, which shows the empty text and stops load-more.
					lvNews.setTag(4);
					lvNews_foot_more.setText(R.string.load_empty);
					return;
					
				}
				lvNewsData = listData;
				// A new adapter replaces the old one, so a refresh drops any pages added before
				// it.
				lvNewsAdapter = new ListViewGongGaoAdapter(this,lvNewsData,R.layout.gonggao_listitem);
				lvNews.setAdapter(lvNewsAdapter);
				lvNews.setTag(1);
				lvNewsAdapter.notifyDataSetChanged();
				lvNews_foot_more.setText("");
			
				break;
			}
			
		}
	}
