/*
 * Shows a scrolling list of company announcements for one stock, downloads the PDF behind a tapped
 * row to external storage, and then opens it in a PDF viewer. onCreate reads the launch extras,
 * fills the list through NewsUtil and the database helper, and then queues a network task with
 * MainService. refresh receives each task result and either replaces the rows or appends to them.
 * The list's tag holds the load state that controls endless scrolling, and mProDialog is shared by
 * the loading and download dialogs. A downloadTask thread updates the fileSize and downloadedSize
 * fields, which the handler reads to close the dialog and open the file.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class GongGaoActivity extends RenraTorActivity{
	private TextView headTv;
	AppContext ac;
	private DataHelper datahelp;
	private ListViewGongGaoAdapter lvNewsAdapter;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private String stkcode;
	private int currentpage = 1;
	private PullToRefreshListView lvNews;
	private String pagesize = "10";
	private String type;
	private String dataType;
	private String refId;
	private String name;
	private String newsQ;
	private String newsF;
	private String gonggao;
	private String yanbao;
	private ProgressDialog mProDialog;
	private String pdfUrl;
	private int fileSize = 0;
	private int downloadedSize = 0;
	private String fileName;
	/**
	 * Created with the activity, so handleMessage runs on the activity's thread even though
	 * downloadTask posts from its own thread; message 0 is a progress tick.
	 */
	Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			// Message 1 reports a failed download: the dialog closes and the user is told.
			if(msg.what == 1){
				mProDialog.dismiss();
				UIHelper.ToastMessage(GongGaoActivity.this, R.string.http_exception_error);
			}
			else if(Double.valueOf((downloadedSize * 1.0 / fileSize * 100)).intValue() == 100){
				mProDialog.dismiss();
				// fileName already begins with a slash, so this path matches the one that download
				// built character for character.
				Intent intent = getPdfFileIntent(Environment.getExternalStorageDirectory()+"/ideasdownload/"+fileName);
				startActivity(intent);	
			}
		}
	}; 
	
	public static int newsType = 0;
	private ImageButton setBack;
	private ImageButton setTongji;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gonggao_news);
		ac = (AppContext)getApplication();
		datahelp =DataBaseContext .getInstance(ac);
		// Order matters: datahelp needs the application, the header needs name from the extras,
		// and loadLvNewsData touches footer views that initNewsListView creates, so the load must
		// come last.
		intent();
		initViews();
		initNewsListView();
		loadLvNewsData(2);
	}

	/**
	 * Copies every launch extra into a field, and a missing extra leaves its field null; the popup
	 * forwards these same values unchanged when it opens another screen.
	 */
	private void intent() {
		Intent intent=getIntent();
		stkcode=intent.getStringExtra("stkcode");
		dataType=intent.getStringExtra("dataType");
		refId=intent.getStringExtra("refId");
		type=intent.getStringExtra("type");
		name=intent.getStringExtra("name");
		newsQ=intent.getStringExtra("newsQ");
		newsF=intent.getStringExtra("newsF");
		gonggao=intent.getStringExtra("gonggao");
		yanbao=intent.getStringExtra("yanbao");
	}

	private void initViews() {
		headTv=(TextView)findViewById(R.id.systv);
		headTv.setText(name);
		setBack=(ImageButton)findViewById(R.id.set_back);
		setTongji = (ImageButton)findViewById(R.id.set_tongji);
			
		setBack.setOnClickListener(onClickListener);
		setTongji.setOnClickListener(onClickListener);
	}

	private void initData() {
		// Seeds the list before any network result arrives, so existing rows show while the first
		// task runs; refresh later replaces this list.
		lvNewsData = NewsUtil.getNewsCompany(dataType, refId, "1",datahelp, "4");
	}

	private void initNewsListView() {
        initData();
		//新闻信息监听
		lvNewsAdapter = new ListViewGongGaoAdapter(this, lvNewsData,R.layout.gonggao_listitem);
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setText(R.string.load_ing);
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);

		lvNews = (PullToRefreshListView)findViewById(R.id.frame_listview_news);
		lvNews.addFooterView(lvNews_footer);//添加底部视图  必须在setAdapter前
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings({ "rawtypes" })
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer carry no announcement. For other rows, the map comes
				// from a tag on the row itself when it is a TextView, or else on its title view,
				// and an untagged row is ignored.
				if(position == 0 || view == lvNews_footer) return;
				 Map newsTitle = null;
				 if(view instanceof TextView){
					 newsTitle = (Map)view.getTag();
				 }else{
					 TextView text = (TextView)view.findViewById(R.id.news_listitem_title);
					 newsTitle = (Map)text.getTag();
				 }
				  
				if(newsTitle == null) return;			
				// The download dialog takes over mProDialog, and the handler dismisses it when the
				// file completes or the download fails.
				mProDialog = ProgressDialog.show(GongGaoActivity.this,
						null, "正在努力下载数据，请稍后...", true, true);
				// The row's map must hold a "url" entry, because toString on a missing one throws.
				pdfUrl = newsTitle.get("url").toString();
				download(newsTitle.get("url").toString());
			}  
		});
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {  
			//滚动状态改变时回调，滚动到底部时加载更多
			public void onScrollStateChanged(AbsListView view, int scrollState) {  
				// Forwarded first so the pull-to-refresh view keeps tracking the scroll state.
				lvNews.onScrollStateChanged(view, scrollState);
				if(lvNewsData.isEmpty()) return;				

				boolean scrollEnd = false;
				// scrollEnd is true only when the footer is the last visible row, and a failing
				// getPositionForView counts as not at the end.
				try {
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// The tag is the load state set in refresh: 1 ready, 2 loading, 3 no more rows, 4
				// empty, 5 loading more failed. Only 1 starts a page, and setting 2 at once stops
				// later scroll events from queuing duplicate requests.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if(scrollEnd && lvDataState == 1){
					lvNews.setTag(2);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					currentpage++;
					loadLvNewsData(3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh reloads with action 2, the same request that onCreate makes.
				loadLvNewsData(2);
			}
		});				
	   }
	/**
	 * Builds a view intent with a file Uri and the PDF MIME type; FLAG_ACTIVITY_NEW_TASK lets it
	 * start whichever viewer handles that type.
	 */
	public Intent getPdfFileIntent( String path ){

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File f = new File(path);
		Uri uri = Uri.fromFile(f);
		i.setDataAndType(uri, "application/pdf");
		return i;
	}
	private void download(String url) {
		// The directory is created on demand, and mkdirs also makes any missing parents.
		String dowloadDir = Environment.getExternalStorageDirectory()+ "/ideasdownload/";
		File file=new File(dowloadDir);
		if (!file.exists()){
            file.mkdirs();
        }
		 // Only one thread is used, so downloadTask gives it the whole file: for 1003 bytes,
		 // blockSize is 1003, the remainder is 0, and the range is 0 to 1002.
		 int downloadTN=1;		
		// fileName keeps the leading slash, so "a/b/report.pdf" yields "/report.pdf". With no
		// slash, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		int fileNameStart=url.lastIndexOf("/");
		 fileName=url.substring(fileNameStart);
		new downloadTask(url,downloadTN,dowloadDir + fileName).start();
	}
	/**
	 * 请求公告列表数据
	 */	
	public void loadLvNewsData(final int action){
		// Every load shows a dialog that refresh dismisses when the task result comes back.
		mProDialog = ProgressDialog.show(GongGaoActivity.this,
				null, "正在请求数据，请稍后...", true, true);
		//先隐藏底部
		lvNews_foot_progress.setVisibility(View.GONE);
		lvNews_foot_more.setText("");
		TbUser tbUser = ac.getLoginInfo();
		boolean isRefresh = false;
		// Action 2, and any action other than 2 or 3, send the same "down" request as
		// TS_EXAM_SEARCH_COMPANY_GONGGAO; the fallback branch differs only in isRefresh and in
		// resetting currentpage. Action 3 sends an "up" request marked "more" as the MORE task
		// type.
		if(action==2){
			isRefresh = true;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("datahelp", datahelp);
			params.put("tbUser", tbUser);
			params.put("method", "down");
			params.put("isRefresh", isRefresh);
			params.put("type", "1");
			params.put("pagesize", "20");
			params.put("stkcode",stkcode);
			params.put("dataType", dataType);
			params.put("refId", refId);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO, params);
			MainService.newTask(ts);
		}else{
			if(action==3){
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("tbUser", tbUser);
				params.put("method", "up");
				params.put("isRefresh", isRefresh);
				params.put("type", "1");
				params.put("datahelp", datahelp);
				params.put("more", "more");
				params.put("pagesize", "20");
				params.put("stkcode",stkcode);
				params.put("dataType", dataType);
				params.put("refId", refId);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE, params);
				MainService.newTask(ts);
			}else{
				currentpage = 1;
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("datahelp", datahelp);
				params.put("tbUser", tbUser);
				params.put("method", "down");
				params.put("isRefresh", isRefresh);
				params.put("type", "1");
				params.put("pagesize", "20");
				params.put("stkcode",stkcode);
				params.put("dataType", dataType);
				params.put("refId", refId);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO, params);
				MainService.newTask(ts);
			}
		}
		   
		}

	@Override
	public void init() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		
	}
	
	/**
	 * Runs off the UI thread and reports only through the shared fileSize and downloadedSize
	 * fields and the handler's messages 0 and 1.
	 */
	public class downloadTask  extends Thread{
		/**
		 * The default of 5 is always replaced by the constructor argument.
		 */
		private int threadNum = 5 ;
	    String urlStr;
	    String fileName;
	    private int blockSize;
		private int downloadSizeMore;
		String threadNo;
		public downloadTask(String urlStr ,int threadNum ,String fileName){
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}
		public void run(){
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();				
				fileSize = conn.getContentLength();//根据响应获取文件大小
				// The file is split into equal byte blocks, one per thread. For example, 1003
				// bytes over 5 threads gives blocks of 200, with a remainder of 3.
				// An unknown length (-1) gives one open range that reads to the end of the file.
				blockSize = fileSize < 0 ? Integer.MAX_VALUE : fileSize/threadNum ;//设置每个线程下载的文件大小
				downloadSizeMore = (fileSize % threadNum);//不能整除的剩余字节直接计入已下载量
				
				File file = new File(fileName);
				for(int i = 0 ;i < threadNum ;i++){
					// Each thread gets an inclusive byte range from blockSize*i to
					// (i+1)*blockSize-1, for example 0..199 and 200..399 for blocks of 200.
					FileDownloadThread fdt = new FileDownloadThread(url,file, blockSize * i ,(i + 1 ) * blockSize - 1);
					fdt.setName("Thread"+i);
					fdt.start();
					fds[i] = fdt;
				}
					boolean finished = false;
					// Polls once a second until every thread reports finished. Each round rebuilds
					// downloadedSize from the remainder plus each thread's count, so nothing is
					// counted twice, and sends a progress tick to the handler.
					while(!finished){
						downloadedSize = downloadSizeMore ;//设置已经下载量  接收参数的线程中 以此变量为中介
						finished = true;
						for(int i = 0 ;i < fds.length ;i++){
							downloadedSize += fds[i].getDownloadSize();
							if(!fds[i].isFinished()){
								finished = false;
							}
						}
						handler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
					// An unknown length becomes what arrived; fewer bytes than the length, or none, is a failure.
					if(fileSize < 0 && downloadedSize > 0){
						fileSize = downloadedSize;
						handler.sendEmptyMessage(0);
					}else if(downloadedSize < fileSize || fileSize <= 0){
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Any exception, such as a malformed URL or an interrupted sleep, ends with
					// message 1 so the dialog closes and the user is told.
					handler.sendEmptyMessage(1);
				}
		}
	}
	/**
	 * Shows the screen switcher anchored below the tapped button.
	 */
	public void showPopupMenu(View view){
		View contentView = LayoutInflater.from(GongGaoActivity.this).inflate(
				R.layout.add_yuqing, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//创建一个PopupWindow对象。  
		
		contentView.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                popupWindow.dismiss();//触摸contentView也能让popupwindow消失。  
                return false;  
            }  
		});
		LinearLayout xinwenLine = (LinearLayout) contentView.findViewById(R.id.xinwen_id);
		LinearLayout gonggaoLine = (LinearLayout) contentView.findViewById(R.id.gonggao_id);
		LinearLayout yanbaoLine = (LinearLayout) contentView.findViewById(R.id.yanbao_id);		
		// The research entry is hidden only when the yanbao extra is exactly "false"; a null value
		// keeps it visible.
		if("false".equals(yanbao)){
			yanbaoLine.setVisibility(View.GONE);
		}
		
		gonggaoLine.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// This screen already shows announcements, so this entry only closes the menu.
				popupWindow.dismiss();
			}
		});
		yanbaoLine.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Passes all nine extras on, then finishes this screen so it does not stay beneath
				// the new one.
				Intent intent = new Intent(GongGaoActivity.this,YanBaoActivity.class);
				intent.putExtra("stkcode", stkcode);
				intent.putExtra("dataType", dataType);
				intent.putExtra("refId", refId);
				intent.putExtra("type", type);
				intent.putExtra("name", name);
				intent.putExtra("newsQ", newsQ);
				intent.putExtra("newsF", newsF);
				intent.putExtra("gonggao", gonggao);
				intent.putExtra("yanbao", yanbao);
				startActivity(intent);
				popupWindow.dismiss();
				GongGaoActivity.this.finish();
				
			}
		});
		xinwenLine.setOnClickListener(new View.OnClickListener() {			
	@Override
	public void onClick(View v) {			
		// The same hand-off as the research entry, but to the news screen.
		Intent intent = new Intent(GongGaoActivity.this,MoodNewsActivity.class);
		intent.putExtra("stkcode", stkcode);
		intent.putExtra("dataType", dataType);
		intent.putExtra("refId", refId);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.putExtra("newsQ", newsQ);
		intent.putExtra("newsF", newsF);
		intent.putExtra("gonggao", gonggao);
		intent.putExtra("yanbao", yanbao);
		startActivity(intent);
		popupWindow.dismiss();
		GongGaoActivity.this.finish();
	}
		});
		GongGaoActivity.this.getWindowManager().getDefaultDisplay().getHeight();  
        int w = GongGaoActivity.this.getWindowManager().getDefaultDisplay().getWidth();  
		// Half the screen width less 20 pixels, so a 1080-pixel-wide display gives 520.
		popupWindow.setWidth(w/2-20);  
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);  

		// 设置popWindow可获得焦点
		popupWindow.setFocusable(true);  
		popupWindow.setAnimationStyle(R.style.mystyle);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);  
		// 设置popWindow的背景    
		popupWindow.setBackgroundDrawable(dw);  

		// 设置popWindow可触摸
		popupWindow.setTouchable(true); 
		// 不拦截popWindow的触摸事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {  

		public boolean onTouch(View v, MotionEvent event)
		{
		    // Returning false lets touches reach the popup's own views instead of being consumed
		    // here.
		    return false;
		}
		});
		popupWindow.showAsDropDown(view);
	}
	  private final View.OnClickListener onClickListener = new View.OnClickListener(){ 
	        public void onClick(View v) {  
	        	// Both buttons reset currentpage to 1 before acting.
	        	currentpage = 1;
	        	switch (v.getId()) {
	        	case R.id.set_back:
	        		GongGaoActivity.this.finish();
					break;
	        	case R.id.set_tongji:
	        		showPopupMenu(v);
	        		break;
	        	default:
	    				break;
	        	}
	        }
	    };

	    @Override
	    public  void  refresh(Object...param ) {
		 // param[0] is the task type, param[1] the result list and param[2] an error code, where a
		 // non-null, non-zero code means failure.
		 int type=(Integer) param[0];
		 // Dismisses whichever dialog mProDialog holds now, which is the load dialog unless a
		 // download started in the meantime.
		 mProDialog.dismiss();
		 lvNews_foot_progress.setVisibility(View.GONE);
			 switch (type) {
			 case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO:
					mProDialog.dismiss();
					// Ends the pull animation with an update time and scrolls back to the top.
					lvNews.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lvNews.setSelection(0);					
					//有异常--显示加载出错 & 弹出错误消息
					if(param[2]!=null&&(Integer) param[2]!=0l){
						// After an error the state returns to 1, so reaching the end of the list
						// can retry.
						lvNews.setTag(1);
						lvNews_foot_more.setText(R.string.load_error);
						UIHelper.ToastMessage(GongGaoActivity.this, R.string.http_exception_error);
						return;
					}
					//有数据--显示新数据 & 更新适配器
					ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>> )param[1];
					if(newsList != null && newsList.size()>0){					
						// A new adapter replaces the old one, and lvNewsAdapter is updated so
						// later notifyDataSetChanged calls reach the adapter now on screen.
						lvNewsData = newsList;					
						lvNewsAdapter = new ListViewGongGaoAdapter(this, lvNewsData,R.layout.gonggao_listitem);
						lvNews.setAdapter(lvNewsAdapter);
						lvNews.setTag(1);	
						lvNewsAdapter.notifyDataSetChanged();
						lvNews_foot_more.setText("");
						return;
					}else{		
					     // State 4 marks an empty list, so scrolling starts no loads until a
					     // refresh sets 1 again.
					     lvNews.setTag(4);
						 lvNews_foot_more.setText(R.string.load_empty);
					return;
					}
			
				case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE:
					mProDialog.dismiss();
					//有异常--显示加载出错 & 弹出错误消息
					if(param[2]!=null&&(Integer) param[2]!=0l){
						// State 5 blocks scroll loads until a successful refresh sets the state
						// back to 1.
						lvNews.setTag(5);
						lvNews_foot_more.setText(R.string.load_error);
						UIHelper.ToastMessage(GongGaoActivity.this, R.string.http_exception_error);
						return;
					}
					//有数据--显示新数据 & 更新适配器
					ArrayList<Map<String, Object>> newsList1 = (ArrayList<Map<String, Object>> )param[1];
					if(newsList1 != null && newsList1.size()>0){						
						lvNews.removeFooterView(lvNews_footer);//防止重复添加底部视图							
						lvNewsData = newsList1;
						// getAdapter returns the HeaderViewListAdapter wrapper that the footer
						// requires, so the list's own adapter is reached through
						// getWrappedAdapter.
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)lvNews.getAdapter();
						@SuppressWarnings("unchecked")
						ListViewGongGaoAdapter resultadapter = (ListViewGongGaoAdapter)						
								listAdapter.getWrappedAdapter();
						// The new rows are handed to the adapter through addNewData, while
						// lvNewsData now holds only this page.
						resultadapter.addNewData(lvNewsData);
						lvNews.setTag(1);
						lvNewsAdapter.notifyDataSetChanged();	
						lvNews_foot_more.setText("");						
						lvNews.addFooterView(lvNews_footer);//重新添加底部视图
						return;
					}else{		
						// State 3 means no more pages, so scrolling stops requesting them.
						lvNews.setTag(3);
						lvNewsAdapter.notifyDataSetChanged();
						lvNews_foot_more.setText("");
						return;
					}
				
			
			default:
				break;
			 }
	      }
	
}
