/*
 * Implements EmotionDao on a RoomDatabase by pairing prepared SQL with binding code. The
 * constructor builds an insertion adapter and a deletion adapter on the same database. insert and
 * deleteEmotion each run their adapter inside a transaction, while getEmotion runs a pooled read
 * query and copies each cursor row into a new Emotion. Writes are keyed by resId, so inserting two
 * objects with the same resId leaves only the second.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EmotionDao_Impl implements EmotionDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfEmotion;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmotion;

    public EmotionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEmotion = new EntityInsertionAdapter<Emotion>(__db) {
            @Override
            public String createQuery() {
                // bind below fills the seven placeholders by index 1 to 7 in exactly this column
                // order, so changing one list without the other puts values into the wrong
                // columns.
                return "INSERT OR REPLACE INTO `emotion`(`chsName`,`chtName`,`enName`,`position`,`resId`,`localPath`,`recentEmotionDes`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Emotion value) {
                // Each nullable string is bound as SQL NULL when absent and as text otherwise.
                if (value.getChsName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getChsName());
                }
                if (value.getChtName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChtName());
                }
                if (value.getEnName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEnName());
                }
                stmt.bindLong(4, value.getPosition());
                stmt.bindLong(5, value.getResId());
                if (value.getLocalPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLocalPath());
                }
                if (value.getRecentEmotionDes() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRecentEmotionDes());
                }
            }
        };
        this.__deletionAdapterOfEmotion = new EntityDeletionOrUpdateAdapter<Emotion>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on the primary key only, so the other fields of the passed
                // Emotion play no part.
                return "DELETE FROM `emotion` WHERE `resId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Emotion value) {
                stmt.bindLong(1, value.getResId());
            }
        };
    }

    @Override
    public void insert(Emotion emotion) {
        // setTransactionSuccessful is reached only if the insert returns normally. If it throws,
        // endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEmotion.insert(emotion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteEmotion(Emotion emotion) {
        __db.beginTransaction();
        try {
            // handle binds resId and runs the DELETE. If no row has that resId, nothing is
            // removed.
            __deletionAdapterOfEmotion.handle(emotion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Emotion> getEmotion() {
        final String _sql = "select * from emotion order by position asc";
        // The query has no bind arguments. The statement comes from Room's pool and must be
        // released, which the finally block does after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indices are looked up once before the loop. A missing column throws instead
            // of reading the wrong column.
            final int _cursorIndexOfChsName = _cursor.getColumnIndexOrThrow("chsName");
            final int _cursorIndexOfChtName = _cursor.getColumnIndexOrThrow("chtName");
            final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("enName");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfResId = _cursor.getColumnIndexOrThrow("resId");
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfRecentEmotionDes = _cursor.getColumnIndexOrThrow("recentEmotionDes");
            // The list is pre-sized to the row count. An empty table gives an empty list, not
            // null.
            final List<Emotion> _result = new ArrayList<Emotion>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Emotion _item;
                // The no-argument constructor starts resId at -1, and the stored value then
                // overwrites it. Rows are added in cursor order, so the list keeps the query's
                // ascending position.
                _item = new Emotion();
                final String _tmpChsName;
                _tmpChsName = _cursor.getString(_cursorIndexOfChsName);
                _item.setChsName(_tmpChsName);
                final String _tmpChtName;
                _tmpChtName = _cursor.getString(_cursorIndexOfChtName);
                _item.setChtName(_tmpChtName);
                final String _tmpEnName;
                _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                _item.setEnName(_tmpEnName);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpResId;
                _tmpResId = _cursor.getInt(_cursorIndexOfResId);
                _item.setResId(_tmpResId);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                _item.setLocalPath(_tmpLocalPath);
                final String _tmpRecentEmotionDes;
                _tmpRecentEmotionDes = _cursor.getString(_cursorIndexOfRecentEmotionDes);
                _item.setRecentEmotionDes(_tmpRecentEmotionDes);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
