/*
 * Builds and opens the SQLite store behind the draft database through Room. Room gets an open
 * helper whose delegate creates, checks and drops the single draftstruct table. That table is
 * registered with the invalidation tracker, and one shared DAO is handed out lazily. On a new file
 * createAllTables runs before onCreate; onOpen then records the open database and starts change
 * tracking before any callbacks run. clearAllTables empties the table in a transaction and then
 * compacts the file.
 */
package com.sina.wbsupergroup.draft.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class DraftDataBase_Impl extends DraftDataBase {
  /**
   * Cached DAO. It is volatile so a thread that reads it outside the lock in getDraftDataDao sees
   * a fully built instance.
   */
  private volatile DraftDataDao _draftDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 16. When the file's stored version differs,
    // RoomOpenHelper runs the configured migrations and then validateMigration.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and NOT NULL flags here must match validateMigration exactly, or every
        // migrated database fails that check. Every INTEGER column is NOT NULL and every TEXT
        // column is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `draftstruct` (`draftID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `blogid` TEXT, `topicid` TEXT, `topicname` TEXT, `topic_name` TEXT, `time` TEXT, `content` TEXT, `sendtype` INTEGER NOT NULL, `errortype` INTEGER NOT NULL, `firstpic` TEXT, `piclist` TEXT, `videoduration` INTEGER NOT NULL, `mediatype` INTEGER NOT NULL, `forwardid` TEXT, `forwardname` TEXT, `forwardpic` TEXT, `forwardcontent` TEXT, `commentid` TEXT, `commentname` TEXT, `sync` INTEGER NOT NULL, `m_local_id` TEXT, `errorinfo` TEXT, `uid` TEXT, `uploadpicids` TEXT, `albumconfig` TEXT, `uploadedAlbumPics` TEXT, `placeholder` TEXT, `progesscount` INTEGER NOT NULL, `currentprogress` INTEGER NOT NULL, `uploading` INTEGER NOT NULL, `mtaskdraftid` TEXT, `is_obturate` INTEGER NOT NULL, `bgdata` TEXT, `function_limit` INTEGER NOT NULL, `section_id` TEXT, `section_type` INTEGER NOT NULL, `section_score` INTEGER NOT NULL, `share_sg` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash equals the first hash passed to RoomOpenHelper below. On open
        // Room compares the two and rejects a file whose recorded hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e9553668e2c9650834025cd416660840\")");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, and the loop then does nothing. Each callback runs after the
        // tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored and the tracker set up before callbacks run, so a callback
        // that queries through Room already has a connection and change tracking.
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
        // Expected shape of draftstruct after a migration. Each Column gives the name, type
        // affinity, NOT NULL flag and primary-key position: draftID is position 1 and every other
        // column is 0. The capacity of 38 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsDraftstruct = new HashMap<String, TableInfo.Column>(38);
        _columnsDraftstruct.put("draftID", new TableInfo.Column("draftID", "INTEGER", true, 1));
        _columnsDraftstruct.put("blogid", new TableInfo.Column("blogid", "TEXT", false, 0));
        _columnsDraftstruct.put("topicid", new TableInfo.Column("topicid", "TEXT", false, 0));
        _columnsDraftstruct.put("topicname", new TableInfo.Column("topicname", "TEXT", false, 0));
        _columnsDraftstruct.put("topic_name", new TableInfo.Column("topic_name", "TEXT", false, 0));
        _columnsDraftstruct.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsDraftstruct.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsDraftstruct.put("sendtype", new TableInfo.Column("sendtype", "INTEGER", true, 0));
        _columnsDraftstruct.put("errortype", new TableInfo.Column("errortype", "INTEGER", true, 0));
        _columnsDraftstruct.put("firstpic", new TableInfo.Column("firstpic", "TEXT", false, 0));
        _columnsDraftstruct.put("piclist", new TableInfo.Column("piclist", "TEXT", false, 0));
        _columnsDraftstruct.put("videoduration", new TableInfo.Column("videoduration", "INTEGER", true, 0));
        _columnsDraftstruct.put("mediatype", new TableInfo.Column("mediatype", "INTEGER", true, 0));
        _columnsDraftstruct.put("forwardid", new TableInfo.Column("forwardid", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardname", new TableInfo.Column("forwardname", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardpic", new TableInfo.Column("forwardpic", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardcontent", new TableInfo.Column("forwardcontent", "TEXT", false, 0));
        _columnsDraftstruct.put("commentid", new TableInfo.Column("commentid", "TEXT", false, 0));
        _columnsDraftstruct.put("commentname", new TableInfo.Column("commentname", "TEXT", false, 0));
        _columnsDraftstruct.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        _columnsDraftstruct.put("m_local_id", new TableInfo.Column("m_local_id", "TEXT", false, 0));
        _columnsDraftstruct.put("errorinfo", new TableInfo.Column("errorinfo", "TEXT", false, 0));
        _columnsDraftstruct.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsDraftstruct.put("uploadpicids", new TableInfo.Column("uploadpicids", "TEXT", false, 0));
        _columnsDraftstruct.put("albumconfig", new TableInfo.Column("albumconfig", "TEXT", false, 0));
        _columnsDraftstruct.put("uploadedAlbumPics", new TableInfo.Column("uploadedAlbumPics", "TEXT", false, 0));
        _columnsDraftstruct.put("placeholder", new TableInfo.Column("placeholder", "TEXT", false, 0));
        _columnsDraftstruct.put("progesscount", new TableInfo.Column("progesscount", "INTEGER", true, 0));
        _columnsDraftstruct.put("currentprogress", new TableInfo.Column("currentprogress", "INTEGER", true, 0));
        _columnsDraftstruct.put("uploading", new TableInfo.Column("uploading", "INTEGER", true, 0));
        _columnsDraftstruct.put("mtaskdraftid", new TableInfo.Column("mtaskdraftid", "TEXT", false, 0));
        _columnsDraftstruct.put("is_obturate", new TableInfo.Column("is_obturate", "INTEGER", true, 0));
        _columnsDraftstruct.put("bgdata", new TableInfo.Column("bgdata", "TEXT", false, 0));
        _columnsDraftstruct.put("function_limit", new TableInfo.Column("function_limit", "INTEGER", true, 0));
        _columnsDraftstruct.put("section_id", new TableInfo.Column("section_id", "TEXT", false, 0));
        _columnsDraftstruct.put("section_type", new TableInfo.Column("section_type", "INTEGER", true, 0));
        _columnsDraftstruct.put("section_score", new TableInfo.Column("section_score", "INTEGER", true, 0));
        _columnsDraftstruct.put("share_sg", new TableInfo.Column("share_sg", "TEXT", false, 0));
        // No foreign keys or indices are expected, so an index added by a migration makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraftstruct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraftstruct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraftstruct = new TableInfo("draftstruct", _columnsDraftstruct, _foreignKeysDraftstruct, _indicesDraftstruct);
        // Reads the live schema from the migrated file so it can be compared by name, columns,
        // foreign keys and indices.
        final TableInfo _existingDraftstruct = TableInfo.read(_db, "draftstruct");
        // Any mismatch stops the open with both schemas printed, instead of letting DAOs run
        // against differing columns.
        if (! _infoDraftstruct.equals(_existingDraftstruct)) {
          throw new IllegalStateException("Migration didn't properly handle draftstruct(com.sina.wbsupergroup.draft.DraftStruct).\n"
                  + " Expected:\n" + _infoDraftstruct + "\n"
                  + " Found:\n" + _existingDraftstruct);
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only draftstruct. createAllTables rewrites the room_master_table row with INSERT
        // OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `draftstruct`");
      }
    }, "e9553668e2c9650834025cd416660840", "305f5495e5e9dba96f3d765b25b5df80");
    // The Room helper becomes the SQLite open callback, so the factory's helper drives create,
    // upgrade and open through the delegate above. The file name comes from the builder
    // configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only draftstruct is tracked. Observers of queries on it are told about writes made through
    // this database.
    return new InvalidationTracker(this, "draftstruct");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `draftstruct`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so this transaction does not block it. A full checkpoint moves
      // the write-ahead log into the main file so that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction. VACUUM runs only when inTransaction() returns
      // false.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DraftDataDao getDraftDataDao() {
    // Double-checked locking: once a DAO exists, the fast path skips the lock. The second null
    // check inside the lock stops two threads from each building one.
    if (_draftDataDao != null) {
      return _draftDataDao;
    } else {
      synchronized(this) {
        if(_draftDataDao == null) {
          _draftDataDao = new DraftDataDao_Impl(this);
        }
        return _draftDataDao;
      }
    }
  }
}
