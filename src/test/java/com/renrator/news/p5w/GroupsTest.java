/*
 * Covers the group screens reached from the mood tab's "+" menu: creating and renaming custom
 * groups, following whole categories and single entities, and opening category or custom groups.
 * plus() opens a menu entry and waits for its load, and save() types a name and presses save.
 * rename() starts the dialog itself and hands its result back to the group screen by hand, because
 * Robolectric does not route a finished dialog's result to its caller. groups() counts the
 * server's group rows to show whether a save reached the server.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renrator.news.p5w.ui.GroupPersonActivity;
import com.renrator.news.p5w.ui.TabMoodGroupActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Custom and category groups: create, rename, open, and adding attention by category.
 */
public class GroupsTest extends AttentionScreens {

	/** Opens an entry of the screen's "+" menu. */
	private static Activity plus(Activity screen, int entry) throws Exception {
		screen.findViewById(R.id.set_zu).performClick();
		choose(screen, entry);
		Activity opened = next(screen);
		waitForQueue();
		return opened;
	}

	private static Activity save(Activity dialog, String name) throws Exception {
		type(dialog, R.id.group_create_name, name);
		dialog.findViewById(R.id.set_baocun).performClick();
		waitForQueue();
		return dialog;
	}

	/** Renames the group from its screen's "+" menu and hands the dialog's result back. */
	private static void rename(Activity group, String name) throws Exception {
		group.findViewById(R.id.set_zu).performClick();
		choose(group, R.id.group_id);
		// The rename dialog's intent is taken from the group screen and started directly.
		Intent asked = shadowOf(group).getNextStartedActivity();
		Activity dialog = save(start(asked), name);
		assertEquals("修改成功", toast());
		// Forwards the dialog's result code and data as if it had returned to the group screen,
		// which updates its header from them.
		shadowOf(group).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private int groups() {
		return server.table("groups").size();
	}

	@Test
	public void groupCreatedFromThePlusMenuShowsLastAndIsRenamedFromItsMembers() throws Exception {
		Activity mood = moodTab();
		Activity dialog = save(plus(mood, R.id.group_id), "新组");
		assertEquals("创建成功", toast());
		assertTrue(dialog.isFinishing());
		refresh(mood);
		// The new group follows the existing root entries, as the ninth name.
		assertEquals(Arrays.asList("我的自选", "银行", "产品", "新组"), names(list(mood)).subList(5, 9));
		Activity group = open(mood, at(list(mood), "新组"));
		assertTrue(group instanceof GroupPersonActivity);
		rename(group, "新组二");
		assertEquals("新组二", header(group));
		refresh(mood);
		assertTrue(names(list(mood)).contains("新组二"));
	}

	@Test
	public void hiddenCategoryIsShownAndEntitiesOfACategoryAreFollowedAndUnfollowed() throws Exception {
		Activity mood = moodTab();
		Activity categories = plus(mood, R.id.guanzhu_id);
		ListView types = list(categories);
		assertEquals(Arrays.asList("银行", "房地产", "白酒", "家电", "石油化工", "证券", "人物", "产品"),
				texts(types, R.id.group_name));
		// Adding 1 turns the label index into a list position past the header.
		int people = texts(types, R.id.group_name).indexOf("人物") + 1;
		types.getAdapter().getView(people, null, types).findViewById(R.id.guanzhu_set).performClick();
		waitForQueue();
		// Status "1" on the row's tag marks the category as followed.
		assertEquals("1", row(list(categories), people, R.id.group_name).get("status"));
		Activity banks = open(categories, 1);
		// Filters first by initials, then by code.
		type(banks, R.id.filter_edit, "YH");
		assertEquals(Arrays.asList("平安银行", "招商银行", "工商银行", "建设银行"), texts(list(banks), R.id.group_name));
		type(banks, R.id.filter_edit, "601398");
		assertEquals(Arrays.asList("工商银行"), texts(list(banks), R.id.group_name));
		click(list(banks), 1);
		waitForQueue();
		assertEquals("添加关注", toast());
		type(banks, R.id.filter_edit, "");
		pause();
		// With the filter cleared, position 1 is the first bank, which is already followed, so
		// this click unfollows it.
		click(list(banks), 1);
		waitForQueue();
		assertEquals("取消关注", toast());
		resume(mood);
		// The resumed tab lacks the unfollowed bank and ends with the followed category and the
		// added bank; a refresh from the server gives the same list.
		assertEquals(Arrays.asList("万科A", "贵州茅台", "中国石化", "马明哲", "我的自选", "银行", "产品", "人物", "工商银行"),
				names(list(mood)));
		refresh(mood);
		assertEquals(Arrays.asList("万科A", "贵州茅台", "中国石化", "马明哲", "我的自选", "银行", "产品", "人物", "工商银行"),
				names(list(mood)));
	}

	@Test
	public void categoryAndCustomGroupsShowTheirMembersAlsoAfterARename() throws Exception {
		Activity mood = moodTab();
		Activity category = open(mood, at(list(mood), "银行"));
		assertTrue(category instanceof TabMoodGroupActivity);
		assertEquals("银行", header(category));
		assertEquals(Arrays.asList("工商银行", "建设银行"), names(list(category)));
		assertEquals("3.50", text(list(category), 1, R.id.data));
		Activity custom = open(mood, at(list(mood), "我的自选"));
		assertEquals("我的自选", header(custom));
		assertEquals(Arrays.asList("招商银行", "格力电器", "中信证券"), names(list(custom)));
		assertEquals("10.05", text(list(custom), 1, R.id.data));
		rename(custom, "自选股");
		resume(mood);
		List<String> names = names(list(mood));
		// After a rename, the tab holds exactly one entry with the new name and none with the old
		// one, and the group keeps its members.
		assertEquals(1, Collections.frequency(names, "自选股"));
		assertFalse(names.contains("我的自选"));
		assertEquals(Arrays.asList("招商银行", "格力电器", "中信证券"),
				names(list(open(mood, at(list(mood), "自选股")))));
	}

	@Test
	public void groupNamesMustBeOneToSixteenLettersDigitsOrEightChineseCharacters() throws Exception {
		Activity dialog = plus(moodTab(), R.id.group_id);
		// The refused names are empty, nine Chinese characters, seventeen letters, one containing
		// a space and one containing a hyphen.
		String[] refused = { "", "九个汉字组成的分组名", "abcdefghijklmnopq", "我的 组", "组-1" };
		for (String name : refused) {
			save(dialog, name);
			// The empty name gets its own message, and the others share the format message.
			assertEquals(name.isEmpty() ? dialog.getString(R.string.msg_create_group_name_null) : "请输入1-16个字母、数字或1-8个汉字",
					toast());
		}
		assertFalse(dialog.isFinishing());
		// One group exists before, so no refused name reached the server.
		assertEquals(1, groups());
		// Eight Chinese characters is the accepted upper bound.
		save(dialog, "八个汉字的组名称");
		assertTrue(dialog.isFinishing());
		assertEquals(2, groups());
	}

	@Test
	public void refusedGroupNameShowsTheServersMessageAndKeepsTheDialog() throws Exception {
		// A name that matches an existing group is refused with the server's message, and the
		// dialog stays open.
		Activity dialog = save(plus(moodTab(), R.id.group_id), "我的自选");
		assertEquals("分组名称已存在", toast());
		assertFalse(dialog.isFinishing());
		assertEquals(1, groups());
	}
}
