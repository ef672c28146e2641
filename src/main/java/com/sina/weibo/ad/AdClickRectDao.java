/*
 * Reads per-ad click-area records from a local SQLite table and defines that table's schema. One
 * shared DAO holding the application context runs a query on the posid and adid columns and turns
 * each matching row into an AdInfo.AdClickSource through fromCursor. The nested AdClickRectTable
 * supplies the table and column names the query uses, plus helpers to create and drop the table,
 * and getTableName ties the DAO to that table name.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.weibo.mobileads.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击热区DAO
 */
public class AdClickRectDao extends BaseDao {


    /**
     * Volatile so that threads reading it outside the lock in getInstance see a fully built
     * instance.
     */
    public static volatile AdClickRectDao instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each building a DAO. The Context
     * from the first call is the one kept.
     */
    public static AdClickRectDao getInstance(Context context) {
        if (null == instance) {
            synchronized (AdClickRectDao.class) {
                if (null == instance) {
                    instance = new AdClickRectDao(context);
                }
            }
        }
        return instance;
    }

    public AdClickRectDao(Context mContext) {
        // Only the application context is stored, so the static instance keeps no Activity alive.
        context = mContext.getApplicationContext();
    }

    /**
     * 查询click源
     */
    public List<AdInfo.AdClickSource> queryClickRects(String posId, String adId) {
        // Returns every row that matches both ids, or an empty list when none match. Any exception
        // is caught without logging.
        List<AdInfo.AdClickSource> clickSources = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{posId, adId};
            // With posId "p1" and adId "a1" this runs select * from adclickRects where posid = ?
            // and adid = ?, binding "p1" and then "a1" as arguments rather than placing them in
            // the SQL text.
            String sql = "select * from " + getTableName() + " where " + AdClickRectDao.AdClickRectTable.COLUMN_POS_ID +
                    " = ? and " + AdClickRectDao.AdClickRectTable.COLUMN_AD_ID + " = ? ";
            cursor = getDatabase().rawQuery(sql, selectionArgs);
            if(null!=cursor) {
                while (cursor.moveToNext()) {
                    AdInfo.AdClickSource clickSource = AdInfo.AdClickSource.fromCursor(cursor);
                    clickSources.add(clickSource);
                }
            }
            return clickSources;
        } catch (Exception e){

        } finally{
            // Runs on both the normal return and the exception path, so the cursor is closed
            // either way.
            if(null!=cursor && !cursor.isClosed()){
                cursor.close();
            }
        }
        // Reached only after an exception, and any rows added before the exception stay in the
        // returned list.
        return clickSources;
    }

    /**
     * queryClickRects builds its SQL from this name.
     */
    @Override
    public String getTableName() {
        return AdClickRectTable.TABLE_NAME;
    }

    /**
     * DB表定义
     */
    public static final class AdClickRectTable {
        public static final String TABLE_NAME = "adclickRects";

        /**
         * 广告位id
         */
        public static final String COLUMN_POS_ID = "posid";

        /**
         * 广告 id
         */
        public static final String COLUMN_AD_ID = "adid";

        public static final String CLICK_RECT_TOP = "click_rect_top";
        public static final String CLICK_RECT_BOTTOM = "click_rect_bottom";

        public static final String BTN_RECT_LEFT = "btn_rect_left";
        public static final String BTN_RECT_RIGHT = "btn_rect_right";
        public static final String BTN_IMAGE_NORMAL_URL = "btn_image_normal_url";
        public static final String BTN_IMAGE_WIDTH = "btn_image_width";
        public static final String BTN_IMAGE_HEIGHT = "btn_image_height";
        public static final String CLICK_URL = "click_url";
        public static final String IS_ROUND = "is_round";
        public static final String TEXT = "text";
        public static final String TEXT_SIZE = "text_size";
        public static final String TEXT_COLOR = "text_color";
        public static final String TEXT_FONT = "text_font";
        public static final String TEXT_ALIGN = "text_align";
        public static final String TRIGGER_TYPE = "trigger_type";
        public static final String CLICK_PLAN = "click_plan";
        public static final String EXTRA = "extra";

        /**
         * Columns are added in this order, which puts text_color before text_size. The four rect
         * columns are REAL and pass "0" as the last argument, where most other columns pass null.
         */
        public static SqliteTable createTable() {
            return new SqliteTable(TABLE_NAME)
                    .addColumn(COLUMN_POS_ID, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(COLUMN_AD_ID, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(CLICK_RECT_TOP, ColumnDef.ColumnType.REAL, null, "0")
                    .addColumn(CLICK_RECT_BOTTOM, ColumnDef.ColumnType.REAL, null, "0")
                    .addColumn(BTN_RECT_LEFT, ColumnDef.ColumnType.REAL, null, "0")
                    .addColumn(BTN_RECT_RIGHT, ColumnDef.ColumnType.REAL, null, "0")
                    .addColumn(BTN_IMAGE_NORMAL_URL, ColumnDef.ColumnType.VARCHAR, "255", null)
                    .addColumn(BTN_IMAGE_WIDTH, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(BTN_IMAGE_HEIGHT, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(CLICK_URL, ColumnDef.ColumnType.VARCHAR, "255", null)
                    .addColumn(IS_ROUND, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(TEXT, ColumnDef.ColumnType.VARCHAR, "255", null)
                    .addColumn(TEXT_COLOR, ColumnDef.ColumnType.VARCHAR, "255", null)
                    .addColumn(TEXT_SIZE, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(TEXT_FONT, ColumnDef.ColumnType.VARCHAR, "255", null)
                    .addColumn(TEXT_ALIGN, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(TRIGGER_TYPE, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(CLICK_PLAN, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(EXTRA, ColumnDef.ColumnType.TEXT, null, null);
        }

        /**
         * IF EXISTS lets this run even when the table was never created.
         */
        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

    }

}
