/*
 * Runs the login screen: it reads the account and password, queues a login Task with MainService,
 * and handles the outcome in refresh. initView fills both fields from the default shared
 * preferences when "isRememberMe" is set. onClick checks the input, calls login and then shows a
 * progress dialog that only refresh dismisses. On code "200", refresh saves the user to AppContext
 * and the preferences, empties four tables, queues a data reload and opens MainActivity. canBack
 * is false from the moment login queues the task until refresh handles TS_EXAM_LOGIN, so the back
 * key is ignored while a login is pending.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renrator.news.p5w.R;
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

import java.util.HashMap;

/**
 * 登录界面
 * 
 */
public class LoginDialog extends RenraTorActivity {

	private ViewSwitcher mViewSwitcher;
	AppContext appContext;
	private DataHelper dataHelper;

	private CheckBox chb_rememberMe;// 记住我的信息
	/**
	 * Values 0, 1 and 2; curLoginType is read from the intent extra "LOGINTYPE" and defaults to
	 * LOGIN_OTHER when the extra is absent.
	 */
	public static final int LOGIN_OTHER = 0;// 其他的登陆
	public static final int LOGIN_MAIN = LOGIN_OTHER + 1;// 主页面的登陆
	public static final int LOGIN_SETTING = LOGIN_OTHER + 2;// 设置的登陆
	private int curLoginType;

	private Button btn_login;
	private TextView regist;
	private EditText btn_reg;
	private AutoCompleteTextView mAccount;
	private EditText mPwd;

	private InputMethodManager imm;
	private ProgressDialog mProDialog;
	private TextView dataTips;// 加载动画
	private RelativeLayout loginLoading;
	/**
	 * Read from the "first_pref" file and defaults to true; when it is false, refresh carries
	 * fontsize, jpush token and tongzhi over from the login info already stored in AppContext.
	 */
	public boolean isFirstIn;//第一次登录

	private int progress = 10;// 当前登陆进度值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login_dialog);
		appContext = (AppContext) getApplication();
		dataHelper = DataBaseContext.getInstance(appContext);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.curLoginType = this.getIntent().getIntExtra("LOGINTYPE",
				LOGIN_OTHER);
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		// The default is true, so the fields are filled in unless an earlier successful login
		// wrote false here.
		boolean isRem = sharedPrefs.getBoolean("isRememberMe", true);
		SharedPreferences firstPref = this.getSharedPreferences(
				"first_pref", 0);
		this.isFirstIn = firstPref.getBoolean(
				"isFirstIn", true);
		mViewSwitcher = (ViewSwitcher) this
				.findViewById(R.id.logindialog_view_switcher);
		mAccount = (AutoCompleteTextView) this.findViewById(R.id.login_account);
		mPwd = (EditText) this.findViewById(R.id.login_password);
		chb_rememberMe = (CheckBox) this
				.findViewById(R.id.login_checkbox_rememberMe);
		regist = (TextView) this
				.findViewById(R.id.regist);
		if (isRem) {
			mAccount.setText(sharedPrefs.getString("user_name", ""));
			mPwd.setText(sharedPrefs.getString("user_password", ""));
		}
		dataTips = (TextView) findViewById(R.id.dataloading);
		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(onClickListener);
		regist.setOnClickListener(onClickListener);
	}

	/**
	 * 登陆函数
	 * 
	 * @param userName
	 * @param password
	 * @param isRememberme
	 */
	private void login(final String userName, final String password,
			final boolean isRememberme) {
		// The DataHelper travels in the task parameters with the user, so the login task can use
		// the same database instance as this screen.
		TbUser tbUser = new TbUser();
		tbUser.setUserName(userName);
		tbUser.setUserPassword(password);
		tbUser.setRememberMe(isRememberme);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tbUser", tbUser);
		params.put("dataHelper", dataHelper);
		// 7: 登陆任务
		Task ts = new Task(TaskType.TS_EXAM_LOGIN, params);
		MainService.newTask(ts);
		// Cleared here and set back to true only in refresh, which blocks onKeyDown's back
		// handling in the meantime.
		canBack = false;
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
	 * 登陆与忘记密码按钮的点击处理
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before the switch, so it also closes when validation fails.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.login_btn_login:
				String account = mAccount.getText().toString();
				String pwd = mPwd.getText().toString();
				boolean isRememberMe = chb_rememberMe.isChecked();
				// An empty account or password shows a toast and returns before any task is queued
				// or the dialog is shown.
				if (StringUtils.isEmpty(account)) {
					UIHelper.ToastMessage(v.getContext(),
							getString(R.string.msg_login_email_null));
					return;
				}
				if (StringUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(v.getContext(),
							getString(R.string.msg_login_pwd_null));
					return;
				}
				// 执行登陆操作
				login(account, pwd, isRememberMe);
				// The last argument makes the dialog non-cancelable, so it stays up until refresh
				// calls dismiss.
				mProDialog = ProgressDialog.show(LoginDialog.this, null,
						"正在努力登陆中，请稍后...", true, false);
				dataTips.setVisibility(View.VISIBLE);
				break;
			case R.id.regist:
				Intent homeIntent = new Intent(LoginDialog.this,
						WangjiActivity.class);
				LoginDialog.this.startActivityForResult(homeIntent, 0);
				break;
			}
		}
	};

	@Override
	public void refresh(Object... param) {
		// param[0] holds the task type, param[1] the response map and param[2] an optional status
		// code.
		int type = ((Integer) param[0]).intValue();
		// Dismissed before the switch, so the dialog closes on every outcome, including a failed
		// request.
		mProDialog.dismiss();
		switch (type) {
		case TaskType.TS_EXAM_LOGIN:
			// 8: 请求失败
			if (param[2] != null
					&& ((Integer) param[2]).intValue() == 8) {
				appContext.cleanLoginInfo();
				UIHelper.ToastMessage(this, R.string.http_exception_error);
			} else {
				HashMap<String, Object> hashMap = null;
				if (param[1] != null) {
					hashMap = (HashMap<String, Object>) param[1];
				}
				// The code must equal the String "200"; any code other than "200" or "500" only
				// re-enables the back key, with no message.
				if (param[1] != null && "200".equals(hashMap.get("code"))) {
					dataTips.setText(R.string.dataloadend);
					// 更新appContext
					// 获取当前用户,并且赋值，以便写入到配置文件。
					TbUser tbUser = new TbUser();
					tbUser.setUserId(hashMap.get("userId").toString());
					tbUser.setUserName(hashMap.get("username").toString());
					// The password comes from the typed field rather than the response, and the
					// remember flag comes from the response's "isRememberMe" value.
					tbUser.setUserPassword(mPwd.getText().toString());
					tbUser.setRoleId(hashMap.get("roleId").toString());
					tbUser.setRememberMe(Boolean.parseBoolean(hashMap.get(
							"isRememberMe").toString()));
					tbUser.setMobile(hashMap.get("mobile").toString());
					tbUser.setOrgId(hashMap.get("orgId").toString());
					tbUser.setNickName(hashMap.get("nickname").toString());
					tbUser.setInformationUrl(hashMap.get("information")
							.toString());
					tbUser.setNewsUrl(hashMap.get("news").toString());
					tbUser.setReportUrl(hashMap.get("report").toString());
					tbUser.setName(hashMap.get("name").toString());
					tbUser.setPhoto(hashMap.get("photo").toString());
					if(!this.isFirstIn){//如果不是第一次登录，则使用之前用户的配置
						tbUser.setFontsize(appContext.getLoginInfo().getFontsize());
						tbUser.setJpushtoken(appContext.getLoginInfo().getJpushtoken());
						tbUser.setTongzhi(appContext.getLoginInfo().getTongzhi());
					}
					
					// The user is saved in AppContext first; the preference keys written next are
					// the ones initView reads the next time this screen opens.
					appContext.saveLoginInfo(tbUser);
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(appContext);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("user_name", tbUser.getUserName());
					// The password is kept to fill the field again only when the user asks to be remembered.
					editor.putString("user_password", tbUser.isRememberMe() ? tbUser.getUserPassword() : "");
					editor.putBoolean("isRememberMe", tbUser.isRememberMe());
					editor.commit();
					// 清空原有数据库
					dataHelper.deleteTableData("tb_company_news");
					dataHelper.deleteTableData("tb_news");
					dataHelper.deleteTableData("tb_stock");
					dataHelper.deleteTableData("tb_user_attention");
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tbUser", tbUser);
					params.put("dataHelper", dataHelper);
					// 0: 重新加载数据
					Task ts = new Task(TaskType.TS_EXAM_SEARCH_INIT, params);
					MainService.newTask(ts);
					Intent homeIntent = new Intent(this, MainActivity.class);
					startActivity(homeIntent);
					// Finishing here removes the login screen, so going back from MainActivity
					// does not return to it.
					finish();
				} else if (param[1] != null && "500".equals(hashMap.get("code"))) {
					// A "500" code clears the stored login info and shows the server's "message"
					// value.
					appContext.cleanLoginInfo();
					UIHelper.ToastMessage(this,String.valueOf(hashMap.get("message")));
				}
			}
			// Reached on every TS_EXAM_LOGIN outcome, which lets back work again after a failed
			// login.
			canBack = true;
			break;
		}
	}
	
	private boolean canBack = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While a login is pending, back is consumed by returning true. Otherwise
			// SHOW_LOGIN_FLAG is cleared before the screen closes.
			if(canBack){
				AppContext.SHOW_LOGIN_FLAG = false;
				this.finish();
				return super.onKeyDown(keyCode, event);
			}else{
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
