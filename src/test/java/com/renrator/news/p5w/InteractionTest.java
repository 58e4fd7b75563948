/*
 * Drives the investor interaction screens under Robolectric the way a user would: it logs in,
 * opens the tab or the search screen, types into fields and clicks views or rows, then calls
 * waitForQueue before reading anything the app loads in the background. Lists are read through
 * column, which binds each adapter row again and takes one key from the map tagged on a chosen
 * child view, so the assertions check the data behind each row and not its layout. Search results
 * and question lists are read from index 1, and the followed-companies list from index 0. After a
 * follow or unfollow, names pauses and resumes the tab so that it shows again before it is read.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrator.news.p5w.ui.HuDongNewsActivity;
import com.renrator.news.p5w.ui.TabHuDongActivity;
import com.renrator.news.p5w.ui.TabMoodActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Investor interaction: the followed companies tab, the company search with follow and unfollow,
 * a company's questions and answers, and asking a question.
 */
public class InteractionTest extends AppTestBase {

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Values of one key over the list's rows (from the first), from the view each row tags. */
	private static List<Object> column(ListView list, int first, int taggedView, String key) {
		List<Object> values = new ArrayList<Object>();
		// The bound is read from the adapter on every pass, so the count reflects the list after
		// the latest refresh.
		for (int i = first; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so the tag always
			// holds the data for that position and not a recycled row's.
			View tagged = list.getAdapter().getView(i, null, list).findViewById(taggedView);
			// Rows that lack the tagged view add nothing, so the size of the result counts only
			// real entries. A row whose map lacks the key adds null, which the answered-filter
			// test checks for.
			if (tagged != null) {
				values.add(((Map<?, ?>) tagged.getTag()).get(key));
			}
		}
		return values;
	}

	/** The follow icon of the first search result, bound as the list binds it. */
	private static View icon(ListView results) {
		// The view is bound again on every call, so callers fetch the icon again after each click
		// instead of keeping an old reference.
		return results.getAdapter().getView(1, null, results).findViewById(R.id.set_guanzhu);
	}

	private static int iconOf(ListView results) {
		// Gives the resource id the background drawable was inflated from, so the follow state can
		// be compared with R.drawable constants.
		return shadowOf(icon(results).getBackground()).getCreatedFromResId();
	}

	/** The interaction tab's companies after it shows again. */
	private static List<Object> names(Activity tab) {
		Instrumentation host = new Instrumentation();
		// Pause must come before resume so the tab goes through its resume path as it would when
		// it shows again.
		host.callActivityOnPause(tab);
		host.callActivityOnResume(tab);
		return column(list(tab, R.id.frame_listview_hudong), 0, R.id.group_name, "name");
	}

	/** The interaction tab, on the search screen opened from it, after typing the query. */
	private Activity search(String query) throws Exception {
		Activity tab = tab(TabHuDongActivity.class);
		// set_sousuo on the tab opens the search screen, and next returns that screen.
		tab.findViewById(R.id.set_sousuo).performClick();
		Activity search = next(tab);
		((EditText) search.findViewById(R.id.sousuo_titile)).setText(query);
		// Setting the text starts the search as typing would; waiting lets the results arrive
		// before callers read the list.
		waitForQueue();
		return search;
	}

	/** A company's question list, as opened from the interaction tab. */
	private Activity questions(String company) throws Exception {
		loginAs("zhangsan");
		Activity tab = tab(TabHuDongActivity.class);
		ListView companies = list(tab, R.id.frame_listview_hudong);
		// The row is found by name, so the test does not depend on the order in which the server
		// returns companies.
		click(companies, column(companies, 0, R.id.group_name, "name").indexOf(company));
		Activity news = next(tab);
		waitForQueue();
		return news;
	}

	/**
	 * Builds input of an exact length for the limit tests, for example 81 copies, one more than
	 * the 80 allowed.
	 */
	private static String repeat(String s, int times) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < times; i++) {
			b.append(s);
		}
		return b.toString();
	}

	private Activity ask(Activity news, String question) throws Exception {
		// set_tongji on the question list opens the ask screen.
		news.findViewById(R.id.set_tongji).performClick();
		Activity ask = next(news);
		((EditText) ask.findViewById(R.id.text_content)).setText(question);
		return ask;
	}

	@Test
	public void interactionTabListsTheFollowedListedCompaniesAndOpensOne() throws Exception {
		loginAs("zhangsan");
		Activity tab = tab(TabHuDongActivity.class);
		ListView companies = list(tab, R.id.frame_listview_hudong);
		List<Object> names = column(companies, 0, R.id.group_name, "name");
		assertEquals(new HashSet<Object>(Arrays.asList("平安银行", "万科A", "贵州茅台", "中国石化", "招商银行",
				"格力电器", "中信证券", "工商银行", "建设银行")), new HashSet<Object>(names));
		// The set comparison ignores order but would also hide duplicates; checking that there are
		// exactly 9 names proves each company appears once.
		assertEquals(9, names.size());
		int maotai = names.indexOf("贵州茅台");
		// The row shows the name and the stock code, while its tag holds only the name.
		assertEquals("贵州茅台 600519", text(companies.getAdapter().getView(maotai, null, companies)
				.findViewById(R.id.group_name)));
		click(companies, maotai);
		Activity news = next(tab);
		assertTrue(news instanceof HuDongNewsActivity);
		assertEquals("贵州茅台", text(news.findViewById(R.id.systv)));
		waitForQueue();
		// Here the order matters: the questions are compared as a list from row 1.
		assertEquals(Arrays.<Object>asList("直营店建设进度？", "海外销售占比多少？", "公司渠道库存情况如何？", "请问茅台酒提价计划？"),
				column(list(news, R.id.frame_listview_news), 1, R.id.news_company_title, "question"));
	}

	@Test
	public void searchShowsResultsAsTheUserTypesAndOpensACompanysQuestions() throws Exception {
		loginAs("zhangsan");
		Activity search = search("银行");
		ListView results = list(search, R.id.frame_listview_group);
		assertEquals(Arrays.<Object>asList("平安银行", "招商银行", "工商银行", "建设银行"),
				column(results, 1, R.id.name, "name"));
		((EditText) search.findViewById(R.id.sousuo_titile)).setText("6005");
		waitForQueue();
		assertEquals(Arrays.<Object>asList("贵州茅台"), column(results, 1, R.id.name, "name"));
		((EditText) search.findViewById(R.id.sousuo_titile)).setText("无此公司");
		waitForQueue();
		// A query with no match leaves no result rows.
		assertEquals(Arrays.asList(), column(results, 1, R.id.name, "name"));
		((EditText) search.findViewById(R.id.sousuo_titile)).setText("6005");
		waitForQueue();
		// With the single match, row 1 is that company.
		click(results, 1);
		Activity news = next(search);
		assertEquals("贵州茅台", text(news.findViewById(R.id.systv)));
		waitForQueue();
		assertEquals(4, column(list(news, R.id.frame_listview_news), 1, R.id.news_company_title, "question").size());
	}

	@Test
	public void followAndUnfollowFromSearchFollowTheServerAndReachBothTabs() throws Exception {
		loginAs("zhangsan");
		Activity search = search("五粮");
		ListView results = list(search, R.id.frame_listview_group);
		// The tab is still open behind the search screen; it is looked up by name so its list can
		// be reloaded after each click.
		Activity tab = screen("TabHuDongActivity");
		icon(results).performClick();
		waitForQueue();
		assertEquals("添加关注", toast());
		// After a follow the icon switches to guanzhu; guanzhu_sel is the unfollowed state, as the
		// next click shows again.
		assertEquals(R.drawable.guanzhu, iconOf(results));
		assertTrue(names(tab).contains("五粮液"));
		Activity mood = tab(TabMoodActivity.class);
		assertTrue(column(list(mood, R.id.frame_listview_stock), 1, R.id.name, "name").contains("五粮液"));

		Thread.sleep(800);
		icon(results).performClick();
		waitForQueue();
		assertEquals("取消关注", toast());
		assertEquals(R.drawable.guanzhu_sel, iconOf(results));
		assertFalse(names(tab).contains("五粮液"));
	}

	@Test
	public void followTheServerRefusesOrNeverAnswersKeepsTheIconAndSaysWhy() throws Exception {
		loginAs("zhangsan");
		// followed on the server, but no longer in this device's cache
		db.deleteAttentionById("2");
		Activity search = search("万科");
		ListView results = list(search, R.id.frame_listview_group);
		// The local cache no longer has the company, so the icon shows unfollowed even though the
		// server still lists it.
		assertEquals(R.drawable.guanzhu_sel, iconOf(results));
		icon(results).performClick();
		waitForQueue();
		// The click therefore sends a follow, and the server's refusal text is shown while the
		// icon stays as it was.
		assertEquals("已关注该对象", toast());
		assertEquals(R.drawable.guanzhu_sel, iconOf(results));

		Thread.sleep(800);
		// With the server stopped the request fails, and the app shows its generic HTTP error
		// string.
		server.stop();
		icon(results).performClick();
		waitForQueue();
		assertEquals(search.getString(R.string.http_exception_error), toast());
		assertEquals(R.drawable.guanzhu_sel, iconOf(results));
	}

	@Test
	public void questionsShowAllOrAnsweredRefreshAndLoadByPageEachWithItsReply() throws Exception {
		Activity news = questions("平安银行");
		ListView rows = list(news, R.id.frame_listview_news);
		List<Object> asked = column(rows, 1, R.id.news_company_title, "question");
		// The first page holds 10 questions.
		assertEquals(10, asked.size());
		assertEquals("近期股价下跌公司如何看待？", asked.get(0));
		View unanswered = rows.getAdapter().getView(1, null, rows);
		// Row 1 has no reply, so its reply text is hidden with GONE rather than shown empty.
		assertEquals(View.GONE, unanswered.findViewById(R.id.news_d_title).getVisibility());
		View answered = rows.getAdapter().getView(2, null, rows);
		assertEquals("请问公司与集团的协同进展？", text(answered.findViewById(R.id.news_w_title)));
		assertEquals("感谢您的关注，相关情况请以公司公告为准。", text(answered.findViewById(R.id.news_d_title)));
		assertEquals("平安银行董秘", text(answered.findViewById(R.id.news_d_laiyuan)));

		scrollToEnd(rows);
		waitForQueue();
		// Scrolling to the end loads the next page: 10 plus 5 gives 15.
		assertEquals(15, column(rows, 1, R.id.news_company_title, "question").size());
		pull(rows);
		waitForQueue();
		// Pulling to refresh goes back to the first page only, so the list equals the first 10
		// again.
		assertEquals(asked, column(rows, 1, R.id.news_company_title, "question"));

		// fumian keeps only answered questions, and every row then has a non-null replies value.
		news.findViewById(R.id.fumian).performClick();
		waitForQueue();
		assertEquals(10, column(rows, 1, R.id.news_company_title, "replies").size());
		assertFalse(column(rows, 1, R.id.news_company_title, "replies").contains(null));
		scrollToEnd(rows);
		waitForQueue();
		// Scrolling adds no rows, so the answered questions fit in one page of 10.
		assertEquals(10, column(rows, 1, R.id.news_company_title, "question").size());
		news.findViewById(R.id.quanbu).performClick();
		waitForQueue();
		// quanbu brings back the unfiltered first page.
		assertEquals(asked, column(rows, 1, R.id.news_company_title, "question"));
	}

	@Test
	public void askedQuestionIsCountedSentAndThenListedForTheCompany() throws Exception {
		Activity news = questions("贵州茅台");
		Activity ask = ask(news, "请问公司今年的分红方案？");
		// The counter shows the typed length: the question has 12 characters.
		assertEquals("12", text(ask.findViewById(R.id.addmood_count)));
		ask.findViewById(R.id.set_submit).performClick();
		waitForQueue();
		assertEquals("提问成功,等待审核", toast());
		// A successful ask closes the ask screen.
		assertTrue(ask.isFinishing());
		pull(list(news, R.id.frame_listview_news));
		waitForQueue();
		// After a refresh the new question is the first row, at index 1, tagged with the user who
		// asked it.
		Map<String, Object> first = row(list(news, R.id.frame_listview_news), 1, R.id.news_company_title);
		assertEquals("请问公司今年的分红方案？", first.get("question"));
		assertEquals("zhangsan", first.get("questioner"));
	}

	@Test
	public void emptyQuestionIsRefusedAndNothingIsSent() throws Exception {
		Activity ask = ask(questions("贵州茅台"), "");
		ask.findViewById(R.id.set_submit).performClick();
		assertEquals(ask.getString(R.string.msg_content_null), toast());
		// The empty queue shows the check runs before any request is made.
		assertTrue(queue().isEmpty());
		assertFalse(ask.isFinishing());
	}

	@Test
	public void questionOver80CharactersIsRefusedAndTypingStopsAt150() throws Exception {
		Activity ask = ask(questions("贵州茅台"), repeat("问", 81));
		ask.findViewById(R.id.set_submit).performClick();
		assertEquals(ask.getString(R.string.feedback_send_toolong_error), toast());
		// No request is queued for the 81-character text.
		assertTrue(queue().isEmpty());
		EditText content = (EditText) ask.findViewById(R.id.text_content);
		// The cursor is moved to the end so the appended text follows the existing 81 characters.
		content.setSelection(content.length());
		content.append(repeat("问", 69));
		content.append("问");
		assertEquals("150", text(ask.findViewById(R.id.addmood_count)));
		// 81 plus 69 reaches 150; the final extra character is dropped, so both the length and the
		// counter stay at 150.
		assertEquals(150, content.length());
	}

	@Test
	public void failedQuestionRequestSaysSoAndCloses() throws Exception {
		Activity ask = ask(questions("贵州茅台"), "请问公司今年的分红方案？");
		server.stop();
		ask.findViewById(R.id.set_submit).performClick();
		waitForQueue();
		assertEquals(ask.getString(R.string.http_exception_error), toast());
		// The ask screen closes even when the request fails.
		assertTrue(ask.isFinishing());
	}
}
