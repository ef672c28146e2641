/*
 * Records and queries ad page-view rows in the adinfo_pv SQLite table through the BaseDao helpers
 * rawQuery, insert, execSql and closeCursor. recordPv inserts one row per call, stamped with the
 * current time. hasPvToday asks whether a user has a row created since the start of the current
 * day. clearExpiredCreatives prunes old rows for ads outside a given set. AdPvTable holds the
 * column names and the create and drop statements for the schema these queries rely on.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.Set;

public class AdPvDatabase extends BaseDao {
    
    public static volatile AdPvDatabase instance;
    
    public AdPvDatabase(Context context) {
        // Keeps only the application context, so a singleton built from an Activity does not
        // retain that Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field creates one shared object. Once it exists, the
     * context passed on later calls is ignored.
     */
    public static AdPvDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPvDatabase.class) {
                if (instance == null) {
                    instance = new AdPvDatabase(context);
                }
            }
        }
        return instance;
    }

    public boolean hasPvToday(String uid) {
        Cursor cursor = null;
        try {
            // Counts rows for uid with create_ts at or after the day start from DateUtils and
            // end_ts below that start plus 86400000 ms (one day). An exception is logged and
            // reported as false, and so is a cursor with no row.
            String sql = "SELECT COUNT(*) FROM " + getTableName()
                    + " WHERE " + AdPvTable.UID + "=?"
                    + " AND " + AdPvTable.CREATE_TS + ">=?"
                    + " AND " + AdPvTable.END_TS + "<?";
            long startTimeMillis = DateUtils.getStartOfDayShanghai();
            String startTime = String.valueOf(startTimeMillis);
            String endTime = String.valueOf(86400000L + startTimeMillis);
            cursor = rawQuery(sql, new String[]{uid, startTime, endTime});
            if (cursor.moveToNext()) {
                return cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }
    
    public synchronized void clearAll() {
        try {
            String sql = "DELETE FROM " + getTableName();
            execSql(sql);
        } catch (Exception e) {
            LogUtils.error("clearAllData", e);
        }
    }
    
    /**
     * A null adInfo is ignored. Insert failures are logged and swallowed, so callers cannot tell
     * whether the row was written.
     */
    public synchronized void recordPv(String uid, AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        try {
            ContentValues values = buildValues(adInfo, uid);
            insert(values);
        } catch (Exception e) {
            LogUtils.error("recordPvData", e);
        }
    }
    
    /**
     * An empty set returns before any SQL is built, so nothing is deleted. Otherwise the trailing
     * comma is swapped for ")". For example, adids {"12", "o'k"} become ('12','o''k'), and the
     * statement removes rows whose end_ts is older than now minus one day and whose adid is
     * outside that list.
     */
    public void clearExpiredCreatives(Set<String> adids) {
        if (CollectionUtils.isEmpty(adids)) {
            return;
        }
        StringBuilder adIdSb = new StringBuilder("(");
        for (String adid : adids) {
            String spot = "'";
            // 单引号转义，防止拼接的SQL被篡改
            adIdSb.append(spot).append(String.valueOf(adid).replace("'", "''")).append(spot).append(",");
        }
        int index = adIdSb.lastIndexOf(",");
        adIdSb.replace(index, index + 1, ")");
        long oneDayAgo = System.currentTimeMillis() - 86400000L;
        String[] args = {String.valueOf(oneDayAgo)};
        try {
            String sql = "DELETE FROM " + AdPvTable.TABLE_NAME + " WHERE "
                    + AdPvTable.END_TS + " < ?"
                    + " AND " + AdPvTable.ADID + " NOT IN " + adIdSb;
            execSql(sql, (Object[]) args);
        } catch (Exception e) {
            LogUtils.error("clearCreativeCache", e);
        }
    }
    
    private ContentValues buildValues(AdInfo adInfo, String uid) {
        ContentValues values = new ContentValues();
        
        values.put(AdPvTable.POSID, adInfo.getPosId());
        values.put(AdPvTable.ADID, adInfo.getAdId());
        values.put(AdPvTable.CREATIVE_ID, adInfo.getCreativeId());
        values.put(AdPvTable.END_TS, adInfo.getEndTimeLong());
        // An empty uid is stored as NULL, which the uid=? test in hasPvToday never matches.
        values.put(AdPvTable.UID, TextUtils.isEmpty(uid) ? null : uid);
        values.put(AdPvTable.CREATE_TS, System.currentTimeMillis());
        
        return values;
    }
    
    @Override
    public String getTableName() {
        return AdPvTable.TABLE_NAME;
    }
    
    public static class AdPvTable {
        
        public static final String TABLE_NAME = "adinfo_pv";
        public static final String ID = "id";
        public static final String POSID = "posid";
        public static final String ADID = "adid";
        public static final String CREATIVE_ID = "creative_id";
        public static final String END_TS = "end_ts";
        public static final String UID = "uid";
        public static final String CREATE_TS = "create_ts";
        
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                    .append(ID).append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(",")
                    .append(POSID).append(" ").append("VACHAR(20)").append(",")
                    .append(ADID).append(" ").append("VACHAR(20)").append(",")
                    .append(CREATIVE_ID).append(" ").append("VACHAR(50)").append(",")
                    .append(END_TS).append(" ").append("INTEGER DEFAULT 0").append(",")
                    .append(UID).append(" ").append("VACHAR(16)").append(",")
                    .append(CREATE_TS).append(" ").append("INTEGER")
                    .append(")");
            db.execSQL(builder.toString());
        }
        
        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
}
