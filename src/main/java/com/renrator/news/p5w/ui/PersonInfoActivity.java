/*
 * Shows the logged-in user's profile and lets the user change the avatar or open editors for
 * nickname, mobile number and password. initViews fills the fields from the TbUser held by
 * AppContext. Picking a photo goes through startActivityForResult; onActivityResult scales the
 * image, writes two local files and posts an upload task. refresh then stores the returned photo
 * URL under user.photo. The editor buttons close this page after starting the editor.
 */
package com.renrator.news.p5w.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.ImageLoader;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息: 更换头像(任务101), 进入修改昵称、手机号码、密码
 */
public class PersonInfoActivity extends RenraTorActivity {

	private static final int PICK_PHOTO = 1;
	/** 个人中心(SetPersonActivity)显示的本地头像 */
	private final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/ideasdownload/";

	AppContext ac;
	private TbUser tbUser;
	private ImageView userPhoto;
	private ImageButton setBack;
	private ProgressDialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		ac = (AppContext) getApplication();
		tbUser = ac.getLoginInfo();
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.systv)).setText(R.string.screen_person_info);
		((TextView) findViewById(R.id.user_name)).setText(tbUser.getName());
		((TextView) findViewById(R.id.login_name)).setText(tbUser.getUserName());
		((TextView) findViewById(R.id.nickname)).setText(tbUser.getNickName());
		((TextView) findViewById(R.id.mobile)).setText(tbUser.getMobile());
		userPhoto = (ImageView) findViewById(R.id.user_logo);
		File file = new File(PHOTO_DIR + "photo.png");
		// The avatar comes from the first available source: the server photo URL when it is not
		// the empty string, otherwise the local photo.png, otherwise the default drawable.
		if (!"".equals(tbUser.getPhoto())) {
			new ImageLoader(this).DisplayImage(tbUser.getPhoto(), userPhoto);
		} else if (file.exists()) {
			userPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			userPhoto.setImageResource(R.drawable.i100);
		}
		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);
		findViewById(R.id.set_photo).setOnClickListener(onClickListener);
		findViewById(R.id.set_nickname).setOnClickListener(onClickListener);
		findViewById(R.id.set_mobile).setOnClickListener(onClickListener);
		findViewById(R.id.set_password).setOnClickListener(onClickListener);
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.set_back:
				finish();
				break;
			case R.id.set_photo:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// PICK_PHOTO lets onActivityResult tell this result apart from any other request.
				startActivityForResult(intent, PICK_PHOTO);
				break;
			case R.id.set_nickname:
				// ModifyPersonActivity 以 userName 是否为空区分昵称(非空)与手机号码
				intent = new Intent(PersonInfoActivity.this, ModifyPersonActivity.class);
				intent.putExtra("userName", tbUser.getNickName());
				intent.putExtra("textName", "修改昵称");
				startActivity(intent);
				// 修改页返回时会重新打开本页
				finish();
				break;
			case R.id.set_mobile:
				intent = new Intent(PersonInfoActivity.this, ModifyPersonActivity.class);
				intent.putExtra("textName", "修改手机号码");
				intent.putExtra("userMobile", tbUser.getMobile());
				startActivity(intent);
				finish();
				break;
			case R.id.set_password:
				// Like the nickname and mobile buttons, the password editor replaces this page
				// instead of stacking on it.
				startActivity(new Intent(PersonInfoActivity.this, ModifyPasswordPersonActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling, another request code, or a result without a content Uri ends here with no
		// toast and no upload.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
		try {
			Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			// Scales to width 200 and keeps the aspect ratio. For example, 1000x1500 becomes 200 x
			// (200*1500/1000) = 300. Multiplying before dividing keeps the integer result exact.
			Bitmap photo = Bitmap.createScaledBitmap(picked, 200, 200 * picked.getHeight() / picked.getWidth(), true);
			// Makes sure the directory exists before writing. A failure there shows up as an
			// exception from FileOutputStream below.
			new File(PHOTO_DIR).mkdirs();
			// photo.png 留给个人中心显示; upload.jpg 上传后由 MemberUtil.uploadImg 删除
			FileOutputStream out = new FileOutputStream(PHOTO_DIR + "photo.png");
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			out = new FileOutputStream(PHOTO_DIR + "upload.jpg");
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The new picture is shown immediately, before the upload finishes.
			userPhoto.setImageBitmap(photo);
		} catch (Exception e) {
			UIHelper.ToastMessage(this, R.string.screen_upload_fail);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", tbUser.getUserId());
		params.put("filepath", PHOTO_DIR + "upload.jpg");
		params.put("uploadUrl", NetUtils.url("http://api.newsportal.example/gdsp/v1/app/user/uploadPhoto"));
		// The dialog cannot be cancelled, so it stays until refresh dismisses it when the upload
		// result arrives.
		mProDialog = ProgressDialog.show(this, null, getString(R.string.screen_uploading), true, false);
		MainService.newTask(new Task(TaskType.TS_UPLOADIMG, params));
	}

	@Override
	public void init() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// Results of other task types are ignored, so the dialog is dismissed only for the upload.
		if ((Integer) param[0] != TaskType.TS_UPLOADIMG) return;
		// Dismisses before checking for errors, so the dialog closes whether the upload succeeded
		// or failed.
		mProDialog.dismiss();
		if (param[2] != null && (Integer) param[2] != 0) {
			UIHelper.ToastMessage(this, R.string.screen_upload_fail);
			return;
		}
		// On success, param[1] is a map whose "url" entry must be present, because toString is
		// called on it.
		Map<String, Object> result = (Map<String, Object>) param[1];
		ac.removeProperty("user.photo");
		ac.setProperty("user.photo", result.get("url").toString());
		// Tells the caller that the picture changed. The result is delivered only when this
		// activity finishes.
		setResult(RESULT_OK, new Intent().putExtra("changePic", true));
		UIHelper.ToastMessage(this, R.string.screen_upload_ok);
	}
}
