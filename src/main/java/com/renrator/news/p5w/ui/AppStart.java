/*
 * Splash screen. It starts MainService if the service is not running, then queues the initial-data
 * task with this activity, the shared DataHelper and the first-launch flag. refresh receives the
 * task type and a result map, shows the advert if the map has a url, and after 2 seconds
 * redirectTo opens either LoginDialog or MainActivity and finishes this screen.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.common.util.ImageLoader;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页: 启动后台服务, 取广告图(任务17), 然后进入登录或主界面
 */
public class AppStart extends RenraTorActivity {

	AppContext appContext;
	private ImageView advert;
	private boolean isFirstIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);
		appContext = (AppContext) getApplication();
		advert = (ImageView) findViewById(R.id.app_start_advert);
		// Checking isrun avoids a second start request; starting a service that is already running
		// would only deliver onStartCommand again.
		if (!MainService.isrun) {
			startService(new Intent(this, MainService.class));
		}
		// LoginDialog 读同一标志: true 时不沿用上一用户的字体、推送设置
		isFirstIn = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isFirstIn", true);
		// A missing key means first launch, which is why the default is true.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("context", this);
		params.put("dataHelper", DataBaseContext.getInstance(appContext));
		params.put("isFirstIn", isFirstIn);
		MainService.newTask(new Task(TaskType.TS_EXAM_GETINITIALIZEDATA, params));
	}

	@Override
	public void init() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// param[0] is the task type and param[1] the result map; results of other tasks are
		// ignored.
		if ((Integer) param[0] != TaskType.TS_EXAM_GETINITIALIZEDATA) return;
		Map<String, Object> result = (Map<String, Object>) param[1];
		// A null result or a missing url still leads to the redirect; only the advert is skipped.
		if (result != null && result.get("url") != null) {
			new ImageLoader(this).DisplayImage(result.get("url").toString(), advert);
		}
		// The 2000 ms delay always applies, whether or not an advert was loaded.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				redirectTo();
			}
		}, 2000);
	}

	private void redirectTo() {
		Intent intent;
		// A null or empty user id means nobody has logged in yet, so the login screen opens.
		if (StringUtils.isEmpty(appContext.getLoginInfo().getUserId())) {
			intent = new Intent(this, LoginDialog.class);
		} else {
			// 已有用户登录过, 以后的登录沿用其设置
			if (isFirstIn) {
				// The first-launch flag is cleared only on this path, where a logged-in user
				// exists, and never on the way to LoginDialog.
				SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
				editor.putBoolean("isFirstIn", false);
				editor.commit();
			}
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash screen from the back stack.
		finish();
	}
}
