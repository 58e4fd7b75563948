/*
 * Runs a background worker that takes jobs from a shared static queue one at a time and hands each
 * result back to the screen that expects it. Callers enqueue a Task with the static newTask.
 * onStart sets the run flag and starts a thread that polls the queue, sleeping one second whenever
 * it is empty. doTask switches on the task ID, usually makes sure the OAuth manager is logged in,
 * reads the task's parameter map by key, calls the matching NewsUtil, MemberUtil or FeedBackUtil
 * method, and packs the result into a Message whose what is the task ID. That Message goes to a
 * Handler bound to the main thread, which finds a screen registered with AppManager by a name
 * string and calls its refresh with what, obj and arg1.
 */
package com.renrator.news.p5w.logic;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppException;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbFeedBack;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.MD5;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.module.util.FeedBackUtil;
import com.renrator.news.p5w.module.util.MemberUtil;
import com.renrator.news.p5w.module.util.NewsUtil;
import com.renrator.news.p5w.widget.WaitingDialog;
import com.renrator.news.p5w.oauth.NF_OAuthManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The service also serves as the Runnable for its worker thread, so run and doTask execute on that
 * thread. They use this instance's hand and dataHelper fields and pass this as the Context to the
 * util calls.
 */
public class MainService extends Service implements Runnable {
	/**
	 * Polled by run on every loop pass. onStart sets it to true and onDestroy sets it to false. It
	 * is volatile so the worker sees a write made on the main thread, and static so one value is
	 * shared by every MainService instance and every worker they started. Clearing it does not
	 * interrupt anything: the loop exits only after the current task or one-second sleep has
	 * finished.
	 */
	public static volatile boolean isrun = false;
	/**
	 * Shared queue read by the worker thread and filled by the static newTask(Task). The head
	 * (index 0) is always the task being run; it is removed after doTask has built its reply, or
	 * by run when doTask throws.
	 */
	private static List<Task> allTask = Collections.synchronizedList(new ArrayList<Task>());

	/**
	 * Assigned from the task parameters by each case that needs a DataHelper and read straight
	 * after within that same case. Most cases use the key "datahelp". The init, login and
	 * initialize-data cases use "dataHelper", so a caller must use the key of the case it targets
	 * or the util receives null.
	 */
	private DataHelper dataHelper;
	/**
	 * Holds the waiting dialog most recently shown by the instance newTask(Context, Task). Each
	 * call to that method replaces the reference.
	 */
	WaitingDialog wd;
	/**
	 * Built with the no-argument Handler constructor while the service object is created, so it
	 * binds to that thread's Looper, which is the main thread for a service. As a result
	 * handleMessage runs on the main thread, and refresh can update views even though doTask
	 * produced the Message on the worker thread.
	 */
	private final Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The task ID in what selects the receiving screen. Each case looks the screen up by
			// name in AppManager and passes what, obj and arg1 to refresh unchanged, leaving their
			// meaning to that screen. If the lookup returns null, because the screen is closed or
			// was never registered, the result is silently dropped and nothing retries it.
			switch (msg.what) {
			// The two news-list cases are the only ones that look up their receiver with
			// getFragmentByName. Every other case uses getActivityByName, so a news fragment must
			// be registered as a fragment to get results.
			case TaskType.TS_EXAM_SEARCH_NEWS:
				// The lookup runs twice, once for the null check and once for the call. Both run
				// on the main thread inside this one method.
				if (AppManager.getAppManager().getFragmentByName("TabNewsActivity") != null) {
					AppManager
							.getAppManager()
							.getFragmentByName("TabNewsActivity")
							.refresh(msg.what, msg.obj,
									msg.arg1);
				}
				break;
			// The first page and later pages go to the same fragment, so its refresh has to tell
			// them apart by what.
			case TaskType.TS_EXAM_SEARCH_NEWS_MORE:
				if (AppManager.getAppManager().getFragmentByName("TabNewsActivity") != null) {
					AppManager
							.getAppManager()
							.getFragmentByName("TabNewsActivity")
							.refresh(msg.what, msg.obj,
									msg.arg1);
				}
				break;
			// doTask has no case for this ID, nor for the favourite-status ID below. A task with
			// either ID therefore reaches NewsDetailActivity with only what set, obj null and arg1
			// 0.
			case TaskType.TS_EXAM_SEARCH_NEWS_DETAIL_LOAD:
				if (AppManager.getAppManager().getActivityByName(
						"NewsDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("NewsDetailActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// NewsDetailActivity receives five different task IDs in this switch, so its refresh
			// must branch on what before it reads or casts obj.
			case TaskType.TS_EXAM_NEWS_FAVOURITE:
				if (AppManager.getAppManager().getActivityByName(
						"NewsDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("NewsDetailActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// For this ID and the delete below, obj is the Integer code from the util. arg1 is 2
			// when that code was 3, and 8 when a JSONException was caught.
			case TaskType.TS_EXAM_ADD_USER_FAVOURITE:
				if (AppManager.getAppManager().getActivityByName(
						"NewsDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("NewsDetailActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_DEL_USER_FAVOURITE:
				if (AppManager.getAppManager().getActivityByName(
						"NewsDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("NewsDetailActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// obj carries the map returned by MemberUtil.login. arg1 is 8 when that map is null or
			// when a JSON or AppException was caught.
			case TaskType.TS_EXAM_LOGIN:
				if (AppManager.getAppManager().getActivityByName(
						"LoginDialog") != null) {
					AppManager.getAppManager()
							.getActivityByName("LoginDialog")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// doTask has no case for this ID, so TabUserActivity receives only what, with obj null
			// and arg1 0.
			case TaskType.TS_EXAM_USER_INFO:
				if (AppManager.getAppManager().getActivityByName(
						"TabUserActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("TabUserActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// On failure arg1 is 2 here, not 8, because the update case in doTask uses 2 for both
			// a null map and a JSONException.
			case TaskType.TS_EXAM_UPDATEUSERINFO:
				if (AppManager.getAppManager().getActivityByName(
						"ModifyPersonActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("ModifyPersonActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// LoadingActivity is the receiver for both this ID and the check below. doTask has no
			// case for either, so each reply carries only what.
			case TaskType.TS_EXAM_REGUSER:
				if (AppManager.getAppManager().getActivityByName(
						"LoadingActivity") != null) {
					AppManager.getAppManager().getActivityByName("LoadingActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_CHECKUSER:
				if (AppManager.getAppManager().getActivityByName(
						"LoadingActivity") != null) {
					AppManager.getAppManager().getActivityByName("LoadingActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// On success obj is the Integer code from sendFeedBackInfo. arg1 is 2 when that code
			// was 3 or when a JSONException was caught.
			case TaskType.TS_EXAM_SENDFEEDBACK:
				if (AppManager.getAppManager().getActivityByName(
						"FeedBack") != null) {
					AppManager.getAppManager().getActivityByName("FeedBack")
					.refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			// AppStart can receive arg1 3 together with a non-null obj. doTask sets 3 when the
			// fixed login fails but still fetches the ad data and stores it in obj.
			case TaskType.TS_EXAM_GETINITIALIZEDATA:
				if (AppManager.getAppManager().getActivityByName(
						"AppStart") != null) {
					AppManager.getAppManager().getActivityByName("AppStart")
					.refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			// SetAlarmActivity receives this query, whose obj is a list, and the submit below,
			// whose obj is a map. Its refresh must check what before it casts obj.
			case TaskType.TS_EXAM_SERCH_ALARM:
				if (AppManager.getAppManager().getActivityByName(
						"SetAlarmActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("SetAlarmActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// TabMoodActivity is the receiver for the stock list, the next stock page and the
			// delete result, which carry a list, a list and an Integer code respectively.
			case TaskType.TS_EXAM_SERCH_STOCK:
				if (AppManager.getAppManager().getActivityByName(
						"TabMoodActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("TabMoodActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SUBMIT_ALARM:
				if (AppManager.getAppManager().getActivityByName(
						"SetAlarmActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("SetAlarmActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// GroupDetailActivity receives the category list and, further down, the category
			// delete result.
			case TaskType.TS_EXAM_SERCH_GROUP_FENLEI:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDetailActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GroupDetailActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// GroupDetail2Activity receives three IDs: the followed-items list, set-follow and
			// delete-follow.
			case TaskType.TS_EXAM_SERCH_GROUP_GUANZHU:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDetail2Activity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GroupDetail2Activity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SET_GROUP_GUANZHU:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDetail2Activity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GroupDetail2Activity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// GroupPersonActivity receives the stock list for a group and the group delete code.
			case TaskType.TS_EXAM_SERCH_GROUP_STOCK:
				if (AppManager.getAppManager().getActivityByName(
						"GroupPersonActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GroupPersonActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// The create and modify results both go to GroupDialogActivity, each as the map
			// returned by NewsUtil or with arg1 8.
			case TaskType.TS_EXAM_CREATE_GROUP_NAME:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDialogActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GroupDialogActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_MODIFY_GROUP_NAME:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDialogActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GroupDialogActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// MoodNewsActivity receives both pages of company news. Both cases build obj with the
			// same getCompanyNewsForList call.
			case TaskType.TS_EXAM_SEARCH_COMPANY_NEWS:
				if (AppManager.getAppManager().getActivityByName(
						"MoodNewsActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("MoodNewsActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_NEWS_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"MoodNewsActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("MoodNewsActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// The matching doTask case catches nothing. A null list from getUserPerson arrives
			// here as obj null with arg1 0, and an exception means no message arrives at all.
			case TaskType.TS_EXAM_USER_PERSON:
				if (AppManager.getAppManager().getActivityByName(
						"SetPersonActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("SetPersonActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// TabGongGaoActivity receives the first page, the next page and also the file download
			// result.
			case TaskType.TS_EXAM_SEARCH_GONGGAO:
				if (AppManager.getAppManager().getActivityByName(
						"TabGongGaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("TabGongGaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_GONGGAO_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"TabGongGaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("TabGongGaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// Both pages come from getYanBaoForList. They differ only in the "more" argument
			// passed by doTask.
			case TaskType.TS_EXAM_SEARCH_YANBAO:
				if (AppManager.getAppManager().getActivityByName(
						"TabYanBaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("TabYanBaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_YANBAO_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"TabYanBaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("TabYanBaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// YanBaoActivity receives the per-company results, built by getCompnanyYanBaoForList.
			case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO:
				if (AppManager.getAppManager().getActivityByName(
						"YanBaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("YanBaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"YanBaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("YanBaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// GongGaoActivity receives the per-company results. The two search variants further
			// down call the same util but go to GongGaoNewsActivity.
			case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO:
				if (AppManager.getAppManager().getActivityByName(
						"GongGaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GongGaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"GongGaoActivity") != null) {
					AppManager.getAppManager()
							.getActivityByName("GongGaoActivity")
							.refresh(msg.what, msg.obj, msg.arg1);
				}
				break;

			// Both HuDong cases in doTask have identical bodies. Which page is returned depends
			// only on the "currentpage" parameter the caller supplied.
			case TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG:
				if (AppManager.getAppManager().getActivityByName(
						"HuDongNewsActivity") != null) {
					AppManager.getAppManager().getActivityByName("HuDongNewsActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"HuDongNewsActivity") != null) {
					AppManager.getAppManager().getActivityByName("HuDongNewsActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// obj is the Integer code from submitUserRequestion. arg1 is 8 both when that code was
			// 3 and on a JSONException.
			case TaskType.TS_EXAM_SEARCH_COMPANY_USER_REQUESTION:
				if (AppManager.getAppManager().getActivityByName(
						"UserRequestionActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserRequestionActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// SetSouSuoActivity receives the company search list and the set and delete
			// interaction-follow maps, so it must branch on what.
			case TaskType.TS_EXAM_SEARCH_COMPANY:
				if (AppManager.getAppManager().getActivityByName(
						"SetSouSuoActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetSouSuoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// Both ZiXun IDs come from identical doTask bodies. The page depends on the
			// "currentpage" and "isRefresh" parameters.
			case TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS:
				if (AppManager.getAppManager().getActivityByName(
						"TabZiXunActivity") != null) {
					AppManager.getAppManager().getActivityByName("TabZiXunActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"TabZiXunActivity") != null) {
					AppManager.getAppManager().getActivityByName("TabZiXunActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// SetAlarmGroupActivity receives the alarm list and the alarm submit map, from the
			// same util calls that feed SetAlarmActivity.
			case TaskType.TS_EXAM_SERCH_ALARM_GROUP:
				if (AppManager.getAppManager().getActivityByName(
						"SetAlarmGroupActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetAlarmGroupActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SERCH_STOCK_GROUP:
				if (AppManager.getAppManager().getActivityByName(
						"TabMoodGroupActivity") != null) {
					AppManager.getAppManager().getActivityByName("TabMoodGroupActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// The next stock page is built without a null check in doTask, so obj may be null here
			// with arg1 0.
			case TaskType.TS_EXAM_SERCH_STOCK_MORE:
				if (AppManager.getAppManager().getActivityByName(
						"TabMoodActivity") != null) {
					AppManager.getAppManager().getActivityByName("TabMoodActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// obj is the Integer code from updateUserPaw. arg1 is 2 when that code was 3 or on a
			// JSONException.
			case TaskType.TS_EXAM_UPDATEUSERPAW:
				if (AppManager.getAppManager().getActivityByName(
						"ModifyPasswordPersonActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyPasswordPersonActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SUBMIT_ALARM_GROUP:
				if (AppManager.getAppManager().getActivityByName(
						"SetAlarmGroupActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetAlarmGroupActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// The company and person apply screens receive results from identical sendApply calls
			// and differ only in which screen gets them.
			case TaskType.TS_EXAM_APPLY_NAME_COMPANY:
				if (AppManager.getAppManager().getActivityByName(
						"ApplyCompanyActivity") != null) {
					AppManager.getAppManager().getActivityByName("ApplyCompanyActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_APPLY_NAME_PERSON:
				if (AppManager.getAppManager().getActivityByName(
						"ApplyPersonActivity") != null) {
					AppManager.getAppManager().getActivityByName("ApplyPersonActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// obj here is a Map rather than a list. arg1 is 8 when it is null or on a
			// JSONException.
			case TaskType.TS_EXAM_APPLY_JILU:
				if (AppManager.getAppManager().getActivityByName(
						"ApplyInfoActivity") != null) {
					AppManager.getAppManager().getActivityByName("ApplyInfoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// In the delete case doTask sets arg1 8 when the code is 3, but 2 on a JSONException,
			// so this screen sees two error values.
			case TaskType.TS_EXAM_DEL:
				if (AppManager.getAppManager().getActivityByName(
						"TabMoodActivity") != null) {
					AppManager.getAppManager().getActivityByName("TabMoodActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_GROUP_DEL:
				if (AppManager.getAppManager().getActivityByName(
						"GroupPersonActivity") != null) {
					AppManager.getAppManager().getActivityByName("GroupPersonActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SET_GROUP_GUANZHU_DEL:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDetail2Activity") != null) {
					AppManager.getAppManager().getActivityByName("GroupDetail2Activity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_DEL_GROUP_FENLEI:
				if (AppManager.getAppManager().getActivityByName(
						"GroupDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("GroupDetailActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// The download result goes to the announcement tab, with obj holding the map from
			// NewsUtil.download.
			case TaskType.TS_DOWNLOAD_FILE:
				if (AppManager.getAppManager().getActivityByName(
						"TabGongGaoActivity") != null) {
					AppManager.getAppManager().getActivityByName("TabGongGaoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// The next-page and first-page announcement searches both go to GongGaoNewsActivity.
			// doTask differs between them only in "more".
			case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE_SEARCH:
				if (AppManager.getAppManager().getActivityByName(
						"GongGaoNewsActivity") != null) {
					AppManager.getAppManager().getActivityByName("GongGaoNewsActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_SEARCH:
				if (AppManager.getAppManager().getActivityByName(
						"GongGaoNewsActivity") != null) {
					AppManager.getAppManager().getActivityByName("GongGaoNewsActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// The three company search IDs run the same getSerachCompanyForList call. They exist
			// to send the same kind of list to three different screens.
			case TaskType.TS_EXAM_SEARCH_COMPANY_1:
				if (AppManager.getAppManager().getActivityByName(
						"SetGongGaoSouSuoActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetGongGaoSouSuoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_2:
				if (AppManager.getAppManager().getActivityByName(
						"SetYanBaoSouSuoActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetYanBaoSouSuoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE_SEARCH:
				if (AppManager.getAppManager().getActivityByName(
						"YanBaoNewsActivity") != null) {
					AppManager.getAppManager().getActivityByName("YanBaoNewsActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_SEARCH:
				if (AppManager.getAppManager().getActivityByName(
						"YanBaoNewsActivity") != null) {
					AppManager.getAppManager().getActivityByName("YanBaoNewsActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// UserFavoriteActivity receives the list whose page size the caller sets. The
			// fixed-size variant below goes to NewsDetailActivity.
			case TaskType.TS_EXAM_SEARCH_USER_FAVOURITE:
				if (AppManager.getAppManager().getActivityByName(
						"UserFavoriteActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserFavoriteActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_USER_FAVOURITE_1:
				if (AppManager.getAppManager().getActivityByName(
						"NewsDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("NewsDetailActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SET_HUDONG_GUANZHU:
				if (AppManager.getAppManager().getActivityByName(
						"SetSouSuoActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetSouSuoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_DEL_HUDONG_GUANZHU:
				if (AppManager.getAppManager().getActivityByName(
						"SetSouSuoActivity") != null) {
					AppManager.getAppManager().getActivityByName("SetSouSuoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// obj is the map from MemberUtil.uploadImg. arg1 is 2 when that map's "code" is "0".
			case TaskType.TS_UPLOADIMG:
				if (AppManager.getAppManager().getActivityByName(
						"PersonInfoActivity") != null) {
					AppManager.getAppManager().getActivityByName("PersonInfoActivity")
					.refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			// Reached by task IDs that doTask handles but no screen receives, such as the move,
			// push and search-init tasks. Their replies are discarded here.
			default:
				break;
			}
		}
	};

	/**
	 * Returning null means no client can bind. The service is driven only by start requests and by
	 * the static queue.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Registers a screen with AppManager. The handler can deliver only to screens it finds there
	 * by name, so a screen must register before its task's reply arrives.
	 */
	public static void addActivity(Activity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	/**
	 * Static like addActivity so a screen can call it without a service reference. It passes the
	 * activity to AppManager.finishActivity.
	 */
	public static void removeActivity(Activity activity) {
		AppManager.getAppManager().finishActivity(activity);
	}

	/**
	 * Appends to the tail of the shared queue from any thread. The synchronized list makes the add
	 * atomic against the worker's get and remove. Tasks run in insertion order, one at a time. A
	 * task added to an empty queue starts once the worker's current one-second sleep ends, and one
	 * added while no worker runs waits for the next onStart.
	 */
	public static void newTask(Task ts) {
		allTask.add(ts);
	}

	/**
	 * Shows a WaitingDialog on the given context and keeps it in wd.
	 * setCanceledOnTouchOutside(false) stops a tap outside the dialog from closing it.
	 */
	public void newTask(Context context, Task ts) {
		wd = new WaitingDialog(context);
		wd.setCanceledOnTouchOutside(false);
		wd.show();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker stops only after it next checks the flag. Tasks still queued stay in the
		// static list and are picked up by a later onStart.
		isrun = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The flag must be set before the thread starts, because run exits at once if its first
		// read sees false.
		isrun = true;
		// A new worker thread is created on every call to onStart, using this service as its
		// Runnable.
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		// The loop never blocks on the queue. With work waiting it runs tasks back to back; with
		// none it sleeps, so it keeps looping until the flag is cleared.
		while (isrun) {
			// size and get are two separate synchronized calls. Removals happen only on the worker
			// thread, in doTask or in the catch below, so a worker that sees a non-empty queue
			// still finds a head element at get(0).
			if (allTask.size() > 0) {
				Task task = allTask.get(0);
				try {
					// The task stays at index 0 while it runs. doTask removes it at the end, after
					// building its reply; a task that throws is removed here, so the next one runs.
					doTask(task);
				} catch (Exception e) {
					// Any exception that escapes a case, such as a ClassCastException or a
					// NullPointerException from unboxing a missing parameter, ends here. Because
					// doTask never reached sendMessage, the screen gets no reply for this task.
					e.printStackTrace();
					allTask.remove(task);
				}
			} else {
				try {
					// Waits one second between checks of an empty queue. Any interruption is
					// ignored and the loop simply rechecks.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 处理各种后台任务
	 */
	private void doTask(Task ts) throws JSONException {
		// obtainMessage takes a pooled Message already targeted at hand, with arg1 0 and obj null.
		// Every error branch below sets arg1 to 2, 3 or 8, and the success branches leave it at 0.
		Message message = hand.obtainMessage();
		// The handler switches on this value to pick the receiving screen, so each case in doTask
		// needs a matching case there or its reply is discarded.
		message.what = ts.getTaskID();
		// A new manager is created for every task. Most cases call isLogin on it and, when that
		// returns false, loginLocal before they make their request, then pass it into the util
		// call.
		NF_OAuthManager manager = new NF_OAuthManager(this);
		switch (ts.getTaskID()) {
		// Sets no obj. The only outcome signalled is arg1 3, and no screen receives this ID in the
		// handler.
		case TaskType.TS_EXAM_SEARCH_INIT: {
			TbUser tbUserinit = (TbUser) ts.getTaskParam().get("tbUser");
			dataHelper = (DataHelper) ts.getTaskParam().get("dataHelper");
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String reponse = NewsUtil.initDatas(this, tbUserinit, "0",
						dataHelper, manager);
				// A reply of "1" and a null reply both end with arg1 3. A null makes equals throw,
				// and the catch-all below sets the same code. Any other non-null reply leaves arg1
				// at 0.
				if (reponse.equals("1")) {
					message.arg1 = 3;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = 3;
			}
		}
			break;
		// Requests a first page with a fixed size of "10", true as the flag argument and an empty
		// "more".
		case TaskType.TS_EXAM_SEARCH_NEWS:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String cate = (String) ts.getTaskParam().get("cate");
				String type = (String) ts.getTaskParam().get("type");
				String slid = (String) ts.getTaskParam().get("slid");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getNewsForList(this, "10", true, tbUser, cate, type,
								dataHelper, slid, more, manager);
				// A null list and a JSONException both give arg1 8. Any other exception escapes to
				// run, which drops the task without sending a message.
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Matches the first-page case except that "more" comes from the parameters. This is the
		// value that moves the list on to the next page.
		case TaskType.TS_EXAM_SEARCH_NEWS_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String cate = (String) ts.getTaskParam().get("cate");
				String type = (String) ts.getTaskParam().get("type");
				String slid = (String) ts.getTaskParam().get("slid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String more = (String) ts.getTaskParam().get("more");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getNewsForList(this, "10", true, tbUser, cate, type,
								dataHelper, slid, more, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Reads seven parameters, all by name, and forwards them to addFavouriteNews. A missing
		// key becomes null rather than an error.
		case TaskType.TS_EXAM_ADD_USER_FAVOURITE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String title = (String) ts.getTaskParam().get("title");
				String docId = (String) ts.getTaskParam().get("docId");
				String url = (String) ts.getTaskParam().get("url");
				String publishDate = (String) ts.getTaskParam().get(
						"publishDate");
				String sourceInfo = (String) ts.getTaskParam().get("sourceInfo");
				String entityName = (String) ts.getTaskParam().get("entityName");

				int code = NewsUtil.addFavouriteNews(this, tbUser, title,
						docId, url, publishDate, sourceInfo, entityName, manager);
				// Maps only the code 3 to an error. For example, a code of 1 is boxed into obj as
				// Integer 1 with arg1 0, while 3 gives arg1 2 and leaves obj null.
				if (code == 3) {
					message.arg1 = 2;
				} else {
					message.obj = code;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Mirrors the add case with the same seven parameters, calling delFavouriteNews and
		// applying the same mapping of code 3 to arg1 2.
		case TaskType.TS_EXAM_DEL_USER_FAVOURITE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String title = (String) ts.getTaskParam().get("title");
				String docId = (String) ts.getTaskParam().get("docId");
				String url = (String) ts.getTaskParam().get("url");
				String publishDate = (String) ts.getTaskParam().get(
						"publishDate");
				String sourceInfo = (String) ts.getTaskParam().get("sourceInfo");
				String entityName = (String) ts.getTaskParam().get("entityName");

				int code = NewsUtil.delFavouriteNews(this, tbUser, title, docId, url,
						publishDate, sourceInfo, entityName, manager);
				if (code == 3) {
					message.arg1 = 2;
				} else {
					message.obj = code;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// The outer try adds a catch for AppException around the usual JSONException handling, and
		// both set arg1 8.
		case TaskType.TS_EXAM_LOGIN:
			try {
				try {
					boolean islogin = manager.isLogin();
					if (!islogin) {
						manager.loginLocal();
					}
					TbUser tbUserLogin = (TbUser) ts.getTaskParam().get(
							"tbUser");
					dataHelper = (DataHelper) ts.getTaskParam().get(
							"dataHelper");
					HashMap<String, Object> return_map = MemberUtil.login(this,
							tbUserLogin, dataHelper, manager);
					if (return_map == null) {
						message.arg1 = 8;
					} else {
						message.obj = return_map;
					}

				} catch (JSONException e) {
					message.arg1 = 8;
				}
			} catch (AppException e) {
				message.arg1 = 8;
			}
			break;
		// Unlike most cases, both a null map and a JSONException give arg1 2 here.
		case TaskType.TS_EXAM_UPDATEUSERINFO:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUserUpInfo = (TbUser) ts.getTaskParam().get("tbUser");
				String type = (String) ts.getTaskParam().get("type");
				HashMap<String, Object> userInfo = MemberUtil.updateUserInfo(
						tbUserUpInfo, type, manager);
				if (userInfo == null) {
					message.arg1 = 2;
				} else {
					message.obj = userInfo;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		// The feedback object is read under the key "feedback". A code of 3 or a JSONException
		// gives arg1 2.
		case TaskType.TS_EXAM_SENDFEEDBACK:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbFeedBack tbFeedBack = (TbFeedBack) ts.getTaskParam().get(
						"feedback");
				int code = FeedBackUtil.sendFeedBackInfo(tbFeedBack, manager);
				if (code == 3) {
					message.arg1 = 2;
				} else {
					message.obj = code;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		case TaskType.TS_EXAM_GETINITIALIZEDATA: {
			// The cast sits outside the try, so a "context" value of another type throws out of
			// doTask to run and no reply is sent.
			RenraTorActivity activity = (RenraTorActivity) ts.getTaskParam()
					.get("context");
			dataHelper = (DataHelper) ts.getTaskParam().get("dataHelper");
			try {
				// Unboxing a missing "isFirstIn" throws a NullPointerException. The catch-all
				// turns that into arg1 3.
				boolean isFirstIn = (Boolean) ts.getTaskParam().get("isFirstIn");

				String md5 = MD5.MD5Encode("111");
				// Logs in with a fixed account, passing its MD5 digest as the password argument. A
				// false result sets arg1 3 but does not stop the ad fetch that follows.
				boolean flag = manager.login("111", md5);
				if (!flag) {
					message.arg1 = 3;
				}

				// Whatever map getGuanggao returns, null included, is stored in obj. An exception
				// from it instead sets arg1 3 and leaves obj unset.
				HashMap<String, Object> responseList = NewsUtil.getGuanggao(
						"0", "1", manager);
				message.obj = responseList;
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = 3;
			}
		}
			break;
		// type is fixed to "0". refId is read from the "orgType" key, not from "refId", so callers
		// must put the value under "orgType".
		case TaskType.TS_EXAM_SERCH_ALARM:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String parentId = (String) ts.getTaskParam().get("parentId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String entityDataType = (String) ts.getTaskParam().get(
						"entityDataType");
				String orgId = (String) ts.getTaskParam().get("orgId");
				String type = "0";
				String refId = (String) ts.getTaskParam().get("orgType");
				ArrayList<Map<String, Object>> alarmList = NewsUtil
						.getAlarmForList(this, true, tbUser, parentId, type,
								entityDataType, dataType, dataHelper, refId,
								orgId, manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// This body is repeated for the group stock and stock-group IDs. Only the screen the
		// handler routes each one to differs.
		case TaskType.TS_EXAM_SERCH_STOCK:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String groupid = (String) ts.getTaskParam().get("groupid");
				String userid = (String) ts.getTaskParam().get("userid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				String orgId = (String) ts.getTaskParam().get("orgId");
				ArrayList<Map<String, Object>> stockList = NewsUtil
						.getStockForList(this, tbUser, dataType, true, userid,
								groupid, dataHelper, refId, orgId, manager);
				if (stockList == null) {
					message.arg1 = 8;
				} else {
					message.obj = stockList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Shares its body with the alarm-group submit case. Both send the map from submitIsAlarm.
		case TaskType.TS_EXAM_SUBMIT_ALARM:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userid = (String) ts.getTaskParam().get("userid");
				String datatype = (String) ts.getTaskParam().get("datatype");
				String refid = (String) ts.getTaskParam().get("refid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				HashMap<String, Object> alarmList = NewsUtil.submitIsAlarm(
						this, true, userid, datatype, refid, dataHelper,
						manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// isRefresh is unboxed from the parameters. If the key is missing this throws a
		// NullPointerException, which is not caught here, so run drops the task without a reply.
		case TaskType.TS_EXAM_SERCH_GROUP_FENLEI:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				String parentId = (String) ts.getTaskParam().get("parentId");
				ArrayList<Map<String, Object>> groupTypes = NewsUtil
						.getGroupTypesList(this, isRefresh, userId, parentId,
								dataHelper, manager);
				if (groupTypes == null) {
					message.arg1 = 8;
				} else {
					message.obj = groupTypes;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SERCH_GROUP_GUANZHU:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String dataType = (String) ts.getTaskParam().get("dataType");
				String userId = (String) ts.getTaskParam().get("userId");
				String type = (String) ts.getTaskParam().get("type");
				String parentId = (String) ts.getTaskParam().get("parentId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				ArrayList<Map<String, Object>> groupDetails = NewsUtil
						.getGroupDetailList(this, isRefresh, dataType, type,
								userId, parentId, dataHelper, manager);
				if (groupDetails == null) {
					message.arg1 = 8;
				} else {
					message.obj = groupDetails;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Sends seven string parameters plus the DataHelper to setGuanzhu, with the flag argument
		// fixed to true.
		case TaskType.TS_EXAM_SET_GROUP_GUANZHU:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userid = (String) ts.getTaskParam().get("userid");
				String datatype = (String) ts.getTaskParam().get("datatype");
				String pid = (String) ts.getTaskParam().get("pid");
				String refid = (String) ts.getTaskParam().get("refid");
				String type = (String) ts.getTaskParam().get("type");
				String status = (String) ts.getTaskParam().get("status");
				String visible = (String) ts.getTaskParam().get("visible");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				HashMap<String, Object> alarmList = NewsUtil.setGuanzhu(this,
						true, userid, datatype, pid, refid, type, status,
						visible, dataHelper, manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SERCH_GROUP_STOCK:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String groupid = (String) ts.getTaskParam().get("groupid");
				String userid = (String) ts.getTaskParam().get("userid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				String orgId = (String) ts.getTaskParam().get("orgId");
				ArrayList<Map<String, Object>> stockList = NewsUtil
						.getStockForList(this, tbUser, dataType, true, userid,
								groupid, dataHelper, refId, orgId, manager);
				if (stockList == null) {
					message.arg1 = 8;
				} else {
					message.obj = stockList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Create and modify differ only in that modify also passes "groupId" and calls updateGroup
		// instead of createGroup.
		case TaskType.TS_EXAM_CREATE_GROUP_NAME:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String parentId = (String) ts.getTaskParam().get("parentId");
				String type = (String) ts.getTaskParam().get("type");
				String groupName = (String) ts.getTaskParam().get("groupName");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				HashMap<String, Object> createGroupList = NewsUtil.createGroup(
						this, true, userId, parentId, type, groupName,
						dataHelper, manager);
				if (createGroupList == null) {
					message.arg1 = 8;
				} else {
					message.obj = createGroupList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_MODIFY_GROUP_NAME:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String parentId = (String) ts.getTaskParam().get("parentId");
				String type = (String) ts.getTaskParam().get("type");
				String groupName = (String) ts.getTaskParam().get("groupName");
				String groupId = (String) ts.getTaskParam().get("groupId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				HashMap<String, Object> createGroupList = NewsUtil.updateGroup(
						this, true, userId, parentId, type, groupName, groupId,
						dataHelper, manager);
				if (createGroupList == null) {
					message.arg1 = 8;
				} else {
					message.obj = createGroupList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Unlike the general news list, the page size comes from the "pagesize" parameter rather
		// than a fixed "10".
		case TaskType.TS_EXAM_SEARCH_COMPANY_NEWS:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String cate = (String) ts.getTaskParam().get("cate");
				String type = (String) ts.getTaskParam().get("type");
				String slid = (String) ts.getTaskParam().get("slid");
				String more = "";
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompanyNewsForList(this, true, tbUser, pagesize,
								cate, dataType, refId, type, slid, more,
								dataHelper, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_NEWS_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String cate = (String) ts.getTaskParam().get("cate");
				String type = (String) ts.getTaskParam().get("type");
				String slid = (String) ts.getTaskParam().get("slid");
				String more = (String) ts.getTaskParam().get("more");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompanyNewsForList(this, true, tbUser, pagesize,
								cate, dataType, refId, type, slid, more,
								dataHelper, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Does no login check and has no try. A JSONException or unboxing failure escapes to run,
		// and a null list is sent as obj null with arg1 0.
		case TaskType.TS_EXAM_USER_PERSON: {
			TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
			boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
			ArrayList<Map<String, Object>> newsList = NewsUtil.getUserPerson(
					this, isRefresh, tbUser);
			message.obj = newsList;
		}
			break;
		// Cases 33 and 34 differ only in "more": empty for the first page, from the parameters for
		// the next. The same pairing applies to 35/36, 68/69 and 73/72.
		case TaskType.TS_EXAM_SEARCH_GONGGAO:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				// Passes both a fixed "10" and the caller's "pagesize" to the util. Which of the
				// two decides the page length is up to getGongGaoForList.
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getGongGaoForList(this, "10", true, tbUser, type,
								dataHelper, method, more, pagesize, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_GONGGAO_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser1 = (TbUser) ts.getTaskParam().get("tbUser");
				String type = (String) ts.getTaskParam().get("type");
				String method = (String) ts.getTaskParam().get("method");
				String more = (String) ts.getTaskParam().get("more");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				ArrayList<Map<String, Object>> newsList1 = NewsUtil
						.getGongGaoForList(this, "10", true, tbUser1, type,
								dataHelper, method, more, pagesize, manager);
				if (newsList1 == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList1;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_YANBAO:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getYanBaoForList(this, "10", true, tbUser, type,
								dataHelper, method, more, pagesize, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_YANBAO_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = (String) ts.getTaskParam().get("more");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getYanBaoForList(this, "10", true, tbUser, type,
								dataHelper, method, more, pagesize, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Case 37 forces "more" empty for the first page; case 38 takes it from the parameters.
		case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				// Adds "stkcode", "dataType" and "refId" to the general research-list arguments so
				// the list is for a single company.
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompnanyYanBaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = (String) ts.getTaskParam().get("more");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompnanyYanBaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// The announcement search IDs further down run this same getCompanyGongGaoForList call,
		// differing only in which screen receives the list.
		case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompanyGongGaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String type = (String) ts.getTaskParam().get("type");
				String method = (String) ts.getTaskParam().get("method");
				String more = (String) ts.getTaskParam().get("more");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompanyGongGaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Paging here is done with "currentpage", not "more", so this case and its next-page twin
		// have identical bodies.
		case TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String type = (String) ts.getTaskParam().get("type");
				String name = (String) ts.getTaskParam().get("name");
				String currentpage = (String) ts.getTaskParam()
						.get("currentpage");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getHuDongNewsForList(this, true, tbUser, pagesize,
								stkcode, type, name, currentpage, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_HUDONG_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String type = (String) ts.getTaskParam().get("type");
				String name = (String) ts.getTaskParam().get("name");
				String currentpage = (String) ts.getTaskParam()
						.get("currentpage");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getHuDongNewsForList(this, true, tbUser, pagesize,
								stkcode, type, name, currentpage, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_USER_REQUESTION:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String content = (String) ts.getTaskParam().get("content");
				int code = NewsUtil.submitUserRequestion(this, tbUser,
						stkcode, content, manager);
				// Here a code of 3 gives arg1 8, whereas the favourite and feedback cases map 3 to
				// 2.
				if (code == 3) {
					message.arg1 = 8;
				} else {
					message.obj = code;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// The two numbered company search cases further down have identical bodies. All three IDs
		// call getSerachCompanyForList with the "content" parameter.
		case TaskType.TS_EXAM_SEARCH_COMPANY:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String content = (String) ts.getTaskParam().get("content");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getSerachCompanyForList(this, true, tbUser,
								dataHelper, content, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String currentpage = (String) ts.getTaskParam().get("currentpage");
				// "newsType" must be stored as an Integer. Another type causes a
				// ClassCastException, and a missing key a NullPointerException, and either one
				// escapes to run.
				int newsType = (Integer) ts.getTaskParam().get("newsType");
				boolean isRefresh = (Boolean) ts.getTaskParam()
						.get("isRefresh");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getZiXunNewsForList(this, tbUser, currentpage, newsType,
								pagesize, isRefresh, manager, dataHelper);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_ZIXUN_NEWS_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String currentpage = (String) ts.getTaskParam().get("currentpage");
				int newsType = (Integer) ts.getTaskParam().get("newsType");
				boolean isRefresh = (Boolean) ts.getTaskParam()
						.get("isRefresh");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getZiXunNewsForList(this, tbUser, currentpage, newsType,
								pagesize, isRefresh, manager, dataHelper);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Same body as the single alarm query, including the fixed type "0" and the refId read
		// from "orgType".
		case TaskType.TS_EXAM_SERCH_ALARM_GROUP:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String parentId = (String) ts.getTaskParam().get("parentId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String entityDataType = (String) ts.getTaskParam().get(
						"entityDataType");
				String orgId = (String) ts.getTaskParam().get("orgId");
				String type = "0";
				String refId = (String) ts.getTaskParam().get("orgType");
				ArrayList<Map<String, Object>> alarmList = NewsUtil
						.getAlarmForList(this, true, tbUser, parentId, type,
								entityDataType, dataType, dataHelper, refId,
								orgId, manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SERCH_STOCK_GROUP:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String groupid = (String) ts.getTaskParam().get("groupid");
				String userid = (String) ts.getTaskParam().get("userid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				String orgId = (String) ts.getTaskParam().get("orgId");
				ArrayList<Map<String, Object>> stockList = NewsUtil
						.getStockForList(this, tbUser, dataType, true, userid,
								groupid, dataHelper, refId, orgId, manager);
				if (stockList == null) {
					message.arg1 = 8;
				} else {
					message.obj = stockList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SERCH_STOCK_MORE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String groupid = (String) ts.getTaskParam().get("groupid");
				String userid = (String) ts.getTaskParam().get("userid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				String orgId = (String) ts.getTaskParam().get("orgId");
				// Calls getStockForListMore without the manager and stores its result without a
				// null check, so a null list goes out with arg1 0.
				ArrayList<Map<String, Object>> stockList = NewsUtil
						.getStockForListMore(this, tbUser, dataType, true,
								userid, groupid, dataHelper, refId, orgId);
				message.obj = stockList;
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_UPDATEUSERPAW:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUserUpInfo = (TbUser) ts.getTaskParam().get("tbUser");
				String oldpassword = (String) ts.getTaskParam().get("oldpassword");
				int updateUser_code = MemberUtil.updateUserPaw(tbUserUpInfo,
						oldpassword,  manager);
				// A code of 3 or a JSONException gives arg1 2. Any other code is sent as obj.
				if (updateUser_code == 3) {
					message.arg1 = 2;
				} else {
					message.obj = updateUser_code;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		case TaskType.TS_EXAM_SUBMIT_ALARM_GROUP:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userid = (String) ts.getTaskParam().get("userid");
				String datatype = (String) ts.getTaskParam().get("datatype");
				String refid = (String) ts.getTaskParam().get("refid");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				HashMap<String, Object> alarmList = NewsUtil.submitIsAlarm(
						this, true, userid, datatype, refid, dataHelper,
						manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// The person apply case has an identical body. "version" is read from the parameters and
		// passed straight to sendApply.
		case TaskType.TS_EXAM_APPLY_NAME_COMPANY:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String customType = (String) ts.getTaskParam().get("customType");
				String customName = (String) ts.getTaskParam().get("customName");
				String version = (String) ts.getTaskParam().get("version");
				int code = NewsUtil.sendApply(userId, customType, customName,
						version, manager);
				if (code == 3) {
					message.arg1 = 2;
				} else {
					message.obj = code;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		case TaskType.TS_EXAM_APPLY_NAME_PERSON:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String customType = (String) ts.getTaskParam().get("customType");
				String customName = (String) ts.getTaskParam().get("customName");
				String version = (String) ts.getTaskParam().get("version");
				int code = NewsUtil.sendApply(userId, customType, customName,
						version, manager);
				if (code == 3) {
					message.arg1 = 2;
				} else {
					message.obj = code;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		case TaskType.TS_EXAM_APPLY_JILU:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String customType = (String) ts.getTaskParam().get("customType");
				// Stores a Map in obj, not a list as most query cases do.
				Map<String, Object> applyList = NewsUtil.getApplyForList(this,
						userId, customType, manager);
				if (applyList == null) {
					message.arg1 = 8;
				} else {
					message.obj = applyList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_DEL:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String id = (String) ts.getTaskParam().get("id");
				String parentId = (String) ts.getTaskParam().get("parentId");
				String visible = (String) ts.getTaskParam().get("visible");
				String refId = (String) ts.getTaskParam().get("refId");
				String orgId = (String) ts.getTaskParam().get("orgId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				int del_code = NewsUtil.delAttention(userId, dataType, id,
						parentId, visible, refId, orgId, dataHelper, manager);
				// A code of 3 gives arg1 8, but a JSONException gives arg1 2. The group delete
				// case below follows the same rule.
				if (del_code == 3) {
					message.arg1 = 8;
				} else {
					message.obj = del_code;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		case TaskType.TS_EXAM_GROUP_DEL:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String id = (String) ts.getTaskParam().get("id");
				String parentId = (String) ts.getTaskParam().get("parentId");
				String visible = (String) ts.getTaskParam().get("visible");
				String refId = (String) ts.getTaskParam().get("refId");
				String orgId = (String) ts.getTaskParam().get("orgId");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				int del_code = NewsUtil.delAttention(userId, dataType, id,
						parentId, visible, refId, orgId, dataHelper, manager);
				if (del_code == 3) {
					message.arg1 = 8;
				} else {
					message.obj = del_code;
				}
			} catch (JSONException e) {
				message.arg1 = 2;
			}
			break;
		case TaskType.TS_EXAM_SET_GROUP_GUANZHU_DEL:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userid = (String) ts.getTaskParam().get("userid");
				String datatype = (String) ts.getTaskParam().get("datatype");
				String pid = (String) ts.getTaskParam().get("pid");
				String refid = (String) ts.getTaskParam().get("refid");
				String type = (String) ts.getTaskParam().get("type");
				String status = (String) ts.getTaskParam().get("status");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				// Note the argument order: status comes before the DataHelper and type comes after
				// it, unlike setGuanzhu, which has no "visible" here.
				HashMap<String, Object> alarmList = NewsUtil.delGuanzhu(userid,
						datatype, pid, refid, status, dataHelper, type, manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_DEL_GROUP_FENLEI:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String id = (String) ts.getTaskParam().get("id");
				String parentId = (String) ts.getTaskParam().get("parentId");
				String type = (String) ts.getTaskParam().get("type");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String status = (String) ts.getTaskParam().get("status");
				// Sends the category id, parent id, type and status to delGuanzhuFenlei. A null
				// map or a JSONException gives arg1 8.
				HashMap<String, Object> alarmList = NewsUtil.delGuanzhuFenlei(
						userId, id, parentId, type, status, dataHelper, manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Move and group move have identical bodies. The handler has no case for either ID, so
		// their codes reach no screen.
		case TaskType.TS_EXAM_MOVE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String srcPid = (String) ts.getTaskParam().get("srcPid");
				String targetPid = (String) ts.getTaskParam().get("targetPid");
				String index = (String) ts.getTaskParam().get("index");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String sourceId = (String) ts.getTaskParam().get("sourceId");
				String srcType = (String) ts.getTaskParam().get("srcType");
				String targetType = (String) ts.getTaskParam().get("targetType");
				int del_code = NewsUtil.move(userId, srcPid, targetPid, index,
						dataType, sourceId, srcType, targetType, manager);
				if (del_code == 3) {
					message.arg1 = 8;
				} else {
					message.obj = del_code;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_GROUP_MOVE:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				String srcPid = (String) ts.getTaskParam().get("srcPid");
				String targetPid = (String) ts.getTaskParam().get("targetPid");
				String index = (String) ts.getTaskParam().get("index");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String sourceId = (String) ts.getTaskParam().get("sourceId");
				String srcType = (String) ts.getTaskParam().get("srcType");
				String targetType = (String) ts.getTaskParam().get("targetType");
				int del_code = NewsUtil.move(userId, srcPid, targetPid, index,
						dataType, sourceId, srcType, targetType, manager);
				if (del_code == 3) {
					message.arg1 = 8;
				} else {
					message.obj = del_code;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Does no login check and has no try. Any exception from download escapes to run and the
		// announcement tab gets no reply.
		case TaskType.TS_DOWNLOAD_FILE: {
			String url = (String) ts.getTaskParam().get("url");
			String filename = (String) ts.getTaskParam().get("filename");
			HashMap<String, Object> codeList = NewsUtil
					.download(url, filename);
			message.obj = codeList;
		}
			break;
		case TaskType.TS_EXAM_SEARCH_INIT_PUSH: { // 发送uk到服务器
			// The user comes from the application object's login info, not from the task
			// parameters.
			AppContext context = (AppContext) getApplication();
			try {
				TbUser tbUser = context.getLoginInfo();
				String clientType = "android";
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				// toString on a missing "uk" throws a NullPointerException, which the
				// JSONException catch does not handle, so run drops the task.
				String uk=ts.getTaskParam().get("uk").toString();
				String reponse = MemberUtil.sendUk(this, clientType, uk, tbUser, manager);
				message.obj = reponse;
			} catch (JSONException e) {
				message.arg1 = 8;
			}
		}
			break;
		// Same call as the company announcement next-page case. It differs only in the screen the
		// handler sends it to.
		case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE_SEARCH:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String type = (String) ts.getTaskParam().get("type");
				String method = (String) ts.getTaskParam().get("method");
				String more = (String) ts.getTaskParam().get("more");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompanyGongGaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Same as the company announcement first-page case, with "more" empty.
		case TaskType.TS_EXAM_SEARCH_COMPANY_GONGGAO_SEARCH:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String type = (String) ts.getTaskParam().get("type");
				String method = (String) ts.getTaskParam().get("method");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompanyGongGaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_1:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String content = (String) ts.getTaskParam().get("content");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getSerachCompanyForList(this, true, tbUser,
								dataHelper, content, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_2:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String content = (String) ts.getTaskParam().get("content");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getSerachCompanyForList(this, true, tbUser,
								dataHelper, content, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Same call as the company research next-page case, routed to YanBaoNewsActivity instead.
		case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_MORE_SEARCH:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = (String) ts.getTaskParam().get("more");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompnanyYanBaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_COMPANY_YANBAO_SEARCH:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				String method = (String) ts.getTaskParam().get("method");
				String type = (String) ts.getTaskParam().get("type");
				String more = "";
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				String pagesize = (String) ts.getTaskParam().get("pagesize");
				String stkcode = (String) ts.getTaskParam().get("stkcode");
				String dataType = (String) ts.getTaskParam().get("dataType");
				String refId = (String) ts.getTaskParam().get("refId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getCompnanyYanBaoForList(this, "10", true, tbUser,
								type, dataHelper, method, more, pagesize,
								stkcode, dataType, refId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		// Both push cases read their parameters with toString, so they accept values of any type
		// but throw on missing keys. The handler routes neither ID.
		case TaskType.TS_EXAM_SEARCH_STOP_PUSH:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String uk=ts.getTaskParam().get("uk").toString();
				String userId=ts.getTaskParam().get("userId").toString();
				String reponse = MemberUtil.stopUk(this,uk,userId,manager);
				message.obj = reponse;
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_INITSTOP_PUSH:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String isPush=ts.getTaskParam().get("isPush").toString();
				String userId=ts.getTaskParam().get("userId").toString();
				String reponse = MemberUtil.sendStopUk(this,isPush,userId,manager);
				message.obj = reponse;
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_SEARCH_USER_FAVOURITE: {
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				// The key here is "pageSize", with a capital S, unlike the "pagesize" used by the
				// list cases above.
				String pageSize = (String) ts.getTaskParam().get("pageSize");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getUserFavouriteForList(this, pageSize, userId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
		}
			break;
		case TaskType.TS_EXAM_SEARCH_USER_FAVOURITE_1: {
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userId = (String) ts.getTaskParam().get("userId");
				ArrayList<Map<String, Object>> newsList = NewsUtil
						.getUserFavouriteForList(this, "10", userId, manager);
				if (newsList == null) {
					message.arg1 = 8;
				} else {
					message.obj = newsList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
		}
			break;
		case TaskType.TS_EXAM_SET_HUDONG_GUANZHU:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userid = (String) ts.getTaskParam().get("userid");
				String datatype = (String) ts.getTaskParam().get("datatype");
				String pid = (String) ts.getTaskParam().get("pid");
				String refid = (String) ts.getTaskParam().get("refid");
				String type = (String) ts.getTaskParam().get("type");
				String status = (String) ts.getTaskParam().get("status");
				String visible = (String) ts.getTaskParam().get("visible");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				// Same parameters as the group set-follow case, but the call goes to
				// setHudongGuanzhu and the result to the search screen.
				HashMap<String, Object> alarmList = NewsUtil
						.setHudongGuanzhu(this, true, userid, datatype, pid,
								refid, type, status, visible, dataHelper,
								manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_DEL_HUDONG_GUANZHU:
			try {
				boolean islogin = manager.isLogin();
				if (!islogin) {
					manager.loginLocal();
				}
				String userid = (String) ts.getTaskParam().get("userid");
				String datatype = (String) ts.getTaskParam().get("datatype");
				String pid = (String) ts.getTaskParam().get("pid");
				// The value under "refid" is passed as the id argument of delHudongGuanzhu, with
				// status before the DataHelper and type after it.
				String id = (String) ts.getTaskParam().get("refid");
				String type = (String) ts.getTaskParam().get("type");
				String status = (String) ts.getTaskParam().get("status");
				dataHelper = (DataHelper) ts.getTaskParam().get("datahelp");
				HashMap<String, Object> alarmList = NewsUtil
						.delHudongGuanzhu(userid, datatype, pid, id, status,
								dataHelper, type, manager);
				if (alarmList == null) {
					message.arg1 = 8;
				} else {
					message.obj = alarmList;
				}
			} catch (JSONException e) {
				message.arg1 = 8;
			}
			break;
			case TaskType.TS_UPLOADIMG: {
				HashMap<String, Object> params = ts.getTaskParam();
				// Passes the task's whole parameter map to uploadImg rather than reading
				// individual keys.
				HashMap<String, Object> result = MemberUtil.uploadImg(params
						);
				// A null result or a missing "code" throws a NullPointerException that escapes to
				// run. A code of "0" gives arg1 2, and any other value sends the full map as obj.
				if (result.get("code").toString().equals("0")) {
					message.arg1 = 2;
				} else {
					message.obj = result;
				}
				break;
			}
		// IDs with no case here still reach the two lines below, so a Message carrying only what
		// is sent to the handler.
		default:
			break;
		}

		// Removing the task before sending lets the worker take the next task while the main
		// thread handles this reply. If a case throws, neither line runs, and run removes the task
		// instead.
		allTask.remove(ts);
		// sendMessage queues the Message on the main thread, where handleMessage routes it by
		// what.
		hand.sendMessage(message);
	}
}
