/*
 * Creates and rebuilds the app's local SQLite schema through the SQLiteOpenHelper callbacks. Table
 * names are kept in public constants, and both methods use them. onCreate builds seven tables.
 * onUpgrade runs when the version passed to the constructor is higher than the stored one. It
 * drops every table and calls onCreate again, so no rows survive an upgrade, and neither version
 * number is checked.
 */
package com.renrator.news.p5w.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * <b>功能描述：</b> <br>
 * 数据库操作辅助类
 * 
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private static final String TAG = "SqliteHelper";

	/**
	 * These strings are the real SQLite table names. If one is changed, existing databases keep a
	 * table under the old name, because both methods only create and drop tables by the current
	 * names.
	 */
	public static final String TB_USER_ATTENTION = "tb_user_attention";// 用户关注表
	public static final String TB_STOCK = "tb_stock";// 股票信息表
	public static final String TB_NEWS = "tb_news";// 快讯表
	public static final String TB_COMPANY_NEWS = "tb_company_news";// 公司快讯表
	public static final String TB_MENU_PERMISSION = "tb_munu_permission";// 菜单权限表
	public static final String TB_ZIXUN_MENU = "tb_user_menu";// 用户自定义菜单
	public static final String TB_SHOUCANG = "tb_user_colection";// 收藏表

	/**
	 * The name is the database file name and version is the schema version. Raising version above
	 * the value stored on the device triggers onUpgrade the next time the database is opened.
	 */
	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table uses IF NOT EXISTS so that onCreate can also be run from onUpgrade. All
		// columns are varchar except the _id key of the stock table and the attention sequence,
		// which is sorted on as a number.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TB_USER_ATTENTION
				+ "(id varchar,"
				+ "alarm varchar,"
				+ "code varchar,"
				+ "name varchar,"
				+ "datatype varchar,"
				+ "orgtype varchar,"
				+ "parentid varchar,"
				+ "pinyin varchar,"
				+ "refid varchar,"
				+ "roleid varchar,"
				+ "sequence integer,"
				+ "visible varchar,"
				+ "orgid varchar,"
				+ "type varchar)";
		db.execSQL(sql);
		// This is logged at error level after each table, so one run of onCreate writes seven
		// identical entries.
		Log.e(TAG, "onCreate");
		// Because _id is declared integer primary key, it becomes an alias of SQLite's rowid, so
		// an insert without _id gets a key assigned automatically.
		String sql2 = "CREATE TABLE IF NOT EXISTS "
				+ TB_STOCK
				+ "(_id integer primary key,"
				+ "code varchar,"
				+ "ar varchar,"
				+ "np varchar,"
				+ "rg varchar)";
		db.execSQL(sql2);
		Log.e(TAG, "onCreate");
		String sql3 = "CREATE TABLE IF NOT EXISTS "
				+ TB_SHOUCANG
				+ "(id " + "varchar," + "title varchar," + "publishdate varchar,"
				+ "sourceinfo varchar," + "url varchar," + "entityname varchar," + "status varchar)";
		db.execSQL(sql3);
		Log.e(TAG, "onCreate");
		String sql4 = "CREATE TABLE IF NOT EXISTS "
				+ TB_MENU_PERMISSION
				+ "(id varchar," + "datatype varchar," + "orgtype varchar,"
				+ "isowen varchar," + "ptype varchar)";
		db.execSQL(sql4);
		Log.e(TAG, "onCreate");
		String sql5 = "CREATE TABLE IF NOT EXISTS "
				+ TB_ZIXUN_MENU
				+ "(id varchar," + "infortype varchar," + "itemid varchar,"
				+ "name varchar," + "type varchar)";
		db.execSQL(sql5);
		Log.e(TAG, "onCreate");
		String sql6 = "CREATE TABLE IF NOT EXISTS "
				+ TB_NEWS
				+ "(id varchar," + "docid varchar," + "entityname varchar,"
				+ "method varchar," + "publishdate varchar," + "queryconfig varchar,"
				+ "title varchar," + "url varchar," + "cate varchar,"
				+ "type varchar," + "sourceinfo varchar)";
		db.execSQL(sql6);
		Log.e(TAG, "onCreate");
		String sql7 = "CREATE TABLE IF NOT EXISTS "
				+ TB_COMPANY_NEWS
				+ "(id varchar," + "cate varchar," + "datatype varchar,"
				+ "docid varchar," + "entityname varchar," + "method varchar,"
				+ "publishdate varchar," + "queryconfig varchar,"
				+ "refid varchar," + "sourceinfo varchar," + "title varchar,"
				+ "type varchar," + "url varchar)";
		db.execSQL(sql7);
		Log.e(TAG, "onCreate");
	}

	@Override
	public void onUpgrade(
			SQLiteDatabase db, 
			int oldVerion,
			int newVersion) {
		// The tables must be dropped before onCreate runs. Otherwise CREATE TABLE IF NOT EXISTS
		// would keep each old table with its old columns.
		String sqlAtten = "DROP TABLE IF EXISTS " + TB_USER_ATTENTION;
		db.execSQL(sqlAtten);
		String sql2 = "DROP TABLE IF EXISTS " + TB_STOCK;
		db.execSQL(sql2);
		String sql6 = "DROP TABLE IF EXISTS " + TB_NEWS;
		db.execSQL(sql6);
		String sql7 = "DROP TABLE IF EXISTS " + TB_COMPANY_NEWS;
		db.execSQL(sql7);
		String sql4 = "DROP TABLE IF EXISTS " + TB_MENU_PERMISSION;
		db.execSQL(sql4);
		String sql5 = "DROP TABLE IF EXISTS " + TB_ZIXUN_MENU;
		db.execSQL(sql5);
		String sql3 = "DROP TABLE IF EXISTS " + TB_SHOUCANG;
		db.execSQL(sql3);
		// Recreates all seven tables empty, so an upgrade from any version discards every stored
		// row.
		onCreate(db);
		Log.e(TAG, "onUpgrade");
	}

}
