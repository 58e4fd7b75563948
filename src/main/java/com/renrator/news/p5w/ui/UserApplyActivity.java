/*
 * Shows a screen offering company or personal verification. onCreate loads the user_apply layout,
 * and initViews binds the back button and the two option rows to one click listener. That listener
 * either closes the screen or opens ApplyCompanyActivity or ApplyPersonActivity for a result with
 * request code 0. The Back key also closes the screen, and onDestroy passes the activity to the
 * AppManager singleton. refresh reads results in the same parameter layout as the app's news list
 * screen.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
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

public class UserApplyActivity  extends RenraTorActivity{
	
	//定义变量
	AppContext ac;
    private DataHelper datahelp;
    
    private boolean flag = false;
    private ListView lvNews;
    public static int newsType = 0;
    private TextView headTv;
	private ImageButton setBack;
	private LinearLayout setCompany,setPerson;
	private ProgressBar lvNews_foot_progress;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewPersonAdapter lvNewsAdapter;
	
	private String code,textName;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.user_apply);
        ac = (AppContext) this.getApplication();
        datahelp = DataBaseContext.getInstance(ac);
        initViews();
	}

    private void intent() {
		Intent intent = this.getIntent();
		code = intent.getStringExtra("code");
		textName = intent.getStringExtra("textName");
	}

	private void initViews() {
		setBack = (ImageButton)findViewById(R.id.set_back);

		setCompany = (LinearLayout)findViewById(R.id.company);
    	setPerson = (LinearLayout)findViewById(R.id.person);
        
   		//添加点击事件
		setBack.setOnClickListener(onClickListener);
		setCompany.setOnClickListener(onClickListener);
		setPerson.setOnClickListener(onClickListener);
    }
    
    //视图的点击事件
  	private final View.OnClickListener onClickListener = new View.OnClickListener() {
  		public void onClick(View v) {
  			switch (v.getId()){
				case R.id.set_back:
					finish();
					break;
				case R.id.company://公司认证
				{
                  Intent homeIntent = new Intent(UserApplyActivity.this,ApplyCompanyActivity.class);
                  // Both verification screens are started for a result with the same request code,
                  // 0.
                  startActivityForResult(homeIntent, 0);
                }
                break;
                case R.id.person://个人认证
                {
                   Intent homeIntent = new Intent(UserApplyActivity.this,ApplyPersonActivity.class);
                   startActivityForResult(homeIntent, 0);
                }
                break;
            }
        }
    };
    
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back finishes the screen directly and consumes the key; other keys get the default
		 // handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK ) {
			 this.finish();
			 return true;
		 } else {
		    return super.onKeyDown(keyCode, event);
		 }
    }
	
	protected void onDestroy() {
		super.onDestroy();
		// After the normal teardown, the activity is passed to the AppManager singleton's
		// finishActivity.
		AppManager.getAppManager().finishActivity(this);	
	}
	
	public void init() {
		
	}

	public void refresh(Object... param){
		// param[0] is the task type, and only TS_EXAM_USER_PERSON is handled, with param[1] as the
		// list and param[2] as a nonzero error code.
		int type = (Integer)param[0];
		// The back button is made visible whenever any result arrives, before the type is checked.
		setBack.setVisibility(View.VISIBLE);
    	switch (type){
    		case TaskType.TS_EXAM_USER_PERSON:
    			lvNews.setSelection(0);
	    		//错误处理 
				if(param[2]!=null&&(Integer)param[2] != 0){
					lvNews.setTag(1);
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				}else{
	            	@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>)param[1];
		            if(newsList == null || newsList.size() == 0){
		            	lvNews.setTag(4);
		            	break;
		            }
			        lvNewsData = newsList;
			        lvNewsAdapter = new ListViewPersonAdapter(this,lvNewsData,R.layout.person_listitem);
	    			lvNews.setAdapter(lvNewsAdapter);
			        lvNews.setTag(1);
			        lvNewsAdapter.notifyDataSetChanged();
				}
	    		break;
    	}
    	
    }
	
}
