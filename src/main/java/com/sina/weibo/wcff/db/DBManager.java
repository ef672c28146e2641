package com.sina.weibo.wcff.db;

import com.sina.weibo.wcff.account.model.User;

import androidx.room.migration.Migration;

/**
 * DB Helper
 */
public interface DBManager {

    <T extends AppDatabase> T getDatabase(Class<T> databaseClass, String dbName,
                                          boolean destructiveMigration, Migration... migrations);

    /**
     * 获取一个当前用户的数据库实例
     */
    <T extends AppDatabase> T getUserDatabase(Class<T> databaseClass, String dbName, User user,
                                              boolean destructiveMigration, Migration... migrations);

    /**
     * 创建一个数据库实例
     */
    <T extends AppDatabase> T getDatabase(Class<T> databaseClass, String dbName, Migration... migrations);

    /**
     * 创建一个当前用户的数据库实例
     */
    <T extends AppDatabase> T getUserDatabase(Class<T> databaseClass, String dbName, User user,
                                              Migration... migrations);

    /**
     * 关闭db
     */
    void closeDatabase(String dbName);
}
