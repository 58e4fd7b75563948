/*
 * Tests the login path by filling LoginDialog's fields, clicking login and waiting for the
 * request, then reading what the app did: the next started screen, the stored login info, the
 * saved preferences and the latest toast. submit returns the login screen itself, so a test can
 * both read its toasts and take the screen it started through next. Refusal tests check that no
 * activity was started and that the login screen stays open.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrator.news.p5w.ui.LoginDialog;
import com.renrator.news.p5w.ui.MainActivity;
import com.renrator.news.p5w.ui.WangjiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher through LoginDialog to MainActivity, and the checks on the way.
 */
public class LoginFlowTest extends AppTestBase {

	private Activity submit(String name, String password) throws Exception {
		Activity login = loginScreen();
		((EditText) login.findViewById(R.id.login_account)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		// Waiting lets the login request finish before the caller reads the result.
		waitForQueue();
		return login;
	}

	private static int visibility(Activity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void loginReachesMainWithTheTabsTheUserMayUse() throws Exception {
		Activity main = next(submit("lisi", "123456"));
		assertTrue(main instanceof MainActivity);
		// The user id comes from the server's login reply.
		assertEquals("1002", app.getLoginInfo().getUserId());
		assertEquals(View.VISIBLE, visibility(main, R.id.radio_news));
		assertEquals(View.VISIBLE, visibility(main, R.id.radio_yanbao));
		assertEquals(View.VISIBLE, visibility(main, R.id.radio_zixun));
		// The interaction and announcement tabs are hidden for this user, while the other three
		// stay visible.
		assertEquals(View.GONE, visibility(main, R.id.radio_hudong));
		assertEquals(View.GONE, visibility(main, R.id.radio_gonggao));
	}

	@Test
	public void passwordIsNotKeptWhenRememberMeIsUnchecked() throws Exception {
		Activity login = loginScreen();
		((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).setChecked(false);
		((EditText) login.findViewById(R.id.login_account)).setText("lisi");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForQueue();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("lisi", prefs.getString("user_name", null));
		// With remember-me unchecked the name is kept but the password is stored as an empty
		// string; the null default tells an empty value apart from a missing key.
		assertEquals("", prefs.getString("user_password", null));
	}

	@Test
	public void emptyNameOrPasswordIsRefused() throws Exception {
		Activity login = submit("", "123456");
		assertEquals(login.getString(R.string.msg_login_email_null), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_account)).setText("lisi");
		((EditText) login.findViewById(R.id.login_password)).setText("");
		// No wait is needed here because the empty-field check runs before any request.
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(login.getString(R.string.msg_login_pwd_null), ShadowToast.getTextOfLatestToast());
		// A null next activity means neither refusal started another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		Activity login = submit("lisi", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void forgotPasswordLinkOpensWangji() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.regist).performClick();
		assertTrue(next(login) instanceof WangjiActivity);
	}

	@Test
	public void mainSaysWhenThereIsNoNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline before MainActivity is started
		// directly.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity main = start(new android.content.Intent(app, MainActivity.class));
		assertEquals(main.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnMainAsksBeforeLeavingAndLeavingClosesEveryScreen() throws Exception {
		Activity login = submit("lisi", "123456");
		Activity main = next(login);
		// Only the key-down event is sent, and that is enough to bring up the confirm dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(!main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog's positive button before the
		// finishing checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
		// Leaving also drops the tab screens from AppManager, not just the visible ones.
		assertNull(com.renrator.news.p5w.app.AppManager.getAppManager().getActivityByName("TabNewsActivity"));
	}
}
