package com.sina.wbsupergroup.foundation.db;

import androidx.room.migration.Migration;

/**
 * 数据库管理约束接口
 */
public interface DBManager {
    /**
     * 获取或新建 AppDatabase 对象
     *
     * @param tClass    AppDatabase 对象
     * @param dbName    需要获取或创建的数据的名称
     * @param migration 不同版本的升级策略
     * @param <T>       需要返回的类型
     * @return 返回传进来对象的实现类
     */
    <T extends AppDatabase> T getDatabase(Class<T> tClass, String dbName,
            Migration... migration);

    /**
     * 关闭数据库
     *
     * @param dbName 需要关闭的数据的名称
     */
    void closeDatabase(String dbName);

}
