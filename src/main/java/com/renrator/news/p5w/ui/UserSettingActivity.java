/*
 * Settings screen for font size, push notifications, the cache, help pages, update checks,
 * feedback and logout. The notification switch is the level, 0 or 1, of tongzhiIcon's drawable.
 * Clicks only flip that level. The on-screen back button stores it in the user.tongzhi property
 * and sends it to the server in a Task. The cache figure is computed once when the screen opens.
 * Logout asks the server to stop push for this device, clears login data and local tables, and
 * shows the login dialog.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.common.util.FileUtils;
import com.renrator.news.p5w.common.util.MethodsCompat;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.common.util.UpdateManager;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.io.File;
import java.util.HashMap;

/**
 * 设置界面
 */
public class UserSettingActivity extends RenraTorActivity{
	AppContext ac;
	private ImageButton setBack;//返回
	private Button exit;//退出
	private LinearLayout setTextSize;//布局点击监听
	private LinearLayout setTongzhi;
	private LinearLayout setCash;
	private LinearLayout setGuanyu;
	private LinearLayout setLianxi;
	private LinearLayout setHelp;
	private LinearLayout setVersion;
	private LinearLayout setFeedBack;
	private TextView zitiText;//字体相关
	private String textSize;
	private ImageView tongzhiIcon;//通知相关
	private String tongzhiStatus;
	private TextView cashText;//清除缓存
	private TextView headTv;
	private String fontSize;
	private DataHelper datahelp;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_setting);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		intent();
		initViews();
		initDataView();
		
	}
	
	private void intent(){
		Intent intent = getIntent();
		textSize = intent.getStringExtra("textSize");
		tongzhiStatus = intent.getStringExtra("tongzhiStatus");
	}
	 
	private void initViews(){
		setBack = (ImageButton)findViewById(R.id.set_back);
		exit = (Button)findViewById(R.id.exit_btn);
		zitiText = (TextView)findViewById(R.id.ziti);
		cashText = (TextView)findViewById(R.id.cash);
		tongzhiIcon = (ImageView)findViewById(R.id.tongzhi_icon);
		setTextSize = (LinearLayout)findViewById(R.id.set_ziti);
		setTongzhi = (LinearLayout)findViewById(R.id.set_tongzhi);
		setCash = (LinearLayout)findViewById(R.id.set_cash);
		setGuanyu = (LinearLayout)findViewById(R.id.guanyu);
		setLianxi = (LinearLayout)findViewById(R.id.lianxi);
		setHelp = (LinearLayout)findViewById(R.id.help);
		setVersion = (LinearLayout)findViewById(R.id.set_version);
		setFeedBack = (LinearLayout)findViewById(R.id.fankui);
		TextView verson_code = (TextView)findViewById(R.id.verson_code);
		try {
			// Flag 0 asks for no extra package data. Only versionName is shown, and if the lookup
			// fails the label keeps its layout text.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			verson_code.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {	
			e.printStackTrace();
		}
		// Any tongzhi value other than "1", including an empty one, shows the switch off; the
		// value must be non-null because equals is called on it.
		if(ac.getLoginInfo().getTongzhi().equals("1")){
			tongzhiIcon.getDrawable().setLevel(1);
		}else{
			tongzhiIcon.getDrawable().setLevel(0);
		}
		setBack.setOnClickListener(onClickListener);
		exit.setOnClickListener(onClickListener);
		setTextSize.setOnClickListener(onClickListener);
		setTongzhi.setOnClickListener(onClickListener);
		setCash.setOnClickListener(onClickListener);
		setGuanyu.setOnClickListener(onClickListener);
		setLianxi.setOnClickListener(onClickListener);
		setHelp.setOnClickListener(onClickListener);
		setVersion.setOnClickListener(onClickListener);
		setFeedBack.setOnClickListener(onClickListener);
	}
	
	private void initDataView(){
		zitiText.setText(ac.getLoginInfo().getFontsize());
		countCashData();
	}
	
	/**
	 * Sums the byte sizes of the internal files and cache directories, adds the external cache
	 * directory when AppContext.isMethodsCompat accepts FROYO, and then formats the total; a zero
	 * total stays "0KB".
	 */
	private void countCashData(){
		 long size = 0;  
		    String sizeText = "0KB";
		    File filesDir = this.getFilesDir();
			File cacheDir = this.getCacheDir();
			size += FileUtils.getDirSize(filesDir);
			size += FileUtils.getDirSize(cacheDir); 
		    // 2.2版本才有将应用缓存转移到sd卡的功能  
		    if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {  
		        File externalCacheDir = MethodsCompat.getExternalCacheDir(this);  
		        size += FileUtils.getDirSize(externalCacheDir);  
		    }
		    if (size > 0) {
		    	sizeText = FileUtils.formatFileSize(size);  
		    }
		    cashText.setText(sizeText);  
	}
	
	
	public void init() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key closes the screen through AppManager without the save done by
			// the on-screen back button, so a changed notification switch is neither stored nor
			// sent.
			AppManager.getAppManager().finishActivity(UserSettingActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void refresh(Object... param) {
		((Integer) param[0]).intValue();
		setBack.setVisibility(View.VISIBLE);
	}
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.set_back://返回
					// The drawable level is the switch state, 1 on and 0 off. Remove followed by
					// set replaces the stored property, and the same value goes to the server as
					// isPush with the user id.
					int noticeStatus = tongzhiIcon.getDrawable().getLevel();
					ac.removeProperty("user.tongzhi");
					ac.setProperty("user.tongzhi",String.valueOf(noticeStatus));
					HashMap hashMap1 = new HashMap();
					hashMap1.put("isPush",noticeStatus);
					hashMap1.put("userId",ac.getLoginUid());
					Task ts1 = new Task(TaskType.TS_EXAM_SEARCH_INITSTOP_PUSH, hashMap1);
					MainService.newTask(ts1);
					finish();
					break;
				case R.id.set_ziti:
					intent = new Intent(UserSettingActivity.this, SetTextSizeActivity.class);
					startActivity(intent);
					finish();
					break;
				case R.id.set_tongzhi:
					// Only flips the on-screen state; nothing is stored until set_back is pressed.
					if (tongzhiIcon.getDrawable().getLevel() == 0) {
						tongzhiIcon.getDrawable().setLevel(1);
					} else {
						tongzhiIcon.getDrawable().setLevel(0);
					}
					break;
				case R.id.set_cash:
					UIHelper.clearAppCache(UserSettingActivity.this);
					// The label is set to "0KB" directly instead of measuring the directories
					// again.
					cashText.setText("0KB");
					break;
				case R.id.guanyu://关于
					intent = new Intent(UserSettingActivity.this, GuanYuActivity.class);
					startActivity(intent);
					break;
				case R.id.lianxi://联系我们
					intent = new Intent(UserSettingActivity.this, LianXiActivity.class);
					startActivity(intent);
					break;
				case R.id.help://帮助
					intent = new Intent(UserSettingActivity.this, GuideHelpActivity.class);
					startActivity(intent);
					break;
				case R.id.set_version://检查更新
					UpdateManager.getUpdateManager().checkAppUpdate(UserSettingActivity.this,true);
					break;
				case R.id.fankui://意见反馈
					intent = new Intent(UserSettingActivity.this, FeedBack.class);
					startActivity(intent);
					break;
				case R.id.exit_btn://退出
					 HashMap hashMap = new HashMap();
					 // The JPush registration ID identifies this device for the stop-push request,
					 // and the user id is read here, before cleanLoginInfo runs below.
					 hashMap.put("uk", JPushInterface.getRegistrationID(ac));
					 hashMap.put("userId", ac.getLoginUid());
					 Task ts = new Task(TaskType.TS_EXAM_SEARCH_STOP_PUSH, hashMap);
					 MainService.newTask(ts);
					 ac.cleanLoginInfo();
					 // Five local tables are emptied so their cached rows do not carry over to the
					 // next login.
					 datahelp.deleteTableData("tb_company_news");
					 datahelp.deleteTableData("tb_news");
					 datahelp.deleteTableData("tb_stock");
					 datahelp.deleteTableData("tb_user_attention");
					 datahelp.deleteTableData("tb_munu_permission");
					 // The login dialog is shown with the application context, and this screen is
					 // not finished here.
					 UIHelper.showLoginDialog(getApplicationContext());
					 break;
			}
		}
	};
}
