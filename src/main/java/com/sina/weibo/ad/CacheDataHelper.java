/*
 * Caches ad records in the SQLite table adcache and reads them back joined with today's display
 * counts from addaycount, with click regions from adclickRects and media details from
 * topvisioncache. A lazily created singleton holds the application context and works through
 * inherited BaseDao helpers or getDatabase() directly. Most public methods are synchronized on the
 * instance, so their reads and writes do not overlap. Writers mark matching rows cachevalid=0,
 * upsert each ad with cachevalid=1 and rewrite its click rows, all inside one transaction.
 * getAdList picks one of two query paths by a grey switch; both return only valid, in-window ads
 * under their daily cap.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.weibo.ad.ColumnDef.ColumnType;
import com.sina.weibo.ad.ColumnDef.UniqueConstraint;
import com.sina.weibo.ad.ColumnDef.UniqueConstraint.ConflictAction;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Relies on BaseDao for getDatabase, rawQuery, query, insert, update, execSql, endTransaction and
 * closeCursor; getTableName below reports adcache to the base class.
 */
public class CacheDataHelper extends BaseDao {

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed helper.
     */
    public static volatile CacheDataHelper instance;
    /**
     * Used as the tag for every AdLaunchLogHelper.recordLog call made by the two ad-list loaders.
     */
    public static String TAG = "CacheDataHelper";

    /**
     * Keeps the application context rather than the caller's, so a singleton built from an
     * Activity does not keep that Activity alive.
     */
    public CacheDataHelper(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Double-checked locking: only the first call creates the helper, and the context passed on
     * any later call is ignored.
     */
    public static CacheDataHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDataHelper.class) {
                if (instance == null) {
                    instance = new CacheDataHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Column names for adcache, shared with the raw SQL strings below, which spell several of them
     * out literally, so renaming a constant here does not rename it there.
     */
    public static final class AdCacheColumns {
        public static final String TABLE_NAME = "adcache";
        public static final String POSID = "posid";
        public static final String ADID = "adid";
        public static final String TYPE = "type";
        public static final String ADWORDID = "adwordid";
        public static final String BEGIN_TIME = "begintime";
        public static final String END_TIME = "endtime";
        public static final String URL = "url";
        public static final String ADURL = "adurl";
        public static final String ALLOW_DISPLAY_TIME = "allowdisplaytime";
        public static final String ALLOW_DISPLAY_NUM = "allowdisplaynum";
        public static final String IMAGE_URL = "imageurl";
        public static final String SORT_NUM = "sortnum";
        public static final String ALLOW_DAY_DISPLAY_NUM = "allowdaydisplaynum";
        public static final String CACHE_VALID = "cachevalid";

        public static final String MONITOR_URL = "monitorurl";
        public static final String IMAGE_WIDTH = "imageWidth";
        public static final String IMAGE_HEIGHT = "imageHeight";
        public static final String IS_LINK_AD = "islinkad";
        public static final String UID = "uid";
        public static final String EXTRA = "extra";
        public static final String CONTENT_PROPORTION = "contentproportion";
        public static final String SKIP_BUTTON_TYPE = "skipbuttontype";
        public static final String AD_TAG_STR = "adtagstr";
        public static final String ADD_LOGO = "addlogo";
        public static final String GUARANTEE_CLICK_URL = "guaranteeclickurl";

        /**
         * Removes the whole table with every cached ad; the click-rect and day-count tables are
         * left alone.
         */
        public static void dropTable(SQLiteDatabase db) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
        }

        /**
         * Describes the adcache schema; the unique constraint on posid plus adid is what lets
         * saveAdInfo and replaceAds treat that pair as the row key when choosing update or insert.
         */
        public static SqliteTable createTable() {
            SqliteTable table = new SqliteTable(TABLE_NAME);
            return table.addColumn(POSID, ColumnType.VARCHAR, "16", null)
                    .addColumn(ADID, ColumnType.VARCHAR, "16", null)
                    .addColumn(TYPE, ColumnType.VARCHAR, "16", null)
                    .addColumn(ADWORDID, ColumnType.VARCHAR, "16", null)
                    .addColumn(BEGIN_TIME, ColumnType.LONG, null, null)
                    .addColumn(END_TIME, ColumnType.LONG, null, null)
                    .addColumn(URL, ColumnType.VARCHAR, "255", null)
                    .addColumn(ADURL, ColumnType.VARCHAR, "255", null)
                    .addColumn(ALLOW_DISPLAY_TIME, ColumnType.INTEGER, null, null)
                    .addColumn(ALLOW_DISPLAY_NUM, ColumnType.INTEGER, null, null)
                    .addColumn(IMAGE_URL, ColumnType.VARCHAR, "255", null)
                    .addColumn(SORT_NUM, ColumnType.INTEGER, null, "1")
                    .addColumn(ALLOW_DAY_DISPLAY_NUM, ColumnType.INTEGER, null, "0")
                    .addColumn(CACHE_VALID, ColumnType.INTEGER, null, "1")
                    .addColumn(MONITOR_URL, ColumnType.TEXT, null, null)
                    .addColumn(IMAGE_WIDTH, ColumnType.INTEGER, null, "0")
                    .addColumn(IMAGE_HEIGHT, ColumnType.INTEGER, null, "0")
                    .addColumn(IS_LINK_AD, ColumnType.VARCHAR, "16", null)
                    .addColumn(UID, ColumnType.VARCHAR, "16", null)
                    .addColumn(EXTRA, ColumnType.TEXT, null, null)
                    .addColumn(CONTENT_PROPORTION, ColumnType.REAL, null, "0")
                    .addColumn(SKIP_BUTTON_TYPE, ColumnType.INTEGER, null, "0")
                    .addColumn(AD_TAG_STR, ColumnType.VARCHAR, "20", null)
                    .addColumn(ADD_LOGO, ColumnType.INTEGER, null, "0")
                    .addColumn(GUARANTEE_CLICK_URL, ColumnType.TEXT, null, null)
                    .addConstraint(new UniqueConstraint(ConflictAction.UNIQUE)
                            .addColumn(POSID)
                            .addColumn(ADID));
        }
    }

    /**
     * 查询缓存中的全部广告及其当日展示次数
     * @param uid
     * @return
     */
    public synchronized List<AdInfo> loadAllAds(String uid) {
        // Stays empty rather than null when the query fails or finds nothing, because every
        // failure is caught and logged.
        List<AdInfo> lstAdInfos = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sql =null;
            String[] args = null;
            // With no uid the day-count subquery and the outer select both cover all users' rows.
            if (TextUtils.isEmpty(uid)) {
                // The subquery sums pvcount per adid over addaycount rows less than one Julian day
                // older than local now; for example, a row dated 0.4 days ago counts and one dated
                // 1.2 days ago does not. The left join keeps ads with no counts, and grouping by
                // adid returns one row for an adid cached under several posids.
                sql = "select adcache.*,a.pvcountsum from adcache " +
                        "left join (select adid,sum(pvcount) as pvcountsum from addaycount where julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                        "group by adcache.adid";
            } else {
                sql = "select adcache.*,a.pvcountsum from adcache " +
                        "left join (select adid,sum(pvcount) as pvcountsum from addaycount where uid=? AND julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                        "where uid=? group by adcache.adid";
                // Bound in order: the first uid filters the day-count subquery, the second filters
                // the outer adcache rows.
                args = new String[]{uid, uid};
            }

            cursor = rawQuery(sql, args);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int todayDisplayPv = cursor.getInt(cursor.getColumnIndex("pvcountsum"));
                    AdInfo adInfo = AdInfo.getAdInfoByCursor(cursor);
                    if (adInfo != null) {
                        // Click rects come from a separate AdCacheManager lookup per ad, so each
                        // row here costs one more query.
                        adInfo.setClickRects(AdCacheManager.getInstance(context).getClickRects(adInfo.getPosId(), adInfo.getAdId()));
                        adInfo.setTodayDisplayPv(todayDisplayPv);
                        lstAdInfos.add(adInfo);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the loop; ads read before it are still returned.
            LogUtils.error("getAllAdidFromDB --> " + ex);
        } finally {
            closeCursor(cursor);
        }
        return lstAdInfos;
    }

    /**
     * 获取当前有效的广告数据，按当日展示次数升序、排序号降序排列
     */

    public synchronized List<AdInfo> getAdList(String adType, String uid) {
        // Both paths filter on posid = adType, cachevalid=1, begintime < now < endtime and today's
        // pv below allowdaydisplaynum, and order by that pv ascending, then sortnum descending;
        // they differ in how click rects are loaded.
        LogUtils.debug("getAdListFromDBWithFilterFixSwitchUser");
        if(AdGreyUtils.isAdInfoSelectSqlOptEnable()){
            return loadAdListWithSwitchUserOpt(adType, uid);
        }else {
            return  loadAdListFiltered(adType, uid);
        }
    }

    /**
     * Upserts one ad and replaces its click rects atomically; a SQLException rolls everything back
     * and is only logged, while other exceptions propagate after the finally block.
     */
    public synchronized void saveAdInfo(AdInfo adInfo) {
        String where = null;
        String[] whereArgs = null;
        Cursor cursor = null;
        try {
            // The lookup, invalidation, upsert and click-rect rewrite below share this
            // transaction, so a reader sees none of them until commit.
            getDatabase().beginTransaction();
            where = AdCacheColumns.ADID + "=? AND " +  AdCacheColumns.POSID + "=?";
            whereArgs = new String[]{adInfo.getAdId(), adInfo.getPosId()};
            Set<String> setAdid = new HashSet<>();

            // Checks whether this posid and adid pair already has a row; the set key has the form
            // adid_posid.
            cursor = query(new String[]{
                            AdCacheColumns.ADID,
                            AdCacheColumns.POSID,
                    },
                    where,
                    whereArgs, null, null, null);


            while (cursor.moveToNext()) {
                setAdid.add(cursor.getString(0) + "_" + cursor.getString(1));
            }
            // Closed before the writes that follow; the finally block closes it again only as a
            // backstop.
            closeCursor(cursor);

            where = AdCacheColumns.ADID + "=? AND " +  AdCacheColumns.POSID + "=?";
            whereArgs = new String[] {adInfo.getAdId(), adInfo.getPosId()};
            // Invalidates the existing row first; toContentValues always sets cachevalid back to
            // 1, so the flag stays 0 only if a later step throws and the transaction rolls back.
            execSql("update adcache set cachevalid=0 where " + where, (Object[]) whereArgs);

            ContentValues values = toContentValues(adInfo);
            // 如果在则更新

            if (setAdid.contains(adInfo.getAdId() + "_" + adInfo.getPosId())) {
                where = AdCacheColumns.ADID + "=? and " + AdCacheColumns.POSID + "=?";
                whereArgs = new String[]{adInfo.getAdId(), adInfo.getPosId()};
                update(values, where, whereArgs);
            } else {
                insert(null, values);
            }
            // Old click rects are always removed, so saving an ad with a null or empty list leaves
            // it with none.
            getDatabase().delete("adclickRects", "posid=? and adid=?", new String[]{adInfo.getPosId(), adInfo.getAdId()});
            if (adInfo.getClickRects() != null && adInfo.getClickRects().size() > 0) {
                for (AdInfo.AdClickSource c : adInfo.getClickRects()) {
                    ContentValues clickRectValues = toClickRectValues(adInfo, c);
                    getDatabase().insert("adclickRects", null, clickRectValues);
                }
            }
            // Reached only when every step above succeeded; without it endTransaction rolls back.
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.error("saveDb", e);
        } finally {
            // Commits or rolls back according to setTransactionSuccessful, then releases the
            // cursor.
            endTransaction();
            closeCursor(cursor);
        }
    }

    /**
     * Syncs the cache to a full ad list in one transaction: drops ads absent from the list,
     * invalidates rows matched by openAdidList, then upserts every listed ad. A null openAdidList
     * throws a NullPointerException, which is not caught here.
     */
    public synchronized void replaceAds(String openAdidList, List<AdInfo> lstAdInfo) {
        Cursor cursor = null;
        try {
            getDatabase().beginTransaction();
            // 删除不在lstAdInfo内的广告
            deleteAdsNotIn(lstAdInfo);
            // Splits on commas; for example "5,7" gives {"5","7"}, and the same array is bound to
            // both the query and the invalidating update.
            String[] openAdidArr = splitIds(openAdidList);
            String openAdidho = SqlUtils.buildWhereIn(openAdidArr);
            Set<String> setAdid = new HashSet<>();
            // Collects the pairs matched by the openAdidList clause; only these are updated below,
            // and any other listed ad goes to insert.
            cursor = query(new String[]{
                            AdCacheColumns.ADID,
                            AdCacheColumns.POSID,
                    }, openAdidho,
                    openAdidArr, null, null, null);

            while (cursor.moveToNext()) {
                setAdid.add(cursor.getString(0) + "_" + cursor.getString(1));
            }
            closeCursor(cursor);

            // Matched rows drop to cachevalid=0; those re-saved below return to 1, and the rest
            // stay hidden from the getAdList queries.
            execSql("update adcache set cachevalid=0 where " + openAdidho, (Object[]) openAdidArr);
            for (AdInfo adInfo : lstAdInfo) {
                ContentValues values = toContentValues(adInfo);
                if (setAdid.contains(adInfo.getAdId() + "_" + adInfo.getPosId())) {
                    update(values,
                            AdCacheColumns.ADID + "=? and " + AdCacheColumns.POSID + "=?",
                            new String[]{adInfo.getAdId(), adInfo.getPosId()});
                } else {
                    insert(null, values);
                }

                // Unlike saveAdInfo, click rects are replaced only when the new list is non-empty;
                // an ad arriving without rects keeps its stored ones.
                if (adInfo.getClickRects() != null && adInfo.getClickRects().size() > 0) {
                    getDatabase().delete("adclickRects", "posid=? and adid=?", new String[]{adInfo.getPosId(), adInfo.getAdId()});
                    for (AdInfo.AdClickSource c : adInfo.getClickRects()) {
                        ContentValues clickRectValues = toClickRectValues(adInfo, c);
                        getDatabase().insert("adclickRects", null, clickRectValues);
                    }
                }
            }
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.error("saveDb", e);
        } finally {
            endTransaction();
            closeCursor(cursor);
        }
    }

    /**
     * Deletes every adcache row; adclickRects and addaycount rows are untouched, and failures are
     * logged, not thrown.
     */
    public synchronized void clearAdCache() {
        try {
            execSql("delete from " + AdCacheColumns.TABLE_NAME);
        } catch (Exception e) {
            LogUtils.error("clearAdCache", e);
        }
    }

    /**
     * Debug listing that does not filter on cachevalid, time window or daily cap, ordered by begin
     * date, then today's pv ascending, then sortnum descending.
     */
    public synchronized List<AdInfo> loadAdDebugList(String posid, String uid) {
        List<AdInfo> adInfos = new ArrayList<>();
        Cursor oCursor = null;
        AdInfo adinfo = null;
        try {
            StringBuilder builder = new StringBuilder();
            String[] args = null;
            if (TextUtils.isEmpty(uid)) {
                // begintime is stored in milliseconds, so it is divided by 1000 for unixepoch; for
                // example 1700000000000 becomes 1700000000 seconds and then a local calendar date
                // d used only for ordering.
                builder.append("select adcache.*,a.curPvSum,date(adcache.begintime/1000, 'unixepoch', 'localtime') as d ");
                builder.append("from adcache ");
                builder.append("left join (select adid,sum(pvcount) as curPvSum from addaycount where julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid ");
                if (!TextUtils.isEmpty(posid)) {
                    builder.append("where adcache.posid =?");
                }
                builder.append("order by d asc,a.curPvSum asc,adcache.sortnum desc");
                if (!TextUtils.isEmpty(posid)) {
                    args = new String[]{posid};
                } else {
                    // An empty argument array, since this query has no placeholders when posid is
                    // empty.
                    args = new String[0];
                }
            } else {
                builder.append("select adcache.*,a.curPvSum,date(adcache.begintime/1000, 'unixepoch', 'localtime') as d ");
                builder.append("from adcache ");
                builder.append("left join (select adid,sum(pvcount) as curPvSum from addaycount where uid=? AND julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid ");
                builder.append("where adcache.uid =? ");
                if (!TextUtils.isEmpty(posid)) {
                    builder.append("and adcache.posid =? ");
                }
                builder.append("order by d asc,a.curPvSum asc,adcache.sortnum desc");
                if (!TextUtils.isEmpty(posid)) {
                    // Bound in order: uid for the day-count subquery, uid for adcache.uid, then
                    // posid.
                    args = new String[]{uid, uid, posid};
                } else {
                    args = new String[]{uid, uid};
                }
            }
            oCursor = getDatabase().rawQuery(builder.toString(), args);

            // Returns null here instead of the empty list used elsewhere, so callers must handle
            // both.
            if (oCursor == null) {
                return null;
            }
            while (oCursor.moveToNext()) {
                adinfo = AdInfo.getAdInfoByCursor(oCursor);
                int pv = oCursor.getInt(oCursor.getColumnIndex("curPvSum"));
                adinfo.setTodayDisplayPv(pv);
                // With a posid given, every row already has that posid, so both branches look up
                // the same click rects.
                if (!TextUtils.isEmpty(posid)) {
                    adinfo.setClickRects(AdCacheManager.getInstance(context).getClickRects(posid, adinfo.getAdId()));
                } else {
                    adinfo.setClickRects(AdCacheManager.getInstance(context).getClickRects(adinfo.getPosId(), adinfo.getAdId()));
                }
                // Re-reads these columns straight from the cursor after getAdInfoByCursor; type is
                // stored as an ordinal and handed back to setAdType as an int.
                adinfo.setDayDisplayNum(oCursor.getInt(oCursor.getColumnIndex(AdCacheColumns.ALLOW_DAY_DISPLAY_NUM)));
                adinfo.setImageUrl(oCursor.getString(oCursor.getColumnIndex(AdCacheColumns.IMAGE_URL)));
                adinfo.setAdType(oCursor.getInt(oCursor.getColumnIndex(AdCacheColumns.TYPE)));
                // Parses the extra JSON for res_list; malformed JSON throws into the outer catch,
                // ending the loop and returning the ads read so far.
                if (adinfo.getExtraInfo() != null) {
                    JSONObject ex = new JSONObject(adinfo.getExtraInfo());
                    if (ex.has("res_list") && !ex.isNull("res_list")) {
                        adinfo.parseResList(ex.optJSONArray("res_list"));
                    }
                }
                adInfos.add(adinfo);
            }
        } catch (Exception e) {
            LogUtils.error("getAdDebugListFromDBWithCurDisplayAndPvCounts", e);
        } finally {
            closeCursor(oCursor);
        }
        return adInfos;
    }

    /**
     * Today's pv is summed over all users here, because the subquery has no uid filter; returns
     * null when no row matches or a query fails.
     */
    public synchronized AdInfo getAdInfoByPosidAndAdId(String posid, String adid) {
        Cursor cursor = null;
        AdInfo adInfo = null;
        try {
            cursor = rawQuery("select adcache.*,a.pvcountsum from adcache " +
                    "left join (select adid,sum(pvcount) as pvcountsum from addaycount where julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                    "where adcache.adid = ? and adcache.posid = ?", new String[]{adid, posid});
            // Only the first row is read; the unique posid and adid constraint allows at most one.
            if (cursor != null && cursor.moveToFirst()) {
                adInfo = AdInfo.getAdInfoByCursor(cursor);
                if (adInfo != null) {
                    adInfo.setTodayDisplayPv(cursor.getInt(cursor.getColumnIndex("pvcountsum")));
                    adInfo.setImageUrl(cursor.getString(cursor.getColumnIndex(AdCacheColumns.IMAGE_URL)));
                }
            }

            return adInfo;
        } catch (Exception e) {
            LogUtils.error("getAdInfoByPosidAndAdId", e);
        } finally {
            closeCursor(cursor);
        }
        return adInfo;
    }

    /**
     * Maps an ad to adcache columns; type is saved as the enum ordinal, so reordering that enum
     * changes the meaning of rows already stored.
     */
    private ContentValues toContentValues(AdInfo adInfo) {
        ContentValues values = new ContentValues();
        values.put(AdCacheColumns.POSID, adInfo.getPosId());
        values.put(AdCacheColumns.ADID, adInfo.getAdId());
        values.put(AdCacheColumns.TYPE, adInfo.getAdType().ordinal());
        values.put(AdCacheColumns.ADWORDID, adInfo.getAdWordId());
        values.put(AdCacheColumns.BEGIN_TIME, adInfo.getBeginTimeLong());
        values.put(AdCacheColumns.END_TIME, adInfo.getEndTimeLong());
        values.put(AdCacheColumns.IMAGE_URL, adInfo.getImageUrl());
        values.put(AdCacheColumns.ALLOW_DISPLAY_TIME, adInfo.getDisplayTime());
        values.put(AdCacheColumns.ALLOW_DISPLAY_NUM, adInfo.getDisplayNum());
        values.put(AdCacheColumns.SORT_NUM, adInfo.getSortNum());
        values.put(AdCacheColumns.ALLOW_DAY_DISPLAY_NUM, adInfo.getDayDisplayNum());
        // Always 1, which is what re-validates a row after the writers set cachevalid=0.
        values.put(AdCacheColumns.CACHE_VALID, 1);
        values.put(AdCacheColumns.MONITOR_URL, adInfo.getMonitorUrl());
        values.put(AdCacheColumns.IMAGE_WIDTH, adInfo.getImageWidth());
        values.put(AdCacheColumns.IMAGE_HEIGHT, adInfo.getImageHeight());
        values.put(AdCacheColumns.IS_LINK_AD, adInfo.getIslinkad());
        values.put(AdCacheColumns.UID, adInfo.getUid());
        values.put(AdCacheColumns.EXTRA, adInfo.getExtraInfo());
        values.put(AdCacheColumns.CONTENT_PROPORTION, adInfo.getContentProportion());
        values.put(AdCacheColumns.SKIP_BUTTON_TYPE, adInfo.getSkipButtonType());
        values.put(AdCacheColumns.AD_TAG_STR, adInfo.getAdTagStr());
        values.put(AdCacheColumns.ADD_LOGO, adInfo.getAddLogo());
        values.put(AdCacheColumns.GUARANTEE_CLICK_URL, adInfo.getClickUrlGuarantee());
        return values;
    }

    /**
     * Builds one adclickRects row per click source, keyed to the ad by posid and adid.
     */
    private ContentValues toClickRectValues(AdInfo adInfo, AdInfo.AdClickSource c) {
        ContentValues values = new ContentValues();
        values.put("posid", adInfo.getPosId());
        values.put("adid", adInfo.getAdId());
        values.put("click_rect_top", c.getClickRectTop());
        values.put("click_rect_bottom", c.getClickRectBottom());
        values.put("btn_rect_left", c.getBtnRectLeft());
        values.put("btn_rect_right", c.getBtnRectRight());
        values.put("btn_image_normal_url", c.getBtnImageNormalUrl());
        values.put("click_url", c.getClickUrl());
        values.put("btn_image_width", c.getBtnImageWidth());
        values.put("btn_image_height", c.getBtnImageHeight());
        values.put("is_round", c.getIsRound());
        values.put("text", c.getText());
        values.put("text_color", c.getTextColor());
        values.put("text_size", c.getTextSize());
        values.put("text_font", c.getTextFont());
        values.put("text_align", c.getTextAlign());
        values.put("trigger_type", c.getTriggerType());
        values.put("click_plan", c.getClickPlan());
        values.put("extra", c.getExtra());
        return values;
    }

    private String[] splitIds(String openAdidList) {
        // String.split drops trailing empty strings, so "5,7," yields two ids, while "5,,7" keeps
        // an empty middle id.
        return openAdidList.split(",");
    }
    /**
     * 删除广告缓存，如果本地缓存有，其他没有的
     * @param list
     */
    public void deleteAdsNotIn(List<AdInfo> list) {
        // Unlike most methods here it is not synchronized; inside replaceAds it runs under that
        // method's lock and transaction. With the grey switch on, stale posid and adid pairs are
        // pruned first.
        if (AdGreyUtils.isSdkadPosidOptEnable()) {
            retainAdCache(list);
        }
        // Builds one placeholder per ad; for adids 5 and 7 the statement becomes DELETE FROM
        // adcache WHERE adid NOT IN (?, ?) with args "5" and "7", removing those ids under every
        // posid. A null list throws at list.size().
        StringBuffer notInList = new StringBuffer();
        String[] notInArgs = new String[list.size()];
        notInList = notInList.append("(");
        for (int i = 0; i < list.size(); i++) {
            AdInfo info = list.get(i);
            notInArgs[i] = String.valueOf(info.getAdId());
            if (i == 0) {
                notInList.append("?");
            } else {
                notInList.append(", ").append("?");
            }
        }
        notInList.append(")");

        try{
            // Errors are logged and swallowed so the caller's sync carries on.
            getDatabase().execSQL("DELETE FROM " + AdCacheColumns.TABLE_NAME + " WHERE " + AdCacheColumns.ADID + " NOT IN " + notInList.toString(), notInArgs);
        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    /**
     * 删除广告缓存，如果本地缓存有，其他没有的
     * @param list
     */
    private void retainAdCache(List<AdInfo> list) {
        // Nothing is pruned when the incoming list or the cache is empty.
        if(list == null || list.isEmpty()) {
            return;
        }
        // Keys have the form ('posid','adid'); the keys built below must use exactly the same
        // format or no cached pair is removed from the map.
        Map<String, String[]> posidAndAdidSet = getPosidAndAdidPairs();
        if(posidAndAdidSet == null || posidAndAdidSet.isEmpty()) {
            return;
        }
        StringBuilder posidAndAdid = null;
        for (int i = 0; i < list.size(); i++) {
            AdInfo info = list.get(i);
            posidAndAdid = new StringBuilder();
            posidAndAdid.append("(");
            posidAndAdid.append("'");
            posidAndAdid.append(info.getPosId());
            posidAndAdid.append("'");
            posidAndAdid.append(",");
            posidAndAdid.append("'");
            posidAndAdid.append(info.getAdId());
            posidAndAdid.append("'");
            posidAndAdid.append(")");
            // Removing each incoming pair leaves only pairs that are cached but absent from the
            // list; for example, cached ('10','5') and ('10','6') with list posid 10 adid 5 leaves
            // ('10','6').
            posidAndAdidSet.remove(posidAndAdid.toString());
            LogUtils.debug("CacheDataHelper-->retainAdCacheOpt-->serverAdInfoList " + posidAndAdid.toString());
        }
        
        for(Map.Entry<String, String[]> entry : posidAndAdidSet.entrySet()) {
            LogUtils.debug("CacheDataHelper-->retainAdCacheOpt " + entry.getKey());
            String[] pair = entry.getValue();
            try{
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ");
                builder.append(AdCacheColumns.TABLE_NAME);
                builder.append(" WHERE ");
                builder.append(AdCacheColumns.ADID);
                builder.append(" IN (?,?)");
                builder.append(" AND ");
                builder.append(AdCacheColumns.POSID);
                builder.append(" IN (?,?)");
                // Binds the pair's posid and adid to both IN lists; each delete has its own try,
                // so one failure does not skip the remaining pairs.
                getDatabase().execSQL(builder.toString(), new Object[]{pair[0], pair[1], pair[0], pair[1]});
            }catch (Exception e){
                LogUtils.error(e);
            }
        }
    }

    /**
     * Reads each distinct adid and posid pair and maps its quoted key to a {posid, adid} array; on
     * failure it returns whatever it has read.
     */
    private synchronized Map<String, String[]> getPosidAndAdidPairs() {
        Map<String, String[]> result = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = rawQuery("select distinct adid,posid from adcache", null);
            while (cursor.moveToNext()) {
                String posid = cursor.getString(cursor.getColumnIndex(CacheDataHelper.AdCacheColumns.POSID));
                String adid = cursor.getString(cursor.getColumnIndex(CacheDataHelper.AdCacheColumns.ADID));
                String key = "('" + posid + "','" + adid + "')";
                result.put(key, new String[]{posid, adid});
                LogUtils.debug("CacheDataHelper-->getPosidAndAdidSet " + key);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the same ('posid','adid') key strings as a set, letting callers compare cached pairs
     * against other lists in the same format.
     */
    public synchronized Set<String> getPosidAndAdidSet() {
        StringBuilder temp = null;
        Set<String> result = new HashSet<>();
        Cursor cursor = null;
        try {
            String sql = "select distinct adid,posid from adcache";
            cursor = rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String posid = cursor.getString(cursor.getColumnIndex(CacheDataHelper.AdCacheColumns.POSID));
                String adid = cursor.getString(cursor.getColumnIndex(CacheDataHelper.AdCacheColumns.ADID));
                temp = new StringBuilder();
                temp.append("(");
                temp.append("'");
                temp.append(posid);
                temp.append("'");
                temp.append(",");
                temp.append("'");
                temp.append(adid);
                temp.append("'");
                temp.append(")");
                result.add(temp.toString());
                LogUtils.debug("CacheDataHelper-->getPosidAndAdidSet " + temp.toString());
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Names the table the BaseDao helpers used here operate on.
     */
    @Override
    public String getTableName() {
        return AdCacheColumns.TABLE_NAME;
    }

    /**
     * Only delegates to BaseDao, exposing update publicly.
     */
    @Override
    public void update(ContentValues values, String where, String[] whereArgs) {
        super.update(values, where, whereArgs);
    }

    /**
     * Loads the same ads as loadAdListFiltered with one joined query that returns one row per ad
     * and click-rect combination, then folds the rows back into one AdInfo per adid.
     */
    private synchronized List<AdInfo> loadAdListWithSwitchUserOpt(String adType, String uid) {
        AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUserOptSql #####");
        List<AdInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            String sql = "";
            String[] selectionArgs;
            if (TextUtils.isEmpty(uid)) {
                // adclickRects.adid and extra are aliased as click_adid and click_extra so they
                // can be read apart from the ad's own columns of the same name. Ordering by rowid
                // keeps each ad's rects in insertion order, and the cap check treats NULLs as 0: a
                // cap of 3 with pv 3 is excluded, a cap of 0 never shows.
                sql = "select adclickRects.*, adclickRects.adid as click_adid, adclickRects.extra as click_extra, adInfo.* from (select adcache.*,a.pvcountsum,t.* from adcache " +
                        "left join topvisioncache t on adcache.imageurl=t.url " +
                        "left join (select adid,sum(pvcount) as pvcountsum from addaycount where julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                        "where adcache.posid =? and adcache.cachevalid=1 and adcache.begintime<? and adcache.endtime>? and IFNULL(adcache.allowdaydisplaynum,0)>IFNULL(a.pvcountsum,0)) adInfo " +
                        "left join adclickRects on adclickRects.posid = adInfo.posid and adclickRects.adid = adInfo.adid " +
                        " order by adInfo.pvcountsum asc,adInfo.sortnum desc,adclickRects.rowid asc";
                // Bound in order: posid, then the current time twice, for begintime < now and
                // endtime > now.
                selectionArgs = new String[]{adType, String.valueOf(currentTimeMillis), String.valueOf(currentTimeMillis)};
                cursor = getDatabase().rawQuery(sql, selectionArgs);
            } else {
                sql = "select adclickRects.*, adclickRects.adid as click_adid, adclickRects.extra as click_extra, adInfo.* from (select adcache.*,a.pvcountsum,t.* from adcache " +
                        "left join topvisioncache t on adcache.imageurl=t.url " +
                        "left join (select adid,sum(pvcount) as pvcountsum from addaycount where uid=? AND julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                        "where adcache.uid =? and adcache.posid =? and adcache.cachevalid=1 and adcache.begintime<? and adcache.endtime>? and IFNULL(adcache.allowdaydisplaynum,0)>IFNULL(a.pvcountsum,0)) adInfo " +
                        "left join adclickRects on adclickRects.posid = adInfo.posid and adclickRects.adid = adInfo.adid " +
                        " order by adInfo.pvcountsum asc,adInfo.sortnum desc,adclickRects.rowid asc";
                // Bound in order: uid for the day-count subquery, uid for adcache.uid, posid, then
                // the current time twice.
                selectionArgs = new String[]{uid, uid, adType, String.valueOf(currentTimeMillis), String.valueOf(currentTimeMillis)};
                cursor = getDatabase().rawQuery(sql, selectionArgs);
            }

            AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUserOptSql rawQuery");
            int cursorCount = cursor.getCount();
            Map<String, AdInfo> adInfoMap = new HashMap<>();
            // Caches column indexes by name across all rows; the same map is passed to
            // getAdInfoByCursor and AdClickSource.fromCursor so each name is looked up once.
            Map<String, Integer> cursorIndex = new HashMap<>();
            // Grey flags are read once before the loop and applied to every click source.
            boolean enableSplashCountDown = AdGreyUtils.isSplashCountDownEnable();
            boolean enableLvSupportLive =  AdGreyUtils.isAdLvSupportLive();

            while (cursor.moveToNext()) {
                String adid = cursor.getString(getColumnIndex(cursor, AdCacheColumns.ADID, cursorIndex));
                // Rows for one ad share the outer ordering, and an ad is added to the list on its
                // first row, so list order follows pvcountsum and sortnum.
                AdInfo adInfoSave = adInfoMap.get(adid);
                if(adInfoSave == null) {
                    adInfoSave = (AdInfo.getAdInfoByCursor(cursor, cursorIndex));
                    adInfoSave.setClickRects(new ArrayList<>());
                    adInfoSave.setImageUrl(cursor.getString(getColumnIndex(cursor, AdCacheColumns.IMAGE_URL, cursorIndex)));
                    adInfoSave.setAdType(cursor.getInt(getColumnIndex(cursor, AdCacheColumns.TYPE, cursorIndex)));
                    adInfoSave.setContentType(cursor.getString(getColumnIndex(cursor, "contenttype", cursorIndex)));
                    adInfoSave.setContentLength((cursor.getLong(getColumnIndex(cursor, "contentlength", cursorIndex))));
                    adInfoSave.setTotalLength((cursor.getLong(getColumnIndex(cursor, "totallength", cursorIndex))));
                    adInfoMap.put(adid, adInfoSave);
                    list.add(adInfoSave);
                    int pvCountSum = cursor.getInt((getColumnIndex(cursor, "pvcountsum", cursorIndex)));
                    // Copied into a new local because adInfoSave is reassigned and a lambda may
                    // only capture effectively final variables.
                    AdInfo finalAdInfoSave = adInfoSave;
                    LogUtils.debug(()->buildLoadLog(finalAdInfoSave, pvCountSum, uid));
                }
                // An ad with no click rects arrives with NULL click_adid from the left join and
                // gets no entry.
                if (!TextUtils.isEmpty(cursor.getString(getColumnIndex(cursor, "click_adid", cursorIndex)))) {
                    AdInfo.AdClickSource c = AdInfo.AdClickSource.fromCursor(cursor, cursorIndex, enableSplashCountDown, enableLvSupportLive);
                    adInfoSave.getClickRects().add(c);
                }
            }
            AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUserOptSql cursor, : count = " + cursorCount);
        } catch (Exception e) {
            // On failure the ads built so far are returned.
            LogUtils.error("getAdListFromDBWithFilterFixSwitchUserOptSql", e);
        } finally {
            closeCursor(cursor);
        }
        AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUserOptSql ****");
        return list;
    }
    /**
     * Builds the debug line, including the show count from AdUtil for this uid.
     */
    private String buildLoadLog(AdInfo adInfo, int pvCountSum, String uid) {
        return "AdLoadOpt adid:" + adInfo.getAdId() + " pv:" + pvCountSum + " sortnum:" + adInfo.getSortNum() + " showCount:" + AdUtil.getAdShowCount(context, adInfo, uid);
    }

    /**
     * Single-row-per-ad path: one row per ad with the same filters and ordering, then one
     * AdCacheManager lookup per ad for click rects.
     */
    private synchronized List<AdInfo> loadAdListFiltered(String adType, String uid) {
        AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUser #####");
        List<AdInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            String sql = "";
            String[] selectionArgs;
            if(TextUtils.isEmpty(uid)) {
                sql = "select adcache.*,a.pvcountsum,t.* from adcache " +
                        "left join topvisioncache t on adcache.imageurl=t.url " +
                        "left join (select adid,sum(pvcount) as pvcountsum from addaycount where julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                        "where adcache.posid =? and adcache.cachevalid=1 and adcache.begintime<? and adcache.endtime>? and IFNULL(adcache.allowdaydisplaynum,0)>IFNULL(a.pvcountsum,0)" +
                        " order by a.pvcountsum asc,adcache.sortnum desc";
                selectionArgs = new String[] {adType, String.valueOf(currentTimeMillis), String.valueOf(currentTimeMillis)};
                cursor = getDatabase().rawQuery(sql, selectionArgs);
            } else {
                sql = "select adcache.*,a.pvcountsum,t.* from adcache " +
                        "left join topvisioncache t on adcache.imageurl=t.url " +
                        "left join (select adid,sum(pvcount) as pvcountsum from addaycount where uid=? AND julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 group by adid) a on adcache.adid=a.adid " +
                        "where adcache.uid =? and adcache.posid =? and adcache.cachevalid=1 and adcache.begintime<? and adcache.endtime>? and IFNULL(adcache.allowdaydisplaynum,0)>IFNULL(a.pvcountsum,0)" +
                        " order by a.pvcountsum asc,adcache.sortnum desc";
                selectionArgs = new String[]{uid, uid, adType, String.valueOf(currentTimeMillis), String.valueOf(currentTimeMillis)};
                cursor = getDatabase().rawQuery(sql, selectionArgs);
            }

            AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUser rawQuery");
            int cursorCount = cursor.getCount();
            while (cursor.moveToNext()) {
                int pvCountSum = cursor.getInt(cursor.getColumnIndex("pvcountsum"));
                AdInfo adInfoSave = AdInfo.getAdInfoByCursor(cursor);
                // adType is passed as the posid, which matches the row because the query restricts
                // adcache.posid to adType.
                adInfoSave.setClickRects(AdCacheManager.getInstance(context).getClickRects(adType, adInfoSave.getAdId()));
                adInfoSave.setImageUrl(cursor.getString(cursor.getColumnIndex(AdCacheColumns.IMAGE_URL)));
                adInfoSave.setAdType(cursor.getInt(cursor.getColumnIndex(AdCacheColumns.TYPE)));
                adInfoSave.setContentType(cursor.getString(cursor.getColumnIndex("contenttype")));
                adInfoSave.setContentLength((cursor.getLong(cursor.getColumnIndex("contentlength"))));
                adInfoSave.setTotalLength((cursor.getLong(cursor.getColumnIndex("totallength"))));
                list.add(adInfoSave);
                LogUtils.debug("AdLoadOpt adid:" + adInfoSave.getAdId() + " pv:" + pvCountSum + " sortnum:" + adInfoSave.getSortNum() + " showCount:" + AdUtil.getAdShowCount(context, adInfoSave));
            }
            AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUser cursor count = " + cursorCount);
        } catch (Exception e) {
            LogUtils.error("getAdListFromDBWithFilterFixSwitchUser", e);
        } finally {
            closeCursor(cursor);
        }
        AdLaunchLogHelper.recordLog(TAG, "getAdListFromDBWithFilterFixSwitchUser ****");
        return list;
    }

    /**
     * Returns the column index from the map when present, otherwise asks the cursor and stores the
     * answer, including -1 for a missing column; with a null map it is a plain lookup.
     */
    public  static int getColumnIndex(Cursor cursor, String columnName, Map<String, Integer> cursorIndex) {
        if(cursorIndex != null && cursorIndex.containsKey(columnName)) {
            return cursorIndex.get(columnName).intValue();
        }
        int index = cursor.getColumnIndex(columnName);
        if(cursorIndex != null) {
            cursorIndex.put(columnName, index);
        }
        return index;
    }

}
