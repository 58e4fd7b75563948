/*
 * Maps a single SQLite database file to the app's bean classes: menu permissions, news menu items,
 * favourites, monitored items, stocks, industry news and company news. The constructor opens one
 * writable handle through SqliteHelper, and every method reads or writes through that shared
 * handle, so Close has to be the last call on an instance. Insert methods copy a bean into
 * ContentValues column by column. Query methods walk a Cursor row by row and copy each column back
 * into a new bean, so the column names on both sides must stay in step. Several save methods
 * delete a matching row before inserting, so saving the same item again replaces it instead of
 * duplicating it.
 */
package com.renrator.news.p5w.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrator.news.p5w.bean.GroupShowInfos;
import com.renrator.news.p5w.bean.TableCompanyNewsEntity;
import com.renrator.news.p5w.bean.TableMunuEntity;
import com.renrator.news.p5w.bean.TableMunuPermissionEntity;
import com.renrator.news.p5w.bean.TableNewsEntity;
import com.renrator.news.p5w.bean.TableShouCangEntity;
import com.renrator.news.p5w.bean.TableStockEntity;
import com.renrator.news.p5w.bean.TableUserAttentionEntity;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	/**
	 * Name and version handed to SqliteHelper when the constructor opens the handle.
	 */
	private static String DB_NAME = "renrator_news.db";
	private static int DB_VERSION = 1;

	/**
	 * Kept so Close can release the helper after the database itself.
	 */
	private final SqliteHelper dbHelper;
	/**
	 * The one handle used by every method below. It is opened in the constructor, so no method
	 * opens it again, and none of them can work after Close.
	 */
	private final SQLiteDatabase db;

	/**
	 * The database is opened at construction time, so building a DataHelper already does disk
	 * work, and the handle stays open until Close.
	 */
	public DataHelper(Context context) {
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the database first and then the helper; the instance cannot be reused afterward.
	 */
	public void Close() {
		db.close();
		dbHelper.close();
	}

	// 添加权限数据
	public int addMunuPermission(List<TableMunuPermissionEntity> munus) {
		// Returns 1 once at least one bean has been processed, whether or not its insert
		// succeeded. db.insert returns -1 on failure, and that result is only logged. An empty
		// list returns 0, and a null list throws NullPointerException at the loop.
		int code = 0;
		for (TableMunuPermissionEntity munu : munus) {
			ContentValues values = new ContentValues();
			values.put("id", munu.getId());
			values.put("datatype", munu.getDataType());
			values.put("isowen", munu.getIsOwen());
			values.put("orgtype", munu.getOrgType());
			values.put("ptype", munu.getpType());
			// Each insert runs on its own without a surrounding transaction, so a failure partway
			// through leaves the rows inserted before it in the table.
			Long resultId = db.insert("tb_munu_permission", null, values);
			Log.e("addMunuPermission", "" + resultId);
			code = 1;
		}
		return code;
	}

	// 添加资讯导航数据
	public int addMunuZixun(List<TableMunuEntity> munus) {
		// Same return rule as addMunuPermission: 1 once any bean was processed, 0 for an empty
		// list. Rows land in tb_user_menu, which queryMemus reads back.
		int code = 0;
		for (TableMunuEntity munu : munus) {
			ContentValues values = new ContentValues();
			values.put("id", munu.getId());
			values.put("infortype", munu.getInfortype());
			values.put("itemid", munu.getItemid());
			values.put("name", munu.getName());
			values.put("type", munu.getType());
			Long resultId = db.insert("tb_user_menu", null, values);
			Log.e("addMunuPermission", "" + resultId);
			code = 1;
		}
		return code;
	}

	// 添加收藏夹
	public int addShouCang(TableShouCangEntity shoucang) {
		// Stores one favourite with seven columns, the same ones getShouCangList reads. The return
		// value is 1 even when the insert fails; queryShoucangStatus can tell whether a row with
		// this id is already present.
		ContentValues values = new ContentValues();
		values.put("id", shoucang.getId());
		values.put("status", shoucang.getStatus());
		values.put("publishdate", shoucang.getPublishdate());
		values.put("sourceinfo", shoucang.getSourceInfo());
		values.put("title", shoucang.getTitle());
		values.put("url", shoucang.getUrl());
		values.put("entityname", shoucang.getEntityname());
		// The row id or -1 returned by insert is discarded.
		db.insert("tb_user_colection", null, values);
		return 1;
	}

	public List<TableShouCangEntity> getShouCangList(String status) {
		// Returns every favourite whose status equals the argument, in whatever order SQLite
		// yields, because there is no ORDER BY. The list is empty when nothing matches.
		List<TableShouCangEntity> userAttentions = new ArrayList<TableShouCangEntity>();
		String sql = "select * from tb_user_colection where status = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { status });
		// Checking the count first skips moveToFirst on an empty cursor. The loop then reads one
		// row per pass and stops when moveToNext moves past the last row.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableShouCangEntity userAttention = new TableShouCangEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setPublishdate(cursor.getString(cursor.getColumnIndex("publishdate")));
				userAttention.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				userAttention.setSourceInfo(cursor.getString(cursor.getColumnIndex("sourceinfo")));
				userAttention.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				userAttention.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				userAttention.setEntityname(cursor.getString(cursor.getColumnIndex("entityname")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}

	// 查询收藏是否存在
	public boolean queryShoucangStatus(String id) {
		// Only counts the matching rows and reads no columns; two favourites sharing an id still
		// just give true.
		boolean flag = false;
		String sql = "select * from tb_user_colection where id= ?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		if (cursor.getCount() != 0) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	// 根据id更新字段
	public int updataAttentionById(String id, String visible) {
		// Writes only the visible column of tb_user_attention and returns the number of rows
		// changed, which is 0 when no row has this id. The list queries below keep only rows with
		// visible = '1', so any other value, such as "0", hides the row from them.
		ContentValues values = new ContentValues();
		values.put("visible", visible);
		String[] args = { id };
		return db.update("tb_user_attention", values, "id=?", args);
	}

	// 修改权限数据
	public int updateMunuPermission(List<TableMunuPermissionEntity> munus) {
		// Sets isowen to "1" for each listed id and leaves every other row as it was. To make the
		// listed ids the only owned ones, call initMunuPermission first. Returns 1 when the list
		// had any element and 0 when it was empty.
		int code = 0;
		for (TableMunuPermissionEntity permission : munus) {
			ContentValues values = new ContentValues();
			values.put("isowen", "1");
			// String.valueOf turns the id into text for the bound argument, whatever type getId
			// returns.
			String[] args = { String.valueOf(permission.getId()) };
			db.update("tb_munu_permission", values, "id=?", args);
			code = 1;
		}
		return code;
	}

	// 重置全部权限数据
	public int initMunuPermission() {
		// A null where clause makes the update apply to every row of tb_munu_permission. The
		// changed-row count is not checked, and the method returns 1.
		ContentValues values = new ContentValues();
		values.put("isowen", "0");
		db.update("tb_munu_permission", values, null, null);
		return 1;
	}

	// 查询权限数据
	public boolean getUserPermission(String orgType, String pType, String dataType, String isOwen) {
		// Returns true when some permission row matches orgType, pType and dataType and is owned.
		// The owned value is written as '1' inside the SQL, so only the three values in the array
		// are bound, in the order of the placeholders.
		boolean flag = false;
		String sql = "select * from tb_munu_permission where orgtype = ? and ptype = ? and datatype = ? and isowen = '1'";
		Cursor cursor = db.rawQuery(sql, new String[] { orgType, pType, dataType });
		if (cursor.getCount() > 0)
			flag = true;
		cursor.close();
		return flag;
	}

	public List<TableMunuPermissionEntity> getList(String id) {
		// Maps every permission row with this id to a bean, returning an empty list when there is
		// none.
		List<TableMunuPermissionEntity> userAttentions = new ArrayList<TableMunuPermissionEntity>();
		String sql = "select * from tb_munu_permission where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableMunuPermissionEntity userAttention = new TableMunuPermissionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setIsOwen(cursor.getString(cursor.getColumnIndex("isowen")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setpType(cursor.getString(cursor.getColumnIndex("ptype")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}

	// 获取权限
	public boolean getMenuPermission(String id, String isOwen) {
		// Returns true when a permission row with this id has isowen '1', deciding from the row
		// count alone.
		boolean flag = false;
		getList(id);
		String sql = "select * from tb_munu_permission where id = ? and  isowen = '1'";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		if (cursor.getCount() != 0) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	// 添加用户监控数据
	public int addUserAttention(List<TableUserAttentionEntity> attentions) {
		// A null or empty list returns 0 without touching the database. Otherwise each bean
		// becomes one tb_user_attention row of fourteen columns and 1 is returned. Every attention
		// query below reads these same fourteen column names back.
		int code = 0;
		if (attentions != null && attentions.size() > 0) {
			for (TableUserAttentionEntity attention : attentions) {
				ContentValues values = new ContentValues();
				values.put("id", attention.getId());
				values.put("name", attention.getName());
				values.put("alarm", attention.getAlarm());
				values.put("code", attention.getCode());
				values.put("datatype", attention.getDataType());
				values.put("orgtype", attention.getOrgType());
				values.put("parentid", attention.getParentId());
				values.put("pinyin", attention.getPinyin());
				values.put("refid", attention.getRefId());
				values.put("roleid", attention.getRoleId());
				values.put("sequence", attention.getSequence());
				values.put("type", attention.getType());
				values.put("visible", attention.getVisible());
				values.put("orgid", attention.getOrgId());
				Long resultId = db.insert("tb_user_attention", null, values);
				Log.e("addUserAttention", "" + resultId);
				code = 1;
			}
		}
		return code;
	}

	// 添加股票数据
	public int addStock(List<TableStockEntity> stocks) {
		// Same null or empty guard as addUserAttention. Stocks are keyed by the _id column, which
		// getStockByCode searches.
		int code = 0;
		if (stocks != null && stocks.size() > 0) {
			for (TableStockEntity stock : stocks) {
				ContentValues values = new ContentValues();
				values.put("_id", stock.get_id());
				values.put("code", stock.getCode());
				values.put("ar", stock.getAr());
				values.put("np", stock.getNp());
				values.put("rg", stock.getRg());
				Long resultId = db.insert("tb_stock", null, values);
				Log.e("addStock", "" + resultId);
				code = 1;
			}
		}
		return code;
	}
	
	
	//根据code删除股票
	public void deleteStockByCode(String code) {
		// Removes every tb_stock row whose code column equals the argument, so several rows can go
		// in one call. This matches on code, whereas getStockByCode matches on _id.
		db.delete("tb_stock", "code=?", new String[] { String.valueOf(code) });
	}
	
	//根据id删除收藏
	public void deleteShoucang(String id) {
		// Deletes all favourites with this id; after that, queryShoucangStatus returns false for
		// it.
		db.delete("tb_user_colection", "id=?", new String[] { String.valueOf(id) });
	}

	public void deletePermission() {
		// Empties tb_munu_permission. initMunuPermission, by contrast, keeps the rows and only
		// resets isowen.
		db.delete("tb_munu_permission", null, null);
	}
	
	public void deleteTableData(String tableName) {
		// Deletes every row of the named table. The name must be an existing table such as
		// "tb_news", or SQLite raises an error.
		db.delete(tableName, null, null);
	}

	// 删除添加过的子类监控
	public void delete(String parentId) {
		// Removes every monitored row under this parent; getDeleteCount reports how many such rows
		// exist.
		db.delete("tb_user_attention", "parentid=?", new String[] { String.valueOf(parentId) });
	}

	public int getDeleteCount(String parentId) {
		// SQLite column names are case-insensitive, so parentId here matches the parentid column
		// used elsewhere. The result is the cursor's row count; for example, four child rows give
		// 4.
		String sql = "select * from tb_user_attention where parentId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 根据id删除某条记录
	public void deleteAttentionById(String id) {
		// Deletes the attention row or rows with this id; the number of rows removed is not
		// returned.
		db.delete("tb_user_attention", "id=?", new String[] { id });
	}

	// 获取用户监控记录总数
	public int getCount() {
		// Counts every monitored row regardless of parent or visible flag, by opening a cursor
		// over the whole table and reading its size.
		String sql = "select * from tb_user_attention";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int getAttentionStatus(String parentId, String refId, String dataType) {
		// Returns 1 when a visible row has both this parentid and this refid, and 0 otherwise.
		// Only those two values are bound into the SQL.
		int count = 0;
		String sql = "select * from tb_user_attention where parentid = ? and refid = ?  and visible ='1'";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId), String.valueOf(refId) });
		if (cursor.getCount() > 0)
			count = 1;
		cursor.close();
		return count;
	}

	public TableUserAttentionEntity getAttentionId(String parentId, String refId, String orgType) {
		// Returns the row that matches parentid, refid and orgtype, whether visible or not, or
		// null when nothing matches. The same bean is overwritten on every loop pass, so with two
		// matching rows the fields come from the last row the cursor reaches.
		TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
		String sql = "select * from tb_user_attention where parentid = ? and refid = ?  and orgtype = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId), String.valueOf(refId), orgType });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				cursor.moveToNext();
			}
			// The cursor is closed on both return paths: here for a hit and below for a miss.
			cursor.close();
			return userAttention;
		}
		cursor.close();
		return null;
	}

	public TableUserAttentionEntity getAttentionFenleiId(String parentId, String refId, String dataType) {
		// Works the same way as getAttentionId, but matches on datatype instead of orgtype. It
		// also returns null on no match, and the last row wins when several rows match.
		TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
		String sql = "select * from tb_user_attention where parentid = ? and refid = ? and datatype = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId), String.valueOf(refId), dataType });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				cursor.moveToNext();
			}
			cursor.close();
			return userAttention;
		}
		cursor.close();
		return null;
	}

	// 查询 资讯导航数据
	public List<TableMunuEntity> queryMemus() {
		// Reads every tb_user_menu row in stored order, giving an empty list for an empty table.
		List<TableMunuEntity> menus = new ArrayList<TableMunuEntity>();
		String sql = "select * from tb_user_menu";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableMunuEntity entity = new TableMunuEntity();
				entity.setId(cursor.getString(cursor.getColumnIndex("id")));
				entity.setInfortype(cursor.getString(cursor.getColumnIndex("infortype")));
				entity.setItemid(cursor.getString(cursor.getColumnIndex("itemid")));
				entity.setName(cursor.getString(cursor.getColumnIndex("name")));
				entity.setType(cursor.getString(cursor.getColumnIndex("type")));
				menus.add(entity);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return menus;
	}

	// 查询用户监控列表
	public List<TableUserAttentionEntity> queryUserSearchAttentionInfoAlarm(String parentId, String code) {
		// The search term is wrapped as %term% and tested against code, name and pinyin; for
		// example, "60" matches code "600000" or any name containing "60". Only visible rows whose
		// datatype is neither 1 nor 5 are kept, sorted by sequence. The parentheses keep the OR
		// group inside the AND filters. Without them, a name match alone would satisfy the whole
		// condition and skip the parent, visible and datatype checks.
		List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
		String sql = "select * from tb_user_attention where parentid = ? and (code like ? or name like ? or pinyin like ?) and visible ='1' and datatype not in (1,5) order by sequence";
		// The same pattern is bound three times, once for each LIKE placeholder. The parentId
		// comes first, following the order of the placeholders in the SQL.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId), "%" + code + "%", "%" + code + "%", "%" + code + "%" });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}
	//查询列表信息
	public List<TableUserAttentionEntity> queryUserAttentionInfoAlarm(String parentId) {
		// Lists visible rows under one parent, excluding datatype 1 and 5, in sequence order. It
		// is the non-search counterpart of queryUserSearchAttentionInfoAlarm.
		List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
		String sql = "select * from tb_user_attention where parentid = ? and visible ='1' and datatype not in (1,5) order by sequence";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId) });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}

	//查询列表信息
	public List<TableUserAttentionEntity> querySearchUserAttentionInfo(String parentId, String code) {
		// Returns visible rows under parentId whose code, name or pinyin contains the term,
		// ordered by sequence, or an empty list.
		List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
		// Same substring match as the search above, with no datatype filter.
		String sql = "select * from tb_user_attention where parentid = ? and (code like ? or name like ? or pinyin like ?) and visible ='1' order by sequence";
		// There are four placeholders, so there are four values: the parent, then the same %term%
		// pattern for each of the three LIKE tests.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId), "%" + code + "%", "%" + code + "%", "%" + code + "%" });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}
	// 查询列表信息
	public List<TableUserAttentionEntity> queryUserAttentionInfo(String parentId) {
		// Returns visible rows under one parent for every datatype, ordered by sequence. It is the
		// broadest of the four parent-based list queries.
		List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
		String sql = "select * from tb_user_attention where parentid = ? and visible ='1' order by sequence";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId) });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}

	// 查询不同类型的监控数据
	public List<TableUserAttentionEntity> queryOrgTypeCompanyInfo(String orgType) {
		// Lists visible rows of one orgtype across all parents. GROUP BY code collapses rows that
		// share a code into one, so a code stored under two parents comes back once. SQLite takes
		// the other columns of a collapsed row from one of the rows in its group, so which id or
		// parentid is returned is not fixed.
		List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
		String sql = "select  * from tb_user_attention where orgtype = ? and visible ='1' group by code order by sequence";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(orgType) });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				userAttentions.add(userAttention);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userAttentions;
	}

	public GroupShowInfos queryCount(String parentId) {
		// DISTINCT applies to the whole selected row, not just id, so two rows that differ in any
		// listed column both come back. Rows are ordered by sequence, highest first.
		String sql = "select DISTINCT(id),alarm,code,datatype,orgtype,parentid,pinyin,refid,roleid,sequence,type,name,visible,orgid from tb_user_attention where parentid = ? and visible = '1' order by sequence desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId) });
		GroupShowInfos groupShowInfos = new GroupShowInfos();
		// The count is the total number of matching rows, taken before the loop. For example, ten
		// visible rows give "10" even though at most three beans are built.
		groupShowInfos.setCount(String.valueOf(cursor.getCount()));
		// The loop counter tracks how many beans have been built. With zero rows the loop never
		// runs and setAttentions is not called.
		int count = 0;
		if (cursor.getCount() != 0) {
			List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
				userAttention.setId(cursor.getString(cursor.getColumnIndex("id")));
				userAttention.setAlarm(cursor.getString(cursor.getColumnIndex("alarm")));
				userAttention.setCode(cursor.getString(cursor.getColumnIndex("code")));
				userAttention.setDataType(cursor.getString(cursor.getColumnIndex("datatype")));
				userAttention.setName(cursor.getString(cursor.getColumnIndex("name")));
				userAttention.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				userAttention.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				userAttention.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				userAttention.setRefId(cursor.getString(cursor.getColumnIndex("refid")));
				userAttention.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
				userAttention.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
				userAttention.setType(cursor.getString(cursor.getColumnIndex("type")));
				userAttention.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
				userAttention.setOrgId(cursor.getString(cursor.getColumnIndex("orgid")));
				userAttentions.add(userAttention);
				// 只读取前几条用于展示
				count++;
				// When the third bean has been added, count reaches 3, which is greater than 2,
				// and the loop stops. At most three rows are turned into beans.
				if (count > 2)
					break;
				groupShowInfos.setAttentions(userAttentions);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return groupShowInfos;
	}

	// 添加行业新闻
	public int addNews(List<TableNewsEntity> news) {
		// For each bean, any tb_news row with the same type and url is deleted before the insert,
		// so saving a refreshed item replaces the older copy. A null or empty list returns 0 and
		// writes nothing.
		int code = 0;
		getCount();
		if (news != null && news.size() > 0) {
			for (TableNewsEntity tableNews : news) {
				ContentValues values = new ContentValues();

				values.put("id", tableNews.getId());
				values.put("cate", tableNews.getCate());
				values.put("docid", tableNews.getDocId());
				values.put("entityname", tableNews.getEntityName());
				values.put("method", tableNews.getMethod());
				values.put("publishdate", tableNews.getPublishDate());
				values.put("queryconfig", tableNews.getQueryconfig());
				values.put("sourceinfo", tableNews.getSourceInfo());
				values.put("title", tableNews.getTitle());
				values.put("type", tableNews.getType());
				values.put("url", tableNews.getUrl());
				// The delete has to run before the insert; in the other order it would remove the
				// row that was just added.
				deleNewsByUrl(tableNews.getType(), tableNews.getUrl());
				Long resultId = db.insert("tb_news", null, values);
				Log.e("addUserAttention", "" + resultId);
				code = 1;
			}
		}
		return code;
	}

	public List<TableNewsEntity> queryList(String type, String pagesize) {
		// Returns all news of one type with the latest publishdate first. The dates are compared
		// as stored, so the order follows the stored format.
		List<TableNewsEntity> tableNewsList = new ArrayList<TableNewsEntity>();
		String sql = "select * from tb_news where type = ?  order by publishdate desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(type) });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableNewsEntity news = new TableNewsEntity();
				news.setId(cursor.getString(cursor.getColumnIndex("id")));
				news.setCate(cursor.getString(cursor.getColumnIndex("cate")));
				news.setDocId(cursor.getString(cursor.getColumnIndex("docid")));
				news.setEntityName(cursor.getString(cursor.getColumnIndex("entityname")));
				news.setMethod(cursor.getString(cursor.getColumnIndex("method")));
				news.setPublishDate(cursor.getString(cursor.getColumnIndex("publishdate")));
				news.setQueryconfig(cursor.getString(cursor.getColumnIndex("queryconfig")));
				news.setSourceInfo(cursor.getString(cursor.getColumnIndex("sourceinfo")));
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setType(cursor.getString(cursor.getColumnIndex("type")));
				news.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				tableNewsList.add(news);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tableNewsList;
	}
	
	/**
	 * 按标题搜索新闻
	 */
	public List<TableNewsEntity> querySearchList(String type, String pagesize, String title) {
		// Adds a title substring match to the type filter; for example, "bank" keeps any title
		// that contains "bank". Results are newest first.
		List<TableNewsEntity> tableNewsList = new ArrayList<TableNewsEntity>();
		String sql = "select * from tb_news where type = ? and title like ?  order by publishdate desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(type), "%" + title + "%" });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableNewsEntity news = new TableNewsEntity();
				news.setId(cursor.getString(cursor.getColumnIndex("id")));
				news.setCate(cursor.getString(cursor.getColumnIndex("cate")));
				news.setDocId(cursor.getString(cursor.getColumnIndex("docid")));
				news.setEntityName(cursor.getString(cursor.getColumnIndex("entityname")));
				news.setMethod(cursor.getString(cursor.getColumnIndex("method")));
				news.setPublishDate(cursor.getString(cursor.getColumnIndex("publishdate")));
				news.setQueryconfig(cursor.getString(cursor.getColumnIndex("queryconfig")));
				news.setSourceInfo(cursor.getString(cursor.getColumnIndex("sourceinfo")));
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setType(cursor.getString(cursor.getColumnIndex("type")));
				news.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				tableNewsList.add(news);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tableNewsList;
	}

	public int addCompnanyNews(List<TableCompanyNewsEntity> news) {
		// Works like addNews but for tb_company_news. Here the replacement key is the bean's type,
		// id, datatype and refid, not type and url, and datatype and refid are stored as well.
		int code = 0;
		getCount();
		if (news != null && news.size() > 0) {
			for (TableCompanyNewsEntity tableNews : news) {
				ContentValues values = new ContentValues();

				values.put("id", tableNews.getId());
				values.put("cate", tableNews.getCate());
				// A null docId, entityName or method is stored as an empty string instead of SQL
				// NULL, so the query methods read "" back for these three fields. The other fields
				// are stored as given.
				if (tableNews.getDocId() == null)
					values.put("docid", "");
				else
					values.put("docid", tableNews.getDocId());
				if (tableNews.getEntityName() == null)
					values.put("entityname", "");
				else
					values.put("entityname", tableNews.getEntityName());
				if (tableNews.getMethod() == null)
					values.put("method", "");
				else
					values.put("method", tableNews.getMethod());
				values.put("publishdate", tableNews.getPublishDate());
				values.put("queryconfig", tableNews.getQueryconfig());
				values.put("sourceinfo", tableNews.getSourceInfo());
				values.put("title", tableNews.getTitle());
				values.put("type", tableNews.getType());
				values.put("url", tableNews.getUrl());
				values.put("datatype", tableNews.getDataType());
				values.put("refid", tableNews.getRefId());
				// The bean's id is passed in the parameter named url, which deleCompnanyByUrl
				// matches against the id column. This completes the four-column key for the
				// replacement.
				deleCompnanyByUrl(tableNews.getType(), tableNews.getId(), tableNews.getDataType(), tableNews.getRefId());
				Long resultId = db.insert("tb_company_news", null, values);
				Log.e("addUserAttention", "" + resultId);
				code = 1;
			}
		}
		return code;
	}

	/**
	 * Every one of the four filters must match. Rows come back with the latest publishdate first.
	 */
	public List<TableCompanyNewsEntity> queryCompanyList(String dataType, String refId, String type, String cate, String pagesize) {
		List<TableCompanyNewsEntity> tableNewsList = new ArrayList<TableCompanyNewsEntity>();
		String sql = "select * from tb_company_news where datatype = ? and refid = ? and type = ? and cate = ? order by publishdate desc";
		// All four values are bound as given. Android rejects a null bind argument with
		// IllegalArgumentException, so callers pass non-null strings.
		Cursor cursor = db.rawQuery(sql, new String[] { dataType, refId, type, cate });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TableCompanyNewsEntity news = new TableCompanyNewsEntity();
				news.setId(cursor.getString(cursor.getColumnIndex("id")));
				news.setCate(cursor.getString(cursor.getColumnIndex("cate")));
				news.setDocId(cursor.getString(cursor.getColumnIndex("docid")));
				news.setEntityName(cursor.getString(cursor.getColumnIndex("entityname")));
				news.setMethod(cursor.getString(cursor.getColumnIndex("method")));
				news.setPublishDate(cursor.getString(cursor.getColumnIndex("publishdate")));
				news.setQueryconfig(cursor.getString(cursor.getColumnIndex("queryconfig")));
				news.setSourceInfo(cursor.getString(cursor.getColumnIndex("sourceinfo")));
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setType(cursor.getString(cursor.getColumnIndex("type")));
				news.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				// dataType and refId are copied from the arguments, not read from the cursor,
				// because the WHERE clause has already fixed them.
				news.setDataType(dataType);
				news.setRefId(refId);
				tableNewsList.add(news);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tableNewsList;
	}

	public void deleteNews(String refId, String dataType, String type) {
		// Deletes every tb_news row of the given type; only type is bound into the delete.
		db.delete("tb_news", "type=?", new String[] { String.valueOf(type) });
	}

	public void deleNewsByUrl(String type, String url) {
		// Removes rows sharing this type and url; addNews calls it before each insert.
		db.delete("tb_news", "type=? and url=?", new String[] { String.valueOf(type), String.valueOf(url) });
	}

	public int queryNewsByUrlCount(String type, String url) {
		// Returns 1 when a tb_news row with this type and url exists, and 0 otherwise.
		int code = 0;
		String sql = "select * from tb_news where type = ? and url = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { type, url });
		if (cursor.getCount() != 0) {
			code = 1;
		}
		cursor.close();
		return code;
	}
	
	public int getCountCompnany(String type, String url, String dataType, String refId) {
		// Returns 1 when a company news row exists for this datatype, refid and type, with the url
		// argument matched against the id column. This is the same key that addCompnanyNews
		// replaces on.
		int code = 0;
		String sql = "select * from tb_company_news where datatype = ? and refid = ? and type = ? and id = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { dataType, refId, type, url });
		if (cursor.getCount() != 0) {
			code = 1;
		}
		cursor.close();
		return code;
	}
	
	public TableStockEntity getStockByCode(String code) {
		// The argument is compared with the _id column, not code. The returned bean holds the last
		// matching row's fields, or the method returns null when nothing matches.
		String sql = "select * from tb_stock where _id = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { code });
		if (cursor.getCount() != 0) {
			TableStockEntity entity = new TableStockEntity();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				entity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				entity.setAr(cursor.getString(cursor.getColumnIndex("ar")));
				entity.setCode(cursor.getString(cursor.getColumnIndex("code")));
				entity.setNp(cursor.getString(cursor.getColumnIndex("np")));
				entity.setRg(cursor.getString(cursor.getColumnIndex("rg")));
				cursor.moveToNext();
			}
			cursor.close();
			return entity;
		}
		cursor.close();
		return null;
	}
	public int deleCompnanyByUrl(String type, String url, String dataType, String refId) {
		// Returns the number of rows deleted. The url argument is matched against the id column,
		// and dataType and refId are bound without String.valueOf.
		return db.delete("tb_company_news", "type=? and id=? and datatype=? and refid=?", new String[] { String.valueOf(type), String.valueOf(url), dataType, refId });
	}

}
