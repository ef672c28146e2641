package com.sina.weibo.ad;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 27 adds the tables of the new creative format.
 */
public class Version26Migration implements DbMigration {
    @Override
    public void migrate(SQLiteDatabase db) {
        AdPlanDao.PlanCacheTable.createTable(db);
        CreativeCacheManager.CreativeCacheTable.createTable(db);
        AdPvDatabase.AdPvTable.createTable(db);
    }
}
