package com.sina.wbsupergroup.foundation.db.impl;

import i0.a_2;

import k0.b_2;

/**
 * 清除指定的表的迁移策略
 */
public class ClearMigration extends a_2 {

    private String[] mTablesName;

    public ClearMigration(int startVersion, int endVersion, String... tables) {
        super(startVersion, endVersion);
        mTablesName = tables;
    }

    @Override
    public void migrate(b_2 database) {
        if (mTablesName == null || mTablesName.length == 0) {
            return;
        }

        for (int i = 0; i < mTablesName.length; i++) {
            String tableName = mTablesName[i];
            database.h("DROP TABLE IF EXISTS " + tableName);
            database.h("CREATE TABLE IF NOT EXISTS " + tableName);
        }
    }
}
