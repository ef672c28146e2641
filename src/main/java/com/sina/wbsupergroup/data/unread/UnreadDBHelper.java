package com.sina.wbsupergroup.data.unread;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The unread store of the earlier version (database "unread.db", table node_data), read once when
 * AppDatabase is first created so that its counts carry over.
 */
public class UnreadDBHelper {
    private static final String DB_NAME = "unread.db";
    private static final String TABLE = "node_data";

    private final Context mContext;

    public UnreadDBHelper(Context context) {
        mContext = context;
    }

    /**
     * The stored row of the earlier database, or null when there is none.
     */
    public ContentValues queryDB() {
        File file = mContext.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.query(TABLE, null, null, null, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        } finally {
            db.close();
        }
    }
}
