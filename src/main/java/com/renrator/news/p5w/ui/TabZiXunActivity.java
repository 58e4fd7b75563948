/*
 * Shows a paged news list under a strip of scrollable menu tabs, and downloads PDF items before
 * opening them in an external viewer. loadLvNewsData posts a task to MainService. refresh handles
 * results for the two task types posted there: it replaces the list on a first load or
 * pull-to-refresh, and hands new rows to the adapter on a load-more. The list view's tag carries
 * the load state between the scroll listener and refresh, and both share currentpage. Tapping a
 * PDF item starts a downloadTask thread, and handler turns its messages into closing the progress
 * dialog and then either an error toast or the viewer intent.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewZiXunAdapter;
import com.renrator.news.p5w.adapter.ScrollingTabsAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.bean.TableMunuEntity;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.widget.PullToRefreshListView;
import com.renrator.news.p5w.widget.ScrollableTabView;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabZiXunActivity extends RenraTorActivity{
	
	/**
	 * Static, so one value is shared by every instance; it is sent as the newsType parameter of
	 * each load task.
	 */
	public static int newsType = 0;
	
	private TextView headTv;
	
	private ProgressDialog mProDialog;
	
	AppContext ac;
	private DataHelper datahelp;
	
	private PullToRefreshListView lvNews;
	private ListViewZiXunAdapter lvNewsAdapter;
	/**
	 * Backs the adapter. refresh replaces this reference with each page it receives, so after a
	 * load-more it holds only the newest page.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * 1-based page number. A first load and pull-to-refresh reset it to 1, the scroll listener
	 * increments it before a load-more, and the header buttons reset it as they leave.
	 */
	private int currentpage = 1; 
	private String pagesize = "10";

	/**
	 * Written by the download thread and read by handler to compute the percentage. fileSize stays
	 * -1 when the server reports no length.
	 */
	private int fileSize = 0;  
    private int downloadedSize = 0;
    /**
     * Holds only the last path segment with its leading slash; download and handler prefix the
     * same directory to it, so both build the same path.
     */
    private String fileName;
	
    private ScrollableTabView mScrollableTabView;
    private ScrollingTabsAdapter mScrollingTabsAdapter;
    
    /**
     * Menu rows read from the local database in onCreate and handed to the tab adapter.
     */
    private List<TableMunuEntity> menus;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_zixun);
		
		ac = (AppContext) this.getApplication();
		datahelp = DataBaseContext.getInstance(ac);
        
		initViews();
		
		// Menus must be loaded before initScrollableTabs, which passes them to the tab adapter.
		menus = datahelp.queryMemus();
		initNewsListView();
		
		initScrollableTabs();
	}
	
	private void initViews(){
		findViewById(R.id.set_alarm_button).setOnClickListener(onClickListener);
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.zixun);
		findViewById(R.id.set_person_button).setOnClickListener(onClickListener);
	}
	
	private void initNewsListView(){
		lvNewsAdapter = new ListViewZiXunAdapter(this,this,lvNewsData,R.layout.zixun_listitem);
		
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
		
		lvNews = (PullToRefreshListView)findViewById(R.id.frame_listview_news);
		// The footer is added before setAdapter, so ListView wraps the adapter in a
		// HeaderViewListAdapter; refresh unwraps it on load-more.
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Position 0 and the footer carry no news map, so taps on them are ignored.
				if(position == 0 || view == lvNews_footer) return;
				Map<String, Object> newsTitle = null;
				
				// The news map is tagged either on a TextView row itself or on the row's title
				// view.
				if(view instanceof TextView){
					newsTitle = (Map<String, Object>)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.title);
					newsTitle = (Map<String, Object>)tv.getTag();
				}
				
				if(newsTitle!=null){
					Intent intent = new Intent(TabZiXunActivity.this,NewsDetailActivity.class);
					String newsDetail_url = newsTitle.get("url").toString();
					// The extension is everything after the last dot, e.g. "d/r.pdf" gives "pdf",
					// and the comparison ignores case.
					int lastDot = newsDetail_url.lastIndexOf(".");
					String extension = newsDetail_url.substring(lastDot+1);
					if(extension.toUpperCase().equals("PDF")){
						mProDialog = ProgressDialog.show(TabZiXunActivity.this, null, "正在努力下载数据，请稍后...", true, true);  
						download(newsTitle.get("url").toString());
					}else{
						// Maps with a "type" key open the detail screen as news_type "5", and all
						// others as "4".
						if(newsTitle.containsKey("type")){
							intent.putExtra("newsDetail_url", newsTitle.get("url").toString());
							intent.putExtra("news_type", "5");
							startActivity(intent);
						}else{
							intent.putExtra("newsDetail_url", newsTitle.get("url").toString());
							intent.putExtra("news_type", "4");
							startActivity(intent);
						}
					}
				}
			}
		});
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//数据为空--不用继续下面代码了
				lvNews.onScrollStateChanged(view, scrollState);
				if(lvNewsData.isEmpty()) return;
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer's position equals the last visible
					// position; any exception counts as not at the end.
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// List tag states: 1 ready for more, 2 loading, 3 no more pages, 4 empty, 5
				// load-more failed. Only state 1 starts a load, and setting 2 first stops further
				// scroll events from requesting the same page again.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if(scrollEnd && lvDataState == 1){
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage ++;
					loadLvNewsData(3);
				}
				
				
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			public void onRefresh() {
				// Pull-to-refresh reloads from page 1 through the same task type as the first
				// load.
				loadLvNewsData(2);
			}
		});
	}
	
	private void initScrollableTabs(){
		
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.scrollabletabview);
		// The tab adapter gets the logged-in user's id, the database helper and the menus.
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this, ac.getLoginInfo().getUserId(), datahelp, menus);
        mScrollableTabView.setAdapter(mScrollingTabsAdapter);
        
        mScrollableTabView.setViewPage(0);
	}
	
	private void download(String url){
		//创建文件夹
		String dowloadDir = Environment.getExternalStorageDirectory()+ "/ideasdownload/";
		File file = new File(dowloadDir);  
        if (!file.exists())file.mkdirs();
        int downloadTN = 1;//默认启动1个线程下载
        
		int fileNameStart = url.lastIndexOf("/");
		fileName = url.substring(fileNameStart);
        new downloadTask(url,downloadTN,dowloadDir+fileName).start(); 
	}
	
	//pdf调用第三方工具打开
	public Intent getPdfFileIntent(String path){ 
		// Builds a VIEW intent with a file Uri and the application/pdf type, so the system picks a
		// PDF viewer; the caller starts it.
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.addCategory(Intent.CATEGORY_DEFAULT); 
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri,"application/pdf");
		return i;
	}
	
	/*
	 * 必选参数：
	 * @param action 数据的加载方式：2 刷新，3 滚动加载，其他为初始化
	 */
	public void loadLvNewsData(int action){
		// The footer shows progress for every action, and refresh hides it again.
		lvNews_foot_progress.setVisibility(View.VISIBLE);
		lvNews_foot_more.setText(R.string.load_ing);
		
		TbUser tbUser = ac.getLoginInfo();
		
		boolean  isRefresh = false;
		// All three branches post the same six parameters. They differ only in task type, in
		// whether currentpage is reset to 1, and in isRefresh, which is true only for action 2.
		// The page goes as a string, e.g. page 3 as "3".
		if(action == 2){
			isRefresh = true;
			currentpage = 1;
			HashMap<String,Object> params = new HashMap<String,Object>();
	        params.put("tbUser",tbUser);
	        params.put("currentpage",String.valueOf(currentpage));
	        params.put("isRefresh",isRefresh);
	        params.put("newsType",newsType);
	        params.put("pagesize",pagesize);
	        params.put("datahelp",datahelp);
	        Task ts = new Task(TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS,params);
	        MainService.newTask(ts);
		} else if(action == 3){
			HashMap<String,Object> params = new HashMap<String,Object>();
	        params.put("tbUser",tbUser);
	        params.put("currentpage",String.valueOf(currentpage));
	        params.put("isRefresh",isRefresh);
	        params.put("newsType",newsType);
	        params.put("pagesize",pagesize);
	        params.put("datahelp",datahelp);
	        Task ts = new Task(TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS_MORE,params);
	        MainService.newTask(ts);
		} else {
			currentpage = 1;
			HashMap<String,Object> params = new HashMap<String,Object>();
	        params.put("tbUser",tbUser);
	        params.put("currentpage",String.valueOf(currentpage));
	        params.put("isRefresh",isRefresh);
	        params.put("newsType",newsType);
	        params.put("pagesize",pagesize);
	        params.put("datahelp",datahelp);
	        Task ts = new Task(TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS,params);
	        MainService.newTask(ts);
		}
	}
	
	public void init() {
		
	}
	
	/**
	 * Runs off the UI thread. It starts threadNum FileDownloadThread workers over byte ranges of
	 * one file, then polls them once a second, sending handler message 0 for progress and message
	 * 1 for failure.
	 */
	public class downloadTask extends Thread{
		private int threadNum = 5;

		String urlStr;
		/**
		 * Holds the full destination path, unlike the activity field of the same name that it
		 * shadows.
		 */
		String fileName;
		String threadNo;
		
		private int blockSize;
		private int downloadSizeMore;
		
		public downloadTask (String urlStr,int threadNum,String fileName){
			this.urlStr =urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}
		
	    public void run(){ 
	    	
            FileDownloadThread[] fds=new FileDownloadThread[threadNum];
            try
            {
                URL url=new URL(urlStr);
                URLConnection conn=url.openConnection();
                fileSize=conn.getContentLength();
                // Each worker gets the byte range [blockSize*i, (i+1)*blockSize-1]. With one
                // thread, fileSize 1000 gives 0..999 and a remainder of 0. An unknown length (-1)
                // gives one open range that reads to the end of the file.
                blockSize=fileSize<0?Integer.MAX_VALUE:fileSize/threadNum;
                // The bytes left over after equal blocks are added to the progress total, so a
                // complete download sums to fileSize. With one thread and a length of -1, -1 % 1
                // is 0.
                downloadSizeMore=(fileSize%threadNum);
                File file=new File(fileName);
                for(int i=0;i<threadNum;i++)
                {
                	FileDownloadThread fdt = new FileDownloadThread(url,file,blockSize*i, (i+1)*blockSize-1);
                	fdt.setName("Thread"+i);
                	fdt.start();
                    fds[i]=fdt;
                }
                boolean finished=false;
                while(!finished)
                {
                    // Each pass rebuilds the total from every worker's count, and the loop ends
                    // only when every worker reports finished.
                    downloadedSize = downloadSizeMore;
                    finished=true;
                    for(int i=0;i<fds.length;i++){

                        downloadedSize+=fds[i].getDownloadSize();
                        if(!fds[i].isFinished()){
                            finished=false;
                        }
                    }
                    // Progress goes out on every pass, including the last, so handler can see 100%
                    // before the loop ends.
                    handler.sendEmptyMessage(0);
                    //休息一秒后再读取下载进度 
                    sleep(1000);
                }
                // An unknown length becomes what arrived; fewer bytes than the length, or none, is a failure.
                if(fileSize<0&&downloadedSize>0){
                    fileSize=downloadedSize;
                    handler.sendEmptyMessage(0);
                }else if(downloadedSize<fileSize||fileSize<=0){
                    handler.sendEmptyMessage(1);
                }
            }catch(Exception e){
                handler.sendEmptyMessage(1);
            }
	    }
	}
	
	//重写handleMessage方法 
    Handler handler=new Handler(){ 
         // Created as a field of the activity on the UI thread, so messages from downloadTask are
         // handled on the thread that owns the dialog.
         public void handleMessage(Message msg) { 
               // The percentage is truncated to an int, e.g. 500 of 1000 bytes gives 50. Only
               // exactly 100 opens the file; other progress values do nothing.
               int result = Double.valueOf(downloadedSize*1.0/fileSize*100).intValue(); 
               // Message 1 reports a failed download: the dialog closes and the user is told.
               if(msg.what == 1){
            		mProDialog.dismiss();
            		UIHelper.ToastMessage(TabZiXunActivity.this, R.string.http_exception_error);
               }else if(result==100){
            		mProDialog.dismiss();
            		Intent intent = getPdfFileIntent(Environment.getExternalStorageDirectory() + "/ideasdownload/" +fileName);
            		TabZiXunActivity.this.startActivity(intent);
               }
         } 
    };
	    
	
	
	//视图的点击事件
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both buttons leave this screen by starting the target activity and finishing this
			// one; currentpage is reset first.
			currentpage = 1;
            switch (v.getId())
            {
                case R.id.set_person_button:
                {
                  Intent personIntent = new Intent(TabZiXunActivity.this,PersonCenterActivity.class);
                  startActivity(personIntent);
                  TabZiXunActivity.this.finish();
                }
                break;
                case R.id.set_alarm_button:
                {
                  Intent homeIntent = new Intent(TabZiXunActivity.this,SetAlarmActivity.class);
                  startActivity(homeIntent);
                  TabZiXunActivity.this.finish();
                }
                break;
            }
        }
    };
	
    public void refresh(Object... param)
    {
        // param[0] is the task type, param[1] the page as a list of maps, and param[2] a nonzero
        // error code on failure.
        int type = (Integer)param[0];
        lvNews_foot_progress.setVisibility(View.GONE);
    	switch (type){
	    	case TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS:
	    		// Ends the pull-to-refresh animation, using the current time as the update label.
	    		lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
	    		lvNews.setSelection(0);
	    		//错误处理 
				if(param[2]!=null&&(Integer)param[2] != 0){
					lvNews.setTag(1);
					// A failed load keeps the old rows and shows load_error in the footer along
					// with a toast.
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}else{
		            @SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>)param[1];
		            if(newsList == null || newsList.size() == 0){
		            	lvNews.setTag(4);
		            	lvNewsData = newsList == null ? new ArrayList<Map<String, Object>>() : newsList;
		    			// A new adapter replaces the old one instead of being updated, so a
		    			// refresh shows only this page.
		    			lvNewsAdapter = new ListViewZiXunAdapter(this,this,lvNewsData,R.layout.zixun_listitem);
		    			lvNews.setAdapter(lvNewsAdapter);
		    			lvNewsAdapter.notifyDataSetChanged();
		                lvNews_foot_more.setText(R.string.load_empty);
		                break;
		            }
			        lvNewsData = newsList;
			        lvNewsAdapter = new ListViewZiXunAdapter(this,this,lvNewsData,R.layout.zixun_listitem);
	    			lvNews.setAdapter(lvNewsAdapter);
			        lvNews.setTag(1);
			        lvNewsAdapter.notifyDataSetChanged();
	            	lvNews_foot_more.setText("");
				}
	    		break;
	    	case TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS_MORE:
	    		//错误处理 
				if(param[2]!=null&&(Integer)param[2] != 0){
					// State 5 stops the scroll listener, which loads only in state 1, from
					// requesting again.
					lvNews.setTag(5);
					lvNews_foot_more.setText(R.string.load_error);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}else{
	            	@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>)param[1];
		            if(newsList == null || newsList.size() == 0){
		            	// An empty page means there are no more pages: state 3 and the load_full
		            	// text.
		            	lvNews.setTag(3);
		            	lvNewsAdapter.notifyDataSetChanged();
		                lvNews_foot_more.setText(R.string.load_full);
		                break;
		            }
		            // The footer is taken off, the new page is passed to the wrapped
		            // ListViewZiXunAdapter's addNewData, and the footer is added back afterwards.
		            lvNews.removeFooterView(lvNews_footer);
			        lvNewsData = newsList;
			        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)lvNews.getAdapter();
            		ListViewZiXunAdapter resultadapter = ((ListViewZiXunAdapter) listAdapter.getWrappedAdapter());
            		resultadapter.addNewData(lvNewsData);
		            lvNews.setTag(1);
		            lvNewsAdapter.notifyDataSetChanged();
		            lvNews_foot_more.setText(R.string.load_more);
	    			lvNews.addFooterView(lvNews_footer);
				}	    	
	    		break;    		
    	}
    	
    }

}
