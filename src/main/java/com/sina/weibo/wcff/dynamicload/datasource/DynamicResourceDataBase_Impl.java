/*
 * Room database implementation holding a single d_resource table of dynamic resource records at
 * schema version 2. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and
 * validates that table and records the schema identity hash in room_master_table. Room compares
 * that stored hash on open to detect a schema mismatch. The invalidation tracker watches
 * d_resource so observers learn when it changes. getResourceDao lazily creates one ResourceDaoImpl
 * that all callers share.
 */
package com.sina.weibo.wcff.dynamicload.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class DynamicResourceDataBase_Impl extends DynamicResourceDataBase {
    /**
     * Cached DAO. It is volatile so the unlocked read in getResourceDao sees an instance fully
     * published under the lock by another thread.
     */
    private volatile ResourceDao _resourceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 given to Delegate is the schema version. The hash passed as the last constructor
        // argument is the same string written into room_master_table, and the two must agree for
        // the database to open.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column nullability here must match the TableInfo built in validateMigration:
                // primitive-backed columns are NOT NULL, and id is the sole primary key column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `d_resource` (`id` TEXT NOT NULL, `name` TEXT, `resTitle` TEXT, `type` INTEGER NOT NULL, `resUrl` TEXT, `fileName` TEXT, `fileLength` INTEGER NOT NULL, `version` INTEGER NOT NULL, `baselineFrom` TEXT, `autoUnZip` INTEGER NOT NULL, `downloadPolicy` INTEGER NOT NULL, `md5` TEXT, `localPath` TEXT, `unZipDir` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on id 42 keeps a single hash row, so recreating the tables
                // rewrites the stored hash instead of adding another row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8272008f79727a7494f95de5d5d8f8f9\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room recreates the schema destructively; only d_resource is dropped
                // here.
                db.execSQL("DROP TABLE IF EXISTS `d_resource`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks may be null, in which case no registered callback runs.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i ++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the callbacks below run, so work they start already has
                // the opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i ++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Expected schema: the boolean means NOT NULL, and the last argument is the
                // column's position in the primary key, 1 for id and 0 for every other column.
                final HashMap<String, TableInfo.Column> columnsToVerify = new HashMap<String, TableInfo.Column>(15);
                columnsToVerify.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                columnsToVerify.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                columnsToVerify.put("resTitle", new TableInfo.Column("resTitle", "TEXT", false, 0));
                columnsToVerify.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                columnsToVerify.put("resUrl", new TableInfo.Column("resUrl", "TEXT", false, 0));
                columnsToVerify.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                columnsToVerify.put("fileLength", new TableInfo.Column("fileLength", "INTEGER", true, 0));
                columnsToVerify.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
                columnsToVerify.put("baselineFrom", new TableInfo.Column("baselineFrom", "TEXT", false, 0));
                columnsToVerify.put("autoUnZip", new TableInfo.Column("autoUnZip", "INTEGER", true, 0));
                columnsToVerify.put("downloadPolicy", new TableInfo.Column("downloadPolicy", "INTEGER", true, 0));
                columnsToVerify.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
                columnsToVerify.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                columnsToVerify.put("unZipDir", new TableInfo.Column("unZipDir", "TEXT", false, 0));
                columnsToVerify.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
                final TableInfo _info = new TableInfo("d_resource", columnsToVerify, foreignKeys, indices);
                // Reads the table as it actually exists after migration; any difference in
                // columns, types, nullability, keys or indices makes equals fail.
                final TableInfo _existing = TableInfo.read(db, "d_resource");
                if (!_info.equals(_existing)) {
                    // Throwing aborts the open, so a migration that leaves d_resource in another
                    // shape fails at once instead of running queries against it.
                    throw new IllegalStateException("Migration didn't properly handle d_resource(com.sina.weibo.wcff.dynamicload.model.DynamicResource).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
            }
        }, "8272008f79727a7494f95de5d5d8f8f9");
        // The RoomOpenHelper is installed as the SQLite callback, so its create, upgrade and open
        // hooks drive the delegate above.
        final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(builder);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "d_resource");
    }

    @Override
    public ResourceDao getResourceDao() {
        // Double-checked locking: the fast path returns the cached DAO without locking. The second
        // check inside synchronized stops two threads from each building one.
        if (_resourceDao != null) {
            return _resourceDao;
        } else {
            synchronized(this) {
                if(_resourceDao == null) {
                    _resourceDao = new ResourceDaoImpl(this);
                }
                return _resourceDao;
            }
        }
    }
}
