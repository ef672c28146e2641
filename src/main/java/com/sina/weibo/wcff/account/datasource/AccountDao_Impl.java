/*
 * Implements AccountDao by binding User fields into SQLite statements and reading cursor rows back
 * into User objects. The constructor builds three statement adapters: insert-or-replace, delete by
 * uid, and update-or-replace by uid. Each adapter binds parameters in the exact column order of
 * its SQL. Write methods run their adapter inside a transaction on the shared RoomDatabase. Read
 * methods acquire a pooled query, map each column by name, and close the cursor and release the
 * query in finally. Cookie and oauth2 values go through UserCookieTypeConverter and
 * OAuthTypeConverter as JSON strings in both directions.
 */
package com.sina.weibo.wcff.account.datasource;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import com.sina.weibo.wcff.account.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class AccountDao_Impl implements AccountDao {
  /**
   * Database that every adapter and query runs against; it also supplies the transaction each
   * write method opens.
   */
  private final RoomDatabase __db;

  /**
   * Writes all 14 columns; on a uid clash the existing row is replaced rather than rejected.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  /**
   * Deletes by uid only; the other fields of the passed User are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  /**
   * Rewrites all 14 columns of the row whose uid matches the passed User's uid.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  /**
   * All three adapters are created once here and reused for every call, each holding the same
   * __db.
   */
  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 14 follow this column list, and bind() must use the same order
        // or values land in the wrong columns. OR REPLACE means inserting an existing uid deletes
        // the old row and writes the new one, so any field left null in the new User becomes NULL
        // instead of keeping its old value.
        return "INSERT OR REPLACE INTO `user`(`uid`,`gsid`,`goto_scheme`,`fastregist_callback_scheme`,`aid`,`name`,`pass`,`screen_name`,`userState`,`userType`,`cookie`,`oauth_token`,`oauth_token_secret`,`oauth2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, User entity) {
        // Each nullable text column gets SQL NULL for a null field and bindString only for a
        // non-null one.
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
        if (entity.getGsid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGsid());
        }
        if (entity.getGoto_scheme() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGoto_scheme());
        }
        if (entity.getFastregist_callback_scheme() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFastregist_callback_scheme());
        }
        if (entity.getAid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAid());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        // pass and screen_name are read as fields directly rather than through getters.
        if (entity.pass == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.pass);
        }
        if (entity.screen_name == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.screen_name);
        }
        // userState and userType are primitives bound as integers, so this path never writes NULL
        // into them, which matches their NOT NULL declaration in the migrations' schema.
        statement.bindLong(9, entity.getUserState());
        statement.bindLong(10, entity.getUserType());
        // The cookie is stored as JSON text from UserCookieTypeConverter; a null string from the
        // converter becomes SQL NULL.
        final String _tmp = UserCookieTypeConverter.fromUserCookie(entity.getCookie());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp);
        }
        if (entity.getOauth_token() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getOauth_token());
        }
        if (entity.getOauth_token_secret() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOauth_token_secret());
        }
        // oauth2 is likewise stored as JSON text produced by OAuthTypeConverter.
        final String _tmp_1 = OAuthTypeConverter.fromOAuth2(entity.getOauth2());
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only the uid is bound. A null uid turns the condition into uid = NULL, which SQL never
        // treats as true, so nothing is deleted.
        return "DELETE FROM `user` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, User entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Position 15 repeats the uid for the WHERE clause, so this changes a row only when one
        // with that uid already exists. With no match, nothing changes and nothing is inserted. OR
        // REPLACE resolves a constraint conflict from the new values by replacing the conflicting
        // row.
        return "UPDATE OR REPLACE `user` SET `uid` = ?,`gsid` = ?,`goto_scheme` = ?,`fastregist_callback_scheme` = ?,`aid` = ?,`name` = ?,`pass` = ?,`screen_name` = ?,`userState` = ?,`userType` = ?,`cookie` = ?,`oauth_token` = ?,`oauth_token_secret` = ?,`oauth2` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, User entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
        if (entity.getGsid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGsid());
        }
        if (entity.getGoto_scheme() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGoto_scheme());
        }
        if (entity.getFastregist_callback_scheme() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFastregist_callback_scheme());
        }
        if (entity.getAid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAid());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.pass == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.pass);
        }
        if (entity.screen_name == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.screen_name);
        }
        statement.bindLong(9, entity.getUserState());
        statement.bindLong(10, entity.getUserType());
        final String _tmp = UserCookieTypeConverter.fromUserCookie(entity.getCookie());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp);
        }
        if (entity.getOauth_token() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getOauth_token());
        }
        if (entity.getOauth_token_secret() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOauth_token_secret());
        }
        final String _tmp_1 = OAuthTypeConverter.fromOAuth2(entity.getOauth2());
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_1);
        }
        // Binds the WHERE uid. Position 1 writes the same uid value, so an update never moves a
        // row to a different key.
        if (entity.getUid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getUid());
        }
      }
    };
  }

  @Override
  public void insert(final User user) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception, so the transaction never stays open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public List<User> getUsers() {
    // Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "select * from user";
    // Takes zero bind arguments. The query object comes from a shared pool and is released in
    // finally after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks any of these fourteen columns.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // The cursor starts before the first row, so each pass of the loop maps exactly one row.
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setGsid(_cursor.getString(_cursorIndexOfGsid));
        _item.setGoto_scheme(_cursor.getString(_cursorIndexOfGotoScheme));
        _item.setFastregist_callback_scheme(_cursor.getString(_cursorIndexOfFastregistCallbackScheme));
        _item.setAid(_cursor.getString(_cursorIndexOfAid));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.pass = _cursor.getString(_cursorIndexOfPass);
        _item.screen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setUserState(_cursor.getInt(_cursorIndexOfUserState));
        _item.setUserType(_cursor.getInt(_cursorIndexOfUserType));
        // Parses the cookie JSON back into CookieData, reversing the conversion done by the insert
        // adapter.
        _item.setCookie(UserCookieTypeConverter.toUserCookie(_cursor.getString(_cursorIndexOfCookie)));
        _item.setOauth_token(_cursor.getString(_cursorIndexOfOauthToken));
        _item.setOauth_token_secret(_cursor.getString(_cursorIndexOfOauthTokenSecret));
        // Parses the oauth2 JSON back into an OAuth2 through OAuthTypeConverter.
        _item.setOauth2(OAuthTypeConverter.toOAuth2(_cursor.getString(_cursorIndexOfOauth2)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanup steps run even when column lookup or row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getVisitorUser() {
    // Filters on userType = 1 with no ORDER BY, so if several rows match, only the first row the
    // cursor returns is mapped.
    final String _sql = "select * from user where userType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // When moveToFirst is false there is no matching row, and the method returns null rather
      // than throwing.
      if (_cursor.moveToFirst()) {
        _result = new User();
        _result.setUid(_cursor.getString(_cursorIndexOfUid));
        _result.setGsid(_cursor.getString(_cursorIndexOfGsid));
        _result.setGoto_scheme(_cursor.getString(_cursorIndexOfGotoScheme));
        _result.setFastregist_callback_scheme(_cursor.getString(_cursorIndexOfFastregistCallbackScheme));
        _result.setAid(_cursor.getString(_cursorIndexOfAid));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        _result.screen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setUserState(_cursor.getInt(_cursorIndexOfUserState));
        _result.setUserType(_cursor.getInt(_cursorIndexOfUserType));
        _result.setCookie(UserCookieTypeConverter.toUserCookie(_cursor.getString(_cursorIndexOfCookie)));
        _result.setOauth_token(_cursor.getString(_cursorIndexOfOauthToken));
        _result.setOauth_token_secret(_cursor.getString(_cursorIndexOfOauthTokenSecret));
        _result.setOauth2(OAuthTypeConverter.toOAuth2(_cursor.getString(_cursorIndexOfOauth2)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getTopUser() {
    // With uid stored as text, as in the migrations' schema, ascending order compares strings. For
    // example, with uids "10" and "9", "10" sorts first and is the one returned.
    final String _sql = "select * from user order by uid asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // An empty table leaves moveToFirst false and returns null.
      if (_cursor.moveToFirst()) {
        _result = new User();
        _result.setUid(_cursor.getString(_cursorIndexOfUid));
        _result.setGsid(_cursor.getString(_cursorIndexOfGsid));
        _result.setGoto_scheme(_cursor.getString(_cursorIndexOfGotoScheme));
        _result.setFastregist_callback_scheme(_cursor.getString(_cursorIndexOfFastregistCallbackScheme));
        _result.setAid(_cursor.getString(_cursorIndexOfAid));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        _result.screen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setUserState(_cursor.getInt(_cursorIndexOfUserState));
        _result.setUserType(_cursor.getInt(_cursorIndexOfUserType));
        _result.setCookie(UserCookieTypeConverter.toUserCookie(_cursor.getString(_cursorIndexOfCookie)));
        _result.setOauth_token(_cursor.getString(_cursorIndexOfOauthToken));
        _result.setOauth_token_secret(_cursor.getString(_cursorIndexOfOauthTokenSecret));
        _result.setOauth2(OAuthTypeConverter.toOAuth2(_cursor.getString(_cursorIndexOfOauth2)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getActiveUser() {
    // Filters on userState = 1. Only the first matching row is mapped, and no match returns null.
    final String _sql = "select * from user where userState = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      if (_cursor.moveToFirst()) {
        _result = new User();
        _result.setUid(_cursor.getString(_cursorIndexOfUid));
        _result.setGsid(_cursor.getString(_cursorIndexOfGsid));
        _result.setGoto_scheme(_cursor.getString(_cursorIndexOfGotoScheme));
        _result.setFastregist_callback_scheme(_cursor.getString(_cursorIndexOfFastregistCallbackScheme));
        _result.setAid(_cursor.getString(_cursorIndexOfAid));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        _result.screen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setUserState(_cursor.getInt(_cursorIndexOfUserState));
        _result.setUserType(_cursor.getInt(_cursorIndexOfUserType));
        _result.setCookie(UserCookieTypeConverter.toUserCookie(_cursor.getString(_cursorIndexOfCookie)));
        _result.setOauth_token(_cursor.getString(_cursorIndexOfOauthToken));
        _result.setOauth_token_secret(_cursor.getString(_cursorIndexOfOauthTokenSecret));
        _result.setOauth2(OAuthTypeConverter.toOAuth2(_cursor.getString(_cursorIndexOfOauth2)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final User user) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for this user; a user whose uid has no row changes nothing.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<User> usersList) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE for each list element inside one transaction, so an exception on any
      // element also rolls back the elements already updated.
      __updateAdapterOfUser.handleMultiple(usersList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final User user) {
    __db.beginTransaction();
    try {
      // Removes the row whose uid equals this user's uid; it runs in a transaction like the other
      // writes.
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The type converters Room 2.6 asks each DAO for; these DAOs call theirs directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
