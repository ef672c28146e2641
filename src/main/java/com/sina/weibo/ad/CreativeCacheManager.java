/*
 * Keeps ad creatives in the creative_cache SQLite table and joins them with plan_cache and the
 * adinfo_pv view log to build per-plan ad info for a user. Writes go through insertOrUpdate, keyed
 * by creative_id, using toContentValues; reads turn rows back into creatives through toCreative.
 * The list queries merge joined rows by adid, so each plan becomes one AdCreativeInfo that holds
 * all of its creatives. Most read and write methods are synchronized on the shared getInstance
 * object. Most failures are logged and turned into an empty result, null or a no-op rather than
 * thrown.
 */
package com.sina.weibo.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 素材信息增删改查管理类
 */
public class CreativeCacheManager extends BaseDao {

    //单例类实例（volatile关键字禁用指令重排）
    public volatile static CreativeCacheManager instance;

    /**
     * Keeps the application context rather than the caller's, because the instance can live as
     * long as the static singleton.
     */
    public CreativeCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating one. Only the first
     * caller's context is ever used.
     */
    public static CreativeCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CreativeCacheManager.class) {
                if (instance == null) {
                    instance = new CreativeCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the user's plans that can be shown now for the given position, each with its
     * currently valid creatives, in the SQL order. Returns an empty list when nothing matches.
     */
    public synchronized List<AdCreativeInfo> getAvailableAdInfoList(String postId, String currentUserId){
        List<AdCreativeInfo> adInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            long currentTodayStartTs = DateUtils.getStartOfDayShanghai();
            long currentTimeStamp = System.currentTimeMillis();

            // Each result row is one plan, its today and total view counts for this uid, and one
            // creative valid now. A plan with several such creatives appears in several rows,
            // which the loop merges. The caps use IFNULL: cap 5 with 5 total views drops the plan,
            // and a null cap gives 0 > 0, which also drops it. In SQLite, NULL sorts first under
            // ASC, so plans with no views today come first.
            String sql = "SELECT plan.*,d.today_pv,t.total_pv,creative.* FROM plan_cache plan " +
                    "LEFT JOIN " + "(SELECT adid,COUNT(*) as today_pv FROM adinfo_pv WHERE uid=? AND create_ts>=? AND create_ts<? GROUP BY adid) d ON d.adid=plan.adid " +
                    "LEFT JOIN " + "(SELECT adid,COUNT(*) as total_pv FROM adinfo_pv WHERE uid=? GROUP BY adid) t on t.adid=plan.adid " +
                    "LEFT JOIN " + "(SELECT * FROM " + CreativeCacheManager.CreativeCacheTable.TABLE_NAME + " WHERE " + CreativeCacheManager.CreativeCacheTable.COLUMN_UID + "=? AND " + CreativeCacheManager.CreativeCacheTable.COLUMN_C_START_TS + "<=? AND " + CreativeCacheManager.CreativeCacheTable.COLUMN_C_END_TS + ">?) creative on creative.adid=plan.adid " +
                    //根据传入的 posid 与广告计划中的 posids 字段进行模糊查找
                    "WHERE plan.posids LIKE ? AND " + // 使用 LIKE 进行模糊匹配
                    //根据 uid 查找与当前用户 ID 匹配的记录
                    "plan.uid=? AND " +
                    //根据 p_start_ts 和 p_end_ts 查找当前时间在该时间范围内的记录
                    "plan.p_start_ts<=? AND plan.p_end_ts>? AND " +
                    //根据 total_pv 和 today_pv 判断是否还可以展示该素材
                    "IFNULL(plan.total_display_cnt,0)>IFNULL(t.total_pv,0) AND IFNULL(plan.daily_display_cnt,0)>IFNULL(d.today_pv,0) " +
                    //根据 today_pv、sort_num 和 create_ts 进行排序
                    "ORDER BY d.today_pv ASC," +//今日展示次数：今日已展示多次的排序权重降低
                    "plan.sort_num DESC," +     //广告计划排序权重
                    "plan.create_ts ASC";       //广告计划创建时间：最早创建的广告计划优先


            // The view window is [day start, day start + 86400000), that is 24 hours in
            // milliseconds from the value DateUtils returns. Validity checks use start <= now <
            // end.
            String pvStartTs = String.valueOf(currentTodayStartTs);
            String pvEndTs = String.valueOf(currentTodayStartTs + 86400000L);
            // The bind array must follow placeholder order: uid, day start, day end for today_pv;
            // uid for total_pv; uid, now, now for creatives; then the position pattern, uid, now,
            // now for the plan filter. The pattern wraps postId in %, so postId 12 also matches
            // posids containing 123.
            String creativeTs = String.valueOf(currentTimeStamp);
            //入参的 postId 在两侧加上 % 进行模糊查找
            cursor = rawQuery(sql, new String[]{currentUserId, pvStartTs, pvEndTs, currentUserId, currentUserId, creativeTs, creativeTs, "%" + postId + "%", currentUserId, creativeTs, creativeTs});
            //adid和adInfo的键值对
            Map<String, AdCreativeInfo> adInfoMap = new HashMap<>();
            //cursor 中字段名称和字段索引的映射
            Map<String, Integer> cursorIndex = new HashMap<>();
            // The same cursorIndex map is passed to every read of this cursor, including
            // AdPlanDao.parseCursor.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adId = getString(cursor, CreativeCacheTable.COLUMN_ADID, cursorIndex);
                    // Rows without an adid are skipped.
                    if (!TextUtils.isEmpty(adId)) {
                        //拿到 adInfo 实例
                        AdCreativeInfo adInfo = adInfoMap.get(adId);
                        // The first row of a plan builds its AdCreativeInfo and later rows with
                        // the same adid reuse it, so the list holds one entry per plan in row
                        // order.
                        if (adInfo == null) {
                            //初始化 adInfo 实例
                            adInfo = AdPlanDao.getInstance(context).parseCursor(cursor, cursorIndex);
                            // The requested position is recorded on the info, because the plan row
                            // only matched it through LIKE.
                            adInfo.setPosid(postId);
                            adInfo.setTotalPv(getInt(cursor, "total_pv", cursorIndex));//累计已展现pv
                            adInfo.setTodayPv(getInt(cursor, "today_pv", cursorIndex));//今日已展现pv
                            adInfoMap.put(adId, adInfo);
                            adInfoList.add(adInfo);
                        }

                        //拿到 creative 实例
                        AdCreative creative = toCreative(cursor, cursorIndex, currentTimeStamp);
                        // Every kept row, including a plan's first, adds one creative, and its
                        // render items are built before it is attached.
                        creative.buildRenderItems();
                        adInfo.getCreatives().add(creative);
                        LogUtils.debug("AdLoadOpt adid:" + adId + " creative_id:" + creative.getCreativeId() + " total_pv:" + adInfo.getTotalPv() + " today_pv:" + adInfo.getTodayPv() + " sortnum:" + adInfo.getSortNum());
                    }
                }
            }
        } catch (Exception e) {
            // On failure the list built so far, possibly partial, is still returned.
            LogUtils.error("getAvailableAdInfoList --> " + e);
        } finally {
            CreativeCacheManager.this.closeCursor(cursor);
        }
        return adInfoList;
    }

    /**
     * 获取素材包含视频或者dash的素材包id以及url的MD5列表
     *
     * @return key 为素材包id，value为该素材包下的所有url
     */
    public synchronized Map<String, List<String>> getCachedAdidAndUrlList(String currentUserId) {
        // Reads every cached creative of the user, with no validity-time filter, and groups them
        // by adid. For each video or dash render item it collects the lowercase MD5 of the URL. A
        // plan whose creatives have no such item still gets an empty list.
        Map<String, List<String>> cachedAdidAndUrlMap = new HashMap<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + CreativeCacheTable.TABLE_NAME + " WHERE " + CreativeCacheTable.COLUMN_UID + "=?";
            cursor = rawQuery(sql, new String[]{currentUserId});
            //cursor 中字段名称和字段索引的映射
            Map<String, Integer> cursorIndex = new HashMap<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adId = getString(cursor, CreativeCacheTable.COLUMN_ADID, cursorIndex);
                    if (!TextUtils.isEmpty(adId)) {
                        List<String> cachedUrlList = cachedAdidAndUrlMap.get(adId);
                        if (cachedUrlList == null) {
                            cachedUrlList = new ArrayList<>();
                            cachedAdidAndUrlMap.put(adId, cachedUrlList);
                        }
                        // The current time only goes to parseClickRects; no row is filtered by
                        // time here.
                        AdCreative creative = toCreative(cursor, cursorIndex, System.currentTimeMillis());
                        creative.buildRenderItems();
                        for (AdResource resource : creative.getRenderItems()) {
                            // Only render items named exactly video or dash are collected; the
                            // names are compared case-sensitively.
                            if ("video".equals(resource.getName()) || "dash".equals(resource.getName())) {
                                LogUtils.debug("getCachedAdidAndUrlList adid:" + adId + " creative_id:" + creative.getCreativeId() + " " + resource.getUrl());
                                cachedUrlList.add(Md5Util2.md5(resource.getUrl()).toLowerCase());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the map built so far is returned.
            LogUtils.error("getCachedAdidAndUrlList --> " + e);
        } finally {
            CreativeCacheManager.this.closeCursor(cursor);
        }
        return cachedAdidAndUrlMap;
    }

    //获取用户的可用的广告信息列表,因为不用检查可用性，直接传入 uid获取信息就行
    public synchronized List<AdCreativeInfo> getAdInfoListByUid(String uid) {
        // Unlike getAvailableAdInfoList, no position, time-window or display-cap filter is
        // applied. Every plan of the uid comes back with all its cached creatives, earliest
        // p_start_ts first, then fewest views today, then highest sort_num.
        List<AdCreativeInfo> adInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            long currentTodayStartTs = DateUtils.getStartOfDayShanghai();

            String sql = "SELECT plan.*,d.today_pv,t.total_pv,creative.* FROM plan_cache plan " +
                    "LEFT JOIN " + "(SELECT adid,COUNT(*) as today_pv FROM adinfo_pv WHERE uid=? AND create_ts>=? AND create_ts<? GROUP BY adid) d ON d.adid=plan.adid " +
                    "LEFT JOIN " + "(SELECT adid,COUNT(*) as total_pv FROM adinfo_pv WHERE uid=? GROUP BY adid) t on t.adid=plan.adid " +
                    "LEFT JOIN " + "(SELECT * FROM " + CreativeCacheManager.CreativeCacheTable.TABLE_NAME + " WHERE " + CreativeCacheManager.CreativeCacheTable.COLUMN_UID + "=?) creative on creative.adid=plan.adid "
                    + "WHERE plan.uid=? " +
                    "ORDER BY plan.p_start_ts ASC, d.today_pv ASC," +//广告计划开始时间：最早开始的广告计划优先 & 今日展示次数：今日已展示多次的排序权重降低
                    "plan.sort_num DESC";       //广告计划排序权重


            String pvStartTs = String.valueOf(currentTodayStartTs);
            String pvEndTs = String.valueOf(currentTodayStartTs + 86400000L);
            // Six binds in placeholder order: uid, day start, day end, then uid for total_pv, for
            // the creative subquery and for the plan filter.
            cursor = rawQuery(sql, new String[]{uid, pvStartTs, pvEndTs, uid, uid, uid});

            Map<String, AdCreativeInfo> adInfoMap = new HashMap<>();
            //cursor 中字段名称和字段索引的映射
            Map<String, Integer> cursorIndex = new HashMap<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adId = getString(cursor, CreativeCacheTable.COLUMN_ADID, cursorIndex);
                    if (!TextUtils.isEmpty(adId)) {
                        //拿到 adInfo 实例
                        AdCreativeInfo adInfo = adInfoMap.get(adId);
                        if (adInfo == null) {
                            //初始化 adInfo 实例
                            adInfo = AdPlanDao.getInstance(context).parseCursor(cursor, cursorIndex);
                            // No posid is set on infos built here.
                            adInfo.setTotalPv(getInt(cursor, "total_pv", cursorIndex));//累计已展现pv
                            adInfo.setTodayPv(getInt(cursor, "today_pv", cursorIndex));//今日已展现pv
                            adInfoMap.put(adId, adInfo);
                            adInfoList.add(adInfo);
                        }

                        //拿到 creative 实例
                        AdCreative creative = toCreative(cursor, cursorIndex, -1L);
                        // These creatives were built with -1L instead of the current time, and
                        // that is the value parseClickRects receives for them.
                        creative.buildRenderItems();
                        adInfo.getCreatives().add(creative);
                        LogUtils.debug("AdLoadOpt adid:" + adId + " creative_id:" + creative.getCreativeId() + " total_pv:" + adInfo.getTotalPv() + " today_pv:" + adInfo.getTodayPv() + " sortnum:" + adInfo.getSortNum());
                    }
                }
            }
        } catch (Exception e) {
            // The log tag names getAvailableAdInfoList, so errors from both list queries share one
            // prefix.
            LogUtils.error("getAvailableAdInfoList --> " + e);
        } finally {
            CreativeCacheManager.this.closeCursor(cursor);
        }
        return adInfoList;
    }

    /**
     * Looks up the stored download range for a creative id, for any uid. Returns null when no row
     * exists, when the column is null, or when the query throws, in which case the error is
     * logged.
     */
    public synchronized String getDownloadRange(@NonNull String creativeId) {
        String downloadRange = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT " + CreativeCacheTable.COLUMN_RES_DOWNLOAD_RANGE + " FROM " + getTableName() + " WHERE " + CreativeCacheTable.COLUMN_CREATIVE_ID + " = ? ";
            cursor = rawQuery(sql, new String[]{creativeId});
            // creative_id is UNIQUE, so there is at most one row, and column 0 is the only
            // selected column.
            if (cursor.moveToFirst()) {
                downloadRange = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error("getDownloadRange", e);
        } finally {
            closeCursor(cursor);
        }
        return downloadRange;
    }

    //通过posid和adid获取adinfo
    public synchronized AdCreativeInfo getAdInfoByPosidAndAdId(@NonNull String posid, @NonNull String adid) {
        // Returns one plan for the position and adid with at most one creative, or null if no plan
        // matches. Here the view counts and the creative join are not limited by uid, and the
        // display caps and plan time window are not checked.
        Cursor cursor = null;
        try {
            long currentTodayStartTs = DateUtils.getStartOfDayShanghai();
            long currentTimeStamp = System.currentTimeMillis();
            // plan.adid is selected again as plan_adid so the loop can read the plan id under a
            // name no joined creative column shares. When no creative is valid, the LEFT JOIN
            // still returns the plan row with null creative columns.
            String sql = "SELECT plan.*,d.today_pv,t.total_pv,creative.*,plan.adid as plan_adid FROM plan_cache plan " +
                    "LEFT JOIN " + "(SELECT adid,COUNT(*) as today_pv FROM adinfo_pv WHERE create_ts>=? AND create_ts<? GROUP BY adid) d ON d.adid=plan.adid " +
                    "LEFT JOIN " + "(SELECT adid,COUNT(*) as total_pv FROM adinfo_pv GROUP BY adid) t on t.adid=plan.adid " +
                    "LEFT JOIN " + "(SELECT * FROM " + CreativeCacheManager.CreativeCacheTable.TABLE_NAME + " WHERE " + CreativeCacheManager.CreativeCacheTable.COLUMN_C_START_TS + "<=? AND " + CreativeCacheManager.CreativeCacheTable.COLUMN_C_END_TS + ">?) creative on creative.adid=plan.adid " +
                    //根据传入的 posid 与广告计划中的 posids 字段进行模糊查找
                    "WHERE plan.posids LIKE ? AND plan.adid=?";
            String pvStartTs = String.valueOf(currentTodayStartTs);
            String pvEndTs = String.valueOf(currentTodayStartTs + 86400000L);
            // Six binds in order: day start, day end, now and now for the creative window, then
            // the %posid% pattern and the adid.
            String creativeTs = String.valueOf(currentTimeStamp);
            //入参的 posid 在两侧加上 % 进行模糊查找
            cursor = rawQuery(sql, new String[]{pvStartTs, pvEndTs, creativeTs, creativeTs, "%" + posid + "%", adid});
            //cursor 中字段名称和字段索引的映射
            Map<String, Integer> cursorIndex = new HashMap<>();
            if (cursor != null) {
                // Only the first row with a plan id is used; further creative rows of the same
                // plan are ignored.
                while (cursor.moveToNext()) {
                    String adId = getString(cursor, "plan_adid", cursorIndex);
                    if (!TextUtils.isEmpty(adId)) {
                        AdCreativeInfo adInfo;
                        //初始化 adInfo 实例
                        adInfo = AdPlanDao.getInstance(context).parseCursor(cursor, cursorIndex);
                        adInfo.setPosid(posid);
                        adInfo.setTotalPv(getInt(cursor, "total_pv", cursorIndex));//累计已展现pv
                        adInfo.setTodayPv(getInt(cursor, "today_pv", cursorIndex));//今日已展现pv
                        //拿到 creative 实例
                        AdCreative creative = toCreative(cursor, cursorIndex, currentTimeStamp);
                        creative.buildRenderItems();
                        adInfo.getCreatives().add(creative);
                        // Returning inside try still runs the finally that closes the cursor.
                        return adInfo;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("getAdInfoByPosidAndAdId", e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Fetches one creative by uid and id, with render items built. An empty creativeId returns
     * null without a query.
     */
    public synchronized AdCreative getCreativeByUidAndId(String uid, String creativeId) {
        if (TextUtils.isEmpty(creativeId)) {
            return null;
        }

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + getTableName() + " WHERE " + CreativeCacheTable.COLUMN_UID
                    + " = ? AND " + CreativeCacheTable.COLUMN_CREATIVE_ID + " = ? ";
            cursor = rawQuery(sql, new String[]{uid, creativeId});
            if (cursor != null) {
                Map<String, Integer> cursorIndex = new HashMap<>();
                // The loop returns on the first row; creative_id is UNIQUE, so no other row can
                // exist.
                while (cursor.moveToNext()) {
                    AdCreative creative = toCreative(cursor, cursorIndex, System.currentTimeMillis());
                    creative.buildRenderItems();
                    return creative;
                }
            }
        } catch (Exception e) {
            LogUtils.error("getCreativeByUidAndId", e);
        } finally {
            // The close is wrapped so that a close failure is logged rather than thrown out of
            // finally, where it would replace the null return.
            try {
                closeCursor(cursor);
            }catch (Exception e){
                LogUtils.error("getCreativeByUidAndId->" + e.toString());
            }
        }
        return null;
    }

    /**
     * 清理 uid 对应的所有素材信息
     */
    public synchronized void clearCreativeCacheByUid() {
        try {
            // Deletes every creative of the uid that WBAdSdk reports at call time. The uid is
            // inlined as a SQL literal with each quote doubled, so a'b becomes 'a''b' and the
            // quote stays inside the string.
            String whereClause = CreativeCacheTable.COLUMN_UID + "='" + String.valueOf(WBAdSdk.getUid()).replace("'", "''") + "'";
            execSql("delete from " + CreativeCacheTable.TABLE_NAME + " WHERE " + whereClause);
        } catch (Exception e) {
            LogUtils.error("clearCreativeCache", e);
        }
    }

    /**
     * 插入或更新素材信息到数据库
     *
     * @param creative 素材实体
     */
    public synchronized void insertOrUpdate(@NonNull AdCreative creative, String currentUserId) {
        // Upsert keyed by creative_id: count the existing rows, then update or insert inside one
        // transaction, so the check and the write commit together or not at all.
        Cursor cursor = null;
        try {
            getDatabase().beginTransaction();
            String[] whereArgs = {creative.getCreativeId()};
            int isExistRow = 0;
            cursor = rawQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE " + CreativeCacheTable.COLUMN_CREATIVE_ID + "=?", whereArgs);
            while (cursor.moveToNext()) {
                isExistRow = cursor.getInt(0);
            }
            // The cursor is closed before writing. The closeCursor in finally covers the path
            // where an exception skips this line.
            closeCursor(cursor);
            ContentValues cv = toContentValues(creative, currentUserId);
            if (isExistRow > 0) {
                // The update matches on creative_id only, so an existing row is rewritten with
                // this call's uid and a fresh create_ts.
                update(cv, CreativeCacheTable.COLUMN_CREATIVE_ID + "=?", whereArgs);
            } else {
                insert(null, cv);
            }
            // Only SQLException is caught. Any other exception still runs finally, which ends the
            // transaction without this mark, and then propagates.
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.error("insertOrUpdate", e);
        } finally {
            endTransaction();
            closeCursor(cursor);
            LogUtils.debug("insert creative_id=" + creative.getCreativeId() + " success！");
        }
    }

    /**
     * Removes every creative of a plan across all uids. An empty adid returns without touching the
     * table.
     */
    public synchronized void deleteCreativeInfoByAdid(String adid) {
        if (TextUtils.isEmpty(adid)) {
            return;
        }
        String[] whereArgs = {adid};
        try {
            delete(CreativeCacheTable.COLUMN_ADID + " = ?", whereArgs);
        } catch (Exception e) {
            LogUtils.error("deleteCreativeInfoByAdid", e);
        }
    }

    private ContentValues toContentValues(AdCreative creative, String currentUserId) {
        ContentValues cv = new ContentValues();
        cv.put(CreativeCacheTable.COLUMN_ADID, creative.getAdId());//广告计划id
        cv.put(CreativeCacheTable.COLUMN_CREATIVE_ID, creative.getCreativeId());//创意id
        cv.put(CreativeCacheTable.COLUMN_RES_TYPE, creative.getResType());//资源类型
        cv.put(CreativeCacheTable.COLUMN_C_START_TS, creative.getStartTime());//创意投放开始时间戳
        cv.put(CreativeCacheTable.COLUMN_C_END_TS, creative.getEndTime());//创意投放截止时间戳
        cv.put(CreativeCacheTable.COLUMN_RES_URL, creative.getResUrl());//资源链接
        cv.put(CreativeCacheTable.COLUMN_RES_DOWNLOAD_RANGE, creative.getResDownloadRange());
        AdCreative.ContentInfo contentInfo = creative.getContentInfo();
        // res_cache_info is put only when contentInfo exists. On update, a row therefore keeps its
        // earlier cache info if the new creative has none; every other column is always put, nulls
        // included.
        if (contentInfo != null) {
            cv.put(CreativeCacheTable.COLUMN_RES_CACHE_INFO, contentInfo.toString());//资源缓存信息
        }
        cv.put(CreativeCacheTable.COLUMN_RES_WIDTH, creative.getResWidth());//素材宽度
        cv.put(CreativeCacheTable.COLUMN_RES_HEIGHT, creative.getResHeight());//素材高度
        cv.put(CreativeCacheTable.COLUMN_SHOW_TYPE, creative.getShowType());//广告展示方式
        cv.put(CreativeCacheTable.COLUMN_CLICK_RECTS, creative.getClickRectsJson());//可点击区域
        cv.put(CreativeCacheTable.COLUMN_CLICK_URL_BACKUP, creative.getClickUrlBackup());//素材点击落地页地址（备用）
        cv.put(CreativeCacheTable.COLUMN_SKIP_BTN_TYPE, creative.getSkipButtonType());//跳过按钮类型
        cv.put(CreativeCacheTable.COLUMN_AD_TAG, creative.getAdTagStr());//广告标签文案
        // The boolean is stored as 1 or 0, and toCreative reads it back with == 1.
        cv.put(CreativeCacheTable.COLUMN_ADD_LOGO, creative.isAddLogo());//是否需要添加角标：0：false；1：true
        cv.put(CreativeCacheTable.COLUMN_C_EXTRA, creative.getExtraJson());//素材更多信息
        // An empty user id is stored as null, and such rows never match a uid = ? query.
        cv.put(CreativeCacheTable.COLUMN_UID, TextUtils.isEmpty(currentUserId) ? null : currentUserId);
        // create_ts is set on every write, so an update refreshes it.
        cv.put(CreativeCacheTable.COLUMN_CREATE_TS, System.currentTimeMillis());//素材信息创建时间戳
        return cv;
    }

    /**
     * 清理数据库中的创意缓存，使用白名单逻辑只保留白名单内的创意
     *
     * @param whiteList 需要保留的白名单
     */
    public void clearCreativeCacheExcept(List<String> whiteList) {
        //白名单为空的情况不应该清理数据
        if (CollectionUtils.isEmpty(whiteList)) {
            // This return also keeps the comma trimming below from running on a builder that holds
            // no comma.
            return;
        }

        //将白名单中的数据结构化
        StringBuilder whiteBuilder = new StringBuilder();
        whiteBuilder.append("(");
        //白名单中的id使用单引号括起来，其中的单引号转义为两个单引号
        for (String s : whiteList) {
            // String.valueOf turns a null id into the text null, which is quoted like any other
            // id.
            whiteBuilder.append("'").append(String.valueOf(s).replace("'", "''")).append("'").append(",");
        }
        // For ["1", "a'b"] the loop builds ('1','a''b', and the last comma is replaced by ),
        // giving ('1','a''b').
        int commaIndex = whiteBuilder.lastIndexOf(",");
        //将白名单结构的最后一个逗号替换为右括号
        whiteBuilder.replace(commaIndex, commaIndex + 1, ")");

        //构建要执行操作的 sql
        try {
            // This matches rows of every uid, not only the current user's.
            execSql("DELETE FROM " + CreativeCacheTable.TABLE_NAME + " WHERE " + CreativeCacheTable.COLUMN_CREATIVE_ID + " NOT IN " + whiteBuilder);
        } catch (Exception e) {
            LogUtils.error("clearCreativeCache", e);
        }
    }

    /**
     * 通过 cursor 返回创意实体
     *
     * @param cursor          游标
     * @param cursorIndex     字段索引
     * @param currentTimeMill 当前时间戳
     * @return 素材信息实体
     */
    private AdCreative toCreative(@NonNull Cursor cursor, Map<String, Integer> cursorIndex, long currentTimeMill) {
        // Reads creative_cache columns by name from whatever cursor it gets, so it serves both
        // plain table rows and joined rows. currentTimeMill is used only by parseClickRects.
        AdCreative creative = new AdCreative();
        creative.setAdId(getString(cursor, CreativeCacheTable.COLUMN_ADID, cursorIndex));
        creative.setCreativeId(getString(cursor, CreativeCacheTable.COLUMN_CREATIVE_ID, cursorIndex));
        creative.setResType(getString(cursor, CreativeCacheTable.COLUMN_RES_TYPE, cursorIndex));
        creative.setStartTime(getLong(cursor, CreativeCacheTable.COLUMN_C_START_TS, cursorIndex));
        creative.setEndTime(getLong(cursor, CreativeCacheTable.COLUMN_C_END_TS, cursorIndex));
        creative.setResUrl(getString(cursor, CreativeCacheTable.COLUMN_RES_URL, cursorIndex));
        creative.setResDownloadRange(getString(cursor, CreativeCacheTable.COLUMN_RES_DOWNLOAD_RANGE, cursorIndex));
        String resCacheInfo = getString(cursor, CreativeCacheTable.COLUMN_RES_CACHE_INFO, cursorIndex);
        // A null or empty res_cache_info leaves contentInfo unset, matching toContentValues, which
        // writes the column only when it is present.
        if (!TextUtils.isEmpty(resCacheInfo)) {
            creative.setContentInfo(new AdCreative.ContentInfo(resCacheInfo));
        }
        creative.setResWidth(getInt(cursor, CreativeCacheTable.COLUMN_RES_WIDTH, cursorIndex));
        creative.setResHeight(getInt(cursor, CreativeCacheTable.COLUMN_RES_HEIGHT, cursorIndex));
        creative.setShowType(getString(cursor, CreativeCacheTable.COLUMN_SHOW_TYPE, cursorIndex));
        creative.parseClickRects(getString(cursor, CreativeCacheTable.COLUMN_CLICK_RECTS, cursorIndex), currentTimeMill);
        creative.setClickUrlBackup(getString(cursor, CreativeCacheTable.COLUMN_CLICK_URL_BACKUP, cursorIndex));
        creative.setSkipButtonType(getInt(cursor, CreativeCacheTable.COLUMN_SKIP_BTN_TYPE, cursorIndex));
        creative.setAdTagStr(getString(cursor, CreativeCacheTable.COLUMN_AD_TAG, cursorIndex));
        // Only 1 reads as true; 0 or any other value reads as false.
        creative.setAddLogo(getInt(cursor, CreativeCacheTable.COLUMN_ADD_LOGO, cursorIndex) == 1);
        creative.parseDetail(getString(cursor, CreativeCacheTable.COLUMN_C_EXTRA, cursorIndex));
        return creative;
    }

    @Override
    public String getTableName() {
        return CreativeCacheTable.TABLE_NAME;
    }

    //创意表结构
    public static class CreativeCacheTable {
        //表名称
        public static final String TABLE_NAME = "creative_cache";
        //表字段名称------------------------------------------>开始
        public static final String COLUMN_ID = "id";//自增主键id
        public static final String COLUMN_ADID = "adid";//广告计划id
        /**
         * This is the key for upserts, the whitelist delete and single-creative lookups, and it is
         * declared UNIQUE in createTable.
         */
        public static final String COLUMN_CREATIVE_ID = "creative_id";//创意id
        public static final String COLUMN_RES_TYPE = "res_type";//资源类型
        public static final String COLUMN_C_START_TS = "c_start_ts";//创意投放开始时间戳
        public static final String COLUMN_C_END_TS = "c_end_ts";//创意投放截止时间戳
        public static final String COLUMN_RES_URL = "res_url";//资源链接
        public static final String COLUMN_RES_DOWNLOAD_RANGE = "res_download_range";//资源下载范围
        public static final String COLUMN_RES_CACHE_INFO = "res_cache_info";//资源缓存信息
        public static final String COLUMN_RES_WIDTH = "res_width";//素材宽度
        public static final String COLUMN_RES_HEIGHT = "res_height";//素材高度
        public static final String COLUMN_SHOW_TYPE = "show_type";//广告展示方式
        public static final String COLUMN_CLICK_RECTS = "click_rects";//可点击区域
        public static final String COLUMN_CLICK_URL_BACKUP = "click_url_backup";//素材点击落地页地址（备用）
        public static final String COLUMN_SKIP_BTN_TYPE = "skip_btn_type";//跳过按钮类型
        public static final String COLUMN_AD_TAG = "ad_tag";//广告标签文案
        public static final String COLUMN_ADD_LOGO = "add_logo";//是否需要添加角标：0：false；1：true
        public static final String COLUMN_C_EXTRA = "c_extra";//素材更多信息
        /**
         * The column is null for rows written without a user id.
         */
        public static final String COLUMN_UID = "uid";//创建的用户
        public static final String COLUMN_CREATE_TS = "create_ts";//素材信息创建时间戳

        /**
         * 根据数据库实例创建表结构
         *
         * @param db 数据库实例
         */
        public static void createTable(SQLiteDatabase db) {
            // IF NOT EXISTS leaves an existing table and its rows untouched. The column list must
            // hold every column that toCreative and toContentValues read or write.
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
            builder.append("(");
            builder.append(COLUMN_ID).append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(",");
            builder.append(COLUMN_ADID).append(" ").append("VACHAR(20)").append(",");
            // UNIQUE makes a second insert of the same creative_id fail, so insertOrUpdate updates
            // the row when the id is already present.
            builder.append(COLUMN_CREATIVE_ID).append(" ").append("VACHAR(50) UNIQUE").append(",");
            builder.append(COLUMN_RES_TYPE).append(" ").append("VACHAR(10)").append(",");
            builder.append(COLUMN_C_START_TS).append(" ").append("INTEGER DEFAULT 0").append(",");
            builder.append(COLUMN_C_END_TS).append(" ").append("INTEGER DEFAULT 0").append(",");
            builder.append(COLUMN_RES_URL).append(" ").append("TEXT").append(",");
            builder.append(COLUMN_RES_DOWNLOAD_RANGE).append(" ").append("VACHAR(100)").append(",");
            builder.append(COLUMN_RES_CACHE_INFO).append(" ").append("TEXT").append(",");
            builder.append(COLUMN_RES_WIDTH).append(" ").append("INTEGER").append(",");
            builder.append(COLUMN_RES_HEIGHT).append(" ").append("INTEGER").append(",");
            builder.append(COLUMN_SHOW_TYPE).append(" ").append("VACHAR(20)").append(",");
            builder.append(COLUMN_CLICK_RECTS).append(" ").append("TEXT").append(",");
            builder.append(COLUMN_CLICK_URL_BACKUP).append(" ").append("TEXT").append(",");
            builder.append(COLUMN_SKIP_BTN_TYPE).append(" ").append("INT DEFAULT 0").append(",");
            builder.append(COLUMN_AD_TAG).append(" ").append("VACHAR(10)").append(",");
            builder.append(COLUMN_ADD_LOGO).append(" ").append("INT DEFAULT 0").append(",");
            builder.append(COLUMN_C_EXTRA).append(" ").append("TEXT").append(",");
            builder.append(COLUMN_UID).append(" ").append("VACHAR(16)").append(",");
            builder.append(COLUMN_CREATE_TS).append(" ").append("INTEGER");
            builder.append(")");
            db.execSQL(builder.toString());
        }

        /**
         * 根据数据库实例删除表结构
         *
         * @param db 数据库实例
         */
        public static void dropTable(SQLiteDatabase db) {
            // Drops the table and all its rows; createTable rebuilds it empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
}
