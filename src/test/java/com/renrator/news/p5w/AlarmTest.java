/*
 * Tests the alarm settings screen reached from the information tab and from favourites. It covers
 * the followed-items list with each row's alarm status, filtering by name, and toggling either by
 * tapping a row or by the alarm icon and its confirm dialog. It also covers the group screen,
 * whose members toggle the same way, and some checks read the server's attentions table to see the
 * change stored.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renrator.news.p5w.ui.MainActivity;
import com.renrator.news.p5w.ui.SetAlarmActivity;
import com.renrator.news.p5w.ui.SetAlarmGroupActivity;
import com.renrator.news.p5w.ui.TabZiXunActivity;
import com.renrator.news.p5w.ui.UserFavoriteActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Alarm settings for followed items and for the members of a group.
 */
public class AlarmTest extends AttentionScreens {

	/** Opens the alarm settings from the information tab's alarm button. */
	private Activity alarms() throws Exception {
		loginAs("zhangsan");
		Activity zixun = tab(TabZiXunActivity.class);
		zixun.findViewById(R.id.set_alarm_button).performClick();
		Activity alarms = next(zixun);
		waitForQueue();
		return alarms;
	}

	/**
	 * Reads the status entry from the map tagged on the row's name view. The tests treat "1" as
	 * alarm on and "0" as alarm off.
	 */
	private static String alarm(Activity screen, String name) {
		ListView list = list(screen);
		return (String) row(list, at(list, name), R.id.name).get("status");
	}

	/** Taps a row, which toggles an item's alarm. */
	private static void tap(Activity screen, String name) throws Exception {
		// Waits first, so the tap is not rejected for coming too soon after the previous one.
		pause();
		click(list(screen), at(list(screen), name));
		waitForQueue();
	}

	/** Taps a row's alarm icon and answers the confirm dialog with the button. */
	private static void icon(Activity screen, String name, int button) throws Exception {
		ListView list = list(screen);
		list.getAdapter().getView(at(list, name), null, list).findViewById(R.id.set_alarm).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForQueue();
	}

	/** The stand-in's alarm status of zhangsan's followed item refId. */
	private String serverAlarm(String refId) {
		for (Map<String, Object> a : server.table("attentions")) {
			// A null result means no attentions row has userId "1001" and that refId.
			if ("1001".equals(a.get("userId")) && refId.equals(a.get("refId"))) {
				return (String) a.get("alarm");
			}
		}
		return null;
	}

	@Test
	public void alarmButtonsOfTheInformationTabAndFavouritesOpenAlarmSettings() throws Exception {
		Activity alarms = alarms();
		assertTrue(alarms instanceof SetAlarmActivity);
		Activity favourites = start(new Intent(app, UserFavoriteActivity.class));
		waitForQueue();
		favourites.findViewById(R.id.set_alarm_button).performClick();
		assertTrue(next(favourites) instanceof SetAlarmActivity);
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void followedItemsShowTheirAlarmFilterToggleAndGoBackToMain() throws Exception {
		Activity alarms = alarms();
		// The order is the list as the seed data produces it. Typing a filter then narrows the
		// list to the one matching row, and clearing the filter brings every row back.
		assertEquals(Arrays.asList("平安银行", "万科A", "贵州茅台", "中国石化", "我的自选", "银行", "产品"), names(list(alarms)));
		assertEquals("1", alarm(alarms, "平安银行"));
		assertEquals("0", alarm(alarms, "万科A"));
		type(alarms, R.id.filter_edit, "wka");
		assertEquals(Arrays.asList("万科A"), names(list(alarms)));
		type(alarms, R.id.filter_edit, "");
		tap(alarms, "万科A");
		assertEquals("1", alarm(alarms, "万科A"));
		// Negative on the confirm dialog leaves the alarm as it was, while positive flips it, so
		// 平安银行 goes from 1 to 0.
		icon(alarms, "平安银行", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", alarm(alarms, "平安银行"));
		icon(alarms, "平安银行", DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", alarm(alarms, "平安银行"));
		alarms.findViewById(R.id.set_back).performClick();
		assertTrue(next(alarms) instanceof MainActivity);
		assertTrue(alarms.isFinishing());
	}

	@Test
	public void groupMembersShowTheirAlarmAndToggle() throws Exception {
		Activity alarms = alarms();
		Activity group = open(alarms, at(list(alarms), "银行"));
		assertTrue(group instanceof SetAlarmGroupActivity);
		assertEquals("银行", header(group));
		assertEquals(Arrays.asList("工商银行", "建设银行"), names(list(group)));
		tap(group, "工商银行");
		assertEquals("1", alarm(group, "工商银行"));
		scrollToEnd(list(group));
		waitForQueue();
		assertEquals(View.GONE, list(group).findViewById(R.id.listview_foot_progress).getVisibility());
		// Cancelling leaves the stored alarm for refId "8" at 0. Each confirmed icon tap then
		// flips both the row and the stored value, from 0 to 1 and back to 0.
		icon(group, "建设银行", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", serverAlarm("8"));
		icon(group, "建设银行", DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", alarm(group, "建设银行"));
		assertEquals("1", serverAlarm("8"));
		icon(group, "建设银行", DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", alarm(group, "建设银行"));
		assertEquals("0", serverAlarm("8"));
		group.findViewById(R.id.set_back).performClick();
		assertTrue(group.isFinishing());
	}
}
