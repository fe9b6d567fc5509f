/*
 * Holds the signed-in user's details and a SQLite helper in one process-wide object. onCreate
 * publishes it through gAppContext, which LoginActivity, BaseActivity and Tools read, so those
 * need the application to have been created first. DBHelper creates the user_info and menu_height
 * tables on first use of the database.
 */
package com.ralrabex.common.base;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 全局应用对象：保存登录用户信息，并提供本地数据库
 */
public class RalrabexApplication extends Application {

	public static RalrabexApplication gAppContext = null;

	// 当前用户信息
	public String userId = "";
	public String username = "";
	public String userType = "";
	public String password = "";
	public String imei = "";
	public String imgUrl = "";
	// "1" 表示用保存的账号自动登录
	public String loginMode = "";

	// 菜单行高度
	public int menuHeight = 0;

	private DBHelper mDBHelper = null;

	@Override
	public void onCreate() {
		super.onCreate();
		gAppContext = this;
		mDBHelper = new DBHelper(this);
	}

	public DBHelper getmDBHelper() {
		return mDBHelper;
	}

	/**
	 * 本地数据库：user_info 保存登录过的用户，menu_height 保存菜单行高度
	 */
	public static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			// Database file elecars.db at version 1; onUpgrade does nothing, so raising the
			// version leaves existing tables untouched.
			super(context, "elecars.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table user_info(userId text, username text, userType text, password text, imgUrl text, isLogin text)");
			db.execSQL("create table menu_height(height text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public Cursor querySql(String sql) {
			// Runs the SQL with no bind arguments; the caller owns and closes the returned Cursor.
			return getReadableDatabase().rawQuery(sql, null);
		}

		public void execSql(String sql) {
			// getWritableDatabase opens the database on first use, and the helper reuses it
			// afterwards.
			getWritableDatabase().execSQL(sql);
		}
	}
}
