/*
 * Stand-in for the native ijk media cache (tv.danmaku.ijk is not served): a file cache under a
 * root directory, keyed by cache key, with a list of prefetch tasks. It downloads nothing itself.
 */
package tv.danmaku.ijk.media.player.cache;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

/**
 * Records a cache directory per key and a map of prefetch tasks by cache key, both touched only in
 * synchronized methods. A key without its own directory resolves under the root given to
 * createCacheManager, so before that call such lookups return null. New tasks are skipped once the
 * map holds the maximum count, a repeated key replaces its task, and setters with empty bodies or
 * fixed returns show nothing of the native cache.
 */
public class WBCacheManager {
    public enum CacheModuleType {
        WeiboCache, MediaDownloader
    }

    private String mRootDir;
    private CacheModuleType mModuleType;
    private final Map<String, WBCacheTaskInfo> mTasks = new LinkedHashMap<>();
    private final Map<String, String> mDirs = new LinkedHashMap<>();
    private final Bundle mHttpOptions = new Bundle();
    private String[] mDownloaderFeatureValues;
    private int mMaxTasks = Integer.MAX_VALUE;

    public void createCacheManager(String rootDir, CacheModuleType type, int wrapper) {
        mRootDir = rootDir;
        mModuleType = type;
        if (rootDir != null) {
            new File(rootDir).mkdirs();
        }
    }

    public String[] getDownloaderFeatureKeys() {
        return new String[0];
    }

    public void setDownloaderFeatureValues(String[] values) {
        mDownloaderFeatureValues = values;
    }

    public void enableHostResolutionCallback() {
    }

    public void setHlsCacheEnable(int enable) {
    }

    public void setHttpOpenAsyncEnable(int enable) {
    }

    public void setDashPlaybackEnable(int enable) {
    }

    public void setDashDemuxRefactorEnable(int enable) {
    }

    public synchronized int createCacheEntryWithInfo(String key, String url, String dir, long offset, long maxOffset, ArrayList<WBCacheSegment> segments) {
        if (key == null) {
            return -1;
        }
        setCacheDirectoryForKey(key, dir);
        return 0;
    }

    public synchronized int createNewCacheTasks(ArrayList<WBCacheTaskInfo> tasks) {
        if (tasks == null) {
            return -1;
        }
        for (WBCacheTaskInfo task : tasks) {
            if (task != null && task.mCacheKey != null && mTasks.size() < mMaxTasks) {
                mTasks.put(task.mCacheKey, task);
            }
        }
        return 0;
    }

    public synchronized void destroyCacheTask(int type, String cacheKey, int priority) {
        mTasks.remove(cacheKey);
    }

    public synchronized void destroyCacheTasks(ArrayList<String> keys, int priority) {
        if (keys != null) {
            for (String key : keys) {
                mTasks.remove(key);
            }
        }
    }

    public synchronized void destroyCacheTaskByPriority(int priority) {
        mTasks.values().removeIf(task -> task.mPriority == priority);
    }

    public synchronized String[] getAllUncompleteTaskIds() {
        return mTasks.keySet().toArray(new String[0]);
    }

    public synchronized int clearAllTask() {
        int count = mTasks.size();
        mTasks.clear();
        return count;
    }

    public synchronized String getCacheFullPath(String cacheKey) {
        String dir = mDirs.containsKey(cacheKey) ? mDirs.get(cacheKey) : mRootDir;
        if (dir == null || cacheKey == null) {
            return null;
        }
        return new File(dir, cacheKey).getAbsolutePath();
    }

    public int checkCacheExist(String dir, String cacheKey) {
        if (dir == null || cacheKey == null) {
            return 0;
        }
        File file = new File(dir, cacheKey);
        return file.exists() && file.length() > 0 ? 1 : 0;
    }

    public int checkCacheType(String cacheKey) {
        return checkCacheExist(mRootDir, cacheKey);
    }

    public void convertCacheFormatForKeys(String[] cacheKeys) {
    }

    public synchronized void destroyCacheManager() {
        mTasks.clear();
    }

    public Bundle getCacheParameters(String cacheKey) {
        Bundle bundle = new Bundle();
        String path = getCacheFullPath(cacheKey);
        bundle.putLong("cache_size", path != null ? new File(path).length() : 0);
        return bundle;
    }

    public String getCacheTraceLogString(String cacheKey) {
        return "";
    }

    public StreamTrack[] getStreamTrackForUrl(String url) {
        return null;
    }

    public void resetCacheForKey(String cacheKey) {
        String path = getCacheFullPath(cacheKey);
        if (path != null) {
            new File(path).delete();
        }
    }

    public synchronized void setCacheDirectoryForKey(String cacheKey, String dir) {
        if (cacheKey != null && dir != null) {
            mDirs.put(cacheKey, dir);
        }
    }

    public void setCacheTaskFirstInLastOutEnabled(int enabled) {
    }

    public void setHttpOptions(String key, String value) {
        mHttpOptions.putString(key, value);
    }

    public void setHttpOptionsLong(String key, int value) {
        mHttpOptions.putInt(key, value);
    }

    public synchronized void setMaximumNumberOfCacheTask(int max) {
        mMaxTasks = max;
    }
}
