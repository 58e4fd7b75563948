/*
 * Lets the logged-in user change their password. Save checks that all three fields are filled and
 * that the two new entries match. It then compares the old password with the login info from
 * AppContext and queues a TS_EXAM_UPDATEUSERPAW task on MainService. The result arrives later in
 * refresh. On success, refresh stores the confirmed password in the user.pwd property and opens
 * PersonInfoActivity; otherwise it shows a failure toast and closes.
 */
package com.renrator.news.p5w.ui;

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
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.util.HashMap;

/**
 * 
 * 修改密码
 */
public class ModifyPasswordPersonActivity extends RenraTorActivity {
	
	// 标题
	private TextView headTv;
	private ImageButton setBack;
	private TextView submit;
	private TextView oldpassword;
	private TextView newpassssword;
	private TextView conewpassword;
	/**
	 * Kept as a field because refresh runs after the task finishes and needs the confirmed
	 * password to store in the user.pwd property.
	 */
	private String con_new_password;
	 AppContext ac;
	 
	 private TbUser tbUser = null;


	private final OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jianzu_back:
				// Back reopens PersonInfoActivity and closes this screen, so nothing typed is
				// kept.
				Intent homeIntent = new Intent(ModifyPasswordPersonActivity.this,PersonInfoActivity.class);
				startActivityForResult(homeIntent, 0);
				finish();
				break;
			case R.id.set_baocun:
				String old_password=oldpassword.getText().toString();
				String new_password=newpassssword.getText().toString();
				con_new_password=conewpassword.getText().toString();
				// Any empty field stops here with one toast, before the match check or any lookup
				// of login info.
				if(StringUtils.isEmpty(old_password)||StringUtils.isEmpty(new_password)||StringUtils.isEmpty(con_new_password)){
					UIHelper.ToastMessage(v.getContext(),"请输入密码");
				}else if(!new_password.equals(con_new_password)){
					UIHelper.ToastMessage(v.getContext(),"2次密码不一致");
				}else{
					HashMap<String, Object> params = new HashMap<String, Object>();
					
					TbUser tbUser=ac.getLoginInfo();
					// The old password is checked locally against the cached login password, so a
					// wrong entry never queues a task.
					if(!old_password.equals(tbUser.getUserPassword())){
						UIHelper.ToastMessage(v.getContext(),"密码错误");
					}else{
						params.put("userId", tbUser.getUserId());
						params.put("oldpassword", old_password);
				        // The new password is set on the TbUser object before that object goes
				        // into the task parameters.
				        tbUser.setUserPassword(new_password);
						params.put("tbUser", tbUser);
						Task ts = new Task(TaskType.TS_EXAM_UPDATEUSERPAW, params);
						// The task runs asynchronously, and its result comes back through refresh
						// rather than here.
						MainService.newTask(ts);	
					}
				}
				break;
			}
		}
	};


	@Override
	public void init() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_password);
		 // The Application is cast to AppContext here; the save handler and refresh both rely on
		 // this reference.
		 ac = (AppContext) getApplication();
		initViews();
	}

	private void initViews() {
		oldpassword=(TextView)findViewById(R.id.old_password);
		newpassssword=(TextView)findViewById(R.id.new_password);
		conewpassword=(TextView)findViewById(R.id.confirm_new_password);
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
		// param[0] holds the task type, param[1] the result code and param[2] an error code. Only
		// TS_EXAM_UPDATEUSERPAW is handled.
		int type = (Integer) param[0];
		setBack.setVisibility(View.VISIBLE);
		switch (type) {
			case TaskType.TS_EXAM_UPDATEUSERPAW:
				// A non-null, non-zero param[2] counts as a request failure. For example,
				// param[2]=1 shows the network error toast and finishes before param[1] is read.
				if (param[2] != null && (Integer) param[2] != 0) {
					UIHelper.ToastMessage(this, R.string.http_exception_error);
					finish();
					break;
				}
				// A code of 1 means success; any other value takes the failure branch.
				int updateUser_code = (Integer)param[1];				
				if(updateUser_code == 1){
					setResult(TaskType.TS_EXAM_UPDATEUSERINFO_SUCCESS,null);					   
				    //修改成功更新用户信息
					ac.removeProperty("user.pwd");
					ac.setProperty("user.pwd",con_new_password);
					Intent intent = new Intent(this,PersonInfoActivity.class);
					intent.putExtra("code","1");
					intent.putExtra("textName", "用户信息");
					startActivity(intent);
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
