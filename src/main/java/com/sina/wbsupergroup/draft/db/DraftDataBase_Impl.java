package com.sina.wbsupergroup.draft.db;

import androidx.room.d_2;
import androidx.room.g_2;

import java.util.HashMap;
import java.util.HashSet;

public final class DraftDataBase_Impl extends DraftDataBase {
  private volatile DraftDataDao _draftDataDao;

  @Override
  protected k0.c_2 createOpenHelper(androidx.room.a_2 configuration) {
    // The same identity hash string appears in the room_master_table insert below and as the first
    // string argument that closes this block; change both together.
    final g_2 _openHelper = new g_2(configuration, new g_2.a_2(16) {
      @Override
      public void createAllTables(k0.b_2 _db) {
        // The column list here must match the 38 entries checked in validateMigration, in name,
        // type and NOT NULL, or every open will throw.
        _db.h("CREATE TABLE IF NOT EXISTS `draftstruct` (`draftID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `blogid` TEXT, `topicid` TEXT, `topicname` TEXT, `topic_name` TEXT, `time` TEXT, `content` TEXT, `sendtype` INTEGER NOT NULL, `errortype` INTEGER NOT NULL, `firstpic` TEXT, `piclist` TEXT, `videoduration` INTEGER NOT NULL, `mediatype` INTEGER NOT NULL, `forwardid` TEXT, `forwardname` TEXT, `forwardpic` TEXT, `forwardcontent` TEXT, `commentid` TEXT, `commentname` TEXT, `sync` INTEGER NOT NULL, `m_local_id` TEXT, `errorinfo` TEXT, `uid` TEXT, `uploadpicids` TEXT, `albumconfig` TEXT, `uploadedAlbumPics` TEXT, `placeholder` TEXT, `progesscount` INTEGER NOT NULL, `currentprogress` INTEGER NOT NULL, `uploading` INTEGER NOT NULL, `mtaskdraftid` TEXT, `is_obturate` INTEGER NOT NULL, `bgdata` TEXT, `function_limit` INTEGER NOT NULL, `section_id` TEXT, `section_type` INTEGER NOT NULL, `section_score` INTEGER NOT NULL, `share_sg` TEXT)");
        _db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e9553668e2c9650834025cd416660840\")");
      }

      @Override
      protected void onCreate(k0.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(k0.b_2 _db) {
        // Set before the invalidation tracker and callbacks run, so both already see the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(k0.b_2 _db) {
        // Capacity 38 matches the number of columns. The boolean flag tracks NOT NULL in the
        // CREATE statement: true exactly for the INTEGER columns. Only draftID has primary key
        // position 1.
        final HashMap<String, j0.a_2.a_3> _columnsDraftstruct = new HashMap<String, j0.a_2.a_3>(38);
        _columnsDraftstruct.put("draftID", new j0.a_2.a_3("draftID", "INTEGER", true, 1));
        _columnsDraftstruct.put("blogid", new j0.a_2.a_3("blogid", "TEXT", false, 0));
        _columnsDraftstruct.put("topicid", new j0.a_2.a_3("topicid", "TEXT", false, 0));
        _columnsDraftstruct.put("topicname", new j0.a_2.a_3("topicname", "TEXT", false, 0));
        _columnsDraftstruct.put("topic_name", new j0.a_2.a_3("topic_name", "TEXT", false, 0));
        _columnsDraftstruct.put("time", new j0.a_2.a_3("time", "TEXT", false, 0));
        _columnsDraftstruct.put("content", new j0.a_2.a_3("content", "TEXT", false, 0));
        _columnsDraftstruct.put("sendtype", new j0.a_2.a_3("sendtype", "INTEGER", true, 0));
        _columnsDraftstruct.put("errortype", new j0.a_2.a_3("errortype", "INTEGER", true, 0));
        _columnsDraftstruct.put("firstpic", new j0.a_2.a_3("firstpic", "TEXT", false, 0));
        _columnsDraftstruct.put("piclist", new j0.a_2.a_3("piclist", "TEXT", false, 0));
        _columnsDraftstruct.put("videoduration", new j0.a_2.a_3("videoduration", "INTEGER", true, 0));
        _columnsDraftstruct.put("mediatype", new j0.a_2.a_3("mediatype", "INTEGER", true, 0));
        _columnsDraftstruct.put("forwardid", new j0.a_2.a_3("forwardid", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardname", new j0.a_2.a_3("forwardname", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardpic", new j0.a_2.a_3("forwardpic", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardcontent", new j0.a_2.a_3("forwardcontent", "TEXT", false, 0));
        _columnsDraftstruct.put("commentid", new j0.a_2.a_3("commentid", "TEXT", false, 0));
        _columnsDraftstruct.put("commentname", new j0.a_2.a_3("commentname", "TEXT", false, 0));
        _columnsDraftstruct.put("sync", new j0.a_2.a_3("sync", "INTEGER", true, 0));
        _columnsDraftstruct.put("m_local_id", new j0.a_2.a_3("m_local_id", "TEXT", false, 0));
        _columnsDraftstruct.put("errorinfo", new j0.a_2.a_3("errorinfo", "TEXT", false, 0));
        _columnsDraftstruct.put("uid", new j0.a_2.a_3("uid", "TEXT", false, 0));
        _columnsDraftstruct.put("uploadpicids", new j0.a_2.a_3("uploadpicids", "TEXT", false, 0));
        _columnsDraftstruct.put("albumconfig", new j0.a_2.a_3("albumconfig", "TEXT", false, 0));
        _columnsDraftstruct.put("uploadedAlbumPics", new j0.a_2.a_3("uploadedAlbumPics", "TEXT", false, 0));
        _columnsDraftstruct.put("placeholder", new j0.a_2.a_3("placeholder", "TEXT", false, 0));
        _columnsDraftstruct.put("progesscount", new j0.a_2.a_3("progesscount", "INTEGER", true, 0));
        _columnsDraftstruct.put("currentprogress", new j0.a_2.a_3("currentprogress", "INTEGER", true, 0));
        _columnsDraftstruct.put("uploading", new j0.a_2.a_3("uploading", "INTEGER", true, 0));
        _columnsDraftstruct.put("mtaskdraftid", new j0.a_2.a_3("mtaskdraftid", "TEXT", false, 0));
        _columnsDraftstruct.put("is_obturate", new j0.a_2.a_3("is_obturate", "INTEGER", true, 0));
        _columnsDraftstruct.put("bgdata", new j0.a_2.a_3("bgdata", "TEXT", false, 0));
        _columnsDraftstruct.put("function_limit", new j0.a_2.a_3("function_limit", "INTEGER", true, 0));
        _columnsDraftstruct.put("section_id", new j0.a_2.a_3("section_id", "TEXT", false, 0));
        _columnsDraftstruct.put("section_type", new j0.a_2.a_3("section_type", "INTEGER", true, 0));
        _columnsDraftstruct.put("section_score", new j0.a_2.a_3("section_score", "INTEGER", true, 0));
        _columnsDraftstruct.put("share_sg", new j0.a_2.a_3("share_sg", "TEXT", false, 0));
        // The table has no foreign keys or indices, so both sets are empty; adding either to the
        // schema means adding it here too.
        final HashSet<j0.a_2.b_2> _foreignKeysDraftstruct = new HashSet<j0.a_2.b_2>(0);
        final HashSet<j0.a_2.d_2> _indicesDraftstruct = new HashSet<j0.a_2.d_2>(0);
        final j0.a_2 _infoDraftstruct = new j0.a_2("draftstruct", _columnsDraftstruct, _foreignKeysDraftstruct, _indicesDraftstruct);
        final j0.a_2 _existingDraftstruct = j0.a_2.a(_db, "draftstruct");
        // Any difference from the table read back from the file, such as an extra, missing or
        // retyped column, fails the open with both descriptions in the message.
        if (! _infoDraftstruct.equals(_existingDraftstruct)) {
          throw new IllegalStateException("Migration didn't properly handle draftstruct(com.sina.wbsupergroup.draft.DraftStruct).\n"
                  + " Expected:\n" + _infoDraftstruct + "\n"
                  + " Found:\n" + _existingDraftstruct);
        }
      }

      @Override
      public void dropAllTables(k0.b_2 _db) {
        _db.h("DROP TABLE IF EXISTS `draftstruct`");
      }
    }, "e9553668e2c9650834025cd416660840", "305f5495e5e9dba96f3d765b25b5df80");
    final k0.c_2.b_2 _sqliteConfig = k0.c_2.b_2.a(configuration.b).c(configuration.c).b(_openHelper).a();
    final k0.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d_2 createInvalidationTracker() {
    // Only draftstruct is listed; a new table would need adding here as well as in createAllTables
    // and dropAllTables.
    return new d_2(this, "draftstruct");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread, since the delete, checkpoint and VACUUM below do disk
    // work.
    super.assertNotMainThread();
    final k0.b_2 _db = super.getOpenHelper().b();
    try {
      super.beginTransaction();
      _db.h("DELETE FROM `draftstruct`");
      // Without this mark, endTransaction in the finally block rolls the delete back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even when the delete throws, and only then runs the
      // cleanup, which must happen outside it.
      super.endTransaction();
      // In WAL mode this copies the log back into the main file. The returned cursor is closed at
      // once because only the side effect is wanted.
      _db.J("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction. VACUUM runs only when c0() returns
      // false.
      if (!_db.c0()) {
        _db.h("VACUUM");
      }
    }
  }

  @Override
  public DraftDataDao getDraftDataDao() {
    // Double-checked locking on the volatile field gives one DAO per database instance. The
    // unlocked read skips the lock once the DAO exists.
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
