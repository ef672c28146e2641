/*
 * Caches Room databases by file name, so each name is built once and then reused until it is
 * closed. getDatabase builds the database on the first request for a name, or when the cached
 * value is null, adding the given migrations and allowing main-thread queries. closeDatabase
 * removes the entry and closes it, so the next getDatabase for that name builds a fresh instance.
 * Both methods are synchronized on this instance, which guards the shared map.
 */
package com.sina.wbsupergroup.foundation.db.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.sina.wbsupergroup.foundation.db.AppDatabase;
import com.sina.wbsupergroup.foundation.db.DBManager;

import androidx.room.migration.Migration;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理类的具体实现类
 */
public class DBManagerImpl implements DBManager {
    private Context mContext;
    // 数据库的集合
    private Map<String, AppDatabase> mDatabases;

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(
            @NonNull Context context, @NonNull Class<T> klass, @NonNull String name, ClassLoader pluginClassLoader) {

        // Rejects null or whitespace-only names, e.g. "  ", before anything reaches Room.
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot create a database with null or empty name."
                    + " If you are trying to create an in memory database, "
                    + "use Room.inMemoryDatabaseBuilder");
        }
        return Room.databaseBuilder(context, klass, name);
    }

    public DBManagerImpl(Context context) {
        mDatabases = new HashMap<>();
        this.mContext = context;
    }

    @Override
    public synchronized void closeDatabase(String dbName) {
        // Unknown names are ignored, so a second close of the same name does nothing.
        if (mDatabases.containsKey(dbName)) {
            // 根据数据库的名称关闭指定的数据库
            AppDatabase database = mDatabases.remove(dbName);
            database.close();
        }
    }

    @Override
    public synchronized <T extends AppDatabase> T getDatabase(
            Class<T> tClass, String dbName, Migration... migration) {
        // 检测以请求的数据库是否已经声明
        if (!mDatabases.containsKey(dbName) || mDatabases.get(dbName) == null) {
            // The class and migrations take effect only on this first build; later calls with the
            // same name return the cached instance whatever arguments they pass.
            AppDatabase database =
                    (AppDatabase) databaseBuilder(mContext,
                            tClass,
                            dbName,
                            tClass.getClassLoader()).addMigrations(migration).allowMainThreadQueries().build();
            mDatabases.put(dbName, database);
        }
        return (T) mDatabases.get(dbName);
    }

}
