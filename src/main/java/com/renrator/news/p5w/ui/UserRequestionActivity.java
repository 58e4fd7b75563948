/*
 * Lets the logged-in user submit a question about the stock named by the stkcode extra. A
 * TextWatcher keeps a live character counter and trims input past 150 characters. Before posting a
 * Task to MainService, the submit handler rejects text that is empty or longer than 80 characters.
 * The reply arrives in refresh: param[2] null or 0 means the call went through, and param[1] equal
 * to 1 means the question was accepted.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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
 * 提问
 */
public class UserRequestionActivity extends RenraTorActivity{
	AppContext ac;
	private ImageButton requestionBack;
	private TextView headTv;
	private EditText content;
	private TextView submitTx;
	private TextView mCount;
	private DataHelper datahelp;
	private String stkcode;
	private String name;
	private TextView textTiwen;
	private TbUser tbUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_requestion);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// The extras are read first because initViews writes name into the header and stkcode into
		// the title.
		initItent();
		initViews();
	}

	private void initViews(){
		headTv = (TextView)findViewById(R.id.systv);
		requestionBack = (ImageButton)findViewById(R.id.request_back);
		textTiwen = (TextView)findViewById(R.id.title);
		submitTx = (TextView)findViewById(R.id.set_submit);
		content = (EditText)findViewById(R.id.text_content);
		mCount = (TextView)findViewById(R.id.addmood_count);
		headTv.setText(name);
		textTiwen.setText("提问: "+stkcode);
		requestionBack.setOnClickListener(onClickListener);
		submitTx.setOnClickListener(onClickListener);
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept for afterTextChanged, which tests its length against the 150-character cap.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int number =  s.length();
				mCount.setText(String.valueOf(number));
				// The cursor is read before trimming so the character just typed can be found.
				// Example: typing a 151st character at the end gives start = end = 151, and
				// delete(150, 151) removes it.
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				if (temp.length() > 150) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText fires this watcher again, but the text is then 150 long, so the trim
					// branch does not repeat.
					content.setText(s);
					content.setSelection(tempSelection);
	            }
			}
		});
		
		
	}
	
	private void initItent(){
		Intent intet = getIntent();
		 name = intet.getStringExtra("name");
		 stkcode = intet.getStringExtra("stkcode");
	}
	
	/**
	 * State passed between the watcher callbacks, only meaningful while a text change is being
	 * handled.
	 */
	private CharSequence temp ;
	private int selectionStart;
	private int selectionEnd ;
	
	public void init() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(UserRequestionActivity.this);
	}
	

	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_EXAM_SEARCH_COMPANY_USER_REQUESTION:
			if (param[2] == null || ((Integer) param[2]) == 0) {
				int updateUser_code = (Integer) param[1];
				// A result of 1 closes the screen. Any other value keeps the screen open with the
				// typed text, so the user can try again.
				if(updateUser_code == 1){
					UIHelper.ToastMessage(UserRequestionActivity.this,"提问成功,等待审核");
					finish();
				}else{
					UIHelper.ToastMessage(UserRequestionActivity.this,"提问失败，请稍后重试");
				}
			} else {
				// On a network error the screen closes and the typed question is discarded.
				UIHelper.ToastMessage(UserRequestionActivity.this,R.string.http_exception_error);
				finish();
			}
			break;
		}
	}
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.request_back:
				finish();
				break;
			case R.id.set_submit:
				String contentTemp = content.getText().toString();
						if (StringUtils.isEmpty(contentTemp)) {
							UIHelper.ToastMessage(v.getContext(),getString(R.string.msg_content_null));
							 return;
						 }
						 // Text of 81 to 150 characters can be typed but is refused here with a
						 // too-long toast.
						 if (contentTemp.length() > 80) {
							
							 UIHelper.ToastMessage(v.getContext(),R.string.feedback_send_toolong_error);
							 return;
						}
				HashMap hashMap = new HashMap();
				TbUser tbUser =ac.getLoginInfo();
				// The whole user object is sent, not only its id, along with the stock code and
				// the text.
				hashMap.put("tbUser", tbUser);
				hashMap.put("stkcode", stkcode);
				hashMap.put("content", contentTemp);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_COMPANY_USER_REQUESTION,hashMap);
				MainService.newTask(ts);
				break;
			}
		}
	};
}
