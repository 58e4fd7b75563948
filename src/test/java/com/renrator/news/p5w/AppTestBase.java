/*
 * Robolectric base for app tests. Before each test it starts a StubServer, points NetUtils at that
 * server's port through a system property, and fetches the application and database helper. After
 * each test it destroys MainService if one was started, clears the task queue, finishes all
 * registered activities and stops the server. Helpers drive the app as a user would: starting
 * activities from intents, following recorded intents to the next screen, logging in, pulling and
 * scrolling lists, and clicking rows. They also wait until MainService's static task list is empty
 * and the main looper has delivered the replies.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrator.news.p5w.app.AppManager;

import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Starts the stand-in server from its seed and the app's MainService for each test, and stops
 * both afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected AppContext app;
	protected DataHelper db;
	private ServiceController<MainService> service;

	@Before
	public void startServerAndService() throws Exception {
		server = StubServer.start(0, null);
		System.setProperty(NetUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
		app = (AppContext) RuntimeEnvironment.getApplication();
		db = DataBaseContext.getInstance(app);
	}

	@After
	public void stopServiceAndServer() throws Exception {
		if (service != null) {
			service.destroy();
			// The sleep gives the destroyed service time to wind down before the static queue,
			// which every test shares, is cleared.
			Thread.sleep(1100);
		}
		queue().clear();
		AppManager.getAppManager().finishAllActivity();
		server.stop();
	}

	/** Does the host's part for a startService call: creates and starts MainService. */
	protected void startService() {
		service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
	}

	/** Starts the manifest's launcher activity and the service it asks for. */
	protected Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(intent);
		// launch fails unless the launcher activity asked to start MainService. Robolectric only
		// records that request, so startService has to create the service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		startService();
		return activity;
	}

	/** Creates, starts and resumes the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent()
				.getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// returned screen is laid out and in front.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last, or returns null. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the recorded intent, so a second call for the same
		// request returns null.
		return intent == null ? null : start(intent);
	}

	/** Launches the app and follows it to the screen after the start page. */
	protected Activity loginScreen() throws Exception {
		Activity start = launch();
		waitForQueue();
		// Advancing the main looper clock by 3 seconds runs messages the start page posted with a
		// delay, before next reads the screen it asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(start);
	}

	/** Logs in on LoginDialog as a seed user and returns MainActivity with the attention tree synced. */
	protected Activity loginAs(String name) throws Exception {
		Activity login = loginScreen();
		((android.widget.EditText) login.findViewById(R.id.login_account)).setText(name);
		((android.widget.EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForQueue();
		Activity main = next(login);
		waitForQueue();
		return main;
	}

	/** Starts a tab's screen the way MainActivity's TabHost hosts it. */
	protected Activity tab(Class<? extends Activity> cls) throws Exception {
		Activity screen = start(new Intent(app, cls));
		waitForQueue();
		return screen;
	}

	/** Pulls the list down past its header and lets go. */
	protected static void pull(ListView list) {
		// Selecting row 0 and laying the list out at 480 by 800 lets the list report position 0 as
		// first visible before the touch begins.
		list.setSelection(0);
		layout(list);
		long t = android.os.SystemClock.uptimeMillis();
		// Worked example: the finger moves from y 10 to 200 and then to 600, so a
		// PullToRefreshListView sees an offset of (600 - 10) / 2 = 295 px. If its header is
		// shorter than that, ACTION_UP starts a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Scrolls the list to its last row (the "more" footer) and lets it settle there. */
	protected static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		layout(list);
		// The scroll listener is called directly with SCROLL_STATE_IDLE, so whatever it does when
		// scrolling stops runs while the last row is selected.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** The row map a screen's click handler reads from the row's tagged view. */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> row(ListView list, int position, int taggedView) {
		View view = list.getAdapter().getView(position, null, list);
		return (Map<String, Object>) view.findViewById(taggedView).getTag();
	}

	/** Clicks a row as the user would. */
	protected static void click(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		list.performItemClick(view, position, list.getAdapter().getItemId(position));
	}

	/** The registered screen with that class name. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T screen(String name) {
		return (T) AppManager.getAppManager().getActivityByName(name);
	}

	@SuppressWarnings("unchecked")
	protected static List<Task> queue() throws Exception {
		// MainService keeps its queue in a private static field named allTask, which is read here
		// by reflection; renaming that field breaks every wait.
		Field field = MainService.class.getDeclaredField("allTask");
		field.setAccessible(true);
		return (List<Task>) field.get(null);
	}

	/** Waits until the worker has run every queued task and their replies are delivered. */
	protected static void waitForQueue() throws Exception {
		final List<Task> queue = queue();
		// An empty queue only means the tasks were taken. The short sleep and the looper idle let
		// the replies they post to the main thread run.
		waitFor(() -> queue.isEmpty());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Queues a task the way screens do. */
	protected static void task(int id, Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// keyValues alternates key and value. An odd count throws ArrayIndexOutOfBoundsException,
		// and a non-String key throws ClassCastException.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		MainService.newTask(new Task(id, params));
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Each round idles the main looper before checking, so conditions that depend on posted UI
		// work can come true. After 15 s the test fails instead of hanging.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

	/** The text of the latest toast, plain or NewDataToast. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast whose view is a TextView, such as NewDataToast, is read from that view. Any
		// other toast falls back to the text the shadow recorded.
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Points a PDF row at a file the server lacks, taps it, and checks that the screen says the download failed. */
	protected void assertDownloadFails(final Activity screen, ListView list, int position, int taggedView)
			throws Exception {
		row(list, position, taggedView).put("url", "http://127.0.0.1:" + server.getPort() + "/files/none.pdf");
		click(list, position);
		waitFor(() -> screen.getString(R.string.http_exception_error).equals(toast()));
		// After the error toast, the latest dialog must be closed and the screen must not have
		// started another activity.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	protected int count(String sql, String... args) {
		// Opens the app's database file read-only on its own connection and returns how many rows
		// the query yields. The cursor and the connection are closed even when counting throws.
		android.database.sqlite.SQLiteDatabase local = android.database.sqlite.SQLiteDatabase.openDatabase(
				app.getDatabasePath("renrator_news.db").getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor c = local.rawQuery(sql, args);
		try {
			return c.getCount();
		} finally {
			c.close();
			local.close();
		}
	}
}
