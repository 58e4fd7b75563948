/*
 * Base activity that keeps each live subclass instance registered with MainService and calls the
 * subclass's init on every start. onCreate adds the instance and onDestroy removes it. setTitle
 * and goback act only when the layout contains the shared header views.
 */
package com.renrator.news.p5w.logic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrator.news.p5w.R;

/**
 * <b>功能描述：</b> <br>
 * 此类是 Activity的父类允许此类的直接或间接子类响应接口回调函数
 * 
 * 
 */
public abstract class RenraTorActivity extends Activity {

	private static String Tag = "RenraTorActivity";

	/**
	 * 模块细节
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // This call must come before any setContentView call, so subclasses should set their
		 // layout only after super.onCreate returns.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		// 添加Activity
		MainService.addActivity(RenraTorActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.removeActivity(RenraTorActivity.this);
	}
		
	@Override
	protected void onStart() {
		super.onStart();				 
		// init runs on every onStart, including when the activity becomes visible again, not only
		// once after creation.
		init();
	}
	/**
	 * 初始化操作事务
	 */
	public abstract void init();

	/**
	 * 设置标题
	 * 
	 * @param textString
	 *            标题栏内容
	 */
	protected void setTitle(String textString) {
		if(findViewById(R.id.head_text) != null){
			TextView text = (TextView) findViewById(R.id.head_text);
			text.setText(textString);
		}	
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	protected void goback( View v) {	
		if(findViewById(R.id.head_back) != null){
			finish();
		}
	}
	/**
	 * 刷新操作事务
	 * 
	 * @param param
	 *            需要操作的对象
	 */
	public abstract void refresh(Object... param);
}
