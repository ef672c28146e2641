/*
 * Room database named main, holding FeedFlowStruct and StatusWrapper tables at schema version 3
 * and exposing one DAO for each. It extends AppDatabase.
 */
package com.sina.wbsupergroup.sdk.db;

import androidx.room.Database;

import com.sina.wbsupergroup.sdk.models.FeedFlowStruct;
import com.sina.wbsupergroup.sdk.models.StatusWrapper;
import com.sina.weibo.wcff.db.AppDatabase;

@Database(entities = {FeedFlowStruct.class, StatusWrapper.class}, version = 3, exportSchema = false)
public abstract class MainDataBase extends AppDatabase {
    public final static String NAME = "main";
    public abstract FeedFlowStructDao getFeedStructDao();
    public abstract StatusDao getStatusDao();
}
