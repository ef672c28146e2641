/*
 * Stores the times the app moved to the background in an SQLite table. Each row has an
 * auto-assigned id, the time and an upload flag (0 or 1). saveSwitchTime inserts rows with flag 0,
 * and getNoUploadSwitchTimes returns those rows. After upload, markSwitchTimesUploaded sets flag 1
 * for their ids, and deleteUploadedSwitchTimes removes flagged rows. The data methods are
 * synchronized on the singleton and log exceptions instead of throwing, so a failure gives an
 * empty or partial list, or no change.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;

public class SwitchTimeDao extends BaseDao {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile SwitchTimeDao instance;

    public SwitchTimeDao(Context context) {
        // Keeps only the application context, so the singleton does not hold the component that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used; contexts passed on later calls are ignored.
     */
    public static SwitchTimeDao getInstance(Context context) {
        if (instance == null) {
            synchronized (SwitchTimeDao.class) {
                if (instance == null) {
                    instance = new SwitchTimeDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return SwitchTimeTable.TABLE_NAME;
    }

    public static final class SwitchTimeTable {
        public static final String TABLE_NAME = "adswitchbackgroundtime";
        public static final String COLUMN_SWITCH_ID = "switchid";
        public static final String COLUMN_SWITCH_TIME = "switchtime";
        public static final String COLUMN_IS_UPLOAD = "isupload";

        // 创建“切换后台时间表”的 SQL 语句。
        public static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + " (" + COLUMN_SWITCH_ID+ "  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_SWITCH_TIME + " INTEGER," + COLUMN_IS_UPLOAD + "  INTEGER)";

        /**
         * Describes the same three columns as CREATE_TABLE_SQL, with switchid as primary key.
         */
        public static SqliteTable buildTable() {
            return new SqliteTable(TABLE_NAME)
                    .addColumn(new ColumnDef(COLUMN_SWITCH_ID, ColumnDef.ColumnType.INTEGER, null, null, ColumnDef.UniqueConstraint.ConflictAction.PRIMARY_KEY))
                    .addColumn(COLUMN_SWITCH_TIME, ColumnDef.ColumnType.INTEGER, null, null)
                    .addColumn(COLUMN_IS_UPLOAD, ColumnDef.ColumnType.INTEGER, null, null);
        }

        // 删除“切换后台时间表”的 SQL 语句。
        public static void dropTable(SQLiteDatabase db) {
            String drop_sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(drop_sql);
        }
    }

    /**
     * 清理所有上报过的切换时间
     */
    public synchronized void deleteUploadedSwitchTimes() {
        try {
            // Removes only rows whose flag is 1, so rows not yet uploaded survive.
            getDatabase().execSQL("delete from " + SwitchTimeTable.TABLE_NAME
                            + " where " + SwitchTimeTable.COLUMN_IS_UPLOAD + "=?",
                    new Integer[]{ 1 });
        } catch (Exception e) {
            LogUtils.error("deleteAllSwitchTimeUploaded", e);
        }
    }

    /**
     * 获取数据库中尚未上报的切换后台时间集合
     */
    public synchronized ArrayList<SwitchTimeRecord> getNoUploadSwitchTimes() {
        ArrayList<SwitchTimeRecord> switchtimeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + SwitchTimeTable.TABLE_NAME
                    + " where " + SwitchTimeTable.COLUMN_IS_UPLOAD + "=?";
            // The text "0" matches because SQLite applies the column's INTEGER affinity when
            // comparing.
            cursor = getDatabase().rawQuery(sql, new String[]{ "0" });
            // If reading fails partway, the rows read so far are still returned.
            while (cursor.moveToNext()) {
                SwitchTimeRecord switchTimeRecord = new SwitchTimeRecord();
                switchTimeRecord.setSwitchId(cursor.getInt(cursor.getColumnIndex(SwitchTimeTable.COLUMN_SWITCH_ID)));
                switchTimeRecord.setSwitchTime(cursor.getInt(cursor.getColumnIndex(SwitchTimeTable.COLUMN_SWITCH_TIME)));
                switchTimeRecord.setIsUpload(cursor.getInt(cursor.getColumnIndex(SwitchTimeTable.COLUMN_IS_UPLOAD)));

                switchtimeList.add(switchTimeRecord);
            }
        } catch (Exception e) {
            LogUtils.error("getUserSwitchTimeNoUpload", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return switchtimeList;
    }

    /**
     * 切换后台时间写入数据库
     */
    public synchronized void saveSwitchTime(int switchtime) {
        try {
            ContentValues values = new ContentValues();
            values.put(SwitchTimeTable.COLUMN_SWITCH_TIME, switchtime);
            values.put(SwitchTimeTable.COLUMN_IS_UPLOAD, 0);
            // switchid is left out, so SQLite assigns it.
            getDatabase().insert(SwitchTimeTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            LogUtils.error("saveUserSwitchTime", e);
        }
    }

    /**
     * 记录切换后台时间已经上传 0：没有上传 1：上传
     */
    public synchronized void markSwitchTimesUploaded(ArrayList<SwitchTimeRecord> records) {
        try {
            // A null or empty list returns without running any query.
            if (records == null || records.size() == 0) {
                return;
            }
            StringBuffer ids = new StringBuffer();
            // Builds an id list such as "3,7,9", with commas only between ids, giving "update ...
            // set isupload=1 where switchid in (3,7,9)".
            for (int i = 0; i < records.size(); i++) {
                ids.append(records.get(i).getSwitchId());
                if ((records.size() - 1) != i) {
                    ids.append(",");
                }
            }
            StringBuffer sql = new StringBuffer();
            sql.append("update ");
            sql.append(SwitchTimeTable.TABLE_NAME);
            sql.append(" set ");
            sql.append(SwitchTimeTable.COLUMN_IS_UPLOAD + "=1 ");
            sql.append("where ");
            sql.append(SwitchTimeTable.COLUMN_SWITCH_ID + " in (");
            sql.append(ids.toString());
            sql.append(")");
            getDatabase().execSQL(sql.toString());
        } catch (Exception e) {
            LogUtils.error("updateSwitchTimeUploaded", e);
        }
    }

}
