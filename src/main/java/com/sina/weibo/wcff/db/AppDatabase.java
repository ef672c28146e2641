/*
 * Shared Room base class; every DBManager method requires databases extending it.
 */
package com.sina.weibo.wcff.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
}
