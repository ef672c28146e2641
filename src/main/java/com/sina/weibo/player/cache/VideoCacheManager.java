/*
 * Wraps one WBCacheManager instance behind a lazily created singleton and forwards cache calls to
 * it, mostly unchanged. The constructor reads player option flags once to pick the cache module
 * type and to switch HLS, DASH, DNS callback and async HTTP open features, so flags changed later
 * do not affect the existing instance. The cache root directory comes from
 * VideoCacheHelper.ensureConfig on each use, so getCacheRootDir, checkCacheExist and getCacheDir
 * may create the default cache directories. Single items are wrapped into one-element lists before
 * being handed to the list-based native calls.
 */
package com.sina.weibo.player.cache;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.ijk.DownloaderOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.chromium.net.CronetEngine;

import tv.danmaku.ijk.media.player.cache.WBCacheManager;
import tv.danmaku.ijk.media.player.cache.WBCacheSegment;
import tv.danmaku.ijk.media.player.cache.WBCacheTaskInfo;
import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

public class VideoCacheManager {

    /**
     * Values returned by checkCacheExist. VideoCacheHelper treats anything other than
     * CACHE_TYPE_NO_CACHE as a hit, and cacheType2String names each of them.
     */
    public static final int CACHE_TYPE_NO_CACHE   = 0;
    public static final int CACHE_TYPE_PLAYER_CACHE = 1;
    public static final int CACHE_TYPE_PREFETCH     = 2;
    public static final int CACHE_TYPE_DOWNLOAD     = 3;
    /**
     * Each priority number equals the matching cache type value, so prefetch is 2 in both.
     */
    public static final int PRIORITY_PLAYER_CACHE = 1;
    public static final int PRIORITY_PREFETCH = 2;
    public static final int PRIORITY_DOWNLOAD = 3;
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile VideoCacheManager sInstance;
    private WBCacheManager mCacheManager;

    private VideoCacheManager() {
        mCacheManager = new WBCacheManager();
        // WeiboCache is the default, and MediaDownloader is chosen only when both the Cronet and
        // downloader options are enabled.
        WBCacheManager.CacheModuleType moduleType = WBCacheManager.CacheModuleType.WeiboCache;
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CRONET)) {
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_DOWNLOADER)) {
                // Downloader feature values are looked up by the keys the manager reports, and
                // they are set before createCacheManager runs.
                mCacheManager.setDownloaderFeatureValues(DownloaderOptions.retrieveValues(mCacheManager.getDownloaderFeatureKeys()));
                moduleType = WBCacheManager.CacheModuleType.MediaDownloader;
                // Any exception from building the Cronet engine is swallowed, so construction goes
                // on and the cache manager is still created.
                try {
                    CronetEngine.Builder manager = new CronetEngine.Builder(WBPlayerSDK.globalConfig().context());
                    manager.build();
                } catch (Exception ignore) {
                }
            }
        }
        // The wrapper option is passed as 1 or 0. Each feature setter below runs after creation
        // and only when its flag is on, and the DASH demux option is read only when DASH playback
        // is enabled.
        mCacheManager.createCacheManager(getCacheRootDir(),moduleType,
                PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.USE_CACHE_WRAPPER) ? 1 : 0);
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DNS_CALLBACK)) {
            mCacheManager.enableHostResolutionCallback();
        }
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.HLS_PLAYBACK_CACHE)) {
            mCacheManager.setHlsCacheEnable(1);
        }
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_HTTP_ASYNC_OPEN)) {
            mCacheManager.setHttpOpenAsyncEnable(0);
        }
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_PLAYBACK)) {
            mCacheManager.setDashPlaybackEnable(1);
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_DEMUX_REFACTOR)) {
                mCacheManager.setDashDemuxRefactorEnable(1);
            }
        }
    }

    public static VideoCacheManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads that both passed the first check from building two instances.
        if (sInstance == null) {
            synchronized (VideoCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoCacheManager();
                }
            }
        }
        return sInstance;
    }

    public int createCacheEntryWithInfo(java.lang.String kye, java.lang.String url, java.lang.String dir, long offset, long max_offset, WBCacheSegment segment) {
        // The native call takes a list, so the single segment is wrapped in a one-element list.
        ArrayList<WBCacheSegment> segments = new ArrayList<WBCacheSegment>(1);
        segments.add(segment);
        return mCacheManager.createCacheEntryWithInfo(kye, url, dir, offset, max_offset, segments);
    }

    public int createNewCacheTask(WBCacheTaskInfo cti) {
        ArrayList<WBCacheTaskInfo> cti_list = new ArrayList<WBCacheTaskInfo>();
        cti_list.add(cti);
        return createNewCacheTasks(cti_list);
    }

    /**
     * The second argument is forwarded as the priority of the three-argument overload, with -1 as
     * its type argument.
     */
    public void destroyCacheTask(String cacheKey, int type) {
        destroyCacheTask(-1, cacheKey, type);
    }

    public void destroyCacheTasks(int type) {
        mCacheManager.destroyCacheTaskByPriority(type);
    }

    @NonNull
    public List<String> getAllUnCompleteTaskIds() {
        String[] taskIds = mCacheManager.getAllUncompleteTaskIds();
        // A null or empty array gives a new empty ArrayList. Otherwise Arrays.asList returns a
        // fixed-size view over the array, so callers must not add or remove items.
        if (taskIds == null || taskIds.length <= 0) {
            return new ArrayList<>(0);
        }
        return Arrays.asList(taskIds);
    }

    @Nullable
    public File getCacheDir(@NonNull String cacheKey) {
        // Resolving the root directory goes through ensureConfig, which may create the default
        // directories.
        String cacheDir = getCacheRootDir();
        if (cacheDir == null) {
            return null;
        }

        if (cacheKey == null) {
            return null;
        }

        // The path comes from the native manager, not from the root directory, and the returned
        // File is not checked for existence.
        String path = mCacheManager.getCacheFullPath(cacheKey);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path);
        return f;
    }

    public void destroyCacheTask(int type, String cacheKey, int priority) {
        mCacheManager.destroyCacheTask(type, cacheKey, priority);
    }

    public void destroyCacheTasks(ArrayList<String> preFetchVids, int priority) {
        mCacheManager.destroyCacheTasks(preFetchVids, priority);
    }

    /**
     * Returns null for any value other than the four cache types.
     */
    public static String cacheType2String(int type) {
        String result = null;
        switch (type) {
            case CACHE_TYPE_NO_CACHE:
                result = "NOT_HINT";
                break;
            case CACHE_TYPE_PLAYER_CACHE:
                result = "PLAYER_CACHE";
                break;
            case CACHE_TYPE_PREFETCH:
                result = "PREFETCH_CACHE";
                break;
            case CACHE_TYPE_DOWNLOAD:
                result = "DOWNLOAD_CACHE";
                break;
            default:
                break;
        }
        return result;
    }

    public int checkCacheExist(String kye) {
        // Passes the current root directory with each call. The result is one of the CACHE_TYPE
        // values.
        return mCacheManager.checkCacheExist(getCacheRootDir(), kye);
    }

    @Deprecated
    public int checkCacheType(String kye) {
        return mCacheManager.checkCacheType(kye);
    }

    public int clearAllTask() {
        return mCacheManager.clearAllTask();
    }

    public void convertCacheFormatForKeys(String[] cacheKeys) {
        mCacheManager.convertCacheFormatForKeys(cacheKeys);
    }

    public int createNewCacheTasks(ArrayList<WBCacheTaskInfo> cti_list) {
        return mCacheManager.createNewCacheTasks(cti_list);
    }

    public void destroyCacheManager() {
        mCacheManager.destroyCacheManager();
    }

    public Bundle getCacheParameters(java.lang.String cacheKey) {
        return mCacheManager.getCacheParameters(cacheKey);
    }

    public String getCacheRootDir() {
        return VideoCacheHelper.ensureConfig().videoCachePath;
    }

    public String getCacheTraceLogString(String cacheKey) {
        return mCacheManager.getCacheTraceLogString(cacheKey);
    }

    public StreamTrack[] getStreamTrackForUrl(String url) {
        // A null URL returns null without reaching the native manager.
        if (url == null) return null;
        return mCacheManager.getStreamTrackForUrl(url);
    }

    public void resetCacheForKey(String kye) {
        mCacheManager.resetCacheForKey(kye);
    }

    public void setCacheDirectoryForKey(java.lang.String kye, java.lang.String dir) {
        mCacheManager.setCacheDirectoryForKey(kye, dir);
    }

    public void setCacheTaskFirstInLastOutEnabled(int isOpen) {
        mCacheManager.setCacheTaskFirstInLastOutEnabled(isOpen);
    }

    public void setHttpOptions(java.lang.String key, java.lang.String value) {
        mCacheManager.setHttpOptions(key, value);
    }

    public void setHttpOptionsLong(java.lang.String key, int value) {
        mCacheManager.setHttpOptionsLong(key, value);
    }

    public void setMaximumNumberOfCacheTask(int max) {
        mCacheManager.setMaximumNumberOfCacheTask(max);
    }
}
