/*
 * Implements EmotionDataBase on Room. createOpenHelper supplies a helper whose delegate creates,
 * drops, opens and checks the emotion table. createInvalidationTracker watches that table,
 * clearAllTables empties it, and getEmotionDao hands out one shared EmotionDao_Impl. The CREATE
 * statement and the layout expected in validateMigration must describe the same columns, or an
 * upgraded database fails the check.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;

import androidx.room.RoomDatabase;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class EmotionDataBase_Impl extends EmotionDataBase {
    /**
     * volatile so that threads reading the field without the lock see the DAO fully built once it
     * is published inside the synchronized block.
     */
    private volatile EmotionDao _emotionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `emotion` (`chsName` TEXT, `chtName` TEXT, `enName` TEXT, `position` INTEGER NOT NULL, `resId` INTEGER NOT NULL, `localPath` TEXT, `recentEmotionDes` TEXT, PRIMARY KEY(`resId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps room_master_table at a single row even if this statement
                // runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7acd45530926d468abaca61e2c99a36\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `emotion`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is stored and the invalidation tracker initialized before any
                // registered callback runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // TableInfo.Column takes the name, type, NOT NULL flag and primary-key position.
                // Here resId is the only key column, and position and resId are the only NOT NULL
                // columns.
                final HashMap<String, TableInfo.Column> _columnsEmotion = new HashMap<String, TableInfo.Column>(7);
                _columnsEmotion.put("chsName", new TableInfo.Column("chsName", "TEXT", false, 0));
                _columnsEmotion.put("chtName", new TableInfo.Column("chtName", "TEXT", false, 0));
                _columnsEmotion.put("enName", new TableInfo.Column("enName", "TEXT", false, 0));
                _columnsEmotion.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                _columnsEmotion.put("resId", new TableInfo.Column("resId", "INTEGER", true, 1));
                _columnsEmotion.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                _columnsEmotion.put("recentEmotionDes", new TableInfo.Column("recentEmotionDes", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEmotion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEmotion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEmotion = new TableInfo("emotion", _columnsEmotion, _foreignKeysEmotion, _indicesEmotion);
                final TableInfo _existingEmotion = TableInfo.read(_db, "emotion");
                // Any difference between the expected table and the one on disk, such as a missing
                // column or different nullability, throws with both layouts in the message.
                if (! _infoEmotion.equals(_existingEmotion)) {
                    throw new IllegalStateException("Migration didn't properly handle emotion(com.sina.weibo.wcff.spannableparse.emotion.Emotion).\n"
                            + " Expected:\n" + _infoEmotion + "\n"
                            + " Found:\n" + _existingEmotion);
                }
            }
        }, "f7acd45530926d468abaca61e2c99a36", "c38a4616902c2730b7557795ecff2e4e");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the emotion table is tracked for change notifications.
        return new InvalidationTracker(this, "emotion");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, since the delete, checkpoint and VACUUM below do
        // blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `emotion`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file. SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EmotionDao getEmotionDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the
        // recheck inside synchronized stops two threads from each building one.
        if (_emotionDao != null) {
            return _emotionDao;
        } else {
            synchronized(this) {
                if(_emotionDao == null) {
                    _emotionDao = new EmotionDao_Impl(this);
                }
                return _emotionDao;
            }
        }
    }
}
