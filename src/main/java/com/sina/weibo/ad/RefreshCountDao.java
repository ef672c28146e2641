/*
 * Stores one row per ad refresh, holding a user id, a position id and a millisecond timestamp. It
 * reads the rows back grouped by user and then by position, with times cut down to seconds. Writes
 * go through BaseDao's insert, either on the caller's thread or on a new thread. Callers share one
 * lazily created instance, whose public methods synchronize on it.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefreshCountDao extends BaseDao {
    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    public static volatile RefreshCountDao INSTANCE;

	public RefreshCountDao(Context context) {
		// Keeps the application context rather than the one passed in, and falls back to the
		// passed context when there is none.
		this.context = context.getApplicationContext();
		if (this.context == null)
			this.context = context;
	}

	/**
	 * The outer check avoids locking once the instance exists, and the inner check stops two
	 * racing threads from both creating one. Later calls ignore their context argument.
	 */
	public static RefreshCountDao getInstance(Context context) {
		if(INSTANCE == null) {
			synchronized (RefreshCountDao.class) {
				if (INSTANCE == null) {
					INSTANCE = new RefreshCountDao(context);
				}
			}
		}
		return INSTANCE;
	}

	@Override
	public String getTableName() {
		return RefreshTable.TABLE_NAME;
	}
	
	public static final class RefreshTable {
		// 数据库的表
		public static final String TABLE_NAME = "adrefresh";
		public static final String COLUMN_UID = "uid";	
		public static final String COLUMN_POSID = "posid";
		public static final String COLUMN_REFRESH_TIME = "refreshtime";

		/**
		 * Column sizes are passed as strings, and refreshtime is a LONG column so it can hold
		 * System.currentTimeMillis values.
		 */
		public static SqliteTable buildCreateTable() {
			return new SqliteTable(TABLE_NAME)
					.addColumn(COLUMN_UID, ColumnDef.ColumnType.VARCHAR, "20", null)
					.addColumn(COLUMN_POSID, ColumnDef.ColumnType.VARCHAR, "16", null)
					.addColumn(COLUMN_REFRESH_TIME, ColumnDef.ColumnType.LONG, null, null);
		}

		public static void dropTable(final SQLiteDatabase db) {
			//删除数据库表格
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	/**
	 * 记录refresh次数
     */
	public synchronized void recordRefreshCountAsync(final Context context, final String uid, final String posid) {
		// Only a null uid is dropped here; an empty uid is still recorded and is replaced by the
		// aid inside the worker.
		if (uid == null) return;
		try {
			// The lock covers only starting the thread, so the insert runs afterwards, outside
			// this method's synchronization.
			new Thread(new RecordRefreshTask(context, uid, posid)).start();
		} catch (Exception e) {
			// catch all exception to prevent crash
			LogUtils.error("recordRefreshCount", e);
		}
	}

	/**
	 * Declared as an inner class so that run can call the enclosing DAO's insert and closeCursor.
	 */
	public class RecordRefreshTask implements Runnable {

		public String uid;
		public String posid;
		public Context context;

		public RecordRefreshTask(Context context, String uid, String posid) {
			this.uid = uid;
			this.posid = posid;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				ContentValues values = new ContentValues();
				values.put(RefreshTable.COLUMN_POSID, posid);
				//如果uid为空，则使用aid代替
				if (TextUtils.isEmpty(uid)) {
					uid = AdUtil.getAid(context);
				}
				values.put(RefreshTable.COLUMN_UID, uid);
				values.put(RefreshTable.COLUMN_REFRESH_TIME, System.currentTimeMillis());
				// Exceptions are logged and swallowed, so a failed write loses that refresh
				// without telling the caller.
				insert(null, values);
			} catch (Exception e) {
				LogUtils.error("RecordRefreshCount Error.msg:"+e.getMessage(), e);
			} finally {
				closeCursor(null);
			}
		}
	}

	/**
	 * The synchronous variant stores uid exactly as given, with no aid substitution and no null
	 * check.
	 */
	public synchronized void recordRefreshCount(final String uid, final String posid) {
		try {
			ContentValues values = new ContentValues();
			values.put(RefreshTable.COLUMN_POSID, posid);
			values.put(RefreshTable.COLUMN_UID, uid);
			values.put(RefreshTable.COLUMN_REFRESH_TIME, System.currentTimeMillis());
			insert(null, values);
		} catch (Exception e) {
			LogUtils.error("RecordRefreshCount Error.msg:"+e.getMessage(), e);
		}
	}

	/**
	 * 清空指定posid的记录
     */
	public synchronized void clearRefreshCount(String aid) {
		try {
			// Matches the posid column even though the parameter is named aid, and binds the value
			// as a query argument.
			execSql("delete from " + RefreshTable.TABLE_NAME + " where " + "posid" + "=?"
					, new String[]{aid});
		} catch (Exception e) {
			LogUtils.error("clearRefreshCount", e);
		}
	}

	/**
	 * 查询refresh次数
	 */
	public synchronized Map<String, Map<String, List<Long>>> getRefreshCountMap(String aids) {
		// aids is a comma-separated list. A null value throws here, before the try block. SqlUtils
		// builds the where clause from the split array, and the same array is bound as arguments,
		// so the clause's placeholders must match its length.
		String[] aidsArr = aids.split(",");
		String whereClause = SqlUtils.buildWhereClause(aidsArr);
		Cursor cursor = null;
		Map<String, Map<String, List<Long>>> countCache = new HashMap<String, Map<String, List<Long>>>();
		try {
			cursor = getDatabase().rawQuery("select " + RefreshTable.COLUMN_UID + "," + RefreshTable.COLUMN_POSID
							 + "," + RefreshTable.COLUMN_REFRESH_TIME
							 +" from "
							  + RefreshTable.TABLE_NAME + " where " + whereClause
							 ,
					aidsArr);
			// Builds a map of uid to posid to a list of refresh times. For example, the rows
			// (u1,p1,5000), (u1,p1,9999) and (u1,p2,3000) give {u1:{p1:[5,9], p2:[3]}}.
			while (cursor.moveToNext()) {
				String uid = cursor.getString(cursor
						.getColumnIndex(RefreshTable.COLUMN_UID));
				String posid = cursor.getString(cursor
						.getColumnIndex(RefreshTable.COLUMN_POSID));
				//毫秒单位缩小，精度到秒
				long refreshTime = cursor.getLong(cursor
						.getColumnIndex(RefreshTable.COLUMN_REFRESH_TIME)) / 1000;
				if (countCache.containsKey(uid)) {
					Map<String, List<Long>> posids = countCache.get(uid);
					if (posids.containsKey(posid)) {
						posids.get(posid).add(refreshTime);
					} else {
						List<Long> counts = new ArrayList<Long>();
						counts.add(refreshTime);
						posids.put(posid, counts);
					}
				} else {
					Map<String, List<Long>> posids = new HashMap<String, List<Long>>();
					List<Long> counts = new ArrayList<Long>();
					counts.add(refreshTime);
					posids.put(posid, counts);
					countCache.put(uid, posids);
				}
			}
		} catch (Exception e) {
			// On a query error, the map built so far is returned rather than an exception.
			LogUtils.error("getRreshCountOfPos", e);
		} finally {
			// The cursor is closed in finally so it is released on both success and error.
			if (cursor != null) {
				cursor.close();
			}
		}
		return countCache;
	}

}
