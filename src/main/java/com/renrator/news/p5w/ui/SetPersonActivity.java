/*
 * Shows the logged-in user's profile fragment: a name, a login name, an avatar and four rows that
 * open other screens. The avatar is resolved the same way in initViews, onResume and
 * onActivityResult. An empty photo value falls back to a locally saved photo.png or a default
 * drawable, and any other value is handed to ImageLoader. The view tree is built once and cached
 * in mView. List data is requested by queuing a task with MainService in loadLvNewsData, and
 * refresh handles a result array of task type, data and error code. Touch events passed to
 * dispatchTouchEvent reach every listener in myTouchListeners, including mTouchListener, which
 * onAttach registers.
 */
package com.renrator.news.p5w.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.adapter.ListViewPersonAdapter;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.ImageLoader;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;
import com.renrator.news.p5w.test.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @function 用户中心
 */
public class SetPersonActivity extends Fragment{
	public static int newsType = 0;
	
	private boolean flag = false;
	private View mView;
	AppContext ac;
	ImageLoader imageLoader;
	private DataHelper datahelp;
	private ListView lvNews;
	private View lvNews_footer;
	private ProgressBar lvNews_foot_progress;
	/**
	 * Replaced by reference, not copied, when refresh receives a non-empty result.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewPersonAdapter lvNewsAdapter;
	/**
	 * Captured once in initView; initViews reads the name and login name from it, while the avatar
	 * code re-reads ac.getLoginInfo() on each call.
	 */
	private TbUser tbUser = null;
	private LinearLayout setUser;
	private LinearLayout setDingzhi;
	private LinearLayout setShoucang;
	private LinearLayout setSetting;
	
	private TextView userName;
	private RoundImageView userPhoto;
	private TextView headTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflation and lookup run only for the first onCreateView of this fragment instance;
		// later calls return the same cached tree.
		if (mView == null) {
			initView(inflater,container);
		}
		
		return mView;
	}
	
	private void initView(LayoutInflater inflater, ViewGroup container){
		mView = inflater.inflate(R.layout.activity_person, container, false);
		// ac and tbUser must be set before initViews, which dereferences both.
		ac = (AppContext) getActivity().getApplication();
		datahelp = DataBaseContext.getInstance(ac);
		tbUser = ac.getLoginInfo();
		initViews();
	}
	
	/***
	 * 响应后退，主页
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener(){
		public void onClick(View v){
			Intent mIntent;
			// Each row opens its own screen with "code" and "textName" extras. Only the user-info
			// row uses startActivityForResult, with request code 200, which onActivityResult
			// matches.
			switch (v.getId()){
				case R.id.set_back:
					AppManager.getAppManager().finishActivity(SetPersonActivity.class);
					break;
				case R.id.set_user:
					mIntent = new Intent(getActivity(),PersonInfoActivity.class);
					mIntent.putExtra("code", "1");
					mIntent.putExtra("textName", "用户信息");
					startActivityForResult(mIntent,200);
					break;
				case R.id.set_dingzhi:
					mIntent = new Intent(getActivity(),UserApplyActivity.class);
					mIntent.putExtra("code", "3");
					mIntent.putExtra("textName", "定制服务");
					startActivity(mIntent);
					break;
				case R.id.set_shoucang:
					mIntent = new Intent(getActivity(),UserFavoriteActivity.class);
					mIntent.putExtra("code", "3");
					mIntent.putExtra("textName", "收藏夹");
					startActivity(mIntent);
					break;
				case R.id.set_setting:
					mIntent = new Intent(getActivity(),UserSettingActivity.class);
					mIntent.putExtra("code", "4");
					mIntent.putExtra("textName", "设置");
					startActivity(mIntent);
					break;
			}
		}
	};
	/***
	 * 初始化视图
	 */
	private void initViews(){
		userName = (TextView) mView.findViewById(R.id.user_name);
		setUser = (LinearLayout) mView.findViewById(R.id.set_user);
		setDingzhi = (LinearLayout) mView.findViewById(R.id.set_dingzhi);
		setShoucang = (LinearLayout) mView.findViewById(R.id.set_shoucang);
		setSetting = (LinearLayout) mView.findViewById(R.id.set_setting);
		lvNews = (ListView) mView.findViewById(R.id.frame_listview_person);
		
		userName.setText(tbUser.getName());
		TextView login_name = (TextView) mView.findViewById(R.id.login_name);
		login_name.setText(tbUser.getUserName());
		 
		userPhoto = (RoundImageView) mView.findViewById(R.id.user_logo);
		imageLoader = new ImageLoader(mView.getContext());
		
		// An empty photo value means no remote avatar: use photo.png from the ideasdownload folder
		// on external storage if it exists, else the bundled i100 image.
		if(ac.getLoginInfo().getPhoto().equals("")){
			File file = new File(Environment.getExternalStorageDirectory() + "/ideasdownload/photo.png");
			if(file.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/ideasdownload/photo.png");  
				Drawable drawable = new BitmapDrawable(bitmap);
				userPhoto.setImageDrawable(drawable);
			}else{
				userPhoto.setImageResource(R.drawable.i100);
			}
		}else{
			// A non-empty photo value is passed straight to ImageLoader together with the target
			// view.
			imageLoader.DisplayImage(ac.getLoginInfo().getPhoto(), userPhoto);
		}
		
		
		// All four rows share one listener, which branches on the clicked view's id.
		setUser.setOnClickListener(onClickListener);
		setDingzhi.setOnClickListener(onClickListener);
		setShoucang.setOnClickListener(onClickListener);
		setSetting.setOnClickListener(onClickListener);
	}

	public void onResume() {
		super.onResume();
		//刷新用户头信息
		if(ac.getLoginInfo().getPhoto().equals("")){
			File file = new File(Environment.getExternalStorageDirectory() + "/ideasdownload/photo.png");
			if(file.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/ideasdownload/photo.png");  
				Drawable drawable = new BitmapDrawable(bitmap);
				userPhoto.setImageDrawable(drawable);
			}else{
				userPhoto.setImageResource(R.drawable.i100);
			}
		}else{
			imageLoader.DisplayImage(ac.getLoginInfo().getPhoto(), userPhoto);
		}
	}
	
	public void init(){
	}
	
	/***
	 * 读取人员信息列表数据
	 * @param action
	 */
	public void loadLvNewsData(int action){
		// Only action 2 queues work; any other value does nothing. The task carries isRefresh=true
		// and the current login user.
		if(action == 2){
			boolean isRefresh = true;
			Map params = new HashMap();
			TbUser tbUser = ac.getLoginInfo();
			params.put("isRefresh", isRefresh);
			params.put("tbUser", tbUser);
			Task ts = new Task(TaskType.TS_EXAM_USER_PERSON,params);
			MainService.newTask(ts);
		}
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Reacts only to request 200 with a non-null result whose changePic extra is true. It then
		// reloads from the local photo.png, or the default image if that file is gone, not from
		// the login photo value.
		if(requestCode == 200){
			if (data != null) {
				boolean changePic = data.getBooleanExtra("changePic",false);
				if(changePic){
					File file = new File(Environment.getExternalStorageDirectory() + "/ideasdownload/photo.png");
					if(file.exists()){
						Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/ideasdownload/photo.png");  
						Drawable drawable = new BitmapDrawable(bitmap);
						userPhoto.setImageDrawable(drawable);
					}else{
						userPhoto.setImageResource(R.drawable.i100);
					}
				}
			}
		}
	}
	
	public void refresh(Object... param){
		// param[0] is the task type, param[1] the row list and param[2] an error code. A non-null,
		// non-zero code sets tag 1 and shows a toast; a null or empty list sets tag 4; otherwise a
		// new adapter is bound and the tag set to 1.
		int type = (Integer)param[0];
		switch(type){
			case TaskType.TS_EXAM_USER_PERSON:
				// Jumps to the top before any branch, so even an error result resets the scroll
				// position.
				lvNews.setSelection(0);//选中顶部
				//有异常--显示加载出错 & 弹出错误消息
				if((param[2]!=null&&(Integer)param[2]!=0)){
					lvNews.setTag(1);
					UIHelper.ToastMessage(getActivity(), R.string.http_exception_error);
				}
				//没有数据--显示没有数据
				else if((ArrayList<Map<String,Object>>)param[1]==null || ((ArrayList<Map<String,Object>>)param[1]).size()==0){
					lvNews.setTag(4);
				}
				//加入更新
				else{
					lvNewsData = (ArrayList<Map<String,Object>>)param[1];
					lvNewsAdapter = new ListViewPersonAdapter(getActivity(),lvNewsData, R.layout.person_listitem);
					lvNews.setAdapter(lvNewsAdapter);
					lvNews.setTag(1);
					lvNewsAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	
	public interface MyTouchListener{
		public void onTouchEvent(MotionEvent event);
	}
	
	// 保存MyTouchListener接口的列表
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<SetPersonActivity.MyTouchListener>();

	/**
	 * ArrayList allows duplicates, so a listener registered twice receives each event twice;
	 * unRegister removes only the first matching entry.
	 */
	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	/**
	 * Listeners are called in registration order, on the caller's thread.
	 */
	public void dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mTouchListener is assigned by its field initializer during construction, so it is set by
		// the time onAttach runs.
		if (mTouchListener != null && getActivity() != null) {
			registerMyTouchListener(mTouchListener);
		}
	}
	
	// 创建接口实例
	private MyTouchListener mTouchListener = new MyTouchListener() {

		@Override
		public void onTouchEvent(MotionEvent event) {
			int keyCode = event.getAction();
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				UIHelper.Exit(getActivity());
			}
		}
	};
	
}
