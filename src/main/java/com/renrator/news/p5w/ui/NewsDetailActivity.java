/*
 * Displays a news, report or information item in a WebView, and lets the user star or unstar news
 * items. onCreate copies the intent extras into fields, builds the views, loads the address chosen
 * by detailUrl, and for unstarred news posts a task that fetches the user's favourites. Results
 * come back through refresh, keyed by the task type in param[0], and they update isFavourite. The
 * star button sends an add or a delete task depending on that same flag. Because of this, the flag
 * and the icon must always change together through showFavourite.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrator.news.p5w.R;
import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.common.util.UIHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.RenraTorActivity;
import com.renrator.news.p5w.logic.Task;
import com.renrator.news.p5w.logic.TaskType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻/研报/资讯详情: 网页显示, 新闻可收藏(任务5)或取消收藏(任务6)
 */
public class NewsDetailActivity extends RenraTorActivity {

	AppContext ac;
	private TextView headTv;
	private ImageButton setBack;
	private ImageButton setShoucang;
	private WebView webView;
	private String newsDetail_url;
	private String news_type;
	private String news_title;
	private String date;
	private String laiyuan;
	private String docId;
	private String entityName;
	/** 来自收藏夹(type "1")或其url在用户的收藏中(任务77)时已收藏 */
	private boolean isFavourite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		ac = (AppContext) getApplication();
		intent();
		initViews();
		// Must run after intent() and initViews(): detailUrl needs the extras, and loading needs
		// the webView they create.
		webView.loadUrl(NetUtils.url(detailUrl()));
		// Only news opened from a plain list needs the lookup. Items opened from the favourites
		// list (type "1") already start starred, so no request is sent.
		if ("0".equals(news_type) && !isFavourite) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", ac.getLoginInfo().getUserId());
			MainService.newTask(new Task(TaskType.TS_EXAM_SEARCH_USER_FAVOURITE_1, params));
		}
	}

	private void intent() {
		Intent intent = getIntent();
		newsDetail_url = intent.getStringExtra("newsDetail_url");
		news_type = intent.getStringExtra("news_type");
		news_title = intent.getStringExtra("news_title");
		date = intent.getStringExtra("date");
		laiyuan = intent.getStringExtra("laiyuan");
		docId = intent.getStringExtra("docId");
		entityName = intent.getStringExtra("entityName");
		// A type extra that is missing, or has any value other than "1", leaves the flag false
		// until refresh finds a matching URL.
		isFavourite = "1".equals(intent.getStringExtra("type"));
	}

	private void initViews() {
		headTv = (TextView) findViewById(R.id.systv);
		headTv.setText(R.string.screen_detail);
		setBack = (ImageButton) findViewById(R.id.set_back);
		setShoucang = (ImageButton) findViewById(R.id.news_favorite);
		setBack.setOnClickListener(onClickListener);
		setShoucang.setOnClickListener(onClickListener);
		// 只有新闻(news_type "0")带有收藏所需的标题、日期、来源
		if (!"0".equals(news_type)) {
			setShoucang.setVisibility(View.GONE);
		}
		// Sets the starting icon even when the button is hidden, so the icon is always consistent
		// with isFavourite.
		showFavourite();
		webView = (WebView) findViewById(R.id.news_webview);
		webView.setWebViewClient(new WebViewClient());
		// The stored font size label becomes a WebView zoom percentage through textZoom, for
		// example the large label gives 120.
		webView.getSettings().setTextZoom(textZoom(ac.getLoginInfo().getFontsize()));
	}

	/**
	 * 研报: 登录返回的report地址+研报id; 资讯: 完整地址直接打开, 否则information地址+id;
	 * 新闻: 有docId时news地址+docId, 否则新闻原地址
	 */
	private String detailUrl() {
		TbUser user = ac.getLoginInfo();
		if ("2".equals(news_type)) {
			// For reports the url extra holds only the report id, and it is appended to the report
			// base from the login info.
			return user.getReportUrl() + newsDetail_url;
		}
		if ("4".equals(news_type) || "5".equals(news_type)) {
			// For types "4" and "5", a value beginning with "http" is opened unchanged. Anything
			// else, such as "123", is appended to the information base.
			return newsDetail_url.startsWith("http") ? newsDetail_url : user.getInformationUrl() + newsDetail_url;
		}
		// All other types, news "0" included, use the news base plus docId whenever docId is
		// non-null, and fall back to the raw url extra only when docId is absent.
		return docId != null ? user.getNewsUrl() + docId : newsDetail_url;
	}

	private int textZoom(String fontsize) {
		// Compares against the same localized labels that SetTextSizeActivity stores. Large gives
		// 120 and small gives 85. Anything else, including null or the medium label, gives 100.
		if (getString(R.string.screen_font_large).equals(fontsize)) return 120;
		if (getString(R.string.screen_font_small).equals(fontsize)) return 85;
		return 100;
	}

	private void showFavourite() {
		setShoucang.setImageResource(isFavourite ? android.R.drawable.btn_star_big_on
				: android.R.drawable.btn_star_big_off);
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_back:
				finish();
				break;
			case R.id.news_favorite:
				// Sends every field the server needs to record a favourite, including the whole
				// logged-in TbUser.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("tbUser", ac.getLoginInfo());
				params.put("title", news_title);
				params.put("docId", docId);
				params.put("url", newsDetail_url);
				params.put("publishDate", date);
				params.put("sourceInfo", laiyuan);
				params.put("entityName", entityName);
				// The current flag decides add or delete. The icon is not changed here; it waits
				// for the server's answer in refresh.
				MainService.newTask(new Task(isFavourite ? TaskType.TS_EXAM_DEL_USER_FAVOURITE : TaskType.TS_EXAM_ADD_USER_FAVOURITE, params));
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
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];
		// The lookup result in param[1] is a list of row maps. The |= means that once any row's
		// "url" equals newsDetail_url, the item stays starred. For example, rows [a, b] with the
		// url b give true.
		if (type == TaskType.TS_EXAM_SEARCH_USER_FAVOURITE_1 && param[1] != null) {
			for (Map<?, ?> row : (List<Map<?, ?>>) param[1]) {
				isFavourite |= newsDetail_url != null && newsDetail_url.equals(row.get("url"));
			}
			showFavourite();
		}
		// Past this line only add and delete results (types 5 and 6) are handled. The lookup
		// result also returns here.
		if (type != 5 && type != 6) return;
		// A non-zero code in param[2] means the request failed. A generic network error toast is
		// shown and the star state is kept.
		if (param[2] != null && (Integer) param[2] != 0) {
			UIHelper.ToastMessage(this, R.string.http_exception_error);
			return;
		}
		// equals checks both type and value, so only an Integer 1 in param[1] counts as success.
		// Any other value shows the failure toast.
		boolean ok = Integer.valueOf(1).equals(param[1]);
		if (type == TaskType.TS_EXAM_ADD_USER_FAVOURITE) {
			UIHelper.ToastMessage(this, ok ? R.string.screen_favorite_add_ok : R.string.screen_favorite_add_fail);
		} else {
			UIHelper.ToastMessage(this, ok ? R.string.screen_favorite_del_ok : R.string.screen_favorite_del_fail);
		}
		if (ok) {
			// On success the flag becomes true after an add and false after a delete, and the icon
			// follows.
			isFavourite = type == TaskType.TS_EXAM_ADD_USER_FAVOURITE;
			showFavourite();
		}
	}
}
