/*
 * Builds the string keys under which video and track caches are stored, and makes sure a cache
 * configuration with two directory paths exists. A video key combines a directory, a Base64 of the
 * URL path plus an optional mpflag query value, and a quality suffix. checkCacheExist builds such
 * a key and asks the VideoCacheManager singleton whether any cache holds it. ensureConfig supplies
 * the video root directory that the manager passes to its cache calls.
 */
package com.sina.weibo.player.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.utils.VideoExpireChecker;

import java.io.File;

public class VideoCacheHelper {

    public static final String MIAOPAI_URL_FLAG = "mpflag";

    /**
     * Quality suffixes passed as the third argument of generateVideoCacheKey. Each starts with an
     * underscore, so a key built with SUFFIX_MP4_HD ends in "__mp4_hd".
     */
    public static final String SUFFIX_STREAM_SD = "_stream_sd";
    public static final String SUFFIX_STREAM_HD = "_stream_hd";
    public static final String SUFFIX_MP4_720P = "_mp4_720p";
    public static final String SUFFIX_MP4_SD = "_mp4_sd";
    public static final String SUFFIX_MP4_HD = "_mp4_hd";

    public static boolean checkCacheExist(String dir, String url, String suffix) {
        String cacheKey = generateVideoCacheKey(dir, url, suffix);
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        } else {
            // Any non-zero type counts as present, so a player cache, prefetch or download entry
            // all give true.
            return VideoCacheManager.getInstance().checkCacheExist(cacheKey) != VideoCacheManager.CACHE_TYPE_NO_CACHE;
        }
    }

    @NonNull
    public static CacheConfig ensureConfig() {
        CacheConfig cacheConfig = WBPlayerSDK.globalConfig().getCacheConfig();
        // Both paths are replaced together when either is missing, so a configured video path is
        // dropped if only the manifest path is empty. The new config is written back to the global
        // config, so later calls return it without touching the file system.
        if (cacheConfig == null || TextUtils.isEmpty(cacheConfig.videoCachePath) || TextUtils.isEmpty(cacheConfig.mpdCachePath)) {
            String contextCacheDir = WBPlayerSDK.globalConfig().context().getCacheDir().getAbsolutePath();
            File cacheFile = new File(contextCacheDir + "/.video_cache");
            if (!cacheFile.exists() || !cacheFile.isDirectory()) {
                cacheFile.mkdirs();
            }
            File mpdCacheFile = new File(contextCacheDir + "/.manifest_cache");
            if (!mpdCacheFile.exists() || !mpdCacheFile.isDirectory()) {
                mpdCacheFile.mkdirs();
            }
            cacheConfig = new CacheConfig();
            cacheConfig.videoCachePath = cacheFile.getAbsolutePath();
            cacheConfig.mpdCachePath = mpdCacheFile.getAbsolutePath();
            WBPlayerSDK.globalConfig().setCacheConfig(cacheConfig);
        }
        return cacheConfig;
    }

    public static String generateTrackCacheKey(String dir, String url) {
        final Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        final String path = uri.getPath();
        final String host = uri.getHost();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(host)) {
            return null;
        }
        // With the downloader on, only hosts recognised as antileech CDN domains get a path-only
        // key, and others keep the full URL with its query. With it off, every key is path-only,
        // so URLs that differ only in their query share one entry.
        boolean enableDownloader = PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_DOWNLOADER);
        if (enableDownloader) {
            boolean isAntileech = VideoExpireChecker.isCdnAntileechDomain(host);
            if (isAntileech) {
                // Base64.DEFAULT wraps long output and ends with a newline, so newlines are
                // stripped to keep the key on one line.
                return dir + "_" + Base64.encodeToString(path.getBytes(), Base64.DEFAULT).replace("\n", "");
            }
            return dir + "_" + url;
        } else {
            return dir + "_" + Base64.encodeToString(path.getBytes(), Base64.DEFAULT).replace("\n", "");
        }
    }

    public static String generateVideoCacheKey(String dir, String url, String qs) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(url) || TextUtils.isEmpty(qs)) {
            return null;
        }
        String key = "";
        try {
            final Uri uri = Uri.parse(url);
            if (uri != null) {
                StringBuilder nameBuilder = new StringBuilder();
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    nameBuilder.append(path);
                }
                // The mpflag value is appended so that two URLs with the same path but different
                // mpflag values get different keys. All other query parameters are ignored.
                String s = uri.getQueryParameter(MIAOPAI_URL_FLAG);
                if (!TextUtils.isEmpty(s)) {
                    nameBuilder.append(MIAOPAI_URL_FLAG).append(s);
                }
                key = Base64.encodeToString(nameBuilder.toString().getBytes(), Base64.DEFAULT);
            }
        } catch (Exception ignore) {
            key = "";
        }
        // Example: dir "/c", path "/v.mp4", mpflag "1" and qs "_mp4_hd" put the Base64 of
        // "/v.mp4mpflag1" in the middle, giving "/c_<base64>__mp4_hd". Base64 newlines and any
        // colon, including one in dir, are then removed.
        key = dir + "_" + key + "_" + qs;
        if (!TextUtils.isEmpty(key)) {
            key = key.replace("\n", "");
            key = key.replace(":", "");
            return key;
        }
        return url;
    }

}
