/*
 * Implements FeedFlowStructDao against a RoomDatabase. The constructor builds three statement
 * adapters. Each binds a FeedFlowStruct's id, title, type and sinceId as text and its topicsInfo
 * as a blob produced by SerialTypeConverter. insert, update and delete each run one adapter inside
 * a transaction. getAll and get run SQL queries, map cursor columns back onto new FeedFlowStruct
 * objects and turn the blob back into topics with SerialTypeConverter.toTopicListInfo.
 */
package com.sina.wbsupergroup.sdk.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import com.sina.wbsupergroup.sdk.models.FeedFlowStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class FeedFlowStructDao_Impl implements FeedFlowStructDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFeedFlowStruct;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedFlowStruct;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeedFlowStruct;

  public FeedFlowStructDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are bound in the column order of the INSERT text; a null field is bound as SQL
    // NULL instead of passing null to bindString.
    this.__insertionAdapterOfFeedFlowStruct = new EntityInsertionAdapter<FeedFlowStruct>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `feed_flow_struct`(`id`,`title`,`type`,`sinceId`,`topicsInfo`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedFlowStruct value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.sinceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sinceId);
        }
        // A null converter result is stored as NULL, so stored rows may have no topicsInfo.
        final byte[] _tmp;
        _tmp = SerialTypeConverter.fromTopicListInfo(value.topicsInfo);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, _tmp);
        }
      }
    };
    // Deletion binds only the primary key, so a row is removed whenever its id matches, regardless
    // of its other fields.
    this.__deletionAdapterOfFeedFlowStruct = new EntityDeletionOrUpdateAdapter<FeedFlowStruct>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feed_flow_struct` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedFlowStruct value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    // There are six placeholders: the first five set every column and the sixth repeats id for the
    // WHERE clause, so a row is located by its current id.
    this.__updateAdapterOfFeedFlowStruct = new EntityDeletionOrUpdateAdapter<FeedFlowStruct>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `feed_flow_struct` SET `id` = ?,`title` = ?,`type` = ?,`sinceId` = ?,`topicsInfo` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedFlowStruct value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.sinceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sinceId);
        }
        final byte[] _tmp;
        _tmp = SerialTypeConverter.fromTopicListInfo(value.topicsInfo);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, _tmp);
        }
        // Must stay in step with placeholder 1: both carry value.id, which is why an update never
        // changes a row's key.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.id);
        }
      }
    };
  }

  @Override
  public void insert(FeedFlowStruct feedFlowInfo) {
    // setTransactionSuccessful runs only if the adapter does not throw. endTransaction in finally
    // then commits, or rolls back when the flag was never set, and any exception still propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedFlowStruct.insert(feedFlowInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FeedFlowStruct feedFlowInfo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFeedFlowStruct.handle(feedFlowInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FeedFlowStruct feedFlowInfo) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFeedFlowStruct.handle(feedFlowInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FeedFlowStruct> getAll() {
    // The statement takes no arguments, so it is acquired with zero bind slots.
    final String _sql = "SELECT * FROM feed_flow_struct";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of them.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSinceId = _cursor.getColumnIndexOrThrow("sinceId");
      final int _cursorIndexOfTopicsInfo = _cursor.getColumnIndexOrThrow("topicsInfo");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<FeedFlowStruct> _result = new ArrayList<FeedFlowStruct>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeedFlowStruct _item;
        _item = new FeedFlowStruct();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.sinceId = _cursor.getString(_cursorIndexOfSinceId);
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfTopicsInfo);
        _item.topicsInfo = SerialTypeConverter.toTopicListInfo(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FeedFlowStruct get(String id) {
    final String _sql = "SELECT * FROM feed_flow_struct WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, id = NULL matches no row, so the method then returns
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSinceId = _cursor.getColumnIndexOrThrow("sinceId");
      final int _cursorIndexOfTopicsInfo = _cursor.getColumnIndexOrThrow("topicsInfo");
      final FeedFlowStruct _result;
      // Only the first row is read; with no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new FeedFlowStruct();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.sinceId = _cursor.getString(_cursorIndexOfSinceId);
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfTopicsInfo);
        _result.topicsInfo = SerialTypeConverter.toTopicListInfo(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No extra type converters are declared, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
