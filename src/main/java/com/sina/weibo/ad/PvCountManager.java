/*
 * Counts ad views per user, position, ad and calendar day in a SQLite table, with the day written
 * as a yyyy-MM-dd string in the Asia/Shanghai zone. recordPv hands each view to a PvRecordTask on
 * a shared pool thread, which inside one transaction either bumps the count of the matching row or
 * inserts a new row with count 1. hasPvToday asks whether the user has any row for today.
 * deleteExpired drops rows whose date has fallen behind the device's local clock, and clearAll
 * empties the table. The PvCountTable constants are shared by every query here and by the schema
 * builder.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PvCountManager extends BaseDao {
    /**
     * Volatile so the double-checked lazy creation in getInstance never hands out a half-built
     * instance.
     */
    public static volatile PvCountManager instance = null;

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * a shorter-lived component.
     */
    public PvCountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static PvCountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PvCountManager.class) {
                if (instance == null) {
                    instance = new PvCountManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only schedules the work and returns at once; the database is touched later on a
     * ThreadPoolManager3 thread. A null ad is ignored, and a failed submission is only logged.
     */
    public synchronized void recordPv(String uid, String posid, AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        try {
            ThreadPoolManager3.getInstance().execute(new PvRecordTask(uid, posid, adInfo.getAdId()));
        } catch (Exception e) {
            LogUtils.error("recordPvAd", e);
        }
    }
    @Override
    public String getTableName() {
        return PvCountTable.TABLE_NAME;
    }

    /**
     * Captures the three key values at submission time so later calls cannot change what this task
     * records.
     */
    public class PvRecordTask implements Runnable {
        public String uid;
        public String posid;
        public String adid;

        public PvRecordTask(String uid, String posid, String adid) {
            this.uid = uid;
            this.posid = posid;
            this.adid = adid;
        }

        @Override
        public void run() {
            Cursor cursor = null;
            try {
                // The lookup and the following update or insert share one transaction;
                // endTransaction in finally commits only if setTransactionSuccessful was reached,
                // otherwise the work is rolled back.
                getDatabase().beginTransaction();
                ContentValues values = new ContentValues();
                // An empty uid records nothing, but the empty transaction is still marked
                // successful.
                if (!TextUtils.isEmpty(uid)) {
                    // The day is taken in UTC+8, so a view at 23:30 UTC is counted under the next
                    // calendar day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    String todayDate = sdf.format(new Date());
                    ContentValues valuesUpdate = new ContentValues();
                    valuesUpdate.put(PvCountTable.COLUMN_UID, uid);
                    valuesUpdate.put(PvCountTable.COLUMN_POSID, posid);
                    valuesUpdate.put(PvCountTable.COLUMN_ADID, adid);
                    valuesUpdate.put(PvCountTable.COLUMN_ADDATE, todayDate);
                    cursor = getDatabase().query(PvCountTable.TABLE_NAME, new String[]{PvCountTable.COLUMN_PVCOUNT}, PvCountTable.COLUMN_UID + "=" + "? and " + PvCountTable.COLUMN_POSID + "=" + "? and " +
                                    PvCountTable.COLUMN_ADID + "=" + "? and " + PvCountTable.COLUMN_ADDATE + "=?",
                            new String[]{uid, posid, adid, todayDate}, null, null, null);
                    // Only the first matching row is read; a stored count of 4 becomes 5 and is
                    // written back under the same four-key condition.
                    if (cursor.moveToNext()) {
                        int mPvCount = cursor.getInt(0);
                        mPvCount = mPvCount + 1;
                        valuesUpdate.put(PvCountTable.COLUMN_PVCOUNT, mPvCount);
                        update(valuesUpdate, PvCountTable.COLUMN_UID + "=" + "? and " + PvCountTable.COLUMN_POSID + "=" + "? and " + PvCountTable.COLUMN_ADID + "=" + "? and " + PvCountTable.COLUMN_ADDATE + "=?",
                                new String[]{uid, posid, adid, todayDate});
                    } else {
                        // No row yet for this key and day, so counting restarts at 1; rows of
                        // earlier days are left as they are.
                        valuesUpdate.put(PvCountTable.COLUMN_PVCOUNT, 1);
                        insert(valuesUpdate);
                    }
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("RecordPvAdRunnable", e);
            } finally {
                endTransaction();
                closeCursor(cursor);
            }
        }
    }

    /**
     * Returns true if at least one row exists for this uid with today's date, whatever its
     * position, ad or count; any failure, including a null uid, yields false.
     */
    public boolean hasPvToday(String uid) {
        Cursor cursor = null;
        boolean hasPv = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            String todayDate = sdf.format(new Date());
            ContentValues valuesUpdate = new ContentValues();
            valuesUpdate.put(PvCountTable.COLUMN_UID, uid);
            valuesUpdate.put(PvCountTable.COLUMN_ADDATE, todayDate);
            cursor = getDatabase().query(PvCountTable.TABLE_NAME, new String[]{PvCountTable.COLUMN_PVCOUNT}, PvCountTable.COLUMN_UID + "=" + "? and " + PvCountTable.COLUMN_ADDATE + "=?",
                    new String[]{uid, todayDate}, null, null, null);
            // Returns on the first row; the finally block still closes the cursor.
            while (cursor.moveToNext()) {
                hasPv = true;
                return hasPv;
            }
        } catch (Exception e) {

        } finally {
            closeCursor(cursor);
        }
        return hasPv;
    }

    /**
     * julianday of a bare yyyy-MM-dd value is that day's midnight, so a row dated yesterday is
     * removed as soon as local time passes midnight (difference just over 1), while today's rows
     * (difference below 1) stay. Errors are swallowed and the transaction is rolled back.
     */
    public synchronized void deleteExpired() {
        try {
            getDatabase().beginTransaction();
            String sql = "delete from " + getTableName()
                    + " where julianday(datetime('now','localtime'))-julianday(" + PvCountTable.COLUMN_ADDATE + ")>1";
            execSql(sql);
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            endTransaction();
        }
    }

    /**
     * Runs without a transaction; a failure is only logged.
     */
    public synchronized void clearAll() {
        try {
            String sqlString = "delete from " + getTableName();
            execSql(sqlString);
        } catch (Exception e) {
            LogUtils.error("clearAdCache", e);
        }

    }

    /**
     * Names shared by the queries above and by the schema.
     */
    public static final class PvCountTable {
        public static final String TABLE_NAME = "addaycount";
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_POSID = "posid";
        public static final String COLUMN_ADID = "adid";
        public static final String COLUMN_ADDATE = "addate";
        public static final String COLUMN_PVCOUNT = "pvcount";

        /**
         * No key or unique constraint is declared here, so one row per uid, posid, adid and date
         * is kept only by the lookup-then-insert in PvRecordTask.
         */
        public static SqliteTable buildTableSchema() {
            SqliteTable table = new SqliteTable(TABLE_NAME);
            return table.addColumn(COLUMN_UID, ColumnDef.ColumnType.VARCHAR, "20", null)
                    .addColumn(COLUMN_POSID, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(COLUMN_ADID, ColumnDef.ColumnType.VARCHAR, "16", null)
                    .addColumn(COLUMN_ADDATE, ColumnDef.ColumnType.DATE, null, null)
                    .addColumn(COLUMN_PVCOUNT, ColumnDef.ColumnType.INTEGER, null, "0");
        }

        /**
         * Does nothing if the table is absent.
         */
        public static void dropTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
}
