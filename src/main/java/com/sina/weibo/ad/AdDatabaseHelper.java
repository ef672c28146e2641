/*
 * Owns the ad SQLite database through one shared SQLiteOpenHelper. Creating the database builds
 * each ad table through the class that owns it. A downgrade, or an upgrade from below version 26,
 * drops every table and rebuilds it, so stored data is lost. Later upgrades run the registered
 * migrations whose keys fall in [oldVersion, newVersion), in ascending order.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class AdDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "sinamobilead.db";
	/**
	 * Upgrades from 26 onward only run migrations keyed in [old, new), so each version step needs
	 * its own entry in migrations or nothing runs for it.
	 */
	public static final int DATABASE_VERSION = 27;
	public volatile static AdDatabaseHelper instance = null;

	public final static SortedMap<Integer, DbMigration> migrations;
	static {
		migrations = new TreeMap<Integer, DbMigration>();
		// Key 26 stands for the step from 26 to 27: an upgrade from 26 to 27 takes subMap(26, 27),
		// which is {26}, and runs this migration.
		migrations.put(26, new Version26Migration());
	}

	/**
	 * Double-checked locking on the volatile field creates one helper per process. Calls after the
	 * first ignore their context argument.
	 */
	public static AdDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AdDatabaseHelper.class) {
				if (instance == null) {
					instance = new AdDatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Drops both the four tables named here and the tables owned by other classes, so that
	 * onCreate can rebuild the full current schema.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS adclick");
		db.execSQL("DROP TABLE IF EXISTS adpv");
		db.execSQL("DROP TABLE IF EXISTS adrefresh");
		db.execSQL("DROP TABLE IF EXISTS adswitchbackgroundtime");

		CacheDataHelper.AdCacheColumns.dropTable(db);
		PvCountManager.PvCountTable.dropTable(db);
		AdClickRectDao.AdClickRectTable.dropTable(db);
		TopVisionCacheDao.TopVisionCacheTable.dropTable(db);
		AdPlanDao.PlanCacheTable.dropTable(db);
		CreativeCacheManager.CreativeCacheTable.dropTable(db);
		AdPvDatabase.AdPvTable.dropTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any downgrade discards all data and recreates the current schema instead of migrating
		// backwards.
		dropAllTables(db);
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migrations are registered below 26, so older databases are rebuilt from scratch.
		if (oldVersion < 26) {
			dropAllTables(db);
			onCreate(db);
		} else {
			// subMap excludes newVersion, and the TreeMap yields keys in ascending order. For
			// example, going from 26 to 28 would run keys 26 and 27 oldest first, if both were
			// registered.
			runMigrations(db, migrations.subMap(oldVersion, newVersion)
					.keySet());
		}
	}

	private void runMigrations(SQLiteDatabase db, Set<Integer> versions) {
		for (Integer version : versions) {
			migrations.get(version).migrate(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables(db);
	}

	private void createAllTables(SQLiteDatabase db) {
		CacheDataHelper.AdCacheColumns.createTable().createTable(db);
		PvCountManager.PvCountTable.buildTableSchema().createTable(db);
		AdClickRectDao.AdClickRectTable.createTable().createTable(db);
		TopVisionCacheDao.TopVisionCacheTable.createTable().createTable(db);
		AdPlanDao.PlanCacheTable.createTable(db);
		CreativeCacheManager.CreativeCacheTable.createTable(db);
		AdPvDatabase.AdPvTable.createTable(db);
	}

	public AdDatabaseHelper(Context context) {
		// The application context is passed up so the shared helper does not keep a caller's
		// activity alive.
		super(context.getApplicationContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
	}
}
