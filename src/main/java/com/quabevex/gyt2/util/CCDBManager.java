/*
 * Opens the app's SQLite database on construction and hands schema setup to an inner
 * SQLiteOpenHelper. The helper creates the chat table when the database file is first made, and
 * later constructions just open the existing file. Failures during construction are logged and
 * leave db null.
 */
package com.quabevex.gyt2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 数据库操作管理类
 *
 */
public class CCDBManager {

	// 构造函数
	public CCDBManager(Context context) {
		try {
		    // 初始化帮助类
			helper = new DBHelper(context);
			
			// 检查数据库是否打开，如果未打开则打开
			initDB();
		} catch (Throwable e) {
			CCLog.e(" init [ERROR]: " + e.getMessage(), e);
		}
	}

    private SQLiteDatabase db;
    private DBHelper helper;

    /**
     * Asks the helper for a handle only when none exists or the current one was closed.
     */
    private void initDB() {
        // 检查数据库是否打开，如果未打开则打开
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }
    
    // 关闭数据库
    public void closeDB() {
    	try {
			if (db != null) {
				db.close();
			}
		} catch (Throwable e) {
			CCLog.e(" closeDB [ERROR]: " + e.getMessage(), e);
		}
    }
    
 // 封装数据库操作的帮助类
    @SuppressLint("NewApi")
    private class DBHelper extends SQLiteOpenHelper {

        /**
         * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on databases created with the
         * older number.
         */
        private static final int DB_VERSION = 1;

        private static final String DB_NAME = "hddata.db";

        // 构造方法
        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        // 创建数据库表
        @Override
        public void onCreate(SQLiteDatabase db) {

            CCLog.i(" onCreate.");

            // 初始化数据库
            initDB(db);
        }

        // 更新数据库版本
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        // 如果表不存在则创建
        private void initDB(SQLiteDatabase db) {

            CCLog.i(" initDB.");

            StringBuilder sql = new StringBuilder();
            // IF NOT EXISTS makes the statement harmless if the table is already there. The UNIQUE
            // constraint on groupChatId makes a second row with the same value fail to insert.
            sql.append("CREATE TABLE IF NOT EXISTS chat");
            sql.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, messageType INTEGER, userId INTEGER, roomId INTEGER, groupChatId INTEGER UNIQUE, timestamp INTEGER, data TEXT)");
            db.execSQL(sql.toString());
        }

    }
}
