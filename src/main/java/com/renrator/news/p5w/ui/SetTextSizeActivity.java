/*
 * Lets the user choose large, medium or small text. The initial check comes from the stored
 * user.fontsize. Choosing a button stores that button's label text under user.fontsize and goes
 * back to UserSettingActivity, and both the header back button and the hardware back key do the
 * same through backToSetting. Because the label itself is stored, the radio labels must match the
 * screen_font_large and screen_font_small strings that NewsDetailActivity compares against.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.logic.RenraTorActivity;

/**
 * 字体大小: 选中的文字("大"/"中"/"小")存为 user.fontsize, 设置页显示它, 详情页据此缩放
 */
public class SetTextSizeActivity extends RenraTorActivity {

	AppContext ac;
	private TextView headTv;
	private ImageButton setBack;
	private RadioGroup sizeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_text_size);
		ac = (AppContext) getApplication();
		initViews();
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.screen_text_size);
		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToSetting();
			}
		});
		sizeGroup = (RadioGroup) findViewById(R.id.font_size_group);
		String fontsize = ac.getLoginInfo().getFontsize();
		// Any stored value other than the large or small label, null included, checks medium.
		if (getString(R.string.screen_font_large).equals(fontsize)) {
			sizeGroup.check(R.id.font_large);
		} else if (getString(R.string.screen_font_small).equals(fontsize)) {
			sizeGroup.check(R.id.font_small);
		} else {
			sizeGroup.check(R.id.font_middle);
		}
		// The listener is attached after the initial check(), so the preselection neither saves a
		// value nor leaves the page.
		sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ac.removeProperty("user.fontsize");
				// Stores the visible label of the checked button, for example the small label,
				// rather than its view id.
				ac.setProperty("user.fontsize", ((RadioButton) findViewById(checkedId)).getText().toString());
				backToSetting();
			}
		});
	}

	/** 设置页打开本页时已关闭自己, 返回时重新打开 */
	private void backToSetting() {
		startActivity(new Intent(this, UserSettingActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and settings
		// are reopened instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToSetting();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
	}
}
