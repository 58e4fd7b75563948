package com.renrator.news.p5w;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.db.DataBaseContext;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.logic.MainService;
import com.renrator.news.p5w.logic.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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
		service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
	}

	@After
	public void stopServiceAndServer() throws InterruptedException {
		service.destroy();
		Thread.sleep(1100);
		server.stop();
	}

	/** Queues a task the way screens do. */
	protected static void task(int id, Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		MainService.newTask(new Task(id, params));
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

	protected int count(String sql, String... args) {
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
