/*
 * Helpers for screens built around one pull-to-refresh list. They find the list by trying known
 * ids in order, and they read row texts through the HeaderViewListAdapter, skipping header
 * position 0. They also map a shown name to its list position, and drive long presses, popups,
 * text fields, refreshes and resumes.
 */
package com.renrator.news.p5w;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrator.news.p5w.ui.TabMoodActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Helpers shared by the tests of the followed-items, group and alarm screens.
 */
public abstract class AttentionScreens extends AppTestBase {

	private static final int[] LISTS = { R.id.frame_listview_stock, R.id.frame_listview_group,
			R.id.frame_listview_news, R.id.frame_listview_alarm };

	/** Logs in as zhangsan and opens the mood tab. */
	protected Activity moodTab() throws Exception {
		loginAs("zhangsan");
		return tab(TabMoodActivity.class);
	}

	/** Taps a row and returns the screen it opens, loaded. */
	protected static Activity open(Activity from, int position) throws Exception {
		click(list(from), position);
		Activity screen = next(from);
		waitForQueue();
		return screen;
	}

	/** The screen's pull-to-refresh list. */
	protected static ListView list(Activity screen) {
		// Returns the first list from LISTS that the screen contains, or null when none is
		// present.
		for (int id : LISTS) {
			if (screen.findViewById(id) != null) {
				return (ListView) screen.findViewById(id);
			}
		}
		return null;
	}

	/** The text of view textId in each data row, header and footer left out. */
	protected static List<String> texts(ListView list, int textId) {
		// Only the wrapped adapter's count is used, so footers are left out. Rows are read from
		// position 1 because the pull header is position 0.
		int rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		List<String> texts = new ArrayList<String>();
		for (int i = 1; i <= rows; i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The titles a news, announcement or report list shows (first line of each row). */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (String text : texts(list, R.id.news_listitem_title)) {
			// Only the part before the first newline counts as the title.
			titles.add(text.split("\n")[0]);
		}
		return titles;
	}

	/** The names a followed-items or alarm list shows. */
	protected static List<String> names(ListView list) {
		return texts(list, R.id.name);
	}

	/** The list position (header counted) of the row showing that name. */
	protected static int at(ListView list, String name) {
		// Gives 0, the header's position, when the name is not shown, because indexOf returns -1.
		return names(list).indexOf(name) + 1;
	}

	/** The text of a row's view. */
	protected static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static void longPress(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		// The listener is called directly with id 0, so the check must not rely on the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, view, position, 0);
	}

	/** The popup window the screen showed last. */
	protected static View popup(Activity screen) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
		// The last view added to the window manager is taken as the latest popup. An empty view
		// list throws IndexOutOfBoundsException.
		return views.get(views.size() - 1);
	}

	/** Clicks an entry of the popup the screen showed last. */
	protected static void choose(Activity screen, int entry) {
		popup(screen).findViewById(entry).performClick();
	}

	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	protected static String header(Activity screen) {
		return ((TextView) screen.findViewById(R.id.systv)).getText().toString();
	}

	/** The screen comes back to the front, as after the screen above it closes. */
	protected static void resume(Activity screen) throws Exception {
		// Reads Activity's private mInstrumentation by reflection and calls onPause and then
		// onResume. Whatever onResume queues can then finish inside waitForQueue.
		Field field = Activity.class.getDeclaredField("mInstrumentation");
		field.setAccessible(true);
		Instrumentation instrumentation = (Instrumentation) field.get(screen);
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnResume(screen);
		waitForQueue();
	}

	/** Pulls the list and waits for the reload. */
	protected static void refresh(Activity screen) throws Exception {
		pull(list(screen));
		waitForQueue();
	}

	/** Lets Utils.isFastClick accept the next tap. */
	protected static void pause() throws Exception {
		Thread.sleep(850);
	}
}
