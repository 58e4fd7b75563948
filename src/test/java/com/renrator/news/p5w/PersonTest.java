/*
 * Drives the personal centre and the screens it opens by clicking rows, where open clicks a view
 * and returns the screen that click started. save fills either the single name field or the three
 * password fields and clicks save, clearing old toasts first so each assertion reads the toast
 * from that save. After the queue drains, tests check the server-backed login info or start
 * LoginDialog again to prove a change really took effect.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.ui.LoginDialog;
import com.renrator.news.p5w.ui.MainActivity;
import com.renrator.news.p5w.ui.PersonCenterActivity;
import com.renrator.news.p5w.ui.PersonInfoActivity;
import com.renrator.news.p5w.ui.TabZiXunActivity;
import com.renrator.news.p5w.ui.UserFavoriteActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre and the user-info screens it opens.
 */
public class PersonTest extends AppTestBase {

	/** Logs in and opens the personal centre from the information tab's person button. */
	private Activity centre() throws Exception {
		loginAs("zhangsan");
		Activity zixun = tab(TabZiXunActivity.class);
		zixun.findViewById(R.id.set_person_button).performClick();
		return next(zixun);
	}

	/** Opens user info from the personal centre. */
	private Activity info() throws Exception {
		return open(centre(), R.id.set_user);
	}

	/** Clicks a row and returns the screen it opens. */
	private static Activity open(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		return next(from);
	}

	/** Types the values into the edit screen's fields and saves. */
	private static Activity save(Activity edit, String... values) {
		// Without the reset a toast from an earlier case could satisfy the next assertion.
		ShadowToast.reset();
		// One value goes to R.id.name, used by the nickname, mobile and application forms; any
		// other count fills the password fields by position.
		int[] fields = values.length == 1 ? new int[] { R.id.name }
				: new int[] { R.id.old_password, R.id.new_password, R.id.confirm_new_password };
		for (int i = 0; i < values.length; i++) {
			((TextView) edit.findViewById(fields[i])).setText(values[i]);
		}
		edit.findViewById(R.id.set_baocun).performClick();
		return edit;
	}

	/** Logs in on a fresh LoginDialog and returns it. */
	private Activity login(String name, String password) throws Exception {
		// A new LoginDialog is started directly, so the check does not go through the launcher.
		Activity login = start(new Intent(app, LoginDialog.class));
		((TextView) login.findViewById(R.id.login_account)).setText(name);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		waitForQueue();
		return login;
	}

	/** Opens a row of custom service, types the name and submits it. */
	private static Activity apply(Activity service, int row, String name) throws Exception {
		Activity form = open(service, row);
		save(form, name);
		waitForQueue();
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personButtonOpensThePersonalCentre() throws Exception {
		final Activity centre = centre();
		assertTrue(centre instanceof PersonCenterActivity);
		assertEquals("张三", text(centre, R.id.user_name));
		assertEquals("zhangsan", text(centre, R.id.login_name));
		// The avatar loads in the background, so the test polls until the image view has a
		// drawable.
		waitFor(() -> ((ImageView) centre.findViewById(R.id.user_logo)).getDrawable() != null);
		Activity favourites = open(centre, R.id.set_shoucang);
		assertTrue(favourites instanceof UserFavoriteActivity);
		favourites.findViewById(R.id.set_person_button).performClick();
		// On the favourites screen the person button closes that screen.
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void newAvatarIsUploadedAndShowsInTheCentre() throws Exception {
		Activity centre = centre();
		centre.findViewById(R.id.set_user).performClick();
		// peek leaves the intent queued so next can still take it; it is kept to send info's
		// result back to the centre later.
		Intent toInfo = shadowOf(centre).peekNextStartedActivity();
		Activity info = next(centre);
		info.findViewById(R.id.set_photo).performClick();
		// This takes the picker intent off the queue, and it is needed again to deliver the chosen
		// file.
		Intent picker = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File picked = new File(app.getCacheDir(), "picked.png");
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picked);
		// A real 40 by 30 PNG is written so the picked URI points to a readable image file.
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForQueue();
		assertEquals(info.getString(R.string.screen_upload_ok), ShadowToast.getTextOfLatestToast());
		String url = app.getLoginInfo().getPhoto();
		// The stored photo URL carries the user id 1001.
		assertTrue(url, url.contains("/files/photo/1001_"));
		// This hands info's result to the centre by hand, as Android would when info finishes.
		shadowOf(centre).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		ImageView logo = (ImageView) centre.findViewById(R.id.user_logo);
		// The logo is 200 pixels wide, not the 40-pixel source, so it is not the picked bitmap
		// shown unchanged.
		assertEquals(200, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void nicknameAndMobileAreChangedAndShown() throws Exception {
		Activity edit = save(open(info(), R.id.set_nickname), "大张");
		waitForQueue();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// After a successful save, next gives the info screen, which shows the new value.
		Activity info = next(edit);
		assertEquals("大张", text(info, R.id.nickname));
		edit = save(open(info, R.id.set_mobile), "13900000009");
		waitForQueue();
		info = next(edit);
		assertEquals("13900000009", text(info, R.id.mobile));
		// The mobile save keeps the nickname set before it.
		assertEquals("大张", text(info, R.id.nickname));
	}

	@Test
	public void newPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		Activity edit = save(open(info(), R.id.set_password), "123456", "654321", "654321");
		waitForQueue();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(next(edit) instanceof PersonInfoActivity);
		// The old password no longer logs in, so nothing is started.
		assertNull(next(login("zhangsan", "123456")));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(next(login("zhangsan", "654321")) instanceof MainActivity);
	}

	@Test
	public void nicknameAndMobileRulesStopTheSave() throws Exception {
		Activity nickname = open(info(), R.id.set_nickname);
		// The cases are an empty name, a name with a space, and nine characters where at most
		// eight are allowed.
		String[][] cases = { { "", "输入不能为空" }, { "小 张", "请输入1-16个字母、数字或1-8个汉字" },
				{ "一二三四五六七八九", "请输入1-16个字母、数字或1-8个汉字" } };
		for (String[] c : cases) {
			save(nickname, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// A fresh info screen is started for the mobile check; the number has 10 digits instead of
		// 11.
		save(open(start(new Intent(app, PersonInfoActivity.class)), R.id.set_mobile), "1380000000");
		assertEquals("请输入11位正确手机号码", ShadowToast.getTextOfLatestToast());
		waitForQueue();
		assertEquals("小张", app.getLoginInfo().getNickName());
		// After the queue drains, the nickname and mobile still hold their starting values, so no
		// refused save reached the server.
		assertEquals("13800000001", app.getLoginInfo().getMobile());
	}

	@Test
	public void passwordChecksStopTheSave() throws Exception {
		Activity password = open(info(), R.id.set_password);
		// The cases are an empty new password, a confirmation that does not match, and a wrong old
		// password.
		String[][] cases = { { "123456", "", "", "请输入密码" }, { "123456", "654321", "654320", "2次密码不一致" },
				{ "111111", "654321", "654321", "密码错误" } };
		for (String[] c : cases) {
			save(password, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		waitForQueue();
		// The stored password is still the original one after every refused save.
		assertEquals("123456", app.getLoginInfo().getUserPassword());
	}

	@Test
	public void companyAndPersonApplicationsShowInTheirRecords() throws Exception {
		Activity service = open(centre(), R.id.set_dingzhi);
		Activity company = apply(service, R.id.company, "腾讯");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(company.isFinishing());
		Activity records = open(company, R.id.jilu);
		waitForQueue();
		// The records join names with two spaces after each: the new company is pending, and an
		// approved one was already there.
		assertEquals("腾讯  ", text(records, R.id.aplly_daishenhe));
		assertEquals("比亚迪  ", text(records, R.id.aplly_tongguo));
		records = open(apply(service, R.id.person, "张三丰"), R.id.jilu);
		waitForQueue();
		// The person application is added after the pending entry that was already there, and
		// nothing is approved.
		assertEquals("巴菲特  张三丰  ", text(records, R.id.aplly_daishenhe));
		assertEquals("", text(records, R.id.aplly_tongguo));
	}

	@Test
	public void emptyApplyNameIsRefused() throws Exception {
		Activity form = apply(open(centre(), R.id.set_dingzhi), R.id.company, "");
		assertEquals("请正确输入", ShadowToast.getTextOfLatestToast());
		// The form stays open when the name is refused.
		assertTrue(!form.isFinishing());
	}
}
