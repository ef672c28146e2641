package com.sina.weibo.wcff.spannableparse.emotion;

import androidx.room.RoomDatabase;
import androidx.room.d_2;
import androidx.room.g_2;

import java.util.HashMap;
import java.util.HashSet;

public final class EmotionDataBase_Impl extends EmotionDataBase {
    private volatile EmotionDao _emotionDao;

    @Override
    protected k0.c_2 createOpenHelper(androidx.room.a_2 configuration) {
        // Version 3 matches @Database. The first hash is the one createAllTables writes into
        // room_master_table, so the two must stay identical.
        final g_2 _openCallback = new g_2(configuration, new g_2.a_2(3) {
            @Override
            public void createAllTables(k0.b_2 _db) {
                _db.h("CREATE TABLE IF NOT EXISTS `emotion` (`chsName` TEXT, `chtName` TEXT, `enName` TEXT, `position` INTEGER NOT NULL, `resId` INTEGER NOT NULL, `localPath` TEXT, `recentEmotionDes` TEXT, PRIMARY KEY(`resId`))");
                _db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7acd45530926d468abaca61e2c99a36\")");
            }

            @Override
            public void dropAllTables(k0.b_2 _db) {
                _db.h("DROP TABLE IF EXISTS `emotion`");
            }

            @Override
            protected void onCreate(k0.b_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(k0.b_2 _db) {
                // mDatabase is set before invalidation tracking and the registered callbacks run,
                // so they all see the opened database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(k0.b_2 _db) {
                // These entries mirror the CREATE TABLE statement. Changing a column in one place
                // without the other makes opening throw below.
                final HashMap<String, j0.a_2.a_3> _columnsEmotion = new HashMap<String, j0.a_2.a_3>(7);
                _columnsEmotion.put("chsName", new j0.a_2.a_3("chsName", "TEXT", false, 0));
                _columnsEmotion.put("chtName", new j0.a_2.a_3("chtName", "TEXT", false, 0));
                _columnsEmotion.put("enName", new j0.a_2.a_3("enName", "TEXT", false, 0));
                _columnsEmotion.put("position", new j0.a_2.a_3("position", "INTEGER", true, 0));
                _columnsEmotion.put("resId", new j0.a_2.a_3("resId", "INTEGER", true, 1));
                _columnsEmotion.put("localPath", new j0.a_2.a_3("localPath", "TEXT", false, 0));
                _columnsEmotion.put("recentEmotionDes", new j0.a_2.a_3("recentEmotionDes", "TEXT", false, 0));
                final HashSet<j0.a_2.b_2> _foreignKeysEmotion = new HashSet<j0.a_2.b_2>(0);
                final HashSet<j0.a_2.d_2> _indicesEmotion = new HashSet<j0.a_2.d_2>(0);
                final j0.a_2 _infoEmotion = new j0.a_2("emotion", _columnsEmotion, _foreignKeysEmotion, _indicesEmotion);
                final j0.a_2 _existingEmotion = j0.a_2.a(_db, "emotion");
                // A table that differs from the expected schema fails here rather than being used.
                if (! _infoEmotion.equals(_existingEmotion)) {
                    throw new IllegalStateException("Migration didn't properly handle emotion(com.sina.weibo.wcff.spannableparse.emotion.Emotion).\n"
                            + " Expected:\n" + _infoEmotion + "\n"
                            + " Found:\n" + _existingEmotion);
                }
            }
        }, "f7acd45530926d468abaca61e2c99a36", "c38a4616902c2730b7557795ecff2e4e");
        final k0.c_2.b_2 _sqliteConfig = k0.c_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openCallback)
                .a();
        final k0.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected d_2 createInvalidationTracker() {
        return new d_2(this, "emotion");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM block.
        super.assertNotMainThread();
        final k0.b_2 _db = super.getOpenHelper().b();
        try {
            super.beginTransaction();
            _db.h("DELETE FROM `emotion`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run in finally, after the transaction ends, so they happen
            // even if the delete failed.
            super.endTransaction();
            _db.J("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.c0()) {
                _db.h("VACUUM");
            }
        }
    }

    @Override
    public EmotionDao getEmotionDao() {
        // Double-checked locking. The volatile field makes the created DAO visible to other
        // threads, so only one instance is built.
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
