/*
 * Keeps pending request strings as a FIFO queue in one SQLite table, ordered by an autoincrement
 * id, so it survives a process restart. Every method is synchronized on the helper, so the read
 * and delete inside poll act as one step for all callers sharing this object. The database opens
 * lazily on the first getReadableDatabase or getWritableDatabase call.
 */
package com.lanvevik.imobile.javalib.countly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待发送统计请求的队列（先进先出），保存在SQLite中，应用重启后仍在。
 */
class CountlyDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "countly";
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "requests";

    public CountlyDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses a deleted id, so ordering by id gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public synchronized void offer(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * @return 队首的请求，不移除；队列为空时返回null
     */
    public synchronized String peek() {
        // Ordering by id with a limit of "1" fetches only the oldest row.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[] { "data" },
                null, null, null, null, "id", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return 移除并返回队首的请求；队列为空时返回null
     */
    public synchronized String poll() {
        // Writable, because the row is deleted here.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "data" },
                null, null, null, null, "id", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Deletes only the fetched row, by its own id, so the same request is not handed out
            // twice.
            db.delete(TABLE_NAME, "id = ?", new String[] { String.valueOf(cursor.getLong(0)) });
            return cursor.getString(1);
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean isEmpty() {
        // Counts the rows; an empty table gives 0.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME) == 0;
    }

    public synchronized void closeDB() {
        // A later call reopens the database through getReadableDatabase or getWritableDatabase.
        close();
    }
}
