/*
 * Queues tasks on MainService by numeric code with key-value arguments, waits for the queue to
 * drain, then checks the rows the tasks left in the local database through db and count(). Every
 * test begins with login(), which starts the service and queues two tasks with the given
 * credentials, so later tasks run after that sign-in has been processed.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrator.news.p5w.bean.TbUser;


import org.junit.Test;

/**
 * Tasks queued on MainService run against the stand-in and reach the local database.
 */
public class CoreTaskTest extends AppTestBase {

	private void login(String name, String password) throws Exception {
		startService();
		// Queued before the credentials task with the same database helper; the two run in queue
		// order.
		task(17, "isFirstIn", Boolean.TRUE, "dataHelper", db);
		TbUser user = new TbUser();
		user.setUserName(name);
		user.setUserPassword(password);
		task(7, "tbUser", user, "dataHelper", db);
		// Blocks until both tasks have run, so the assertions see their database writes.
		waitForQueue();
	}

	private static TbUser user(String id) {
		TbUser user = new TbUser();
		user.setUserId(id);
		return user;
	}

	@Test
	public void loginGrantsTheUsersMenusAndLoadsInformationMenus() throws Exception {
		login("lisi", "123456");
		assertTrue(db.getMenuPermission("3", "1"));
		assertFalse(db.getMenuPermission("4", "1"));
		assertTrue(db.getUserPermission("7", "2", "0", "1"));
		// Menus are stored in tb_user_menu as part of a successful login.
		assertTrue(count("select * from tb_user_menu") > 0);
	}

	@Test
	public void wrongPasswordGrantsNothing() throws Exception {
		login("lisi", "wrong");
		assertFalse(db.getMenuPermission("3", "1"));
		// A rejected password leaves tb_user_menu empty.
		assertEquals(0, count("select * from tb_user_menu"));
	}

	@Test
	public void attentionSyncAfterLoginCachesTheWholeTree() throws Exception {
		login("zhangsan", "123456");
		task(0, "tbUser", user("1001"), "dataHelper", db);
		waitForQueue();
		assertEquals(16, count("select * from tb_user_attention"));
		// Sixteen attentions are cached, one of them with visible '0', so hidden entries are
		// cached too.
		assertEquals(1, count("select * from tb_user_attention where visible = '0'"));
	}

	@Test
	public void quotesOfTheRootListReachTheStockTable() throws Exception {
		login("zhangsan", "123456");
		task(0, "tbUser", user("1001"), "dataHelper", db);
		task(19, "groupid", "0", "userid", "1001", "dataType", "0", "refId", "", "orgId", "",
				"datahelp", db, "tbUser", user("1001"));
		waitForQueue();
		assertTrue(count("select * from tb_stock") > 0);
	}

	@Test
	public void aTaskThatFailsLeavesTheQueueAndTheNextOneRuns() throws Exception {
		login("zhangsan", "123456");
		// This task is given a user but no database helper; the group task queued after it must
		// still run and cache its row.
		task(32, "tbUser", user("1001"));
		task(28, "userId", "1001", "parentId", "0", "type", "0", "groupName", "新分组", "datahelp", db);
		waitForQueue();
		assertEquals(1, count("select * from tb_user_attention where name = ? and datatype = '2'", "新分组"));
	}

	@Test
	public void createdGroupIsCachedAndComesBackWithTheNextSync() throws Exception {
		login("zhangsan", "123456");
		task(28, "userId", "1001", "parentId", "0", "type", "0", "groupName", "新分组", "datahelp", db);
		waitForQueue();
		assertEquals(1, count("select * from tb_user_attention where name = ? and datatype = '2'", "新分组"));
		// Clearing the cache before the sync proves the group comes back from the server, not from
		// the earlier local insert.
		db.deleteTableData("tb_user_attention");
		task(0, "tbUser", user("1001"), "dataHelper", db);
		waitForQueue();
		assertEquals(1, count("select * from tb_user_attention where name = ? and datatype = '2'", "新分组"));
	}
}
