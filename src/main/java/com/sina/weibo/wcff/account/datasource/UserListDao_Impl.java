/*
 * Stores and reads User accounts in the Room table user, turning each User into one row and back.
 * The constructor builds three statement adapters once: insert-or-replace, delete by uid and
 * update by uid. Each write method runs one of these adapters inside its own transaction. getUsers
 * runs a plain select and rebuilds every row into a new User. Cookie and OAuth2 values pass
 * through UserCookieTypeConverter and OAuthTypeConverter as strings in both directions, so
 * changing either converter changes what getUsers returns for rows already stored.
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

public final class UserListDao_Impl implements UserListDao {
    /**
     * Database that every adapter and query runs against; the transactions in the write methods
     * are opened on it.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter; its REPLACE clause means inserting a User whose uid already has a row
     * overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

    /**
     * Delete adapter; only the uid is bound, so the other fields of the passed User play no part.
     */
    private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

    /**
     * Update adapter; it rewrites all 14 columns of the row whose uid matches.
     */
    private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

    public UserListDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the placeholder numbers used in bind: uid is 1,
                // userState 9, cookie 11, oauth2 14. Adding a column means extending this list and
                // both bind methods together.
                return "INSERT OR REPLACE INTO `user`(`uid`,`gsid`,`goto_scheme`,`fastregist_callback_scheme`,`aid`,`name`,`pass`,`screen_name`,`userState`,`userType`,`cookie`,`oauth_token`,`oauth_token_secret`,`oauth2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final User entity) {
                // Each nullable string is bound as SQL NULL when absent, because bindString
                // requires a non-null value.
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
                // pass and screen_name are read as public fields rather than through getters.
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
                // userState and userType are primitive ints, so they are always bound as numbers
                // and never as NULL.
                statement.bindLong(9, entity.getUserState());
                statement.bindLong(10, entity.getUserType());
                // The cookie object is stored as the string the converter produces; a null result
                // becomes a NULL column.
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
                // Same conversion for the OAuth2 object, stored in column 14.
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
                // Rows are matched by primary key alone; a User with a null uid binds NULL, and
                // uid = NULL matches no row in SQL, so nothing is deleted.
                return "DELETE FROM `user` WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final User entity) {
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
                // Placeholder 15 is the WHERE key. bind fills it with the same uid as placeholder
                // 1, so the key is written back unchanged, and a User with no stored row updates
                // nothing.
                return "UPDATE OR REPLACE `user` SET `uid` = ?,`gsid` = ?,`goto_scheme` = ?,`fastregist_callback_scheme` = ?,`aid` = ?,`name` = ?,`pass` = ?,`screen_name` = ?,`userState` = ?,`userType` = ?,`cookie` = ?,`oauth_token` = ?,`oauth_token_secret` = ?,`oauth2` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final User entity) {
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
                // Binds the key for the WHERE clause; it has to equal placeholder 1 for the row to
                // be found by its own uid.
                if (entity.getUid() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getUid());
                }
            }
        };
    }

    /**
     * Runs the delete adapter in a transaction; if handle throws, setTransactionSuccessful is
     * skipped and endTransaction in finally rolls the change back.
     */
    @Override
    public void delete(final User account) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfUser.handle(account);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reads every row with no ORDER BY, so the list order is whatever SQLite returns; an empty
     * table gives an empty list. The query runs outside any transaction.
     */
    @Override
    public List<User> getUsers() {
        RoomSQLiteQuery _statement;
        // acquire takes a pooled query object with zero bind arguments; release in finally returns
        // it to the pool.
        _statement = RoomSQLiteQuery.acquire("select * from user", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if
            // the result set lacks a named column.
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
            // Sizing by getCount avoids regrowing the list for a known row count.
            final List<User> _result = new ArrayList<User>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final User _item;
                // Each row builds a fresh User through its no-argument constructor and setters, so
                // isCancel stays at its default false.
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
                // The stored string is turned back into a CookieData by the converter's reverse
                // method, mirroring the conversion done in bind.
                final String _tmp = _cursor.getString(_cursorIndexOfCookie);
                _item.setCookie(UserCookieTypeConverter.toUserCookie(_tmp));
                _item.setOauth_token(_cursor.getString(_cursorIndexOfOauthToken));
                _item.setOauth_token_secret(_cursor.getString(_cursorIndexOfOauthTokenSecret));
                final String _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
                _item.setOauth2(OAuthTypeConverter.toOAuth2(_tmp_1));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run even when a column lookup or row
            // read throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Adds or replaces one account in a transaction; because of the REPLACE clause, a repeated uid
     * overwrites the earlier row.
     */
    @Override
    public void insert(final User account) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfUser.insert(account);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one account by uid in a transaction; unlike insert, no row is created when the uid
     * is not stored.
     */
    @Override
    public void update(final User account) {
        __db.beginTransaction();
        try {
            __updateAdapterOfUser.handle(account);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates every account in the list under one transaction, so if any update throws,
     * endTransaction rolls all of them back.
     */
    @Override
    public void update(final List<User> accounts) {
        __db.beginTransaction();
        try {
            __updateAdapterOfUser.handleMultiple(accounts);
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
