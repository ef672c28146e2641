/*
 * Room migration between two schema versions that empties the listed tables with DELETE statements
 * instead of changing their structure, so rows are dropped but the table definitions stay.
 */
package com.sina.wbsupergroup.foundation.db.impl;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 清除指定的表的迁移策略
 */
public class ClearMigration extends Migration {

    private String[] mTablesName;

    public ClearMigration(int startVersion, int endVersion, String... tables) {
        super(startVersion, endVersion);
        mTablesName = tables;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // A null or empty table list makes the migration a no-op.
        if (mTablesName == null || mTablesName.length == 0) {
            return;
        }

        for (int i = 0; i < mTablesName.length; i++) {
            String tableName = mTablesName[i];
            database.execSQL("DELETE FROM " + tableName);
        }
    }
}
