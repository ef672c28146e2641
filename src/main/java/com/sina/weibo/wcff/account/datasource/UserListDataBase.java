/*
 * Room database at schema version 1 holding only the User table and handing out its DAO; schema
 * export is off.
 */
package com.sina.weibo.wcff.account.datasource;

import androidx.room.Database;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.db.AppDatabase;

@Database (version = 1, entities = { User.class }, exportSchema = false)
public abstract class UserListDataBase extends AppDatabase {
    public abstract UserListDao getUserListDao();

    public static final String NAME = "userlist";
}
