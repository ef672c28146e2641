package com.sina.wbsupergroup.video.prefetch;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.video.util.AutoPlayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.cache.WBCacheManager;
import tv.danmaku.ijk.media.player.cache.WBCacheTaskInfo;

/**
 * video cache manager
 */

public class VideoCacheManager {
    /**
     * Process-wide wrapper around a single WBCacheManager. Every public method forwards to it.
     */
    private static final Object sLock = new Object();
    private WBCacheManager mCacheManager;
    private static volatile VideoCacheManager sInstance;

    /**
     * Values for the cacheType arguments. Each type pairs with the PRIORITY_ constant of the same
     * kind.
     */
    public final static int CACHE_TYPE_PLAYER_CACHE = 0x1;
    public final static int CACHE_TYPE_PREFETCH = 0x2;
    public final static int CACHE_TYPE_WIFI_CACHE = 0x3;

    public final static int PRIORITY_PLAYER_CACHE = 1;
    public final static int PRIORITY_PREFETCH = 2;
    public final static int PRIORITY_WIFI_CACHE = 3;


    private VideoCacheManager() {
        mCacheManager = new WBCacheManager();
        // The native cache is created under AutoPlayUtils' video cache directory as the WeiboCache
        // module.
        mCacheManager.createCacheManager(AutoPlayUtils.getVideoCacheDir(), WBCacheManager.CacheModuleType.WeiboCache, 1);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static VideoCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new VideoCacheManager();
                }
            }
        }
        return sInstance;
    }

    public void destroyCacheTask(String taskId, int cacheType) {
        // Passes -1 as the priority. Use the three-argument overload to give an explicit one.
        destroyCacheTask(-1, taskId, cacheType);
    }

    /**
     * Destroys every task queued at the given priority, for example PRIORITY_PREFETCH.
     */
    public void destroyCacheTasks(int priority) {
        mCacheManager.destroyCacheTaskByPriority(priority);
    }

    /**
     * get all uncomplete task id in list
     */
    @NonNull
    public List<String> getAllUnCompleteTaskIds() {
        List<String> result;

        String[] ids = mCacheManager.getAllUncompleteTaskIds();
        if (ids != null && ids.length > 0) {
            // The result is never null. Arrays.asList returns a fixed-size view, so callers must
            // not add or remove, while the empty case returns a mutable list.
            result = Arrays.asList(ids);
        } else {
            result = new ArrayList<>(0);
        }

        return result;
    }

    /**
     * destroy the specified cache task
     *
     * @param taskId    The id of cache task
     * @param cacheType cache type
     */
    public void destroyCacheTask(int priority, String taskId, int cacheType) {
        mCacheManager.destroyCacheTask(priority, taskId, cacheType);
    }

    /**
     * destroy the specified cache tasks
     *
     * @param taskIds   The ids of cache tasks
     * @param cacheType cache type
     */
    public void destroyCacheTasks(ArrayList<String> taskIds, int cacheType) {
        mCacheManager.destroyCacheTasks(taskIds, cacheType);
    }

    /**
     * check if cache exists
     *
     * @param url The cache url
     * @param md5 The cache md5
     */
    public int checkCacheExist(String url, String md5) {
        return mCacheManager.checkCacheExist(url, md5);
    }

    /**
     * check the type of a cache
     *
     * @param id cache id
     * @return cache type
     */
    public int checkCacheType(String id) {
        return mCacheManager.checkCacheType(id);
    }

    /**
     * clear all cache
     */
    public int clearAllTask() {
        return mCacheManager.clearAllTask();
    }

    /**
     * create new cache tasks
     *
     * @param cacheInfos cache task infos
     */
    public int createNewCacheTasks(ArrayList<WBCacheTaskInfo> cacheInfos) {
        return mCacheManager.createNewCacheTasks(cacheInfos);
    }

    /**
     * destroy the cache manager
     */
    public void destroyCacheManager() {
        // getInstance keeps returning this same wrapper afterwards, and it still points at the
        // destroyed manager.
        mCacheManager.destroyCacheManager();
    }

    /**
     * get cacheTask info
     *
     * @param id cacheTask id
     * @return cacheTask info
     */
    public Bundle getCacheParameters(String id) {
        return mCacheManager.getCacheParameters(id);
    }

    public void setCacheTaskFirstInLastOutEnabled(int enabled) {
        mCacheManager.setCacheTaskFirstInLastOutEnabled(enabled);
    }

    /**
     * The method to send http option to native
     */
    public void setHttpOptions(String field, String value) {
        mCacheManager.setHttpOptions(field, value);
    }

    /**
     * Sets a http option of long type.
     */
    public void setHttpOptionsLong(String field, int value) {
        mCacheManager.setHttpOptionsLong(field, value);
    }

    public void setMaximumNumberOfCacheTask(int number) {
        mCacheManager.setMaximumNumberOfCacheTask(number);
    }
}
