/*
 * Builds Room databases on demand and caches one instance per database name in mDatabases.
 * getDatabase creates the instance on first use, allowing main-thread queries and optionally a
 * destructive fallback, and later calls reuse it. The user variants first append the user's uid to
 * the name, so each user gets a separate database. closeDatabase removes and closes a cached
 * instance so the next request builds a new one.
 */
package com.sina.weibo.wcff.db.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.db.AppDatabase;
import com.sina.weibo.wcff.db.DBManager;

import androidx.room.migration.Migration;

import java.util.concurrent.ConcurrentHashMap;

public class DBManagerImpl implements DBManager {

    private ConcurrentHashMap<String, AppDatabase> mDatabases = new ConcurrentHashMap<>();

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(@NonNull Context context,
                                                 @NonNull Class<T> databaseClass, @NonNull String name, ClassLoader classLoader) {
        // Rejects null or blank names, such as "  ", with IllegalArgumentException before
        // delegating to Room.
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot create a database with null or empty name"
                    + ". If you are trying to create an in memory database, use Room"
                    + ".inMemoryDatabaseBuilder");
        }
        return Room.databaseBuilder(context, databaseClass, name);
    }

    @Override
    public void closeDatabase(String dbName) {
        // Names that were never opened are ignored.
        if (mDatabases.containsKey(dbName)) {
            mDatabases.remove(dbName).close();
        }
    }

    @Override
    public <T extends AppDatabase> T getDatabase(Class<T> databaseClass, String dbName, Migration... migrations) {
        // Defaults to destructive fallback, so a missing migration path makes Room recreate the
        // database and drop its data.
        return getDatabase(databaseClass, dbName, true, migrations);
    }

    @Override
    public <T extends AppDatabase> T getUserDatabase(Class<T> databaseClass, String dbName, User user,
                                                     boolean destructiveMigration, Migration... migrations) {
        dbName = generatedUserDBName(dbName, user);
        return getDatabase(databaseClass, dbName, destructiveMigration, migrations);
    }

    @Override
    public synchronized <T extends AppDatabase> T getDatabase(Class<T> databaseClass, String dbName,
                                                              boolean destructiveMigration, Migration... migrations) {
        // Synchronized with this check so two threads cannot build two instances for one name; the
        // first call's migrations and flag stick, and later calls with that name get the cached
        // instance whatever arguments they pass.
        if (!mDatabases.containsKey(dbName)) {
            RoomDatabase.Builder builder = databaseBuilder(Utils.getContext(),
                    databaseClass, dbName, databaseClass.getClassLoader())
                    .addMigrations(migrations)
                    .allowMainThreadQueries();
            if (destructiveMigration) {
                builder.fallbackToDestructiveMigration();
            }
            AppDatabase db = (AppDatabase) builder.build();
            mDatabases.put(dbName, db);
        }
        return (T) mDatabases.get(dbName);
    }

    private String generatedUserDBName(String dbName, User user) {
        // For example dbName "feed" and uid "42" give "feed_42"; user must not be null.
        return dbName + "_" + user.getUid();
    }

    @Override
    public <T extends AppDatabase> T getUserDatabase(Class<T> databaseClass, String dbName, User user,
                                                     Migration... migrations) {
        // Same default of true as the plain getDatabase overload.
        return getUserDatabase(databaseClass, dbName, user, true, migrations);
    }
}
