/*
 * Persists per-URL download state for cached media in the topvisioncache SQLite table: the stored
 * range, content type, content length and total length, keyed by the URL and its hash from
 * Md5Util2.md5. Callers get the shared instance through getInstance, write a row with
 * saveCacheData, read back either the range alone or the whole row, and remove rows by the hash
 * key. The four query and write methods are synchronized on the single instance and catch
 * exceptions, logging them and returning null or doing nothing. Callers therefore cannot tell a
 * missing row from a failed query. Row access goes through BaseDao helpers that use getTableName.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.LogUtils;

public class TopVisionCacheDao extends BaseDao {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile TopVisionCacheDao instance;

    public TopVisionCacheDao(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance, and later calls ignore their argument.
     */
    public static TopVisionCacheDao getInstance(Context context) {
        if (instance == null) {
            synchronized (TopVisionCacheDao.class) {
                if (instance == null) {
                    instance = new TopVisionCacheDao(context);
                }
            }
        }
        return instance;
    }

    public synchronized void deleteByUrlMd5(String md5) {
        try {
            // md5 must be the stored hash value, not the raw URL, because it is matched against
            // the urlmd5 column.
            delete(TopVisionCacheTable.COLUMN_URL_MD5 + " = ?", new String[]{md5});
        } catch (Exception e) {
            LogUtils.error("deleteByUrlMd5", e);
        }
    }

    /**
     * 获取下载range
     *
     * @param url 下载url
     * @return String
     */
    public synchronized String getDownloadRangeByUrl(String url) {
        String downloadRange = null;
        Cursor cursor = null;
        // Selects only the range column, so cursor index 0 is that value. The URL is bound as a
        // parameter rather than concatenated into the SQL.
        String sql = "SELECT " + TopVisionCacheTable.COLUMN_DOWNLOAD_RANGE +
                " FROM " + TopVisionCacheTable.TABLE_NAME +
                " WHERE " + TopVisionCacheTable.COLUMN_URL + " = ? ";
        try {
            cursor = rawQuery(sql, new String[]{url});
            // If several rows share the URL, only the first is read. If no row matches, the result
            // stays null.
            if (cursor.moveToFirst()) {
                downloadRange = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error("getDownloadRangeByUrl", e);
        } finally {
            closeCursor(cursor);
        }
        return downloadRange;
    }

    /**
     * 根据url查询缓存数据
     */
    public synchronized AdRangeInfo getTopVisionCacheInfoByUrl(String url) {
        // An empty or null URL returns null without touching the database.
        if (TextUtils.isEmpty(url))
            return null;
        AdRangeInfo adRangeInfo = null;
        Cursor cursor = null;
        String sql = "SELECT * FROM " + TopVisionCacheTable.TABLE_NAME +
                " WHERE " + TopVisionCacheTable.COLUMN_URL + " = ? ";
        try {
            cursor = rawQuery(sql, new String[]{url});
            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites adRangeInfo, so when several rows match, the last one is
                // returned.
                while (cursor.moveToNext()) {
                    adRangeInfo = new AdRangeInfo();
                    // Columns are mapped onto these AdRangeInfo setters as written; for example,
                    // the total length goes through setEndTs and the range through setCreativeId.
                    // Readers of the result must use the same pairing.
                    adRangeInfo.setAdid(url);
                    // getColumnIndex returns -1 for an absent column, so each field is filled only
                    // when the row has that column.
                    int longPos = cursor.getColumnIndex(TopVisionCacheTable.COLUMN_CONTENT_LENGTH);
                    if (longPos != -1) {
                        adRangeInfo.setStartTs(cursor.getLong(longPos));
                    }
                    int pos = cursor.getColumnIndex(TopVisionCacheTable.COLUMN_CONTENT_TYPE);
                    if (pos != -1) {
                        adRangeInfo.setResUrl(cursor.getString(pos));
                    }
                    pos = cursor.getColumnIndex(TopVisionCacheTable.COLUMN_DOWNLOAD_RANGE);
                    if (pos != -1) {
                        adRangeInfo.setCreativeId(cursor.getString(pos));
                    }
                    longPos = cursor.getColumnIndex(TopVisionCacheTable.COLUMN_TOTAL_LENGTH);
                    if (longPos != -1) {
                        adRangeInfo.setEndTs(cursor.getLong(longPos));
                    }
                    pos = cursor.getColumnIndex(TopVisionCacheTable.COLUMN_URL_MD5);
                    if (pos != -1) {
                        adRangeInfo.setTag(cursor.getString(pos));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("getTopVisionCacheInfoByUrl", e);
        } finally {
            closeCursor(cursor);
        }
        return adRangeInfo;
    }

    /**
     * 构造缓存数据
     *
     * @param url
     * @param downloadRange
     * @param contentType
     * @param contentLength
     * @param totalLength
     * @return
     */
    private ContentValues buildContentValues(String url, String downloadRange, String contentType, long contentLength, long totalLength) {
        ContentValues cv = new ContentValues();
        cv.put(TopVisionCacheTable.COLUMN_URL, url);
        // Storing the hash lets deleteByUrlMd5 remove rows without the full URL.
        cv.put(TopVisionCacheTable.COLUMN_URL_MD5, Md5Util2.md5(url));
        cv.put(TopVisionCacheTable.COLUMN_DOWNLOAD_RANGE, downloadRange);
        cv.put(TopVisionCacheTable.COLUMN_CONTENT_TYPE, contentType);
        cv.put(TopVisionCacheTable.COLUMN_CONTENT_LENGTH, contentLength);
        cv.put(TopVisionCacheTable.COLUMN_TOTAL_LENGTH, totalLength);
        return cv;
    }

    /**
     * 保存缓存数据
     *
     * @param url
     * @param downloadRange
     * @param contentType
     * @param contentLength
     * @param totalLength
     */
    public synchronized void saveCacheData(String url, String downloadRange, String contentType, long contentLength, long totalLength) {
        try {
            ContentValues cv = buildContentValues(url, downloadRange, contentType, contentLength, totalLength);
            // The table has a unique constraint on url plus urlmd5, so a repeat save for the same
            // URL runs into it. How that resolves depends on insert, and any exception is logged
            // and swallowed.
            insert(cv);
        } catch (Exception e) {
            LogUtils.error("saveCacheData", e);
        }
    }


    @Override
    public String getTableName() {
        return TopVisionCacheTable.TABLE_NAME;
    }

    /**
     * 缓存数据表
     *
     */
    public static final class TopVisionCacheTable {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "topvisioncache";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_URL_MD5 = "urlmd5";
        public static final String COLUMN_DOWNLOAD_RANGE = "downloadrange";
        public static final String COLUMN_CONTENT_TYPE = "contenttype";
        public static final String COLUMN_CONTENT_LENGTH = "contentlength";
        public static final String COLUMN_TOTAL_LENGTH = "totallength";

        public static void dropTable(SQLiteDatabase db) {
            // IF EXISTS keeps this from failing on a database where the table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static SqliteTable createTable() {
            // Builds the schema with four text columns, two long columns and a uniqueness rule
            // over the url and urlmd5 pair.
            return new SqliteTable(TopVisionCacheTable.TABLE_NAME)
                    .addColumn(TopVisionCacheTable.COLUMN_URL, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(TopVisionCacheTable.COLUMN_URL_MD5, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(TopVisionCacheTable.COLUMN_DOWNLOAD_RANGE, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(TopVisionCacheTable.COLUMN_CONTENT_TYPE, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(TopVisionCacheTable.COLUMN_CONTENT_LENGTH, ColumnDef.ColumnType.LONG, null, null)
                    .addColumn(TopVisionCacheTable.COLUMN_TOTAL_LENGTH, ColumnDef.ColumnType.LONG, null, null)
                    .addConstraint(new ColumnDef.UniqueConstraint(ColumnDef.UniqueConstraint.ConflictAction.UNIQUE).addColumn(TopVisionCacheTable.COLUMN_URL).addColumn(TopVisionCacheTable.COLUMN_URL_MD5));
        }
    }

}
