/*
 * Every public method locks the singleton, so reopening or closing the database cannot interleave
 * with an insert or a query. The composite primary key makes each (user, message) pair unique.
 */
package com.tordeto.kidsintelligent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordeto.kidsintelligent.db.entity.ChatMessageEntity;

/**
 * Per-user store of read chat messages, one database per user id (initDb). Calls made while no
 * database is open do nothing (insert) or report false (query).
 */
public class DbManager {
    private static final String TABLE_CHAT = "chat_message";
    private static DbManager instance;
    private DbHelper mHelper;

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Closes the current user's database first. For example, dbName "42" opens "chat_42.db". The
     * application context is used so the helper does not hold on to an Activity.
     */
    public synchronized void initDb(Context context, String dbName) {
        closeDb();
        mHelper = new DbHelper(context.getApplicationContext(), "chat_" + dbName + ".db");
    }

    public synchronized void insertChatMessageEntity(ChatMessageEntity entity) {
        if (mHelper == null || entity == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", entity.getUserId());
        values.put("msg_id", entity.getMsgId());
        // CONFLICT_IGNORE together with the primary key means recording the same message twice
        // leaves one row and throws nothing.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE_CHAT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized boolean queryChatMessageExit(long userId, long msgId) {
        if (mHelper == null) {
            return false;
        }
        // LIMIT 1 is enough because only existence matters. moveToFirst is true exactly when a
        // matching row exists.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE_CHAT + " WHERE user_id = ? AND msg_id = ? LIMIT 1",
                new String[]{String.valueOf(userId), String.valueOf(msgId)});
        try {
            return cursor.moveToFirst();
        } finally {
            // The cursor is closed even when moveToFirst throws.
            cursor.close();
        }
    }

    public synchronized void closeDb() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context, String name) {
            // The schema version is 1. onUpgrade is empty, so raising this number would leave the
            // existing table untouched.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CHAT + " (user_id INTEGER NOT NULL, msg_id INTEGER NOT NULL, "
                    + "PRIMARY KEY (user_id, msg_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
