/*
 * Serves SQL commands against the app's own SQLite databases. act dispatches on the model's
 * operation string to list database names, list tables, run a query or run a statement. Each
 * helper that opens a database first checks the path against listDB, so openOrCreateDatabase is
 * only reached for names that Context.databaseList reported. Names come back through setResultList
 * and query rows through setResultListWithMap; an update sets no result.
 */
package com.sina.weibo.rdt.core.action;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.rdt.core.ApplicationHolder;
import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.model.SQLModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLAction implements CMDAction<SQLModel> {
    /**
     * Each row becomes a map from column name to the column's string value. A null return means an
     * unknown database or a SQL error, while an empty list means the query matched no rows.
     */
    private List<Map<String, String>> executeQuery(String filePath, String sql) {

        if (!listDB().contains(filePath)) {
            return null;
        }
        List<Map<String, String>> dataSet = new ArrayList<>();
        Context context = ApplicationHolder.getContext();
        try (SQLiteDatabase database = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE, null);
             Cursor cursor = database.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Columns sharing a name overwrite each other. For example, in "select a.id, b.id"
                // both columns are named id, so the row keeps only b's value.
                Map<String, String> data = new HashMap<>();

                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    data.put(cursor.getColumnName(i), cursor.getString(i));
                }
                dataSet.add(data);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return dataSet;
    }

    /**
     * An unknown database or a failing statement is dropped silently, and the caller gets no
     * signal of either.
     */
    private void executeUpdate(String filePath, String sql) {
        if (!listDB().contains(filePath)) {
            return;
        }
        Context context = ApplicationHolder.getContext();
        try (SQLiteDatabase database = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE, null)) {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also serves as the allow list that every other helper checks a path against.
     */
    private List<String> listDB() {
        Context context = ApplicationHolder.getContext();
        return Arrays.asList(context.databaseList());
    }

    /**
     * Returns null only for an unknown database. On a SQL error it returns the names collected so
     * far, which may be an empty list.
     */
    private List<String> listTable(String filePath) {
        if (!listDB().contains(filePath)) {
            return null;
        }
        Context context = ApplicationHolder.getContext();
        List<String> tableNames = new ArrayList<>();
        try (SQLiteDatabase database = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE, null)) {
            // The type='table' filter leaves out indexes, views and triggers, and the order by
            // clause sorts the names alphabetically.
            Cursor cursor = database.rawQuery("select name from sqlite_master where type='table' order by name", null);
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                tableNames.add(tableName);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tableNames;
    }

    @Override
    public void act(RDTContext context, SQLModel model) {
        if (model == null) {
            return;
        }
        String operation = model.getOperation();
        String filePath = model.getFilePath();
        String sql = model.getSql();

        // optString gives an empty string for a missing key, so this single check covers both an
        // absent and an empty operation.
        if (TextUtils.isEmpty(operation)) {
            return;
        }
        // An unrecognised operation matches no case and leaves both result fields untouched.
        switch (operation) {
            case SQLModel.OPT_LIST_DB:
                model.setResultList(listDB());
                break;
            case SQLModel.OPT_LIST_TABLE:
                model.setResultList(listTable(filePath));
                break;
            case SQLModel.OPT_QUERY:
                model.setResultListWithMap(executeQuery(filePath, sql));
                break;
            case SQLModel.OPT_UPDATE:
                executeUpdate(filePath, sql);
                break;
        }
    }
}
