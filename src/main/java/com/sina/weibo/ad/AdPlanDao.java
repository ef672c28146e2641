/*
 * Keeps a per-user SQLite cache of ad plans in the plan_cache table, using BaseDao helpers for
 * queries, transactions and cursors. insertOrUpdate writes plans one at a time, keyed by adid.
 * Rows are pruned by adid, by keeping only a given set of adids, or by the current SDK user.
 * getAvailableAdInfoList reads a user's plans oldest first and joins per-ad view counts from
 * adinfo_pv for today and for all time. deleteByAdid, getAvailableAdInfoList, clearCreativeCache
 * and insertOrUpdate are synchronized on the shared singleton; deleteCreativesNotIn is not.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdPlanDao extends BaseDao {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-constructed
     * instance to another thread.
     */
    public static volatile AdPlanDao instance;

    public AdPlanDao(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's Activity or Service.
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily creates the one shared instance; the context argument is used only by the first call,
     * and later calls ignore it.
     */
    public static AdPlanDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPlanDao.class) {
                if (instance == null) {
                    instance = new AdPlanDao(context);
                }
            }
        }
        return instance;
    }

    public synchronized void deleteByAdid(String adid) {
        // A null or empty adid does nothing.
        if (!TextUtils.isEmpty(adid)) {
            try {
                // Any failure is logged and swallowed, so callers cannot tell whether the row was
                // removed.
                delete("adid = ?", new String[]{adid});
            } catch (Exception e) {
                LogUtils.error("deleteCreativeInfoByAdid", e);
            }
        }
    }

    public synchronized List<AdCreativeInfo> getAvailableAdInfoList(String uid) {
        List<AdCreativeInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns each plan row owned by uid plus two counts of its adinfo_pv rows for that
            // uid: today_pv inside today's window and total_pv overall. LEFT JOIN keeps plans that
            // have no views, with NULL counts. The five placeholders are bound in order: uid, day
            // start, day end, uid, uid.
            String sqlTemplate = "SELECT plan.*,d.today_pv,t.total_pv FROM plan_cache plan "
                    + "LEFT JOIN (SELECT adid,COUNT(*) as today_pv FROM adinfo_pv "
                    + "WHERE uid=? "
                    + "AND create_ts>=? AND create_ts<? GROUP BY adid) d ON d.adid=plan.adid "
                    + "LEFT JOIN (SELECT adid,COUNT(*) as total_pv FROM adinfo_pv "
                    + "WHERE uid=? GROUP BY adid) t on t.adid=plan.adid "
                    + "WHERE plan.uid=? ORDER BY plan.create_ts ASC";
            // For example, a start of 1000 gives bound strings "1000" and "86401000".
            long startOfDay = DateUtils.getStartOfDayShanghai();
            // today's range is [startOfDay, startOfDay + one day in milliseconds)
            String[] selectionArgs = {uid, String.valueOf(startOfDay), String.valueOf(86400000L + startOfDay), uid, uid};
            cursor = rawQuery(sqlTemplate, selectionArgs);
            // The same map is handed to every column read for every row.
            Map<String, Integer> columnMapCache = new HashMap<String, Integer>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Builds the plan fields through the shared instance; the two counts are then
                    // read separately because parseCursor ignores them.
                    AdCreativeInfo info = getInstance(context).parseCursor(cursor, columnMapCache);
                    info.setTotalPv(getInt(cursor, "total_pv", columnMapCache));
                    info.setTodayPv(getInt(cursor, "today_pv", columnMapCache));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // On failure the rows parsed so far are still returned, so the result may be partial
            // but is never null.
            LogUtils.error("getAvailableAdInfoList --> " + e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public synchronized void clearCreativeCache() {
        try {
            // The uid is spliced into the SQL with single quotes doubled. String.valueOf turns a
            // null uid into the text "null". Rows saved with an empty uid are stored as NULL by
            // buildValues, so they never match here.
            execSql("delete from " + getTableName() + " WHERE " + PlanCacheTable.UID + "='"
                    + String.valueOf(WBAdSdk.getUid()).replace("'", "''") + "'");
        } catch (Exception e) {
            LogUtils.error("clearCreativeCache", e);
        }
    }

    /**
     * create_ts is reset to now on every insert and every update, so updating a plan moves it to
     * the end of the oldest-first order in getAvailableAdInfoList.
     */
    private ContentValues buildValues(AdCreativeInfo info, String uid) {
        ContentValues values = new ContentValues();
        values.put(PlanCacheTable.ADID, info.getAdid());
        values.put(PlanCacheTable.POSIDS, info.getPosids());
        values.put(PlanCacheTable.P_START_TS, info.getStartTs());
        values.put(PlanCacheTable.P_END_TS, info.getEndTs());
        values.put(PlanCacheTable.TOTAL_DISPLAY_CNT, info.getTotalDisplayCnt());
        values.put(PlanCacheTable.DAILY_DISPLAY_CNT, info.getDailyDisplayCnt());
        values.put(PlanCacheTable.DISPLAY_DURATION, info.getDisplayDuration());
        values.put(PlanCacheTable.SORT_NUM, info.getSortNum());
        values.put(PlanCacheTable.MONITOR_URL, info.getMonitorUrl());
        values.put(PlanCacheTable.RETURN_SERVER_DATA, info.getReturnServerData());
        values.put(PlanCacheTable.P_EXTRA, info.getExtra());
        values.put(PlanCacheTable.UID, TextUtils.isEmpty(uid) ? null : uid);
        values.put(PlanCacheTable.CREATE_TS, System.currentTimeMillis());
        return values;
    }

    public synchronized void insertOrUpdate(AdCreativeInfo info, String uid) {
        Cursor cursor = null;
        try {
            // The count check and the write share one transaction, so nothing runs between them on
            // this connection.
            getDatabase().beginTransaction();
            String adid = info.getAdid();
            String[] selectionArgs = {adid};
            // The lookup has no uid filter. A row cached for another user is therefore updated in
            // place, and its uid is overwritten.
            cursor = rawQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE " + PlanCacheTable.ADID + "=?", selectionArgs);
            int count = 0;
            // COUNT(*) yields exactly one row.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            closeCursor(cursor);
            ContentValues values = buildValues(info, uid);
            // update the existing row for this adid, otherwise insert a new one
            if (count > 0) {
                update(values, PlanCacheTable.ADID + "=?", selectionArgs);
            } else {
                insert(null, values);
            }
            // Reached only if no SQLException was thrown. Other exception types skip this line and
            // propagate after the finally block runs.
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.error("insertOrUpdate", e);
        } finally {
            endTransaction();
            closeCursor(cursor);
            LogUtils.debug("insert adid=" + info.getAdid() + " success！");
        }
    }

    /**
     * An empty set returns early, so it never wipes the table.
     */
    public void deleteCreativesNotIn(Set<String> existAdIds) {
        if (CollectionUtils.isEmpty(existAdIds)) {
            return;
        }

        // Builds a quoted SQL list. For example, {"a", "b'c"} becomes ('a','b''c') once the
        // trailing comma is turned into ")".
        StringBuilder builder = new StringBuilder("(");
        for (String adid : existAdIds) {
            builder.append("'").append(String.valueOf(adid).replace("'", "''")).append("'").append(",");
        }
        int lastIndex = builder.lastIndexOf(",");
        builder.replace(lastIndex, lastIndex + 1, ")");

        try {
            // No uid filter, so plans of every user whose adid is outside the set are removed.
            execSql("DELETE FROM " + getTableName() + " WHERE " + PlanCacheTable.ADID + " NOT IN " + builder.toString());
        } catch (Exception e) {
            LogUtils.error("clearCreativeCache", e);
        }
    }

    /**
     * Reads only the plan columns; uid and create_ts are not copied into the result.
     */
    public AdCreativeInfo parseCursor(Cursor cursor, Map<String, Integer> columnMap) {
        AdCreativeInfo info = new AdCreativeInfo();
        info.setAdid(getString(cursor, PlanCacheTable.ADID, columnMap));
        info.setPosids(getString(cursor, PlanCacheTable.POSIDS, columnMap));
        info.setStartTs(getLong(cursor, PlanCacheTable.P_START_TS, columnMap));
        info.setEndTs(getLong(cursor, PlanCacheTable.P_END_TS, columnMap));
        info.setTotalDisplayCnt(getInt(cursor, PlanCacheTable.TOTAL_DISPLAY_CNT, columnMap));
        info.setDailyDisplayCnt(getInt(cursor, PlanCacheTable.DAILY_DISPLAY_CNT, columnMap));
        info.setDisplayDuration(getInt(cursor, PlanCacheTable.DISPLAY_DURATION, columnMap));
        info.setSortNum(getInt(cursor, PlanCacheTable.SORT_NUM, columnMap));
        info.setMonitorUrl(getString(cursor, PlanCacheTable.MONITOR_URL, columnMap));
        info.setReturnServerData(getString(cursor, PlanCacheTable.RETURN_SERVER_DATA, columnMap));
        info.setExtra(getString(cursor, PlanCacheTable.P_EXTRA, columnMap));
        return info;
    }

    @Override
    public String getTableName() {
        return PlanCacheTable.TABLE_NAME;
    }

    /**
     * Column names shared by the DAO queries, plus the schema statements.
     */
    public static class PlanCacheTable {
        public static final String TABLE_NAME = "plan_cache";

        public static final String ID = "id";
        public static final String ADID = "adid";
        public static final String POSIDS = "posids";
        public static final String P_START_TS = "p_start_ts";
        public static final String P_END_TS = "p_end_ts";
        public static final String TOTAL_DISPLAY_CNT = "total_display_cnt";
        public static final String DAILY_DISPLAY_CNT = "daily_display_cnt";
        public static final String DISPLAY_DURATION = "display_duration";
        public static final String SORT_NUM = "sort_num";
        public static final String MONITOR_URL = "monitor_url";
        public static final String RETURN_SERVER_DATA = "return_server_data";
        public static final String P_EXTRA = "p_extra";
        public static final String UID = "uid";
        public static final String CREATE_TS = "create_ts";

        public static void createTable(SQLiteDatabase db) {
            // adid is UNIQUE, so at most one row per ad exists, matching insertOrUpdate's
            // update-or-insert by adid. Missing values default to a display duration of 3 and a
            // sort number of 1. IF NOT EXISTS leaves an existing table and its rows unchanged.
            StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                    .append("(").append(ID).append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(",")
                    .append(ADID).append(" ").append("VACHAR(20) UNIQUE").append(",")
                    .append(POSIDS).append(" ").append("VACHAR(60)").append(",")
                    .append(P_START_TS).append(" ").append("INTEGER DEFAULT 0").append(",")
                    .append(P_END_TS).append(" ").append("INTEGER DEFAULT 0").append(",")
                    .append(TOTAL_DISPLAY_CNT).append(" ").append("INT DEFAULT 0").append(",")
                    .append(DAILY_DISPLAY_CNT).append(" ").append("INT DEFAULT 0").append(",")
                    .append(DISPLAY_DURATION).append(" ").append("INT DEFAULT 3").append(",")
                    .append(SORT_NUM).append(" ").append("INT DEFAULT 1").append(",")
                    .append(MONITOR_URL).append(" ").append("TEXT").append(",")
                    .append(RETURN_SERVER_DATA).append(" ").append("TEXT").append(",")
                    .append(P_EXTRA).append(" ").append("TEXT").append(",")
                    .append(UID).append(" ").append("VACHAR(16)").append(",")
                    .append(CREATE_TS).append(" ").append("INTEGER").append(")");
            db.execSQL(sqlBuilder.toString());
        }

        public static void dropTable(SQLiteDatabase db) {
            // Removes the table together with all cached plans.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
}
