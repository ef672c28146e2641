package com.sina.weibo.ad;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings the ad database from one version to the next.
 */
public interface DbMigration {
    void migrate(SQLiteDatabase db);
}
