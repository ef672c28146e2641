/*
 * Base for table data-access classes: subclasses name their table and the shared helpers run
 * queries, updates, inserts and deletes against it. Every instance uses one static SQLiteDatabase
 * from AdDatabaseHelper, reopened on demand when it is null or closed. Typed cursor getters return
 * a default when a column is absent and can reuse a caller-supplied map of column indexes.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.util.LogUtils;

import java.util.Map;

public abstract class BaseDao {
    /**
     * Static, so one connection is shared by all subclasses; the context of whichever instance
     * first needs a reopen is used to open it.
     */
    public static SQLiteDatabase database;

    public static final String SPACE = " ";
    public static final String COMMA = ",";

    /**
     * Read only when getDatabase has to (re)open the shared database.
     */
    public Context context;

    /**
     * Misses are cached too: if "title" is absent, -1 is stored and later calls return -1 without
     * asking the cursor. A cache is valid only for cursors with the same column layout, since
     * indexes depend on the projection.
     */
    public static int getColumnIndex(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache) {

        if (columnIndexCache != null && columnIndexCache.containsKey(key)) {
            return columnIndexCache.get(key);
        }

        int index = cursor.getColumnIndex(key);
        if (columnIndexCache != null) {
            columnIndexCache.put(key, index);
        }
        return index;
    }
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Unsynchronized check-then-assign on a static field shared by all instances.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = AdDatabaseHelper.getInstance(context).getWritableDatabase();
        }
        return database;
    }

    public abstract String getTableName();

    public String getString(@NonNull Cursor cursor, String key) {
        return getString(cursor, key, "");
    }

    public String getString(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache) {
        return getString(cursor, key, columnIndexCache, "");
    }

    public String getString(@NonNull Cursor cursor, String key, String defaultValue) {
        return getString(cursor, key, null, defaultValue);
    }

    /**
     * The default covers only a missing column; a present column holding SQL NULL goes to
     * cursor.getString, which returns null.
     */
    public String getString(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache, String defaultValue) {
        int index = getColumnIndex(cursor, key, columnIndexCache);
        if (index == -1) {
            return defaultValue;
        }
        return cursor.getString(index);
    }

    /**
     * Missing columns yield 0, the same value a stored 0 gives, so callers cannot tell the two
     * apart.
     */
    public int getInt(@NonNull Cursor cursor, String key) {
        return getInt(cursor, key, 0);
    }

    public int getInt(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache) {
        return getInt(cursor, key, columnIndexCache, 0);
    }

    public int getInt(@NonNull Cursor cursor, String key, int defaultValue) {
        return getInt(cursor, key, null, defaultValue);
    }

    public int getInt(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache, int defaultValue) {
        int index = getColumnIndex(cursor, key, columnIndexCache);
        if (index == -1) {
            return defaultValue;
        }
        return cursor.getInt(index);
    }

    public long getLong(@NonNull Cursor cursor, String key) {
        return getLong(cursor, key, 0L);
    }

    public long getLong(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache) {
        return getLong(cursor, key, columnIndexCache, 0L);
    }

    public long getLong(@NonNull Cursor cursor, String key, long defaultValue) {
        return getLong(cursor, key, null, defaultValue);
    }

    public long getLong(@NonNull Cursor cursor, String key, Map<String, Integer> columnIndexCache, long defaultValue) {
        int index = getColumnIndex(cursor, key, columnIndexCache);
        if (index == -1) {
            return defaultValue;
        }
        return cursor.getLong(index);

    }

    /**
     * The returned cursor is the caller's to close, for example via closeCursor.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return getDatabase().rawQuery(sql, args);
    }

    public Cursor query(String[] projection, String where, String[] args, String groupBy, String having, String orderBy) {
        return getDatabase().query(getTableName(), projection, where, args, groupBy, having, orderBy);
    }

    /**
     * The affected-row count is discarded, so callers cannot tell whether any row matched.
     */
    public void update(ContentValues values, String where, String[] args) {
        getDatabase().update(getTableName(), values, where, args);
    }

    public void insert(String nullColumnHack, ContentValues values) {
        // The new row id, or -1 on failure, is discarded.
        getDatabase().insert(getTableName(), nullColumnHack, values);
    }

    public void insert(ContentValues values) {
        insert(null, values);
    }

    public void delete(String where, String[] args) {
        getDatabase().delete(getTableName(), where, args);
    }

    public void execSql(String sql) {
        getDatabase().execSQL(sql);
    }

    public void execSql(String sql, Object[] args) {
        getDatabase().execSQL(sql, args);
    }

    /**
     * Exceptions are logged and swallowed; the matching beginTransaction must be issued by callers
     * on getDatabase().
     */
    public void endTransaction() {
        try {
            getDatabase().endTransaction();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }


}
