/*
 * Room migration that rebuilds a set of tables while keeping their rows. For each name from
 * provideTables, migrate copies the table into a NAME_TEMP copy and drops the original. The
 * subclass then recreates it through createTable, every temp row is read into ContentValues and
 * inserted into the new table, and the temp copy is dropped. The protected steps may be
 * overridden, but migrate relies on that order.
 */
package com.sina.weibo.wcff.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 一个更新策略的基类，调用provideTables获取更新的表的名字，更新时最后不删除表
 */
public abstract class BaseKeepMigration extends Migration {

    /**
     * Names of the tables to rebuild; null or an empty array makes migrate do nothing.
     */
    protected abstract String[] provideTables();

    /**
     * Must create tableName with its new schema; rows are copied back by column name, so the new
     * table needs every column the old one had.
     */
    protected abstract void createTable(SupportSQLiteDatabase database, String tableName);

    protected void createTempTable(SupportSQLiteDatabase database, String tableName) {
        String tempTableName = tableName.concat("_TEMP");
        // Dropping a leftover temp table first lets the CREATE ... AS SELECT succeed when an
        // earlier run stopped before deleteTempTable.
        database.execSQL("DROP TABLE IF EXISTS " + tempTableName);
        database.execSQL("CREATE TABLE " + tempTableName + " AS SELECT * FROM " + tableName + ";");
    }

    protected void deleteTable(SupportSQLiteDatabase database, String tableName) {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    protected void deleteTempTable(SupportSQLiteDatabase database, String tableName) {
        String tempTableName = tableName.concat("_TEMP");
        database.execSQL("DROP TABLE IF EXISTS " + tempTableName);
    }

    protected void restoreData(SupportSQLiteDatabase db, String tableName) {
        List<ContentValues> retList = queryData(db, tableName.concat("_TEMP"));
        insertData(db, tableName, retList);
    }

    private void insertData(SupportSQLiteDatabase db, String tableName, List<ContentValues> caches) {
        for (ContentValues value : caches) {
            // Each row goes in with conflict-algorithm code 5, passed straight to the insert call.
            db.insert(tableName, 5, value);
        }
    }

    private List<ContentValues> queryData(SupportSQLiteDatabase database, String tableName) {
        List<ContentValues> retList = new ArrayList<>();
        Cursor cursor = database.query("SELECT * FROM " + tableName);
        if (cursor == null) {
            return retList;
        }
        // An empty table yields an empty list, so restoreData inserts nothing.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return retList;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues val = createContentValues(cursor);
            retList.add(val);
            cursor.moveToNext();
        }
        cursor.close();
        return retList;
    }

    private ContentValues createContentValues(Cursor cursor) {
        ContentValues val = new ContentValues();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            String key = cursor.getColumnName(i);
            int type = cursor.getType(i);
            switch (type) {
                case Cursor.FIELD_TYPE_INTEGER:
                    val.put(key, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    val.put(key, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    val.put(key, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                // Null columns and any unlisted type fall to this branch and are read with
                // getString.
                default:
                    val.put(key, cursor.getString(i));
                    break;
            }
        }
        return val;
    }

    public BaseKeepMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);

    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        String[] tables = provideTables();
        if (tables == null || tables.length == 0) {
            return;
        }
        for (int i = 0; i < tables.length; i++) {
            String tableName = tables[i];
            // The copy must come before the drop, otherwise the rows would be lost; restoreData
            // needs the recreated table before it inserts.
            createTempTable(database, tableName);
            deleteTable(database, tableName);
            createTable(database, tableName);
            restoreData(database, tableName);
            deleteTempTable(database, tableName);
        }
    }
}
