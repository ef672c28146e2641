/*
 * Stores manifest JSON from an MpdResponse as files in the configured mpd cache directory, one
 * file per derived key, and reads those files back. save derives a key for each entry with
 * generateCacheKey, writes the raw JSON through saveMpdFile, and records the file URI on the
 * entry. getMpdFile later maps a key to an existing file and touches its modification time, and
 * readMpd loads that file into an MpdInfo. Writes are serialized on the class lock.
 */
package com.sina.weibo.player.dash;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.sina.weibo.player.cache.VideoCacheHelper;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.utils.MD5;
import com.sina.weibo.player.utils.VLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

/**
 * 保存mpd文件到本地并读取
 */
public class MpdSaver {
    /**
     * One of these suffixes ends every cache key, chosen by the DASH_EXT_ENABLE option, so
     * switching the option changes every key and files written under the other suffix are no
     * longer found by getMpdFile.
     */
    private static final String MPD_DASH_SUFFIX2 = ".wbdash2";
    private static final String MPD_DASH_SUFFIX3 = ".wbdash3";

    /**
     * Returns true only when the cache manager has tracks for the url and at least one non-null
     * track has mTrackType 1. An empty url, a null array or no matching track all give false.
     */
    public static boolean checkDash(String url) {
        boolean isDash = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        StreamTrack[] tracks = VideoCacheManager.getInstance().getStreamTrackForUrl(url);
        if (tracks == null) {
            return false;
        }
        for (StreamTrack track : tracks) {
            if (track != null && track.mTrackType == 1) {
                isDash = true;
                break;
            }
        }
        return isDash;
    }

    /**
     * Concatenates mediaId, protocol, clientKey, clientCacheType, the MD5.hexDigest of
     * playStrategy and a VIP flag of 1 or 0, with empty optional parts adding nothing. Throws
     * IllegalArgumentException when mediaId or protocol is empty. For example, mediaId "m1",
     * protocol "dash", no optional parts and a non-VIP user give "m1dash0" before encoding.
     */
    public static String generateCacheKey(@NonNull String mediaId, @NonNull String protocol, String clientKey, String clientCacheType, String playStrategy) {
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(protocol)) {
            throw new IllegalArgumentException("mediaId or protocol is empty. mediaId = " + mediaId + " protocols = " + protocol);
        }
        StringBuilder mpdKeyBuilder = new StringBuilder();
        mpdKeyBuilder.append(mediaId).append(protocol)
                .append(TextUtils.isEmpty(clientKey) ? "" : clientKey)
                .append(TextUtils.isEmpty(clientCacheType) ? "" : clientCacheType)
                .append(!TextUtils.isEmpty(playStrategy) ? MD5.hexDigest(playStrategy) : "")
                .append(PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIP_USER) ? 1 : 0);

        // Base64.DEFAULT wraps its output with newlines, which are stripped here, and can emit
        // '/', which is replaced with '_' so the key stays a single file name rather than a
        // subpath. getBytes uses the platform default charset.
        return Base64.encodeToString(mpdKeyBuilder.toString().getBytes(), Base64.DEFAULT).replace("\n", "").replace("/", "_") + (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE) ? MPD_DASH_SUFFIX3 : MPD_DASH_SUFFIX2);
    }

    /**
     * Returns the absolute path for cacheId, or null when no cache directory is configured or the
     * file does not exist. On a hit, the modification time is set to now so the file is marked as
     * recently used.
     */
    public static String getMpdFile(String cacheId) {
        String path = VideoCacheHelper.ensureConfig().mpdCachePath;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path, cacheId);
        if (f.exists()) {
            f.setLastModified(System.currentTimeMillis());
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * Reads the file as UTF-8 line by line. readLine drops line terminators, so the joined text
     * contains no newlines. Returns null for an empty path, a missing file or empty content.
     * Encoding and file-not-found errors are rethrown wrapped in IOException, and a failure to
     * close the reader is ignored.
     */
    public static MpdInfo readMpd(String path) throws IOException, JSONException {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.exists()) return null;
        StringBuilder mpdInfoBuilder = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String str;
            while ((str = in.readLine()) != null) {
                mpdInfoBuilder.append(str);
            }
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            throw new IOException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }

        if (!TextUtils.isEmpty(mpdInfoBuilder.toString())) {
            return new MpdInfo(mpdInfoBuilder.toString(), true);
        } else {
            return null;
        }
    }

    /**
     * Does nothing when resp, its list or params is null or empty. Each entry with rawJson is
     * written under a key built from its own mediaId plus the shared params, and on success its
     * localPath becomes a file: URI. An IOException from one write ends the loop, so later entries
     * keep no localPath, and an empty mediaId or params.protocol makes generateCacheKey throw.
     */
    public static void save(MpdResponse resp, MpdResolver.Params params) throws IOException {
        List<MpdInfo> mpdInfoList = (resp != null) ? resp.getMpdList() : null;

        if (mpdInfoList == null || mpdInfoList.isEmpty() || params == null) {
            return;
        }
        String mpdStr;
        for (MpdInfo mpdInfo : mpdInfoList) {
            if (mpdInfo == null || mpdInfo.rawJson == null) {
                continue;
            }
            String cacheKey = generateCacheKey(mpdInfo.mediaId, params.protocol, params.clientKey, params.cacheType, params.playStrategy);
            mpdStr = saveMpdFile(mpdInfo.rawJson.toString(), cacheKey);

            if (!TextUtils.isEmpty(mpdStr)) {
                File file = new File(mpdStr);
                // localPath holds a URI string, not a plain path. resolvePlayTrack uses it
                // directly as the dash track link.
                mpdInfo.localPath = file.toURI().toString();
            }

        }
    }

    /**
     * Replaces any file already stored under cacheKey and returns the new file's absolute path.
     * Returns null when the key, the content or the configured directory is empty. The class lock
     * keeps concurrent saves of the same key from interleaving the delete, create and write steps.
     */
    @WorkerThread
    private static String saveMpdFile(String mpdStr, String cacheKey) throws IOException {
        if (TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(mpdStr)) return null;
        String path = VideoCacheHelper.ensureConfig().mpdCachePath;
        BufferedWriter out = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        synchronized (MpdSaver.class) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs(); //create directory if not exists
            }
            File mpdFile = new File(path, cacheKey);
            if (mpdFile.exists()) {
                VLogger.d(MpdLoadManager.TAG, "delete old file");
                mpdFile.delete();
            }
            mpdFile.createNewFile();
            try {
                // append=false truncates the file, so any old content is overwritten even if the
                // earlier delete left the file in place.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mpdFile, false), "utf-8"));
                out.write(mpdStr);
                out.flush();
                String resultPath = mpdFile.getAbsolutePath();
                VLogger.v(MpdLoadManager.TAG, "save mpd file: " + resultPath);
                return resultPath;
            } catch (IOException e) {
                VLogger.e(MpdLoadManager.TAG, e, "saveMpdFile failed!");
                throw e;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

    }


}
