/*
 * Hosts the main screen as a tab container of seven activities, switched by a bottom RadioGroup
 * whose button ids map to tab tags in checkedChangeListener. onCreate registers with AppManager,
 * warns if there is no network, loads the login info and only then builds the tabs. Menu
 * permissions from DataHelper decide which of four radio buttons are visible, while all seven tabs
 * are always added. The RadioGroup's height is published to AppContext.bottomHeight, and the back
 * key goes to UIHelper.Exit.
 */
package com.renrator.news.p5w.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;

public class MainActivity extends TabActivity {

	RadioGroup radioGroup;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	private RadioButton warning;
	private RadioButton news;
	private RadioButton yuqing;
	private RadioButton yanbao;
	private RadioButton hudong;
	private RadioButton gonggao;
	private RadioButton zixun;
	private DataHelper datahelp;
	private AppContext appContext;
	private boolean yanbaoAllowed = false;
	private boolean hudongAllowed = false;
	private boolean gonggaoAllowed = false;
	private boolean zixunAllowed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		
		// Paired with finishActivity in onDestroy, so AppManager tracks this activity for as long
		// as it is alive.
		AppManager.getAppManager().addActivity(this);
		
		appContext = (AppContext) this.getApplication();
		datahelp = DataBaseContext.getInstance(appContext);
		// A missing network only shows a toast; setup continues and the tabs are still built.
		if (!appContext.isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
		// Login info is loaded before initViews creates the tab activities.
		appContext.initLoginInfo();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	private void initViews() {
		tabHost = getTabHost();
		warning = (RadioButton) findViewById(R.id.radio_warning);
		news = (RadioButton) findViewById(R.id.radio_news);
		yuqing = (RadioButton) findViewById(R.id.radio_mood);
		yanbao = (RadioButton) findViewById(R.id.radio_yanbao);
		hudong = (RadioButton) findViewById(R.id.radio_hudong);
		gonggao = (RadioButton) findViewById(R.id.radio_gonggao);
		zixun = (RadioButton) findViewById(R.id.radio_zixun);
		// 初始化tab权限
		yanbaoAllowed = datahelp.getMenuPermission("3", "1");
		hudongAllowed = datahelp.getMenuPermission("4", "1");
		gonggaoAllowed = datahelp.getMenuPermission("5", "1");
		zixunAllowed = datahelp.getMenuPermission("6", "1");
		// The tag strings given here must match the ones used in checkedChangeListener, or
		// setCurrentTabByTag will not find the tab.
		tabHost.addTab(tabHost
				.newTabSpec("warning")
				.setIndicator("Warning")
				.setContent(new Intent(this, TabWarningActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("news").setIndicator("News")
				.setContent(new Intent(this, TabNewsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("mood").setIndicator("Mood")
				.setContent(new Intent(this, TabMoodActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("gonggao").setIndicator("Gonggao")
				.setContent(new Intent(this, TabGongGaoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("yanbao").setIndicator("YanBao")
				.setContent(new Intent(this, TabYanBaoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("hudong").setIndicator("hudong")
				.setContent(new Intent(this, TabHuDongActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("zixun").setIndicator("ZiXun")
				.setContent(new Intent(this, TabZiXunActivity.class)));
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The warning button is always hidden, and the screen opens on the "news" tab.
		warning.setVisibility(View.GONE);
		tabHost.setCurrentTabByTag("news");
		if (!yanbaoAllowed) {
			yanbao.setVisibility(View.GONE);
		}
		if (!hudongAllowed) {
			hudong.setVisibility(View.GONE);
		}
		if (!gonggaoAllowed) {
			gonggao.setVisibility(View.GONE);
		}
		if (!zixunAllowed) {
			zixun.setVisibility(View.GONE);
		}

		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	// 获取高度
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read on focus change rather than in onCreate, because a view's height is 0 until it has
		// been laid out.
		AppContext.bottomHeight = radioGroup.getHeight();
	}

	private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked radio id with no case here leaves the current tab unchanged.
			switch (checkedId) {
			case R.id.radio_warning:
				tabHost.setCurrentTabByTag("warning");
				break;

			case R.id.radio_news:
				tabHost.setCurrentTabByTag("news");
				break;

			case R.id.radio_mood:
				tabHost.setCurrentTabByTag("mood");
				break;

			case R.id.radio_yanbao:
				tabHost.setCurrentTabByTag("yanbao");
				break;

			case R.id.radio_hudong:
				tabHost.setCurrentTabByTag("hudong");
				break;

			case R.id.radio_gonggao:
				tabHost.setCurrentTabByTag("gonggao");
				break;

			case R.id.radio_zixun:
				tabHost.setCurrentTabByTag("zixun");
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only ACTION_DOWN is matched, so one press calls Exit once, and returning true keeps
		// TabActivity from handling back itself.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.Exit(this);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
