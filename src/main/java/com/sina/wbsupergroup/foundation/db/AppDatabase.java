package com.sina.wbsupergroup.foundation.db;

import androidx.room.RoomDatabase;

/**
 * 各个Module独立的数据库文件
 */
public abstract class AppDatabase extends RoomDatabase {
}
