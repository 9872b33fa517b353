/*
 * Opens or creates the cache database, which has one table keyed by url.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存数据库: table cache(url, data, time), used by DBManager.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cache.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so the table holds at most one row per URL.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (url TEXT PRIMARY KEY, data TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops every cached row and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }
}
