/*
 * Caches text by URL in the "cache" table of the database opened by DBHelper, stamping each row
 * with its save time in milliseconds. A single lazily created instance serves all callers. Every
 * operation holds mLock and opens and closes the database itself, so calls never overlap.
 */
package com.welrabex.feimily.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrabex.feimily.AppApplication;

/**  
 * 数据库管理类(单例，用于管理DBHelper)<br>
 */
public final class DBManager {

	private final Object mLock = new Object();
	private final DBHelper mDBHelper;

	/**
	 * Holder is initialized only on the first getInstance call, and JVM class initialization makes
	 * that creation thread-safe without explicit locking.
	 */
	private static class Holder {
		private static final DBManager instance = new DBManager();
	}

	public static DBManager getInstance() {
		return Holder.instance;
	}

	/** 私有的DBManager构造方法，使DBHelper保持一个实例  */
	private DBManager() {
		mDBHelper = new DBHelper(AppApplication.context);
	}

	/** 存储数据, 同一URL已存在时更新 */
	public void put(String url, String data) {
		synchronized (mLock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			try {
				db = mDBHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("url", url);
				values.put("data", data);
				values.put("time", System.currentTimeMillis());

				// SQLite treats column names case-insensitively, so URL here and url in the update
				// name the same column.
				cursor = db.rawQuery("SELECT * FROM cache WHERE URL = ?",
						new String[] { url });

				// An existing row is updated in place, so each URL keeps a single row and its time
				// is refreshed on every put.
				if (cursor != null && cursor.moveToNext())
					db.update("cache", values, "url = ?", new String[] { url });
				else
					db.insert("cache", null, values);
			} finally {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			}
		}
	}

	/** 获取对应的数据 */
	public String[] get(String url) {
		synchronized (mLock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String[] s = null;

			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.rawQuery("SELECT * FROM cache WHERE URL = ?",
						new String[] { url });

				// The result stays null when no row matches; otherwise index 0 holds the data and
				// index 1 the stored time, read back as a string of digits.
				if (cursor != null && cursor.moveToNext()) {
					String json = cursor.getString(cursor.getColumnIndex("data"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					s = new String[] { json, time };
				}
			} finally {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			} return s;
		}
	}

	/** 清理缓存 */
	public void clean() {
		synchronized (mLock) {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Removes every row but keeps the table.
			db.execSQL(String.format("DELETE FROM %s", "cache"));
			db.close();
		}
	}
}
