/*
 * Dialog-style screen that either creates a new group or renames an existing one, depending on
 * whether a group name arrived in the launching Intent. onCreate reads the Intent extras first,
 * and the views then use them to pick the header text and prefill the field. The save click
 * validates the typed name and queues a create or modify Task on MainService carrying the user id,
 * parent id, database helper and name. The result comes back through refresh, which shows the
 * server message and closes the screen when the code is 200.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.common.util.Utils;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.widget.NewDataToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建或重命名分组
 */

public class GroupDialogActivity extends RenraTorActivity {

	public static int newsType = 0;

	private DataHelper datahelp;
	AppContext ac;
	private String groupId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏，须在setContentView之前调用
		setContentView(R.layout.group_dialog);
		ac = (AppContext) getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		// initItent must run before initViews, because initViews reads groupName to choose between
		// create mode and rename mode.
		initItent();
		initViews();
	}

	private ImageButton jianzuBack;
	private TextView baocunTx;
	private EditText groupCreateName;

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		jianzuBack = (ImageButton) findViewById(R.id.jianzu_back);
		baocunTx = (TextView) findViewById(R.id.set_baocun);
		groupCreateName = (EditText) findViewById(R.id.group_create_name);
		// A missing or empty groupName means create mode, with a generic header and an empty
		// field; otherwise the header and the field both show the current name.
		if(groupName == null || "".equals(groupName)){
			headTv.setText("创建分组");
		}else{
			headTv.setText(groupName);
			groupCreateName.setText(groupName);
		}
		jianzuBack.setOnClickListener(onClickListener);
		baocunTx.setOnClickListener(onClickListener);
		groupCreateName.setFocusable(true);
	}
	private String groupName;
	private TextView headTv;
	private String parentId;
	private String refId;

	private void initItent() {
		Intent intents = getIntent(); // 获取已有的Intent对象  
		groupId = intents.getStringExtra("groupId");
		groupName = intents.getStringExtra("groupName");
		parentId = intents.getStringExtra("parentId");
		refId = intents.getStringExtra("refId");
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jianzu_back:
				finish();
				break;
			case R.id.set_baocun:
				
				String group_name = groupCreateName.getText().toString();
				if (StringUtils.isEmpty(group_name)) {
					UIHelper
							.ToastMessage(v.getContext(),
									getString(R.string.msg_create_group_name_null));
					return;
				} else if (!Utils.isText(group_name)) {
					UIHelper
							.ToastMessage(v.getContext(),
									"请输入1-16个字母、数字或1-8个汉字");
					// In rename mode, an invalid entry puts the original name back in the header
					// while the typed text stays in the field for editing.
					if(groupName == null || "".equals(groupName)){
						
					}else{
						headTv.setText(groupName);
						groupCreateName.setText(group_name);
					}
					return;
				} else if (Utils.getLength(group_name) > 16) {
					UIHelper
							.ToastMessage(v.getContext(),
									"请输入1-16个字母、数字或1-8个汉字");
					if(groupName == null || "".equals(groupName)){
						
					}else{
						headTv.setText(groupName);
						groupCreateName.setText(group_name);
					}
					return;
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId", ac.getLoginInfo().getUserId());
					params.put("parentId", parentId);
					params.put("type", "0");
					params.put("datahelp", datahelp);
					params.put("groupName", group_name);
					Task task = null;
					// Create is chosen only when the groupName extra was absent (null). An
					// empty-string groupName therefore goes to the rename branch, which sends
					// refId, not the groupId extra, under the groupId key.
					if(groupName == null && !"".equals(groupName)){
						// 创建分组
						task = new Task(TaskType.TS_EXAM_CREATE_GROUP_NAME, params);
						MainService.newTask(task);
					}else{
						// 修改分组名称
						params.put("groupId", refId);
						task = new Task(TaskType.TS_EXAM_MODIFY_GROUP_NAME, params);
						MainService.newTask(task);
					}
					
				}
				break;
			
			default:
				break;
			}
		}
	};
	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type, param[1] the response map and param[2] an error code; a
		// non-null, nonzero code only shows the network error toast.
		int what = (Integer) param[0];
		switch (what) {
		case TaskType.TS_EXAM_CREATE_GROUP_NAME:
			if (param[2] != null && (Integer) param[2] != 0) {
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				return;
			} else {
				Map<String, Object> data = (Map<String, Object>) param[1];
				// A null or empty response map shows nothing and keeps the screen open.
				if (data != null && data.size() != 0) {
					// The code is compared through String.valueOf, so both an Integer 200 and a
					// String "200" count as success.
					if("200".equals(String.valueOf(data.get("code")))){
						NewDataToast.makeText(this, data.get("message").toString()).show();
						finish();
					} else {
						NewDataToast.makeText(this, data.get("message").toString()).show();
					}
				}
			}
			break;
		case TaskType.TS_EXAM_MODIFY_GROUP_NAME:
			if (param[2] != null && (Integer) param[2] != 0) {
				UIHelper.ToastMessage(this, R.string.http_exception_error);
				return;
			} else {
				Map<String, Object> data = (Map<String, Object>) param[1];
				if (data != null && data.size() != 0) {
					if("200".equals(String.valueOf(data.get("code")))){
						// On a successful rename, the caller receives result code 1001 with the
						// new name under "name". That name is read from the input field, not from
						// the response.
						Intent intent = new Intent();
						intent.putExtra("name", groupCreateName.getText().toString());
						setResult(1001, intent);
						NewDataToast.makeText(this, data.get("message").toString()).show();
						finish();
					} else {
						NewDataToast.makeText(this, data.get("message").toString()).show();
					}
				}
			}
			break;
		}
	}

	private InputMethodManager imm;
	
	private TbUser tbUser;
}
