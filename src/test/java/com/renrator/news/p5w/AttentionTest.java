/*
 * Drives the followed-items screens through the helpers of AttentionScreens and checks what the
 * lists show after filtering, pinning, unfollowing, refreshing and opening a company. Each test
 * starts from moodTab() and finds rows by name with at() or by position. It calls waitForQueue()
 * after every action that queues background work, so the list and local database have caught up
 * before the assertion. revoke() edits the app's local database directly; it runs after moodTab()
 * and before opening the screens whose menus it should hide.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.renrator.news.p5w.ui.GongGaoActivity;
import com.renrator.news.p5w.ui.LoginDialog;
import com.renrator.news.p5w.ui.MoodNewsActivity;
import com.renrator.news.p5w.ui.NewsDetailActivity;
import com.renrator.news.p5w.ui.YanBaoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The mood tab (followed items), pinning and unfollowing, and one company's news, announcements
 * and reports.
 */
public class AttentionTest extends AttentionScreens {

	/**
	 * Names the mood tab lists at the root, in display order; the pinned, filtered and unfollowed
	 * states below are compared against this baseline.
	 */
	private static final List<String> ROOT = Arrays.asList("平安银行", "万科A", "贵州茅台", "中国石化", "马明哲", "我的自选",
			"银行", "产品");

	/** Opens a followed item from the mood tab. */
	private static Activity open(Activity mood, String name) throws Exception {
		// Resolves the row position by name first, then delegates to the inherited position-based
		// open.
		return open(mood, at(list(mood), name));
	}

	/** Takes content permissions (orgtype-ptype-datatype ids) away from the logged-in user. */
	private void revoke(String... permissionIds) {
		// Opens the same renrator_news.db file the app reads, in read-write mode, so screens
		// started afterwards see the change; the handle is closed before returning.
		SQLiteDatabase local = SQLiteDatabase.openDatabase(app.getDatabasePath("renrator_news.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (String id : permissionIds) {
			// Sets isowen to '0' for each id to mark the permission as not held; an id with no
			// matching row changes nothing.
			local.execSQL("update tb_munu_permission set isowen = '0' where id = ?", new Object[] { id });
		}
		local.close();
	}

	@Test
	public void moodTabShowsFollowedItemsWithQuotesFiltersAndRefreshes() throws Exception {
		Activity mood = moodTab();
		ListView list = list(mood);
		assertEquals(ROOT, names(list));
		// Position 1 is the first entry after the list header, so these are the price and change
		// of the first name in ROOT.
		assertEquals("10.52", text(list, 1, R.id.data));
		assertEquals("+1.25%", text(list, 1, R.id.data1));
		// Clicking the change cell switches it from a percentage to an absolute change, which the
		// next assertion reads from a freshly built row view.
		list.getAdapter().getView(1, null, list).findViewById(R.id.data1).performClick();
		assertEquals("+0.13", text(list, 1, R.id.data1));
		// The filter matches by name, by initials and by stock code, as the three inputs show; an
		// empty filter restores the full list.
		type(mood, R.id.filter_edit, "平安");
		assertEquals(Arrays.asList("平安银行"), names(list));
		type(mood, R.id.filter_edit, "gzmt");
		assertEquals(Arrays.asList("贵州茅台"), names(list));
		type(mood, R.id.filter_edit, "000002");
		assertEquals(Arrays.asList("万科A"), names(list));
		type(mood, R.id.filter_edit, "");
		// Both cached tables are emptied before the refresh, so the list can only be rebuilt from
		// the server.
		db.deleteTableData("tb_user_attention");
		db.deleteTableData("tb_stock");
		refresh(mood);
		assertEquals(ROOT, names(list));
		// Row 2 is checked to cover a negative change as well.
		assertEquals("-0.85%", text(list, 2, R.id.data1));
	}

	@Test
	public void personWhoseNameEndsInASpaceIsListed() throws Exception {
		// Gives the entry with refId 20 a trailing space on the server; the tab must still equal
		// ROOT, whose entry has no space.
		for (Map<String, Object> attention : server.table("attentions")) {
			if ("20".equals(attention.get("refId"))) {
				attention.put("name", "马明哲 ");
			}
		}
		assertEquals(ROOT, names(list(moodTab())));
	}

	@Test
	public void pinnedItemLeadsItsListAfterARefresh() throws Exception {
		Activity mood = moodTab();
		// Pinning from the long-press menu moves the item to the top at once, before any refresh.
		longPress(list(mood), at(list(mood), "我的自选"));
		choose(mood, R.id.zhiding_id);
		assertEquals("我的自选", names(list(mood)).get(0));
		// Waits for the queued pin to reach the server, so the refresh checks that the server's
		// order also puts it first.
		waitForQueue();
		refresh(mood);
		assertEquals(Arrays.asList("我的自选", "平安银行", "万科A"), names(list(mood)).subList(0, 3));
		longPress(list(mood), list(mood).getCount() - 1);
		Activity group = open(mood, "我的自选");
		longPress(list(group), list(group).getCount() - 1);
		longPress(list(group), at(list(group), "中信证券"));
		choose(group, R.id.zhiding_id);
		waitForQueue();
		refresh(group);
		// The pinned member leads, and the others keep their earlier relative order.
		assertEquals(Arrays.asList("中信证券", "招商银行", "格力电器"), names(list(group)));
	}

	@Test
	public void filteredRowIsItselfPinnedAndUnfollowed() throws Exception {
		Activity mood = moodTab();
		// With the filter on, position 1 is the filtered row, so the pin and the unfollow must act
		// on that item and not on the unfiltered list's first row.
		type(mood, R.id.filter_edit, "gzmt");
		longPress(list(mood), 1);
		choose(mood, R.id.zhiding_id);
		waitForQueue();
		assertEquals(Arrays.asList("贵州茅台", "平安银行", "万科A", "中国石化", "马明哲", "我的自选", "银行", "产品"),
				names(list(mood)));
		type(mood, R.id.filter_edit, "wka");
		longPress(list(mood), 1);
		choose(mood, R.id.delete_id);
		waitForQueue();
		// Unfollowing the only filtered row leaves the filtered list empty.
		assertEquals(Arrays.asList(), names(list(mood)));
		type(mood, R.id.filter_edit, "");
		// The full list keeps the pin and loses only the unfollowed item.
		assertEquals(Arrays.asList("贵州茅台", "平安银行", "中国石化", "马明哲", "我的自选", "银行", "产品"), names(list(mood)));
	}

	@Test
	public void unfollowedItemStaysGoneAfterARefresh() throws Exception {
		Activity mood = moodTab();
		longPress(list(mood), at(list(mood), "万科A"));
		choose(mood, R.id.delete_id);
		waitForQueue();
		assertEquals("取消关注成功", toast());
		assertFalse(names(list(mood)).contains("万科A"));
		refresh(mood);
		// Seven is ROOT's eight minus the unfollowed item, so the refresh did not bring it back.
		assertEquals(7, names(list(mood)).size());
		assertFalse(names(list(mood)).contains("万科A"));
		Activity group = open(mood, "我的自选");
		longPress(list(group), at(list(group), "格力电器"));
		choose(group, R.id.delete_id);
		waitForQueue();
		refresh(group);
		// The remaining members keep their relative order.
		assertEquals(Arrays.asList("招商银行", "中信证券"), names(list(group)));
	}

	@Test
	public void companyNewsShowsAllOrNegativeRefreshesLoadsMoreAndOpensAnArticle() throws Exception {
		Activity news = open(moodTab(), "平安银行");
		assertTrue(news instanceof MoodNewsActivity);
		// The screen is asked for pages of ten, which is why the first page and each load-more
		// step hold ten titles.
		assertEquals("10", news.getIntent().getStringExtra("pagesize"));
		ListView list = list(news);
		List<String> first = titles(list);
		assertEquals(10, first.size());
		assertEquals("平安银行遭监管部门问询（3）", first.get(0));
		refresh(news);
		assertEquals(first, titles(list));
		scrollToEnd(list);
		waitForQueue();
		assertEquals(20, titles(list).size());
		// Switches to the negative filter and loads more; the seven titles are the whole negative
		// set, with the repeated headlines numbered newest first.
		news.findViewById(R.id.fumian).performClick();
		waitForQueue();
		scrollToEnd(list);
		waitForQueue();
		assertEquals(Arrays.asList("平安银行遭监管部门问询（3）", "平安银行高管集体减持（2）", "平安银行涉重大诉讼案件（2）",
				"平安银行遭监管部门问询（2）", "平安银行高管集体减持", "平安银行涉重大诉讼案件", "平安银行遭监管部门问询"), titles(list));
		List<String> negative = titles(list);
		// The menu button is pressed but no entry is chosen, so the refresh after it must keep the
		// negative filter.
		news.findViewById(R.id.set_tongji).performClick();
		refresh(news);
		assertEquals(negative, titles(list));
		click(list, 2);
		Intent article = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// Position 2 is the second negative title, whose article URL ends in docId=67.
		assertTrue(article.getStringExtra("newsDetail_url").endsWith("docId=67"));
	}

	@Test
	public void companyMenuSwitchesToAnnouncementsThatDownloadAndToReports() throws Exception {
		Activity news = open(moodTab(), "平安银行");
		news.findViewById(R.id.set_tongji).performClick();
		choose(news, R.id.gonggao_id);
		Activity announcements = next(news);
		waitForQueue();
		assertTrue(announcements instanceof GongGaoActivity);
		List<String> titles = titles(list(announcements));
		assertEquals(12, titles.size());
		assertEquals("平安银行：关联交易公告", titles.get(0));
		click(list(announcements), 1);
		final Activity screen = announcements;
		// The viewer is started only after the download finishes in the background, so this polls
		// for the started activity rather than relying on the queue alone.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(announcements).getNextStartedActivity();
		assertEquals("application/pdf", viewer.getType());
		// Reads the bytes as ISO-8859-1 so each byte maps to one char and the file header can be
		// compared as text.
		assertTrue(new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), "ISO-8859-1")
				.startsWith("%PDF"));
		// The download for row 2 is expected to fail, and the inherited helper checks how the
		// screen reports it.
		assertDownloadFails(announcements, list(announcements), 2, R.id.news_listitem_title);
		announcements.findViewById(R.id.set_tongji).performClick();
		choose(announcements, R.id.yanbao_id);
		Activity reports = next(announcements);
		waitForQueue();
		assertTrue(reports instanceof YanBaoActivity);
		// Switching to reports finishes the announcements screen rather than stacking it.
		assertTrue(announcements.isFinishing());
		List<String> reportTitles = titles(list(reports));
		assertEquals(10, reportTitles.size());
		assertEquals("平安银行：行业龙头地位稳固", reportTitles.get(0));
	}

	@Test
	public void itemPermissionsGateTheCompanyMenuAndMenuPermissionsFollowTheUser() throws Exception {
		Activity mood = moodTab();
		// Revoking two item permissions hides the top section and the announcements entry, while
		// the reports entry stays visible.
		revoke("7-2-0", "7-4-0");
		Activity news = open(mood, "平安银行");
		assertEquals(View.GONE, news.findViewById(R.id.layout_top1).getVisibility());
		news.findViewById(R.id.set_tongji).performClick();
		assertEquals(View.GONE, popup(news).findViewById(R.id.gonggao_id).getVisibility());
		assertEquals(View.VISIBLE, popup(news).findViewById(R.id.yanbao_id).getVisibility());
		// Revoking the third permission hides the whole menu button on another company's screen.
		revoke("7-3-0");
		assertEquals(View.GONE, open(mood, "贵州茅台").findViewById(R.id.set_tongji).getVisibility());
		// Logging in again as lisi reloads the menu permissions, and the main screen's tab buttons
		// must follow that user's grants.
		Activity login = start(new Intent(app, LoginDialog.class));
		type(login, R.id.login_account, "lisi");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForQueue();
		Activity main = next(login);
		assertEquals(View.GONE, main.findViewById(R.id.radio_hudong).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.radio_yanbao).getVisibility());
	}
}
