/*
 * Room database holding only the User entity at schema version 3, with AccountDao as its only
 * accessor and no schema export.
 */
package com.sina.weibo.wcff.account.datasource;

import androidx.room.Database;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.db.AppDatabase;

@Database(entities = {User.class},version = 3, exportSchema = false)
public abstract class AccountDataBase extends AppDatabase {
    public static final String NAME = "account";
    public abstract AccountDao getAccountDao();
}
