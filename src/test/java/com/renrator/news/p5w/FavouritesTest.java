/*
 * Checks the favourite star on the article detail and the favourites list for a logged-in user.
 * star() clicks the detail's favourite button and waits for the queued request, starOn() reads
 * which drawable the button was built from, and titles() reads the list rows that follow the pull
 * header. Toasts confirm each add or remove.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renrator.news.p5w.ui.TabNewsActivity;
import com.renrator.news.p5w.ui.UserFavoriteActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Favourites: adding and removing from the article detail, and the favourites list.
 */
public class FavouritesTest extends AppTestBase {

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.frame_listview_news);
	}

	private static void star(Activity detail) throws Exception {
		detail.findViewById(R.id.news_favorite).performClick();
		waitForQueue();
	}

	/** Titles of the favourites list (it has a pull header and no footer). */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// Starts at 1 to skip the pull header; with no footer, the loop runs up to the last
		// position.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(row(list, i, R.id.news_listitem_title).get("title")));
		}
		return out;
	}

	private static boolean starOn(Activity detail) {
		ImageButton star = (ImageButton) detail.findViewById(R.id.news_favorite);
		// Compares the resource the drawable was created from, since that is what tells the on and
		// off stars apart.
		return shadowOf(star.getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on;
	}

	@Test
	public void articleStarredFromTheNewsTabOpensAgainAsFavouriteAndIsRemoved() throws Exception {
		loginAs("zhangsan");
		Activity news = tab(TabNewsActivity.class);
		click(list(news), 3);
		Activity detail = next(news);
		waitForQueue();
		assertFalse(starOn(detail));
		star(detail);
		assertEquals(app.getString(R.string.screen_favorite_add_ok), toast());
		// Going back and opening the same row again shows the starred state is restored for that
		// article.
		detail.findViewById(R.id.set_back).performClick();
		click(list(news), 3);
		Activity again = next(news);
		waitForQueue();
		assertTrue(starOn(again));
		star(again);
		assertEquals(app.getString(R.string.screen_favorite_del_ok), toast());
		assertFalse(starOn(again));
	}

	@Test
	public void favouritesListNewestFirstRefreshesAndOpensAsFavourite() throws Exception {
		loginAs("zhangsan");
		Activity favourites = start(new Intent(app, UserFavoriteActivity.class));
		waitForQueue();
		ListView list = list(favourites);
		// The list shows the newest favourite first.
		assertEquals(Arrays.asList("马明哲发布年度业绩快报", "五粮液获机构增持"), titles(list));
		click(list, 1);
		star(next(favourites));
		assertEquals(app.getString(R.string.screen_favorite_del_ok), toast());
		// Pulling refreshes the list from the server, and the unstarred article is gone.
		pull(list);
		waitForQueue();
		assertEquals(Arrays.asList("五粮液获机构增持"), titles(list));
	}
}
