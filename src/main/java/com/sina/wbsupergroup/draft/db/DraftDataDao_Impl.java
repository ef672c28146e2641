/*
 * Maps DraftStruct objects to rows of the draftstruct table and back, implementing DraftDataDao on
 * top of a RoomDatabase. The constructor builds four reusable statement holders once: an
 * insert-or-replace, a delete by draftID, an update by draftID and a delete-all. Each write method
 * runs its holder inside a transaction that it begins and ends on the shared database. Each read
 * method builds a SQL string, binds any argument and resolves every column index by name, then
 * copies each cursor row into a new DraftStruct field by field before closing the cursor and
 * releasing the statement. The background data is the one value that passes through
 * BgUtilModelConverter: it becomes a string on write and is turned back on read, while every other
 * value is stored as a string or integer unchanged.
 */
package com.sina.wbsupergroup.draft.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.sina.wbsupergroup.composer.model.BgUtilModelConverter;
import com.sina.wbsupergroup.draft.DraftStruct;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each public method stands on its own. Writes wrap their statement in beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception skips the success mark and the
 * change is rolled back. Reads open their own cursor and free it in a finally block. Nothing is
 * kept between calls except the final statement holders set in the constructor.
 */
public final class DraftDataDao_Impl implements DraftDataDao {
    /**
     * Database that every adapter and query in this class is bound to; it supplies the
     * transactions and cursors that all methods use.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the 38-value INSERT OR REPLACE; only insert uses it, asking it for the new
     * row id.
     */
    private final EntityInsertionAdapter<DraftStruct> __insertionAdapterOfDraftStruct;
    /**
     * Binds only draftID into a DELETE; a DraftStruct whose draftID matches no row deletes nothing
     * and raises no error.
     */
    private final EntityDeletionOrUpdateAdapter<DraftStruct> __deletionAdapterOfDraftStruct;
    /**
     * Binds all 38 columns, then draftID a second time for the WHERE clause, so the row is found
     * by its id and every column, the id included, is overwritten.
     */
    private final EntityDeletionOrUpdateAdapter<DraftStruct> __updateAdapterOfDraftStruct;
    /**
     * Holds the table-wide DELETE that clear acquires and must release after use, so that later
     * calls can get it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;
    /**
     * No SQL runs here. Each holder is created with the database and supplies its query text
     * through createQuery when a method uses it.
     */
    public DraftDataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Insertion holder: createQuery supplies the statement text, and bind fills its 38
        // placeholders from one DraftStruct in the exact order of the column list.
        this.__insertionAdapterOfDraftStruct = new EntityInsertionAdapter<DraftStruct>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a draftID of 0 into NULL, so a draft without an id is written
                // without one and the table definition decides the key; any other draftID is
                // written unchanged. With OR REPLACE, a row that clashes on a unique or primary
                // key is removed and replaced by the new one instead of the insert failing, so
                // inserting an existing draftID rewrites that draft.
                return "INSERT OR REPLACE INTO `draftstruct`(`draftID`,`blogid`,`topicid`,`topicname`,`topic_name`,`time`,`content`,`sendtype`,`errortype`,`firstpic`,`piclist`,`videoduration`,`mediatype`,`forwardid`,`forwardname`,`forwardpic`,`forwardcontent`,`commentid`,`commentname`,`sync`,`m_local_id`,`errorinfo`,`uid`,`uploadpicids`,`albumconfig`,`uploadedAlbumPics`,`placeholder`,`progesscount`,`currentprogress`,`uploading`,`mtaskdraftid`,`is_obturate`,`bgdata`,`function_limit`,`section_id`,`section_type`,`section_score`,`share_sg`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column list above: position 1 is draftID, 2
            // is blogid, and so on up to 38, share_sg. Adding, removing or reordering a column
            // means changing the SQL, this method and the update bind together, or values land in
            // the wrong columns.
            @Override
            public void bind(SupportSQLiteStatement stmt, DraftStruct value) {
                // The raw id is bound even when it is 0; the nullif in the SQL is what turns 0
                // into NULL, so that check lives in the query and not here.
                stmt.bindLong(1, value.draftID);
                // Each nullable string is checked before binding because the framework's
                // bindString rejects null. A null getter result is stored as SQL NULL and comes
                // back as null from getString in the read methods.
                if (value.getBlogId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBlogId());
                }
                if (value.getSuperTopicId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSuperTopicId());
                }
                if (value.getSuperTopicName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSuperTopicName());
                }
                if (value.getTopicName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTopicName());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getContent());
                }
                // Integer values such as the send type and error type are bound with bindLong and
                // have no null branch; these are the values that searchByType and searchByError
                // later match on.
                stmt.bindLong(8, value.getType());
                stmt.bindLong(9, value.getErrorType());
                if (value.getPicUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPicUrl());
                }
                if (value.getPicMap() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPicMap());
                }
                // Video duration is bound as a long and read back with getLong, unlike the other
                // numeric columns, which are read with getInt.
                stmt.bindLong(12, value.getVideoDuration());
                stmt.bindLong(13, value.getMediaType());
                if (value.getForwardId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getForwardId());
                }
                if (value.getForwardName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getForwardName());
                }
                if (value.getForwardPic() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getForwardPic());
                }
                if (value.getForwardContent() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getForwardContent());
                }
                if (value.getCommentId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCommentId());
                }
                if (value.getCommentName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCommentName());
                }
                // The sync flag is stored from getSyncBlog and restored through setSyncBlog. Like
                // most values, it goes through an accessor rather than a field.
                stmt.bindLong(20, value.getSyncBlog());
                if (value.getMediaLocalId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getMediaLocalId());
                }
                if (value.getErrorInfo() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getErrorInfo());
                }
                // uid, picIds, albumConfig, placeholder, progessCount and currentProgress are read
                // straight from fields of DraftStruct rather than through accessors, and the read
                // methods assign them the same way.
                if (value.uid == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.uid);
                }
                if (value.picIds == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.picIds);
                }
                if (value.albumConfig == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.albumConfig);
                }
                // The uploaded album pictures are stored in their string form from
                // getUploadedAlbumPicsStr; the read methods restore them with
                // setUploadedAlbumPicsStr.
                if (value.getUploadedAlbumPicsStr() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getUploadedAlbumPicsStr());
                }
                if (value.placeholder == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.placeholder);
                }
                stmt.bindLong(28, value.progessCount);
                stmt.bindLong(29, value.currentProgress);
                // The uploading value bound here is the one that searchByUploading filters on.
                stmt.bindLong(30, value.getUpLoading());
                if (value.getTaskDraftId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getTaskDraftId());
                }
                stmt.bindLong(32, value.getObturate());
                // Background data is the only value converted before binding.
                // BgUtilModelConverter.converter turns it into a string, and a null result is
                // stored as NULL. The read methods undo this with BgUtilModelConverter.revert, so
                // the two must stay inverse for a draft to survive a round trip.
                final String _tmp = BgUtilModelConverter.converter(value.getBgdata());
                if (_tmp == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp);
                }
                stmt.bindLong(34, value.getFuntionLimit());
                if (value.getSectionId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getSectionId());
                }
                stmt.bindLong(36, value.getSectionType());
                stmt.bindLong(37, value.getSectionScore());
                // share_sg is placeholder 38, the last one the insert statement has, so no value
                // is bound after it.
                if (value.getShareSG() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getShareSG());
                }
            }
        };
        // Deletion holder: its handle method binds one DraftStruct and runs the DELETE below.
        this.__deletionAdapterOfDraftStruct = new EntityDeletionOrUpdateAdapter<DraftStruct>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only on draftID. The other fields of the passed object play no
                // part, so an object that holds just the right id is enough to delete the row.
                return "DELETE FROM `draftstruct` WHERE `draftID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftStruct value) {
                // draftID is bound raw here with no nullif, so a DraftStruct whose id is 0 matches
                // only a row stored with draftID 0.
                stmt.bindLong(1, value.draftID);
            }
        };
        // Update holder: handleMultiple passes each DraftStruct through this bind and runs the
        // UPDATE for it in turn.
        this.__updateAdapterOfDraftStruct = new EntityDeletionOrUpdateAdapter<DraftStruct>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation, such as a clash on a unique column, abort
                // the statement with an exception. Because update runs it inside a transaction,
                // the whole batch is then rolled back. An object whose draftID matches no row
                // changes nothing and raises no error.
                return "UPDATE OR ABORT `draftstruct` SET `draftID` = ?,`blogid` = ?,`topicid` = ?,`topicname` = ?,`topic_name` = ?,`time` = ?,`content` = ?,`sendtype` = ?,`errortype` = ?,`firstpic` = ?,`piclist` = ?,`videoduration` = ?,`mediatype` = ?,`forwardid` = ?,`forwardname` = ?,`forwardpic` = ?,`forwardcontent` = ?,`commentid` = ?,`commentname` = ?,`sync` = ?,`m_local_id` = ?,`errorinfo` = ?,`uid` = ?,`uploadpicids` = ?,`albumconfig` = ?,`uploadedAlbumPics` = ?,`placeholder` = ?,`progesscount` = ?,`currentprogress` = ?,`uploading` = ?,`mtaskdraftid` = ?,`is_obturate` = ?,`bgdata` = ?,`function_limit` = ?,`section_id` = ?,`section_type` = ?,`section_score` = ?,`share_sg` = ? WHERE `draftID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftStruct value) {
                // Positions 1 to 38 repeat the insert bind exactly and fill the SET list, so both
                // methods must change together when columns change. Unlike the insert, draftID
                // does not pass through nullif, so 0 is written as 0.
                stmt.bindLong(1, value.draftID);
                if (value.getBlogId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBlogId());
                }
                if (value.getSuperTopicId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSuperTopicId());
                }
                if (value.getSuperTopicName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSuperTopicName());
                }
                if (value.getTopicName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTopicName());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getContent());
                }
                stmt.bindLong(8, value.getType());
                stmt.bindLong(9, value.getErrorType());
                if (value.getPicUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPicUrl());
                }
                if (value.getPicMap() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPicMap());
                }
                stmt.bindLong(12, value.getVideoDuration());
                stmt.bindLong(13, value.getMediaType());
                if (value.getForwardId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getForwardId());
                }
                if (value.getForwardName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getForwardName());
                }
                if (value.getForwardPic() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getForwardPic());
                }
                if (value.getForwardContent() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getForwardContent());
                }
                if (value.getCommentId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCommentId());
                }
                if (value.getCommentName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCommentName());
                }
                stmt.bindLong(20, value.getSyncBlog());
                if (value.getMediaLocalId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getMediaLocalId());
                }
                if (value.getErrorInfo() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getErrorInfo());
                }
                if (value.uid == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.uid);
                }
                if (value.picIds == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.picIds);
                }
                if (value.albumConfig == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.albumConfig);
                }
                if (value.getUploadedAlbumPicsStr() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getUploadedAlbumPicsStr());
                }
                if (value.placeholder == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.placeholder);
                }
                stmt.bindLong(28, value.progessCount);
                stmt.bindLong(29, value.currentProgress);
                stmt.bindLong(30, value.getUpLoading());
                if (value.getTaskDraftId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getTaskDraftId());
                }
                stmt.bindLong(32, value.getObturate());
                // Same conversion as in the insert bind; the stored string must be one that revert
                // in the read methods can turn back into the background data.
                final String _tmp = BgUtilModelConverter.converter(value.getBgdata());
                if (_tmp == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp);
                }
                stmt.bindLong(34, value.getFuntionLimit());
                if (value.getSectionId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getSectionId());
                }
                stmt.bindLong(36, value.getSectionType());
                stmt.bindLong(37, value.getSectionScore());
                if (value.getShareSG() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getShareSG());
                }
                // Position 39 fills WHERE draftID = ?. Position 1 sets draftID to the same value,
                // so the id itself never changes through this update. For a draft with id 7, both
                // placeholders get 7 and only row 7 is rewritten.
                stmt.bindLong(39, value.draftID);
            }
        };
        // Shared statement for clear: acquire hands out the compiled statement and release returns
        // it so it can be handed out again.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every draft row is removed, whatever its uid or state.
                return "DELETE from draftstruct";
            }
        };
    }

    /**
     * Returns the row id that SQLite reports for the inserted row, which lets a caller learn the
     * id given to a draft saved with draftID 0. An exception leaves the transaction unmarked, so
     * endTransaction rolls the insert back and the exception reaches the caller.
     */
    @Override
    public long insert(final DraftStruct upData) {
        __db.beginTransaction();
        try {
            // insertAndReturnId binds upData through the insertion holder's bind and runs the
            // INSERT OR REPLACE.
            long _result = __insertionAdapterOfDraftStruct.insertAndReturnId(upData);
            // The success mark must come after the insert and before endTransaction; without it,
            // endTransaction would discard the write.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on failure alike, so the transaction begun above is always
            // closed.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the single row whose draftID equals upData.draftID inside its own transaction; the
     * number of rows removed is not returned.
     */
    @Override
    public void delete(final DraftStruct upData) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfDraftStruct.handle(upData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Takes any number of drafts and updates them all in one transaction, so either every update
     * in the call is kept or, if one throws, none is. An empty argument begins and commits a
     * transaction that changes nothing.
     */
    @Override
    public void update(final DraftStruct... upData) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the UPDATE once per element. Its affected-row count is
            // ignored, so a draft with no matching row passes without notice.
            __updateAdapterOfDraftStruct.handleMultiple(upData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every draft row in one transaction.
     */
    @Override
    public void clear() {
        // The statement is acquired before the transaction begins, and the finally block releases
        // it, so it goes back to the holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which is not used here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release must follow the last use of _stmt; once released, the statement may be
            // handed to another caller of clear.
            __preparedStmtOfClear.release(_stmt);
        }
    }

    /**
     * Returns every draft, newest time first, as newly built objects; an empty table gives an
     * empty list, not null.
     */
    @Override
    public List<DraftStruct> getAllDraft() {
        // time is bound as a string on write. If the column keeps the strings as text, the order
        // is by character: in descending order "9" comes before "10", and only values of equal
        // width, such as zero-padded numbers, come out in numeric order.
        final String _sql = "SELECT * FROM draftstruct ORDER BY time DESC";
        // The 0 is the number of arguments, since this query has no placeholder. The query object
        // comes from a shared pool and is released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs outside any transaction, and the cursor it returns must be closed, which
        // the finally block does.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column index is looked up by name once, before the loop, and reused for every
            // row. getColumnIndexOrThrow throws when a column is absent, so a table lacking any of
            // these 38 columns fails the read before any draft is built.
            final int _cursorIndexOfDraftID = _cursor.getColumnIndexOrThrow("draftID");
            final int _cursorIndexOfBlogId = _cursor.getColumnIndexOrThrow("blogid");
            final int _cursorIndexOfSuperTopicId = _cursor.getColumnIndexOrThrow("topicid");
            final int _cursorIndexOfSuperTopicName = _cursor.getColumnIndexOrThrow("topicname");
            final int _cursorIndexOfTopicName = _cursor.getColumnIndexOrThrow("topic_name");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("sendtype");
            final int _cursorIndexOfErrorType = _cursor.getColumnIndexOrThrow("errortype");
            final int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("firstpic");
            final int _cursorIndexOfPicMap = _cursor.getColumnIndexOrThrow("piclist");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("videoduration");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfForwardId = _cursor.getColumnIndexOrThrow("forwardid");
            final int _cursorIndexOfForwardName = _cursor.getColumnIndexOrThrow("forwardname");
            final int _cursorIndexOfForwardPic = _cursor.getColumnIndexOrThrow("forwardpic");
            final int _cursorIndexOfForwardContent = _cursor.getColumnIndexOrThrow("forwardcontent");
            final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentid");
            final int _cursorIndexOfCommentName = _cursor.getColumnIndexOrThrow("commentname");
            final int _cursorIndexOfSyncBlog = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfMediaLocalId = _cursor.getColumnIndexOrThrow("m_local_id");
            final int _cursorIndexOfErrorInfo = _cursor.getColumnIndexOrThrow("errorinfo");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfPicIds = _cursor.getColumnIndexOrThrow("uploadpicids");
            final int _cursorIndexOfAlbumConfig = _cursor.getColumnIndexOrThrow("albumconfig");
            final int _cursorIndexOfUploadedAlbumPicsStr = _cursor.getColumnIndexOrThrow("uploadedAlbumPics");
            final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
            final int _cursorIndexOfProgessCount = _cursor.getColumnIndexOrThrow("progesscount");
            final int _cursorIndexOfCurrentProgress = _cursor.getColumnIndexOrThrow("currentprogress");
            final int _cursorIndexOfUpLoading = _cursor.getColumnIndexOrThrow("uploading");
            final int _cursorIndexOfTaskDraftId = _cursor.getColumnIndexOrThrow("mtaskdraftid");
            final int _cursorIndexOfIsobturate = _cursor.getColumnIndexOrThrow("is_obturate");
            final int _cursorIndexOfBgdata = _cursor.getColumnIndexOrThrow("bgdata");
            final int _cursorIndexOfFuntionLimit = _cursor.getColumnIndexOrThrow("function_limit");
            final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("section_id");
            final int _cursorIndexOfSectionType = _cursor.getColumnIndexOrThrow("section_type");
            final int _cursorIndexOfSectionScore = _cursor.getColumnIndexOrThrow("section_score");
            final int _cursorIndexOfShareSG = _cursor.getColumnIndexOrThrow("share_sg");
            // getCount gives the number of rows up front, so the list is sized once and does not
            // grow while it fills.
            final List<DraftStruct> _result = new ArrayList<DraftStruct>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and ends
            // the loop at once on an empty result.
            while (_cursor.moveToNext()) {
                final DraftStruct _item;
                _item = new DraftStruct();
                // The column name drives each read, so a renamed column must be changed here, in
                // the other read methods and in the SQL of both binds.
                _item.draftID = _cursor.getInt(_cursorIndexOfDraftID);
                _item.setBlogId(_cursor.getString(_cursorIndexOfBlogId));
                _item.setSuperTopicId(_cursor.getString(_cursorIndexOfSuperTopicId));
                _item.setSuperTopicName(_cursor.getString(_cursorIndexOfSuperTopicName));
                _item.setTopicName(_cursor.getString(_cursorIndexOfTopicName));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
                _item.setPicUrl(_cursor.getString(_cursorIndexOfPicUrl));
                _item.setPicMap(_cursor.getString(_cursorIndexOfPicMap));
                _item.setVideoDuration(_cursor.getLong(_cursorIndexOfVideoDuration));
                _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _item.setForwardId(_cursor.getString(_cursorIndexOfForwardId));
                _item.setForwardName(_cursor.getString(_cursorIndexOfForwardName));
                _item.setForwardPic(_cursor.getString(_cursorIndexOfForwardPic));
                _item.setForwardContent(_cursor.getString(_cursorIndexOfForwardContent));
                _item.setCommentId(_cursor.getString(_cursorIndexOfCommentId));
                _item.setCommentName(_cursor.getString(_cursorIndexOfCommentName));
                _item.setSyncBlog(_cursor.getInt(_cursorIndexOfSyncBlog));
                _item.setMediaLocalId(_cursor.getString(_cursorIndexOfMediaLocalId));
                _item.setErrorInfo(_cursor.getString(_cursorIndexOfErrorInfo));
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _item.picIds = _cursor.getString(_cursorIndexOfPicIds);
                _item.albumConfig = _cursor.getString(_cursorIndexOfAlbumConfig);
                _item.setUploadedAlbumPicsStr(_cursor.getString(_cursorIndexOfUploadedAlbumPicsStr));
                _item.placeholder = _cursor.getString(_cursorIndexOfPlaceholder);
                _item.progessCount = _cursor.getInt(_cursorIndexOfProgessCount);
                _item.currentProgress = _cursor.getInt(_cursorIndexOfCurrentProgress);
                _item.setUpLoading(_cursor.getInt(_cursorIndexOfUpLoading));
                _item.setTaskDraftId(_cursor.getString(_cursorIndexOfTaskDraftId));
                _item.setObturate(_cursor.getInt(_cursorIndexOfIsobturate));
                // revert turns the string stored by converter back into background data; a NULL
                // column reaches revert as null.
                _item.setBgdata(BgUtilModelConverter.revert(_cursor.getString(_cursorIndexOfBgdata)));
                _item.setFuntionLimit(_cursor.getInt(_cursorIndexOfFuntionLimit));
                _item.setSectionId(_cursor.getString(_cursorIndexOfSectionId));
                _item.setSectionType(_cursor.getInt(_cursorIndexOfSectionType));
                _item.setSectionScore(_cursor.getInt(_cursorIndexOfSectionScore));
                _item.setShareSG(_cursor.getString(_cursorIndexOfShareSG));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and query are freed even when building a draft throws, so an exception in
            // a setter or in revert does not leave the cursor open.
            _cursor.close();
            // Returns the query object to the shared pool; it must not be used afterwards.
            _statement.release();
        }
    }

    /**
     * Returns the drafts whose uploading column equals the given value, built the same way as in
     * getAllDraft. There is no ORDER BY, so the list comes in whatever order SQLite returns and
     * should not be relied on.
     */
    @Override
    public List<DraftStruct> searchByUploading(final int uploading) {
        final String _sql = "SELECT * FROM draftstruct WHERE uploading = ?";
        // The 1 reserves one argument slot for the single placeholder in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Argument positions are 1-based. The int is widened to long for binding, so it is
        // compared numerically with the value the binds stored from getUpLoading.
        _statement.bindLong(_argIndex, uploading);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDraftID = _cursor.getColumnIndexOrThrow("draftID");
            final int _cursorIndexOfBlogId = _cursor.getColumnIndexOrThrow("blogid");
            final int _cursorIndexOfSuperTopicId = _cursor.getColumnIndexOrThrow("topicid");
            final int _cursorIndexOfSuperTopicName = _cursor.getColumnIndexOrThrow("topicname");
            final int _cursorIndexOfTopicName = _cursor.getColumnIndexOrThrow("topic_name");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("sendtype");
            final int _cursorIndexOfErrorType = _cursor.getColumnIndexOrThrow("errortype");
            final int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("firstpic");
            final int _cursorIndexOfPicMap = _cursor.getColumnIndexOrThrow("piclist");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("videoduration");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfForwardId = _cursor.getColumnIndexOrThrow("forwardid");
            final int _cursorIndexOfForwardName = _cursor.getColumnIndexOrThrow("forwardname");
            final int _cursorIndexOfForwardPic = _cursor.getColumnIndexOrThrow("forwardpic");
            final int _cursorIndexOfForwardContent = _cursor.getColumnIndexOrThrow("forwardcontent");
            final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentid");
            final int _cursorIndexOfCommentName = _cursor.getColumnIndexOrThrow("commentname");
            final int _cursorIndexOfSyncBlog = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfMediaLocalId = _cursor.getColumnIndexOrThrow("m_local_id");
            final int _cursorIndexOfErrorInfo = _cursor.getColumnIndexOrThrow("errorinfo");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfPicIds = _cursor.getColumnIndexOrThrow("uploadpicids");
            final int _cursorIndexOfAlbumConfig = _cursor.getColumnIndexOrThrow("albumconfig");
            final int _cursorIndexOfUploadedAlbumPicsStr = _cursor.getColumnIndexOrThrow("uploadedAlbumPics");
            final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
            final int _cursorIndexOfProgessCount = _cursor.getColumnIndexOrThrow("progesscount");
            final int _cursorIndexOfCurrentProgress = _cursor.getColumnIndexOrThrow("currentprogress");
            final int _cursorIndexOfUpLoading = _cursor.getColumnIndexOrThrow("uploading");
            final int _cursorIndexOfTaskDraftId = _cursor.getColumnIndexOrThrow("mtaskdraftid");
            final int _cursorIndexOfIsobturate = _cursor.getColumnIndexOrThrow("is_obturate");
            final int _cursorIndexOfBgdata = _cursor.getColumnIndexOrThrow("bgdata");
            final int _cursorIndexOfFuntionLimit = _cursor.getColumnIndexOrThrow("function_limit");
            final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("section_id");
            final int _cursorIndexOfSectionType = _cursor.getColumnIndexOrThrow("section_type");
            final int _cursorIndexOfSectionScore = _cursor.getColumnIndexOrThrow("section_score");
            final int _cursorIndexOfShareSG = _cursor.getColumnIndexOrThrow("share_sg");
            // The row copy matches getAllDraft column for column. A column added to the table must
            // be added to this loop too, or it comes back with the value that new DraftStruct()
            // gives it.
            final List<DraftStruct> _result = new ArrayList<DraftStruct>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DraftStruct _item;
                _item = new DraftStruct();
                _item.draftID = _cursor.getInt(_cursorIndexOfDraftID);
                _item.setBlogId(_cursor.getString(_cursorIndexOfBlogId));
                _item.setSuperTopicId(_cursor.getString(_cursorIndexOfSuperTopicId));
                _item.setSuperTopicName(_cursor.getString(_cursorIndexOfSuperTopicName));
                _item.setTopicName(_cursor.getString(_cursorIndexOfTopicName));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
                _item.setPicUrl(_cursor.getString(_cursorIndexOfPicUrl));
                _item.setPicMap(_cursor.getString(_cursorIndexOfPicMap));
                _item.setVideoDuration(_cursor.getLong(_cursorIndexOfVideoDuration));
                _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _item.setForwardId(_cursor.getString(_cursorIndexOfForwardId));
                _item.setForwardName(_cursor.getString(_cursorIndexOfForwardName));
                _item.setForwardPic(_cursor.getString(_cursorIndexOfForwardPic));
                _item.setForwardContent(_cursor.getString(_cursorIndexOfForwardContent));
                _item.setCommentId(_cursor.getString(_cursorIndexOfCommentId));
                _item.setCommentName(_cursor.getString(_cursorIndexOfCommentName));
                _item.setSyncBlog(_cursor.getInt(_cursorIndexOfSyncBlog));
                _item.setMediaLocalId(_cursor.getString(_cursorIndexOfMediaLocalId));
                _item.setErrorInfo(_cursor.getString(_cursorIndexOfErrorInfo));
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _item.picIds = _cursor.getString(_cursorIndexOfPicIds);
                _item.albumConfig = _cursor.getString(_cursorIndexOfAlbumConfig);
                _item.setUploadedAlbumPicsStr(_cursor.getString(_cursorIndexOfUploadedAlbumPicsStr));
                _item.placeholder = _cursor.getString(_cursorIndexOfPlaceholder);
                _item.progessCount = _cursor.getInt(_cursorIndexOfProgessCount);
                _item.currentProgress = _cursor.getInt(_cursorIndexOfCurrentProgress);
                _item.setUpLoading(_cursor.getInt(_cursorIndexOfUpLoading));
                _item.setTaskDraftId(_cursor.getString(_cursorIndexOfTaskDraftId));
                _item.setObturate(_cursor.getInt(_cursorIndexOfIsobturate));
                _item.setBgdata(BgUtilModelConverter.revert(_cursor.getString(_cursorIndexOfBgdata)));
                _item.setFuntionLimit(_cursor.getInt(_cursorIndexOfFuntionLimit));
                _item.setSectionId(_cursor.getString(_cursorIndexOfSectionId));
                _item.setSectionType(_cursor.getInt(_cursorIndexOfSectionType));
                _item.setSectionScore(_cursor.getInt(_cursorIndexOfSectionScore));
                _item.setShareSG(_cursor.getString(_cursorIndexOfShareSG));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the drafts whose sendtype column, filled from getType, equals sendType. Like
     * searchByUploading, it has no ORDER BY and returns an empty list when nothing matches.
     */
    @Override
    public List<DraftStruct> searchByType(final int sendType) {
        final String _sql = "SELECT * FROM draftstruct WHERE sendtype = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The value is bound rather than joined into the SQL text, so no quoting or escaping is
        // needed.
        _statement.bindLong(_argIndex, sendType);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDraftID = _cursor.getColumnIndexOrThrow("draftID");
            final int _cursorIndexOfBlogId = _cursor.getColumnIndexOrThrow("blogid");
            final int _cursorIndexOfSuperTopicId = _cursor.getColumnIndexOrThrow("topicid");
            final int _cursorIndexOfSuperTopicName = _cursor.getColumnIndexOrThrow("topicname");
            final int _cursorIndexOfTopicName = _cursor.getColumnIndexOrThrow("topic_name");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("sendtype");
            final int _cursorIndexOfErrorType = _cursor.getColumnIndexOrThrow("errortype");
            final int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("firstpic");
            final int _cursorIndexOfPicMap = _cursor.getColumnIndexOrThrow("piclist");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("videoduration");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfForwardId = _cursor.getColumnIndexOrThrow("forwardid");
            final int _cursorIndexOfForwardName = _cursor.getColumnIndexOrThrow("forwardname");
            final int _cursorIndexOfForwardPic = _cursor.getColumnIndexOrThrow("forwardpic");
            final int _cursorIndexOfForwardContent = _cursor.getColumnIndexOrThrow("forwardcontent");
            final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentid");
            final int _cursorIndexOfCommentName = _cursor.getColumnIndexOrThrow("commentname");
            final int _cursorIndexOfSyncBlog = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfMediaLocalId = _cursor.getColumnIndexOrThrow("m_local_id");
            final int _cursorIndexOfErrorInfo = _cursor.getColumnIndexOrThrow("errorinfo");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfPicIds = _cursor.getColumnIndexOrThrow("uploadpicids");
            final int _cursorIndexOfAlbumConfig = _cursor.getColumnIndexOrThrow("albumconfig");
            final int _cursorIndexOfUploadedAlbumPicsStr = _cursor.getColumnIndexOrThrow("uploadedAlbumPics");
            final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
            final int _cursorIndexOfProgessCount = _cursor.getColumnIndexOrThrow("progesscount");
            final int _cursorIndexOfCurrentProgress = _cursor.getColumnIndexOrThrow("currentprogress");
            final int _cursorIndexOfUpLoading = _cursor.getColumnIndexOrThrow("uploading");
            final int _cursorIndexOfTaskDraftId = _cursor.getColumnIndexOrThrow("mtaskdraftid");
            final int _cursorIndexOfIsobturate = _cursor.getColumnIndexOrThrow("is_obturate");
            final int _cursorIndexOfBgdata = _cursor.getColumnIndexOrThrow("bgdata");
            final int _cursorIndexOfFuntionLimit = _cursor.getColumnIndexOrThrow("function_limit");
            final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("section_id");
            final int _cursorIndexOfSectionType = _cursor.getColumnIndexOrThrow("section_type");
            final int _cursorIndexOfSectionScore = _cursor.getColumnIndexOrThrow("section_score");
            final int _cursorIndexOfShareSG = _cursor.getColumnIndexOrThrow("share_sg");
            // Index lookups and row copying here repeat those of getAllDraft, so a change to the
            // table needs the same edit in each of the four read methods.
            final List<DraftStruct> _result = new ArrayList<DraftStruct>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DraftStruct _item;
                _item = new DraftStruct();
                _item.draftID = _cursor.getInt(_cursorIndexOfDraftID);
                _item.setBlogId(_cursor.getString(_cursorIndexOfBlogId));
                _item.setSuperTopicId(_cursor.getString(_cursorIndexOfSuperTopicId));
                _item.setSuperTopicName(_cursor.getString(_cursorIndexOfSuperTopicName));
                _item.setTopicName(_cursor.getString(_cursorIndexOfTopicName));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
                _item.setPicUrl(_cursor.getString(_cursorIndexOfPicUrl));
                _item.setPicMap(_cursor.getString(_cursorIndexOfPicMap));
                _item.setVideoDuration(_cursor.getLong(_cursorIndexOfVideoDuration));
                _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _item.setForwardId(_cursor.getString(_cursorIndexOfForwardId));
                _item.setForwardName(_cursor.getString(_cursorIndexOfForwardName));
                _item.setForwardPic(_cursor.getString(_cursorIndexOfForwardPic));
                _item.setForwardContent(_cursor.getString(_cursorIndexOfForwardContent));
                _item.setCommentId(_cursor.getString(_cursorIndexOfCommentId));
                _item.setCommentName(_cursor.getString(_cursorIndexOfCommentName));
                _item.setSyncBlog(_cursor.getInt(_cursorIndexOfSyncBlog));
                _item.setMediaLocalId(_cursor.getString(_cursorIndexOfMediaLocalId));
                _item.setErrorInfo(_cursor.getString(_cursorIndexOfErrorInfo));
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _item.picIds = _cursor.getString(_cursorIndexOfPicIds);
                _item.albumConfig = _cursor.getString(_cursorIndexOfAlbumConfig);
                _item.setUploadedAlbumPicsStr(_cursor.getString(_cursorIndexOfUploadedAlbumPicsStr));
                _item.placeholder = _cursor.getString(_cursorIndexOfPlaceholder);
                _item.progessCount = _cursor.getInt(_cursorIndexOfProgessCount);
                _item.currentProgress = _cursor.getInt(_cursorIndexOfCurrentProgress);
                _item.setUpLoading(_cursor.getInt(_cursorIndexOfUpLoading));
                _item.setTaskDraftId(_cursor.getString(_cursorIndexOfTaskDraftId));
                _item.setObturate(_cursor.getInt(_cursorIndexOfIsobturate));
                _item.setBgdata(BgUtilModelConverter.revert(_cursor.getString(_cursorIndexOfBgdata)));
                _item.setFuntionLimit(_cursor.getInt(_cursorIndexOfFuntionLimit));
                _item.setSectionId(_cursor.getString(_cursorIndexOfSectionId));
                _item.setSectionType(_cursor.getInt(_cursorIndexOfSectionType));
                _item.setSectionScore(_cursor.getInt(_cursorIndexOfSectionScore));
                _item.setShareSG(_cursor.getString(_cursorIndexOfShareSG));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the drafts whose errortype column, filled from getErrorType, equals errorType, in no
     * guaranteed order; no match gives an empty list.
     */
    @Override
    public List<DraftStruct> searchByError(final int errorType) {
        final String _sql = "SELECT * FROM draftstruct WHERE errortype = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a number, matching the way the binds stored getErrorType with bindLong.
        _statement.bindLong(_argIndex, errorType);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDraftID = _cursor.getColumnIndexOrThrow("draftID");
            final int _cursorIndexOfBlogId = _cursor.getColumnIndexOrThrow("blogid");
            final int _cursorIndexOfSuperTopicId = _cursor.getColumnIndexOrThrow("topicid");
            final int _cursorIndexOfSuperTopicName = _cursor.getColumnIndexOrThrow("topicname");
            final int _cursorIndexOfTopicName = _cursor.getColumnIndexOrThrow("topic_name");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("sendtype");
            final int _cursorIndexOfErrorType = _cursor.getColumnIndexOrThrow("errortype");
            final int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("firstpic");
            final int _cursorIndexOfPicMap = _cursor.getColumnIndexOrThrow("piclist");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("videoduration");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfForwardId = _cursor.getColumnIndexOrThrow("forwardid");
            final int _cursorIndexOfForwardName = _cursor.getColumnIndexOrThrow("forwardname");
            final int _cursorIndexOfForwardPic = _cursor.getColumnIndexOrThrow("forwardpic");
            final int _cursorIndexOfForwardContent = _cursor.getColumnIndexOrThrow("forwardcontent");
            final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentid");
            final int _cursorIndexOfCommentName = _cursor.getColumnIndexOrThrow("commentname");
            final int _cursorIndexOfSyncBlog = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfMediaLocalId = _cursor.getColumnIndexOrThrow("m_local_id");
            final int _cursorIndexOfErrorInfo = _cursor.getColumnIndexOrThrow("errorinfo");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfPicIds = _cursor.getColumnIndexOrThrow("uploadpicids");
            final int _cursorIndexOfAlbumConfig = _cursor.getColumnIndexOrThrow("albumconfig");
            final int _cursorIndexOfUploadedAlbumPicsStr = _cursor.getColumnIndexOrThrow("uploadedAlbumPics");
            final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
            final int _cursorIndexOfProgessCount = _cursor.getColumnIndexOrThrow("progesscount");
            final int _cursorIndexOfCurrentProgress = _cursor.getColumnIndexOrThrow("currentprogress");
            final int _cursorIndexOfUpLoading = _cursor.getColumnIndexOrThrow("uploading");
            final int _cursorIndexOfTaskDraftId = _cursor.getColumnIndexOrThrow("mtaskdraftid");
            final int _cursorIndexOfIsobturate = _cursor.getColumnIndexOrThrow("is_obturate");
            final int _cursorIndexOfBgdata = _cursor.getColumnIndexOrThrow("bgdata");
            final int _cursorIndexOfFuntionLimit = _cursor.getColumnIndexOrThrow("function_limit");
            final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("section_id");
            final int _cursorIndexOfSectionType = _cursor.getColumnIndexOrThrow("section_type");
            final int _cursorIndexOfSectionScore = _cursor.getColumnIndexOrThrow("section_score");
            final int _cursorIndexOfShareSG = _cursor.getColumnIndexOrThrow("share_sg");
            // Sized from the row count, as in the other read methods, before the loop fills it.
            final List<DraftStruct> _result = new ArrayList<DraftStruct>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DraftStruct _item;
                _item = new DraftStruct();
                _item.draftID = _cursor.getInt(_cursorIndexOfDraftID);
                _item.setBlogId(_cursor.getString(_cursorIndexOfBlogId));
                _item.setSuperTopicId(_cursor.getString(_cursorIndexOfSuperTopicId));
                _item.setSuperTopicName(_cursor.getString(_cursorIndexOfSuperTopicName));
                _item.setTopicName(_cursor.getString(_cursorIndexOfTopicName));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
                _item.setPicUrl(_cursor.getString(_cursorIndexOfPicUrl));
                _item.setPicMap(_cursor.getString(_cursorIndexOfPicMap));
                _item.setVideoDuration(_cursor.getLong(_cursorIndexOfVideoDuration));
                _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _item.setForwardId(_cursor.getString(_cursorIndexOfForwardId));
                _item.setForwardName(_cursor.getString(_cursorIndexOfForwardName));
                _item.setForwardPic(_cursor.getString(_cursorIndexOfForwardPic));
                _item.setForwardContent(_cursor.getString(_cursorIndexOfForwardContent));
                _item.setCommentId(_cursor.getString(_cursorIndexOfCommentId));
                _item.setCommentName(_cursor.getString(_cursorIndexOfCommentName));
                _item.setSyncBlog(_cursor.getInt(_cursorIndexOfSyncBlog));
                _item.setMediaLocalId(_cursor.getString(_cursorIndexOfMediaLocalId));
                _item.setErrorInfo(_cursor.getString(_cursorIndexOfErrorInfo));
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _item.picIds = _cursor.getString(_cursorIndexOfPicIds);
                _item.albumConfig = _cursor.getString(_cursorIndexOfAlbumConfig);
                _item.setUploadedAlbumPicsStr(_cursor.getString(_cursorIndexOfUploadedAlbumPicsStr));
                _item.placeholder = _cursor.getString(_cursorIndexOfPlaceholder);
                _item.progessCount = _cursor.getInt(_cursorIndexOfProgessCount);
                _item.currentProgress = _cursor.getInt(_cursorIndexOfCurrentProgress);
                _item.setUpLoading(_cursor.getInt(_cursorIndexOfUpLoading));
                _item.setTaskDraftId(_cursor.getString(_cursorIndexOfTaskDraftId));
                _item.setObturate(_cursor.getInt(_cursorIndexOfIsobturate));
                _item.setBgdata(BgUtilModelConverter.revert(_cursor.getString(_cursorIndexOfBgdata)));
                _item.setFuntionLimit(_cursor.getInt(_cursorIndexOfFuntionLimit));
                _item.setSectionId(_cursor.getString(_cursorIndexOfSectionId));
                _item.setSectionType(_cursor.getInt(_cursorIndexOfSectionType));
                _item.setSectionScore(_cursor.getInt(_cursorIndexOfSectionScore));
                _item.setShareSG(_cursor.getString(_cursorIndexOfShareSG));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released last, after the cursor is closed, as in the other read methods.
            _statement.release();
        }
    }

    /**
     * Returns the number of draft rows.
     */
    @Override
    public int getNum() {
        // count(1) counts every row and gives one result row, whose value is 0 for an empty table.
        final String _sql = "SELECT count(1) from draftstruct";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // moveToFirst is checked before column 0 is read; if there is no row, the method
            // returns 0.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns, as an int, the row id of the most recent successful insert on the database
     * connection this query runs on, or 0 when draftstruct is empty.
     */
    @Override
    public int getLastInsertId() {
        // last_insert_rowid() takes nothing from the table's rows. The FROM clause yields one
        // result row per stored draft, each holding the same value: with 3 drafts the cursor holds
        // 3 identical rows, and with none it holds no row.
        final String _sql = "SELECT last_insert_rowid() FROM draftstruct";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // Only the first row is read, since every row carries the same value.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // An empty table gives no row, so 0 is returned whatever last_insert_rowid would
                // report, for example after clear has removed every row.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
