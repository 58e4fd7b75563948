/*
 * Exercises each feed tab and its company search through the screen's ListView, which has a pull
 * header at position 0 and a footer at the end. column() and docIds() read the tag maps of the
 * rows between them. more() and refresh() scroll to the end or pull, then wait for the queued
 * load. secondPage() and refreshedPagesOf() combine these into the common check: ten rows, an
 * unchanged refresh, then ten older rows. PDF rows are checked with viewerStartedBy(), which polls
 * until the screen starts a viewer, and assertPdfOpened(), which checks the saved file.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrator.news.p5w.app.AppManager;
import com.renrator.news.p5w.ui.GongGaoNewsActivity;
import com.renrator.news.p5w.ui.NewsDetailActivity;
import com.renrator.news.p5w.ui.SetTextSizeActivity;
import com.renrator.news.p5w.ui.TabGongGaoActivity;
import com.renrator.news.p5w.ui.TabNewsActivity;
import com.renrator.news.p5w.ui.TabWarningActivity;
import com.renrator.news.p5w.ui.TabYanBaoActivity;
import com.renrator.news.p5w.ui.TabZiXunActivity;
import com.renrator.news.p5w.ui.YanBaoNewsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The news, information, report and announcement feeds, their company searches and the article
 * detail, each from the screen the user is on.
 */
public class FeedsTest extends AppTestBase {

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.frame_listview_news);
	}

	/** The value of key in each row between the pull header and the footer. */
	private static List<String> column(ListView list, int taggedView, String key) {
		List<String> out = new ArrayList<String>();
		// Starts at 1 and stops before the last position to skip the pull header and the footer; a
		// list holding only those two yields an empty result.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			out.add(String.valueOf(row(list, i, taggedView).get(key)));
		}
		return out;
	}

	private static List<String> docIds(ListView list) {
		return column(list, R.id.news_listitem_title, "docId");
	}

	private static String footer(Activity screen) {
		// The footer text reports the state of the last load, such as no data, all loaded or an
		// error.
		return ((TextView) list(screen).findViewById(R.id.listview_foot_more)).getText().toString();
	}

	private static void more(ListView list) throws Exception {
		scrollToEnd(list);
		waitForQueue();
	}

	private static void refresh(ListView list) throws Exception {
		pull(list);
		waitForQueue();
	}

	private static boolean descending(List<String> ids) {
		for (int i = 1; i < ids.size(); i++) {
			// Requires strictly descending ids, so equal neighbours fail too and a duplicated row
			// is caught; every id must parse as a long.
			if (Long.parseLong(ids.get(i - 1)) <= Long.parseLong(ids.get(i))) {
				return false;
			}
		}
		return true;
	}

	/** Types a company into a search screen and opens the first result. */
	private static Activity searchAndOpen(Activity tab, String text) throws Exception {
		tab.findViewById(R.id.set_sousuo).performClick();
		Activity search = next(tab);
		((EditText) search.findViewById(R.id.sousuo_titile)).setText(text);
		// Setting the text starts the search, and the wait lets its results arrive.
		waitForQueue();
		ListView results = (ListView) search.findViewById(R.id.frame_listview_group);
		// Position 1 is the first result after the header; every search that uses this helper
		// expects the same company first.
		assertEquals("平安银行", ((Map<?, ?>) results.getAdapter().getItem(1)).get("name"));
		click(results, 1);
		Activity company = next(search);
		waitForQueue();
		return company;
	}

	/** The screen handed a whole PDF, downloaded under dir, to a viewer. */
	private static void assertPdfOpened(Intent viewer, String path) throws Exception {
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		File file = new File(viewer.getData().getPath());
		// Compares canonical paths, so the file must sit exactly at path under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), path).getCanonicalPath(),
				file.getCanonicalPath());
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// Checking the trailing end-of-file marker as well as the header shows the whole file was
		// written, not just its start.
		assertTrue(text.startsWith("%PDF") && text.trim().endsWith("%%EOF"));
	}

	private static Intent viewerStartedBy(final Activity screen) throws Exception {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Loads more and checks that ten older rows follow the first page, newest first. */
	private static List<String> secondPage(ListView list, List<String> first) throws Exception {
		more(list);
		List<String> two = docIds(list);
		assertEquals(20, two.size());
		// The first page stays in place at the top, and the new ten rows follow it.
		assertEquals(first, two.subList(0, 10));
		assertTrue(descending(two));
		return two;
	}

	/** Checks the first page of ten, that a refresh keeps it, and the second page; returns the first. */
	private static List<String> refreshedPagesOf(ListView list) throws Exception {
		List<String> first = docIds(list);
		assertEquals(10, first.size());
		refresh(list);
		assertEquals(first, docIds(list));
		secondPage(list, first);
		return first;
	}

	private static String lastSegment(String url) {
		// Returns the text after the last slash; a URL with no slash is returned whole, since
		// lastIndexOf gives -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	@Test
	public void newsTabShowsNewestFirstRefreshesPagesOlderAndOpensAnItem() throws Exception {
		loginAs("zhangsan");
		Activity news = tab(TabNewsActivity.class);
		ListView list = list(news);
		List<String> first = docIds(list);
		assertEquals(10, first.size());
		List<String> two = secondPage(list, first);
		// the cache as it was before the three newest items were published
		for (int i = 1; i <= 3; i++) {
			// Deletes rows 1 to 3 from the type "0" cache by their URL.
			db.deleNewsByUrl("0", String.valueOf(row(list, i, R.id.news_listitem_title).get("url")));
		}
		refresh(list);
		// The refreshed list equals both pages loaded before, so the refresh restored the three
		// deleted rows and kept the older page.
		assertEquals(two, docIds(list));

		Map<String, Object> item = row(list, 2, R.id.news_listitem_title);
		click(list, 2);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail receives the clicked row's docId and title, with news type "0".
		assertEquals(item.get("docId"), open.getStringExtra("docId"));
		assertEquals(item.get("title"), open.getStringExtra("news_title"));
		assertEquals("0", open.getStringExtra("news_type"));
	}

	@Test
	public void informationTabShowsTheSavedCategoriesAndLoadsTheChosenOne() throws Exception {
		loginAs("zhangsan");
		Activity info = tab(TabZiXunActivity.class);
		// The tab labels sit in the first child of the scrollable tab view.
		ViewGroup strip = (ViewGroup) ((ViewGroup) info.findViewById(R.id.scrollabletabview)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("要闻", "上市公司", "行业", "宏观", "公告", "定制资讯"), names);
		ListView list = list(info);
		assertEquals(10, column(list, R.id.title, "url").size());

		// Child 5 is the last of the six saved categories.
		strip.getChildAt(5).performClick();
		waitForQueue();
		assertEquals("高铁装备订单追踪第12期", row(list, 1, R.id.title).get("title"));
		more(list);
		// This category holds twelve items, so load more adds only two.
		assertEquals(12, column(list, R.id.title, "title").size());
		refresh(list);
		List<String> urls = column(list, R.id.title, "url");
		// A refresh goes back to a first page of ten.
		assertEquals(10, urls.size());
		click(list, 1);
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(urls.get(0), open.getStringExtra("newsDetail_url"));
		assertEquals("5", open.getStringExtra("news_type"));
		// Keeps a view built for a row of this category to recycle below.
		View dated = list.getAdapter().getView(1, null, list);
		strip.getChildAt(0).performClick();
		waitForQueue();
		int plain = 1;
		// Finds the first row of the first category without an imageUrl.
		while (row(list, plain, R.id.title).containsKey("imageUrl")) {
			plain++;
		}
		View reused = list.getAdapter().getView(plain, dated, list);
		// Binding that row into the recycled view must clear the date and not keep the earlier
		// row's date.
		assertEquals("", ((TextView) reused.findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void informationPdfIsDownloadedAndHandedToTheViewer() throws Exception {
		loginAs("zhangsan");
		Activity info = tab(TabZiXunActivity.class);
		ViewGroup strip = (ViewGroup) ((ViewGroup) info.findViewById(R.id.scrollabletabview)).getChildAt(0);
		// Child 4 is the category whose rows link to PDFs.
		strip.getChildAt(4).performClick();
		waitForQueue();
		ListView list = list(info);
		String url = String.valueOf(row(list, 1, R.id.title).get("url"));
		assertTrue(url.endsWith(".pdf"));
		click(list, 1);
		// Information PDFs are saved under ideasdownload with the last URL segment as the file
		// name.
		assertPdfOpened(viewerStartedBy(info), "ideasdownload/" + lastSegment(url));
		assertDownloadFails(info, list, 2, R.id.title);
	}

	@Test
	public void withoutSavedMenusTheFiveDefaultCategoriesLoad() throws Exception {
		loginAs("zhangsan");
		// With no saved menus, five default categories are shown, and the fifth still lists only
		// PDFs.
		db.deleteTableData("tb_user_menu");
		Activity info = tab(TabZiXunActivity.class);
		ViewGroup strip = (ViewGroup) ((ViewGroup) info.findViewById(R.id.scrollabletabview)).getChildAt(0);
		assertEquals(5, strip.getChildCount());
		ListView list = list(info);
		assertEquals(10, column(list, R.id.title, "url").size());
		strip.getChildAt(4).performClick();
		waitForQueue();
		for (String url : column(list, R.id.title, "url")) {
			assertTrue(url.endsWith(".pdf"));
		}
	}

	@Test
	public void reportsTabShowsRefreshesPagesAndOpensAReport() throws Exception {
		loginAs("zhangsan");
		Activity reports = tab(TabYanBaoActivity.class);
		ListView list = list(reports);
		List<String> first = refreshedPagesOf(list);
		click(list, 1);
		Intent open = shadowOf(reports).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.get(0), open.getStringExtra("newsDetail_url"));
		assertEquals("2", open.getStringExtra("news_type"));
	}

	@Test
	public void reportSearchOpensTheCompanysReportsAndPagesToTheLast() throws Exception {
		// Adds eleven older reports for the company with ids 2990 to 3000, so the first two pages
		// fill and one row, 2990, is left for a third page.
		for (int i = 0; i < 11; i++) {
			server.table("reports").add(new HashMap<String, Object>(Map.of("id", String.valueOf(2990 + i), "title",
					"平安银行：旧研报" + i, "publishedAt", "2014-04-" + (10 + i) + " 08:00:00", "source", "国泰君安",
					"refIds", Arrays.asList("1"))));
		}
		loginAs("zhangsan");
		Activity company = searchAndOpen(tab(TabYanBaoActivity.class), "平安");
		assertTrue(company instanceof YanBaoNewsActivity);
		ListView list = list(company);
		List<String> first = docIds(list);
		assertEquals(Arrays.asList("3014", "3013", "3012", "3011", "3010", "3009", "3007", "3005", "3003", "3001"),
				first);
		refresh(list);
		assertEquals(first, docIds(list));
		List<String> two = secondPage(list, first);
		more(list);
		assertEquals(two, docIds(list).subList(0, 20));
		assertEquals(Arrays.asList("2990"), docIds(list).subList(20, docIds(list).size()));
		// Another load more adds nothing once every row is loaded.
		more(list);
		assertEquals(21, docIds(list).size());
		click(list, 1);
		assertEquals("3014", shadowOf(company).getNextStartedActivity().getStringExtra("newsDetail_url"));
	}

	@Test
	public void announcementsTabShowsPagesAndOpensTheDownloadedFile() throws Exception {
		loginAs("zhangsan");
		Activity notices = tab(TabGongGaoActivity.class);
		ListView list = list(notices);
		List<String> first = refreshedPagesOf(list);
		click(list, 1);
		waitForQueue();
		// Announcements are saved under Tian, with the docId as the file name.
		assertPdfOpened(shadowOf(notices).getNextStartedActivity(), "Tian/" + first.get(0) + ".pdf");
	}

	@Test
	public void announcementSearchOpensTheCompanysAnnouncements() throws Exception {
		loginAs("zhangsan");
		Activity company = searchAndOpen(tab(TabGongGaoActivity.class), "000001");
		assertTrue(company instanceof GongGaoNewsActivity);
		ListView list = list(company);
		List<String> first = docIds(list);
		assertEquals(10, first.size());
		refresh(list);
		assertEquals(first, docIds(list));
		more(list);
		// Load more appends the last two announcements, ids 3 and 2.
		assertEquals(Arrays.asList("3", "2"), docIds(list).subList(10, 12));
		String url = String.valueOf(row(list, 1, R.id.news_listitem_title).get("url"));
		click(list, 1);
		assertPdfOpened(viewerStartedBy(company), "ideasdownload/" + lastSegment(url));
		assertDownloadFails(company, list, 2, R.id.news_listitem_title);
	}

	@Test
	public void warningAndBriefingListsEachShowTheirOwnFooter() throws Exception {
		// No login is needed. Each list must end in its own footer, whose parent is that list,
		// after scrolling to its end.
		Activity warning = tab(TabWarningActivity.class);
		ListView yujing = (ListView) warning.findViewById(R.id.yujing_list);
		ListView jianbao = (ListView) warning.findViewById(R.id.jianbao_list);
		scrollToEnd(yujing);
		warning.findViewById(R.id.tab_jianbao).performClick();
		scrollToEnd(jianbao);
		for (ListView list : Arrays.asList(yujing, jianbao)) {
			View footer = list.getChildAt(list.getChildCount() - 1);
			assertSame(list, footer.getParent());
			assertNotNull(footer.findViewById(R.id.listview_foot_more));
		}
	}

	@Test
	public void detailShowsTheArticleEachCallerNamesInTheChosenFontSize() throws Exception {
		loginAs("zhangsan");
		Activity size = start(new Intent(app, SetTextSizeActivity.class));
		// Large font is chosen before any detail opens, and the news detail then shows text zoom
		// 120.
		size.findViewById(R.id.font_large).performClick();

		Activity news = tab(TabNewsActivity.class);
		String docId = String.valueOf(row(list(news), 1, R.id.news_listitem_title).get("docId"));
		click(list(news), 1);
		WebView page = (WebView) next(news).findViewById(R.id.news_webview);
		// The news detail loads the login info's news URL with the docId appended.
		assertEquals(app.getLoginInfo().getNewsUrl() + docId, shadowOf(page).getLastLoadedUrl());
		assertEquals(120, page.getSettings().getTextZoom());

		Activity reports = tab(TabYanBaoActivity.class);
		click(list(reports), 1);
		Activity report = next(reports);
		assertEquals(app.getLoginInfo().getReportUrl() + "3032",
				shadowOf((WebView) report.findViewById(R.id.news_webview)).getLastLoadedUrl());
		// Report details hide the favourite button.
		assertEquals(android.view.View.GONE, report.findViewById(R.id.news_favorite).getVisibility());

		Activity info = tab(TabZiXunActivity.class);
		String url = String.valueOf(row(list(info), 1, R.id.title).get("url"));
		click(list(info), 1);
		// Information items load their own url unchanged.
		assertEquals(url, shadowOf((WebView) next(info).findViewById(R.id.news_webview)).getLastLoadedUrl());
	}

	@Test
	public void loadMoreReachesAThirdPageThenSaysAllLoaded() throws Exception {
		loginAs("zhangsan");
		Activity reports = tab(TabYanBaoActivity.class);
		ListView list = list(reports);
		more(list);
		more(list);
		List<String> three = docIds(list);
		assertEquals(30, three.size());
		assertTrue(descending(three));
		// A fourth load more leaves the thirty rows as they were, and the footer reports that all
		// rows are loaded.
		more(list);
		assertEquals(three, docIds(list));
		assertEquals(reports.getString(R.string.load_full), footer(reports));
	}

	@Test
	public void emptyFirstPageSaysNoData() throws Exception {
		loginAs("zhangsan");
		Activity notices = tab(TabGongGaoActivity.class);
		notices.findViewById(R.id.set_sousuo).performClick();
		Activity search = next(notices);
		((EditText) search.findViewById(R.id.sousuo_titile)).setText("工商银行");
		waitForQueue();
		click((ListView) search.findViewById(R.id.frame_listview_group), 1);
		Activity company = next(search);
		waitForQueue();
		assertEquals(0, docIds(list(company)).size());
		assertEquals(company.getString(R.string.load_empty), footer(company));
	}

	@Test
	public void failedRefreshKeepsTheCachedRowsAndSaysSo() throws Exception {
		loginAs("zhangsan");
		Activity first = tab(TabYanBaoActivity.class);
		List<String> cached = docIds(list(first));
		// The first screen is finished and the server stopped, so the new screen can only fill
		// from the cache.
		AppManager.getAppManager().finishActivity(first);
		server.stop();
		Activity reports = start(new Intent(app, TabYanBaoActivity.class));
		// The cached rows show before the failed refresh completes.
		assertEquals(cached, docIds(list(reports)));
		waitForQueue();
		assertEquals(reports.getString(R.string.http_exception_error), ShadowToast.getTextOfLatestToast());
		assertEquals(reports.getString(R.string.load_error), footer(reports));
		// The failed refresh leaves the cached rows untouched.
		assertEquals(cached, docIds(list(reports)));
	}
}
