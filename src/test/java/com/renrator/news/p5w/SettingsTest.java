/*
 * Tests the settings screen reached from the personal centre, checking each action against server
 * rows, files in the cache dir, dialogs, toasts or another screen. centre is kept in a field, so
 * only the first call logs in and later calls reopen the centre from the information tab. The font
 * test also reuses that field to reach the favourites. signOut first drops finished login screens
 * from AppManager, then clicks exit and starts the LoginDialog the app asked for, so tests can log
 * in again in the same run.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.ui.GuanYuActivity;
import com.renrator.news.p5w.ui.GuideHelpActivity;
import com.renrator.news.p5w.ui.LianXiActivity;
import com.renrator.news.p5w.ui.LoginDialog;
import com.renrator.news.p5w.ui.MainActivity;
import com.renrator.news.p5w.ui.TabZiXunActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings from the personal centre: font size, push, cache, update, pages, feedback and sign-out,
 * and logging in again afterwards.
 */
public class SettingsTest extends AppTestBase {

	/**
	 * Null until the first centre call; it then holds the last opened personal centre.
	 */
	private Activity centre;

	/** Opens the personal centre from the information tab's person button (logging in the first time). */
	private Activity centre() throws Exception {
		if (centre == null) {
			loginAs("zhangsan");
		}
		Activity zixun = tab(TabZiXunActivity.class);
		zixun.findViewById(R.id.set_person_button).performClick();
		return centre = next(zixun);
	}

	private Activity settings() throws Exception {
		return open(centre(), R.id.set_setting);
	}

	private static Activity open(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		return next(from);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Map<String, Object> zhangsan() {
		// Row 1 of the server's users table is the account these tests log in as.
		return server.table("users").get(1);
	}

	@Test
	public void fontSizeShowsInSettingsAndArticles() throws Exception {
		Activity settings = settings();
		Activity size = open(settings, R.id.set_ziti);
		// Opening the font-size screen closes settings; choosing a size starts a new settings
		// screen that shows the size.
		assertTrue(settings.isFinishing());
		size.findViewById(R.id.font_large).performClick();
		assertEquals("大", text(next(size), R.id.ziti));
		Activity favourites = open(centre, R.id.set_shoucang);
		waitForQueue();
		// Row 1 is the first favourite, which opens an article in a WebView.
		click((ListView) favourites.findViewById(R.id.frame_listview_news), 1);
		WebView article = (WebView) next(favourites).findViewById(R.id.news_webview);
		// The large size gives a text zoom of 120.
		assertEquals(120, article.getSettings().getTextZoom());
	}

	@Test
	public void pushSwitchIsSavedOnBack() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.set_tongzhi).performClick();
		settings.findViewById(R.id.set_back).performClick();
		waitForQueue();
		// The switch reaches the server only when the screen is left with back, as "0" after one
		// toggle.
		assertEquals("0", zhangsan().get("isPush"));
		settings = settings();
		// When the switch is off its icon's drawable level is 0.
		assertEquals(0, ((ImageView) settings.findViewById(R.id.tongzhi_icon)).getDrawable().getLevel());
		settings.findViewById(R.id.set_tongzhi).performClick();
		settings.findViewById(R.id.set_back).performClick();
		waitForQueue();
		assertEquals("1", zhangsan().get("isPush"));
	}

	@Test
	public void clearingTheCacheDropsItsSizeToZero() throws Exception {
		centre();
		FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.html"));
		// 4096 bytes make sure the shown cache size is not 0KB.
		out.write(new byte[4096]);
		out.close();
		Activity settings = settings();
		assertTrue(!"0KB".equals(text(settings, R.id.cash)));
		settings.findViewById(R.id.set_cash).performClick();
		assertEquals("0KB", text(settings, R.id.cash));
		// Clearing deletes the files as well as the label.
		assertEquals(0, app.getCacheDir().list().length);
	}

	@Test
	public void updateCheckOffersTheNewVersionOrSaysItIsTheLatest() throws Exception {
		Activity settings = settings();
		// After the reset, the latest dialog stays null until the update check shows one.
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.set_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("1.1.0"));
		// Making the installed version equal the offered one sends the second check down the
		// latest-version path.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
		settings.findViewById(R.id.set_version).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutContactAndHelpPagesOpen() throws Exception {
		Activity settings = settings();
		assertTrue(open(settings, R.id.guanyu) instanceof GuanYuActivity);
		assertTrue(open(settings, R.id.lianxi) instanceof LianXiActivity);
		assertTrue(open(settings, R.id.help) instanceof GuideHelpActivity);
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		Activity feedback = open(settings(), R.id.fankui);
		((TextView) feedback.findViewById(R.id.text_content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.set_submit).performClick();
		waitForQueue();
		assertEquals(feedback.getString(R.string.screen_feedback_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		List<Map<String, Object>> kept = server.table("feedback");
		assertEquals(1, kept.size());
		assertEquals("1001", kept.get(0).get("userId"));
		// Exactly one row is stored, with the user's id and the typed text.
		assertEquals("希望增加夜间模式", kept.get(0).get("feedQuestion"));
	}

	@Test
	public void emptyOrTooLongFeedbackIsRefused() throws Exception {
		Activity feedback = open(settings(), R.id.fankui);
		TextView content = (TextView) feedback.findViewById(R.id.text_content);
		// Text made only of spaces counts as empty.
		content.setText("   ");
		feedback.findViewById(R.id.set_submit).performClick();
		assertEquals(feedback.getString(R.string.msg_content_null), ShadowToast.getTextOfLatestToast());
		// 81 copies of one character, one more than the 80 allowed.
		content.setText(new String(new char[81]).replace('\0', '好'));
		feedback.findViewById(R.id.set_submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_send_toolong_error), ShadowToast.getTextOfLatestToast());
		waitForQueue();
		// Neither refused text reached the server.
		assertEquals(0, server.table("feedback").size());
	}

	/** Signs out on settings and starts the login screen it asks for. */
	private Activity signOut(Activity settings) throws Exception {
		// Android destroys a finished login screen, which takes it off AppManager; Robolectric
		// leaves that to the test.
		for (Activity old = screen("LoginDialog"); old != null && old.isFinishing(); old = screen("LoginDialog")) {
			AppManager.getAppManager().finishActivity(old);
		}
		settings.findViewById(R.id.exit_btn).performClick();
		waitForQueue();
		// Sign-out starts the login screen from the application context, so the intent is read
		// from the app rather than from settings.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginDialog.class.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	@Test
	public void signOutClearsTheUserAndShowsTheLogin() throws Exception {
		Activity settings = settings();
		// The user's follow rows exist before sign-out, so the later zero counts show they were
		// deleted.
		assertTrue(count("select * from tb_user_attention") > 0);
		signOut(settings);
		assertEquals("", app.getLoginInfo().getUserId());
		assertEquals(0, count("select * from tb_user_attention"));
		// Sign-out also empties the permission table and clears the user id.
		assertEquals(0, count("select * from tb_munu_permission"));
	}

	@Test
	public void loginAgainPrefillsOnlyWhenRemembered() throws Exception {
		Activity dialog = signOut(settings());
		assertEquals("zhangsan", text(dialog, R.id.login_account));
		// Both fields are prefilled because the first login had remember-me on.
		assertEquals("123456", text(dialog, R.id.login_password));
		((CheckBox) dialog.findViewById(R.id.login_checkbox_rememberMe)).setChecked(false);
		dialog.findViewById(R.id.login_btn_login).performClick();
		waitForQueue();
		assertTrue(next(dialog) instanceof MainActivity);
		waitForQueue();
		dialog = signOut(settings());
		assertEquals("", text(dialog, R.id.login_account));
		assertEquals("", text(dialog, R.id.login_password));
	}
}
