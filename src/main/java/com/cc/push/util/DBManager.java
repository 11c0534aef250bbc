/*
 * Keeps received push messages in the SQLite table messagepush of ccpush.db and tracks with the
 * isBackSend flag whether each one has been reported back. The constructor opens a writable
 * database, and each query method first calls initDB so that a handle closed by closeDB is
 * reopened. A message is saved only if its statusId is not yet stored. updateMessagePush later
 * marks it as reported. getUnBackSendMessagePushList returns the ids still pending, while
 * getMessagePushList pages through reported ones, newest first. Every data method is synchronized
 * on the instance and swallows errors, logging them and returning false or the list built so far.
 */
package com.cc.push.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.push.vo.MessagePush;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 * 
 */

public class DBManager {

  /**
   * Shared by all methods. closeDB may close it, and the next call to initDB reopens it.
   */
  private SQLiteDatabase db;
  private DBHelper helper;
  private CCLog log = new CCLog(DBManager.class);

  /**
   * If opening fails, the error is only logged. Later calls go through initDB again and log their
   * own errors.
   */
  public DBManager(Context context) {
    try {
      helper = new DBHelper(context);
      initDB();
    } catch (Throwable e) {
      log.e(" init [ERROR]: " + e.getMessage(), e);
    }
  }

  /**
   * Reopens only when db was never opened or has been closed, so repeated calls reuse the same
   * handle.
   */
  private void initDB() {
    if (db == null || !db.isOpen()) {
      db = helper.getWritableDatabase();
    }
  }

  public void closeDB() {
    try {
      if (db != null) {
        db.close();
      }
    } catch (Throwable e) {
      log.e(" closeDB [ERROR]: " + e.getMessage(), e);
    }
  }

  /**
   * 数据库帮助类
   */
  @SuppressLint("NewApi")
  private class DBHelper extends SQLiteOpenHelper {
    /**
     * onUpgrade is empty, so raising this version would leave the existing table and rows as they
     * are.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "ccpush.db";

    public DBHelper(Context context) {
      super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      log.i(" onCreate.");
      initDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * statusId has no UNIQUE constraint, so duplicates are kept out only by the count check in
     * saveMessagePush. isBackSend holds the boolean as 0 or 1.
     */
    private void initDB(SQLiteDatabase db) {
      log.i(" initDB.");
      StringBuilder sb = new StringBuilder();
      sb.append("CREATE TABLE IF NOT EXISTS " + MESSAGEPUSH_TABLE_NAME);
      sb.append(
          "(_id INTEGER PRIMARY KEY AUTOINCREMENT, statusId INTEGER, app TEXT, messageTitle TEXT,"
              + " messageContent TEXT, messageParameters TEXT, data TEXT, isBackSend INTEGER)");
      db.execSQL(sb.toString());
    }
  }

  private static final String MESSAGEPUSH_TABLE_NAME = "messagepush";

  /**
   * 保存一条 MessagePush 对象
   * 
   */
  public synchronized void saveMessagePush(MessagePush message) {
    if (message == null) {
      log.e(" saveMessagePush [ERROR]: message is null.");
      return;
    }
    // Stays 0 if the cursor is null or empty, which counts as "not yet stored".
    long count = 0;
    try {
      String sql = "select count(statusId) from " + MESSAGEPUSH_TABLE_NAME + " where statusId=? ";
      String selectionArgs[] = new String[] {String.valueOf(message.statusId)};
      initDB();
      Cursor cursor = db.rawQuery(sql, selectionArgs);
      if (cursor != null && cursor.moveToFirst()) {
        count = cursor.getLong(0);
      }
      if (cursor != null) {
        cursor.close();
      }
      /* 保存条件: 该Push消息已存在不保存 */
      if (count > 0) {
        log.i(" saveMessagePush [OK]: statusId[%d] is exist.", message.statusId);
      } else {
        // If the insert throws, the catch below ends the transaction without
        // setTransactionSuccessful, so nothing is committed.
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("statusId", message.statusId);
        cv.put("app", message.app);
        cv.put("messageTitle", message.messageTitle);
        cv.put("messageContent", message.messageContent);
        cv.put("messageParameters", message.messageParameters);
        cv.put("isBackSend", message.isBackSend ? 1 : 0);
        db.insert(MESSAGEPUSH_TABLE_NAME, null, cv);
        db.setTransactionSuccessful();
        db.endTransaction();
      }
    } catch (Throwable e) {
      log.e(" saveMessagePush1 [ERROR]: " + e.getMessage());
      e.printStackTrace();
      try {
        db.endTransaction();
      } catch (Throwable e1) {
        log.e(" saveMessagePush2 [ERROR]: " + e1.getMessage());
      }
    }
  }

  /**
   * 保存多条 MessagePush 对象
   * 
   */
  public synchronized void saveMessagePushList(List<MessagePush> messageList) {
    // Each message goes through saveMessagePush on its own, so already stored statusIds are
    // skipped and a failure on one message does not stop the rest.
    if (messageList == null || messageList.size() == 0) {
      log.e(" saveChatTextList [ERROR]: saveMessagePushList is null.");
      return;
    }
    for (MessagePush message : messageList) {
      saveMessagePush(message);
    }
  }

  /**
   * 检查是否存在这一条 MessagePush
   */
  public synchronized boolean hasMessagePush(long statusId) {
    // Returns false both when the id is absent and when the query fails, so callers cannot tell
    // the two cases apart.
    try {
      String sql = "select count(statusId) from " + MESSAGEPUSH_TABLE_NAME + " where statusId=? ";
      String selectionArgs[] = new String[] {String.valueOf(statusId)};
      initDB();
      Cursor cursor = db.rawQuery(sql, selectionArgs);
      if (cursor != null && cursor.moveToFirst()) {
        long count = cursor.getLong(0);
        cursor.close();
        if (count > 0) {
          return true;
        } else {
          return false;
        }
      }
    } catch (Throwable e) {
      log.e(" hasMessagePush [ERROR]: " + e.getMessage(), e);
    }
    return false;
  }

  /**
   * 将该 MessagePush 标记为已回传 (isBackSend=1)
   */
  public synchronized boolean updateMessagePush(long statusId) {
    try {
      initDB();
      String where = "statusId=?";
      String[] whereValue = {String.valueOf(statusId)};
      ContentValues cv = new ContentValues();
      cv.put("isBackSend", 1);
      // Yields true only when exactly one row changed. An unknown statusId gives 0 and false.
      // Several rows sharing the id are all updated but also give false.
      int iUp = db.update(MESSAGEPUSH_TABLE_NAME, cv, where, whereValue);
      log.i(" updateMessagePush [OK]: " + iUp);
      return iUp == 1;
    } catch (Throwable e) {
      log.e(" updateMessagePush [ERROR]: " + e.getMessage(), e);
    }
    return false;
  }

  /**
   * 获取 latestId开始的Push对象
   */
  public synchronized List<MessagePush> getMessagePushList(long latestId, int count) {
    List<MessagePush> pushList = new ArrayList<MessagePush>();
    try {
      String sql =
          "select * from " + MESSAGEPUSH_TABLE_NAME
              + " where isBackSend=1 and statusId < ? order by statusId desc limit 0, ?";
      // A latestId of 0 means the first page: it becomes Long.MAX_VALUE so that statusId < ?
      // matches every row. For example, latestId=0 and count=20 return the 20 highest reported
      // ids, and passing the smallest of those as latestId returns the next 20.
      String selectionArgs[] =
          new String[] {
              String.valueOf(latestId == 0 ? Long.MAX_VALUE : latestId), String.valueOf(count)};
      initDB();
      Cursor cursor = db.rawQuery(sql, selectionArgs);
      while (cursor.moveToNext()) {
        // The per-row catch skips only the failing row and keeps reading the rest.
        try {
          MessagePush push = new MessagePush();
          // Set directly because the query selects only rows with isBackSend=1.
          push.isBackSend = true;
          push.statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
          push.app = cursor.getString(cursor.getColumnIndex("app"));
          push.messageTitle = cursor.getString(cursor.getColumnIndex("messageTitle"));
          push.messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
          push.messageParameters = cursor.getString(cursor.getColumnIndex("messageParameters"));
          pushList.add(push);
        } catch (Throwable e1) {
          log.e(" getMessagePushList One [ERROR]: " + e1.getMessage(), e1);
        }
      }
      cursor.close();
      return pushList;
    } catch (Throwable e) {
      log.e(" getMessagePushList [ERROR]: " + e.getMessage(), e);
    }
    return pushList;
  }

  /**
   * 获取未发送的Push对象
   */
  public synchronized List<MessagePush> getUnBackSendMessagePushList(int count) {
    List<MessagePush> pushList = new ArrayList<MessagePush>();
    try {
      // Only statusId is selected, so each result carries just that id and toBackSend=true. With
      // no ORDER BY, which pending rows fill the limit is left to SQLite.
      String sql =
          "select statusId from " + MESSAGEPUSH_TABLE_NAME
              + " where isBackSend=0 limit 0, ?";
      String selectionArgs[] = new String[] {String.valueOf(count)};
      initDB();
      Cursor cursor = db.rawQuery(sql, selectionArgs);
      while (cursor.moveToNext()) {
        try {
          MessagePush push = new MessagePush();
          push.toBackSend = true;
          push.statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
          pushList.add(push);
        } catch (Throwable e1) {
          log.e(" getUnBackSendMessagePushList One [ERROR]: " + e1.getMessage(), e1);
        }
      }
      cursor.close();
      return pushList;
    } catch (Throwable e) {
      log.e(" getUnBackSendMessagePushList [ERROR]: " + e.getMessage(), e);
    }
    return pushList;
  }
}
