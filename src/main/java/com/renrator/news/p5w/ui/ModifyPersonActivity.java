/*
 * Edits either the nickname or the mobile number of the logged-in user. The textName extra picks
 * the mode: exactly 修改昵称 means nickname, and any other value, including null, means mobile.
 * onCreate reads the extras, and initViews then fills the single input field and its hint for that
 * mode. Save validates the input and queues a TS_EXAM_UPDATEUSERINFO task on MainService. refresh
 * receives the response map, updates the cached nickname or mobile property and returns to
 * PersonInfoActivity, or closes on an error.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.common.util.Utils;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称、手机号
 */
public class ModifyPersonActivity extends RenraTorActivity {
	
	// 标题
	private TextView headTv;
	private ImageButton setBack;
	private TextView submit;
	/**
	 * Besides prefilling the field, this extra decides the request type: a null value sends type 1
	 * and sets the mobile; anything else sends type 0 and sets the nickname.
	 */
	private String userName;
	private String userMobile;
	private TextView name;
	private String textName;
	private String name_text;
	 AppContext ac;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ProgressDialog mProDialog;
	 
	 private TbUser tbUser = null;


	private final OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jianzu_back:
				Intent homeIntent = new Intent(ModifyPersonActivity.this,PersonInfoActivity.class);
				startActivityForResult(homeIntent, 0);
				finish();
				break;
			case R.id.set_baocun:
				name_text=name.getText().toString();
				// Empty input is rejected first, before any mode-specific check.
				if(StringUtils.isEmpty(name_text)){
					UIHelper.ToastMessage(v.getContext(),"输入不能为空");
				}else if("修改昵称".equals(textName)){
					// Nickname input must pass Utils.isText and have a Utils.getLength of at most
					// 16. Both failures show the same hint text.
					if(!Utils.isText(name_text)){
						UIHelper.ToastMessage(v.getContext(),"请输入1-16个字母、数字或1-8个汉字");
						name.setText(name_text);
					}else if(Utils.getLength(name_text)>16){
						UIHelper.ToastMessage(v.getContext(),"请输入1-16个字母、数字或1-8个汉字");
						name.setText(name_text);
					}else{
						HashMap<String, Object> params = new HashMap<String, Object>();
						
						TbUser tbUser=ac.getLoginInfo();
						params.put("userId", tbUser.getUserId());
						params.put("name", name_text);
						// "".equals(null) is false, so this is true only when userName is null.
						// For example, null gives type 1 with setMobile, while "" or "abc" gives
						// type 0 with setNickName.
						if(userName==null&&!"".equals(userName)){
							params.put("type", "1");
							tbUser.setMobile(name_text);
						}else{
							params.put("type", "0");
							tbUser.setNickName(name_text);
						}
						params.put("tbUser", tbUser);
						Task ts = new Task(TaskType.TS_EXAM_UPDATEUSERINFO, params);
						MainService.newTask(ts);
					}
				}else{
					// In mobile mode, Utils.isMobile is the only check applied after the empty
					// check.
					if(!Utils.isMobile(name_text)){
						UIHelper.ToastMessage(v.getContext(),"请输入11位正确手机号码");
						name.setText(name_text);
					}else{
						HashMap<String, Object> params = new HashMap<String, Object>();				
						TbUser tbUser=ac.getLoginInfo();
						params.put("userId", tbUser.getUserId());
						params.put("name", name_text);
						// The same userName test as in the nickname branch picks the type here, so
						// the edit mode does not decide the type sent.
						if(userName==null&&!"".equals(userName)){
							params.put("type", "1");
							tbUser.setMobile(name_text);
						}else{
							params.put("type", "0");
							tbUser.setNickName(name_text);
						}
						params.put("tbUser", tbUser);
						Task ts = new Task(TaskType.TS_EXAM_UPDATEUSERINFO, params);
						MainService.newTask(ts);
					}
				}				
				break;
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_edit);
		 ac = (AppContext) getApplication();
		// Must run before initViews, which reads textName, userName and userMobile to set the
		// title, the text and the hint.
		intent();
		initViews();
	}
	@Override
	public void init() {
		
	}

	private void intent() {
		Intent intent=getIntent();      
        userName = intent.getStringExtra("userName");
        textName = intent.getStringExtra("textName");
        userMobile=intent.getStringExtra("userMobile");
	}

	private void initViews() {
		headTv=(TextView)findViewById(R.id.systv);
		headTv.setText(textName);
		name = (TextView) findViewById(R.id.name);
		// This compares the same exact title as the save handler, so the prefilled field and the
		// validation always follow the same mode.
		if("修改昵称".equals(textName)){
			name.setText(userName);
			name.setHint("请输入1-16个字母、数字或1-8个汉字");
		}else{
			name.setText(userMobile);
			name.setHint("手机号码");
		}
		submit=(TextView) findViewById(R.id.set_baocun);
		setBack=(ImageButton) findViewById(R.id.jianzu_back);
		setBack.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);
		
	}
	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	public void refresh(Object... param) {
		// param[0] holds the task type and param[2] an error code. Here param[1] is a response map
		// rather than a plain code.
		int type = (Integer) param[0];
		setBack.setVisibility(View.VISIBLE);
		switch (type) {
			case TaskType.TS_EXAM_UPDATEUSERINFO:
				// A non-null, non-zero param[2] shows the network error toast and finishes without
				// reading the map.
				if (param[2] != null && (Integer) param[2] != 0) {
					UIHelper.ToastMessage(this, R.string.http_exception_error);
					finish();
					break;
				}
				Map<String,Object>  newsList = (Map<String,Object>)param[1];
				// The map's "code" entry is parsed as text, so a missing or non-numeric code
				// throws at this point.
				int updateUser_code = Integer.parseInt(newsList.get("code").toString());
				if(updateUser_code == 1){
					setResult(TaskType.TS_EXAM_UPDATEUSERINFO_SUCCESS,null);					   
				    //修改成功更新用户信息
					if(newsList.get("type").toString().equals("name")){
						ac.removeProperty("user.nickname");
						ac.setProperty("user.nickname",newsList.get("name").toString());
						
					}else{
						ac.removeProperty("user.mobile");
						ac.setProperty("user.mobile",newsList.get("name").toString());
						
					}
					
					Intent intent = new Intent(this,PersonInfoActivity.class);
					intent.putExtra("code","1");
					intent.putExtra("textName", "用户信息");
					startActivity(intent);
					// PersonInfoActivity is started before this screen finishes, so the user
					// returns to the refreshed profile.
					finish();
					UIHelper.ToastMessage(this,R.string.msg_updateuserinfo_success);
					
	
				}else {
					finish();
					UIHelper.ToastMessage(this,R.string.msg_updateuserinfo_failure);

				}
				break;
			
			default:
				break;
		}
	
	}
}
