/*
 * Feedback screen. A counter follows the text length, and submit checks the text and queues a
 * send-feedback task to MainService with a TbFeedBack holding the text and the logged-in user id.
 * The result comes back through refresh, and only a success closes the screen. onDestroy also
 * removes the activity from AppManager.
 */
package com.renrator.news.p5w.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbFeedBack;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.util.HashMap;

/**
 * 意见反馈(任务16)
 */
public class FeedBack extends RenraTorActivity {

	AppContext ac;
	private TextView headTv;
	private ImageButton feedbackBack;
	private EditText content;
	private TextView submitTx;
	private TextView mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_requestion);
		ac = (AppContext) getApplication();
		initViews();
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.screen_feedback);
		((TextView) findViewById(R.id.title)).setText(R.string.screen_feedback_hint);
		feedbackBack = (ImageButton) findViewById(R.id.request_back);
		submitTx = (TextView) findViewById(R.id.set_submit);
		content = (EditText) findViewById(R.id.text_content);
		mCount = (TextView) findViewById(R.id.addmood_count);
		feedbackBack.setOnClickListener(onClickListener);
		submitTx.setOnClickListener(onClickListener);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter counts every char, spaces and line breaks included, the same measure
				// used by the 80-character limit on submit.
				mCount.setText(String.valueOf(s.length()));
			}
		});
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.request_back:
				finish();
				break;
			case R.id.set_submit:
				String contentTemp = content.getText().toString();
				// Text made only of whitespace is refused. The untrimmed text is what gets
				// measured and sent.
				if (StringUtils.isEmpty(contentTemp.trim())) {
					UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_content_null));
					return;
				}
				// Exactly 80 characters pass and 81 are refused. The input field itself is not
				// capped, so longer text can be typed.
				if (contentTemp.length() > 80) {
					UIHelper.ToastMessage(v.getContext(), R.string.feedback_send_toolong_error);
					return;
				}
				TbFeedBack feedback = new TbFeedBack();
				feedback.setFeedbackContent(contentTemp);
				feedback.setUserId(ac.getLoginInfo().getUserId());
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("feedback", feedback);
				// The activity is not passed in the parameters; the outcome arrives later through
				// refresh.
				MainService.newTask(new Task(TaskType.TS_EXAM_SENDFEEDBACK, params));
				break;
			}
		}
	};

	@Override
	public void init() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// AppManager's activity list is updated after the platform has handled the destroy.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
		if ((Integer) param[0] != TaskType.TS_EXAM_SENDFEEDBACK) return;
		// param[2] is checked first, and a null param[2] counts as no error. Example: (type, 1, 0)
		// gives the success toast and finishes; (type, 0, null) gives the failure toast and stays
		// open; (type, 1, 5) gives the network error toast.
		if (param[2] != null && (Integer) param[2] != 0) {
			UIHelper.ToastMessage(this, R.string.http_exception_error);
			return;
		}
		// equals avoids unboxing, so a null or non-Integer param[1] counts as failure instead of
		// throwing.
		if (Integer.valueOf(1).equals(param[1])) {
			UIHelper.ToastMessage(this, R.string.screen_feedback_ok);
			finish();
		} else {
			UIHelper.ToastMessage(this, R.string.screen_feedback_fail);
		}
	}
}
