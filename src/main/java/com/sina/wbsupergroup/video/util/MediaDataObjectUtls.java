/*
 * Picks which URL of a MediaDataObject to play and builds the keys used to find cached copies of
 * it. getPlayUrl first asks getCacheUrl, which tries the HD mp4, SD mp4 and stream URLs in turn
 * and returns the first whose key from getMediaIdKeyWithSuffix VideoCacheManager reports as
 * cached. If none is cached, getVideoSource chooses by network type. isVideoExpired reads an
 * Expires query parameter, but only for hosts on the anti-leech domain list, and setSsigUpdatedUrl
 * writes a re-signed URL into whichever field held the old one. The class keeps no state of its
 * own beyond the public screenInches field.
 */
package com.sina.wbsupergroup.video.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoConstants;
import com.sina.wbsupergroup.video.WBVideoManager;
import com.sina.wbsupergroup.video.prefetch.VideoCacheManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.NetUtils;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 提供一些util
 */
public class MediaDataObjectUtls {


    public static double screenInches;

    private static final String TAG = "MediaDataObjectUtls";

    /**
     * These suffixes end each cache key, so one media id gives a separate key per quality; stream
     * URLs get the _stream_sd suffix.
     */
    public static final String SUFFIX_MP4_HD = "_mp4_hd";
    public static final String SUFFIX_MP4_SD = "_mp4_sd";
    public static final String SUFFIX_STREAM_HD = "_stream_hd";
    public static final String SUFFIX_STREAM_SD = "_stream_sd";


    /**
     * 获取已有本地缓存的视频地址，没有则返回空串
     *
     * @param data data
     * @return String
     */
    public static String getCacheUrl(MediaDataObject data) {
        String videoUrl = "";
        if (data == null)
            return "";
        // The array order sets the preference: HD mp4, then SD mp4, then stream, and the first
        // cached one wins.
        String[] preferUrls = new String[]{data.mp4HdUrl, data.mp4SdUrl, data.streamUrl};
        LogUtils.d(TAG, "preferUrls----------->" + preferUrls.toString());
        for (int i = 0; i < preferUrls.length; i++) {
            String url = preferUrls[i];
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d(TAG, "videoUrl------>" + url);
                String key = getMediaIdKeyWithSuffix(data, url);
                LogUtils.d(TAG, "key------>" + key);
                // Any non-zero state from checkCacheExist counts as cached; the key must be built
                // exactly as getMediaIdKeyWithSuffix builds it, or the lookup misses.
                int cacheState = VideoCacheManager.getInstance().checkCacheExist(
                        AutoPlayUtils.getVideoCacheDir(), key);
                if (cacheState != 0) {
                    LogUtils.d(TAG, "getPath " + url);
                    LogUtils.d("cachetest", "cacheurl:" + url);
                    return url;
                }
            }
        }
        // An empty result tells getPlayUrl to fall back to getVideoSource.
        return videoUrl;
    }

    /**
     * 获取缓存MediaId
     *
     * @param data data
     * @return String
     */
    public static String getMediaIdKey(MediaDataObject data) {

        String mediaIdKey = "";
        if (data != null && !TextUtils.isEmpty(data.mediaId)) {
            mediaIdKey = data.mediaId;
        }

        return mediaIdKey;
    }

    /**
     * Builds mediaId + "_" + Base64(URL path) + suffix, with the suffix chosen by which field of
     * data equals videoUrl. For example, mediaId "123" with an HD URL whose path is "/a.mp4" gives
     * "123_L2EubXA0_mp4_hd". Only the path is encoded, so URLs that differ only in their query
     * string share a key. If videoUrl matches no field, only the mediaId is returned, with no
     * underscore.
     */
    public static String getMediaIdKeyWithSuffix(MediaDataObject data, String videoUrl) {
        LogUtils.d(TAG, "getMediaIdKey videoUrl = " + videoUrl);
        StringBuffer resultBuffer = new StringBuffer("");

        if (data == null || TextUtils.isEmpty(videoUrl)) {
            LogUtils.d(TAG, "getMediaIdKey result = " + resultBuffer.toString().replace("\n", ""));
            return resultBuffer.toString();
        }

        String encodeVideoUrl = "";
        try {
            // A parse failure or an empty path leaves the encoded part empty, and any exception is
            // swallowed.
            if (Uri.parse(videoUrl) != null) {
                String path = Uri.parse(videoUrl).getPath();
                if (!TextUtils.isEmpty(path)) {
                    encodeVideoUrl = Base64.encodeToString(path.getBytes(), Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
        }
        resultBuffer.append(data.mediaId);
        if (TextUtils.equals(videoUrl, data.mp4HdUrl)) {
            resultBuffer.append("_");
            resultBuffer.append(encodeVideoUrl);
            resultBuffer.append(MediaDataObjectUtls.SUFFIX_MP4_HD);
        } else if (TextUtils.equals(videoUrl, data.mp4SdUrl)) {
            resultBuffer.append("_");
            resultBuffer.append(encodeVideoUrl);
            resultBuffer.append(MediaDataObjectUtls.SUFFIX_MP4_SD);
        } else if (TextUtils.equals(videoUrl, data.streamUrl)) {
            resultBuffer.append("_");
            resultBuffer.append(encodeVideoUrl);
            resultBuffer.append(MediaDataObjectUtls.SUFFIX_STREAM_SD);
        }
        LogUtils.d(TAG, "getMediaIdKey result = " + resultBuffer.toString().replace("\n", ""));
        // Base64.DEFAULT ends its output with a newline, so newlines are stripped to keep the key
        // on one line.
        return resultBuffer.toString().replace("\n", "");
    }

    /**
     * Same key layout as getMediaIdKeyWithSuffix, but it takes a bare media id and always appends
     * _mp4_hd. Its keys therefore match that method's keys only for HD URLs.
     */
    public static String getMediaIdKeyWithSuffixTo(String mediaId, String videoUrl) {
        LogUtils.d(TAG, "getMediaIdKey videoUrl = " + videoUrl);
        StringBuffer resultBuffer = new StringBuffer("");

        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(videoUrl)) {
            LogUtils.d(TAG, "getMediaIdKey result = " + resultBuffer.toString().replace("\n", ""));
            return resultBuffer.toString();
        }

        String encodeVideoUrl = "";
        try {
            if (Uri.parse(videoUrl) != null) {
                String path = Uri.parse(videoUrl).getPath();
                if (!TextUtils.isEmpty(path)) {
                    encodeVideoUrl = Base64.encodeToString(path.getBytes(), Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
        }
        resultBuffer.append(mediaId);

        resultBuffer.append("_");
        resultBuffer.append(encodeVideoUrl);
        resultBuffer.append(MediaDataObjectUtls.SUFFIX_MP4_HD);

        LogUtils.d(TAG, "getMediaIdKey result = " + resultBuffer.toString().replace("\n", ""));
        return resultBuffer.toString().replace("\n", "");
    }

    /**
     * A cached copy takes priority over any network choice.
     */
    public static String getPlayUrl(MediaDataObject data) {
        String playUrl = getCacheUrl(data);
        if (TextUtils.isEmpty(playUrl))
            playUrl = getVideoSource(data);
        return playUrl;
    }

    /**
     * 获取播放源
     *
     * @return String
     */
    public static String getVideoSource(MediaDataObject data) {
        // On Wi-Fi, HD is tried first. Otherwise the order is SD, then stream, then HD as the last
        // resort. A null data object gives "".
        String video_url = "";
        if (data != null) {
            boolean isWIFI = NetUtils.isWifi(Utils.getContext());
            if (isWIFI && !TextUtils.isEmpty(data.mp4HdUrl)) {
                video_url = data.mp4HdUrl;
            } else if (!TextUtils.isEmpty(data.mp4SdUrl)) {
                video_url = data.mp4SdUrl;
            } else if (!TextUtils.isEmpty(data.streamUrl)) {
                video_url = data.streamUrl;
            } else if (!TextUtils.isEmpty(data.mp4HdUrl)) {
                video_url = data.mp4HdUrl;
            } else {
                video_url = "";
            }
        }

        return video_url;
    }

    /**
     * A non-empty domain list from the video config replaces the built-in list. Matching compares
     * whole host strings ignoring case, so subdomains do not match.
     */
    private static final boolean isCdnAntileechDomain(String host) {
        List<String> original = Arrays.asList(VideoConstants.WEIBO_VIDEO_ANTILEECH_DOMAINS_LIST);
        List<String> domainList = WBVideoManager.getInstance().getVideoConfig().getAntileech_domains();
        if (domainList != null && domainList.size() > 0)
            original = domainList;
        if (original != null && original.size() > 0) {
            for (String item : original) {
                if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only URLs on anti-leech hosts can expire. Expires is read as seconds and multiplied by 1000
     * to compare with milliseconds. For example, Expires=1000 with a current time of 1000001 ms is
     * expired, since 1000001 > 1000000. A missing or unparsable Expires leaves expiredTime at 0,
     * which counts as expired on those hosts.
     */
    public static boolean isVideoExpired(String videoUrl) {
        boolean isUrlExpired = false;
        if (!TextUtils.isEmpty(videoUrl)) {
            String host = "";
            long expiredTime = 0;
            try {
                Uri uri = Uri.parse(videoUrl);
                // getAuthority keeps any port, so "host:8080" is compared as a whole against the
                // domain list.
                host = uri.getAuthority();
                String expires = uri.getQueryParameter("Expires");
                if (!TextUtils.isEmpty(expires)) {
                    expiredTime = Long.parseLong(expires);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currTime = System.currentTimeMillis();
            try {
                // The formatting here only feeds the log lines, and its failures do not affect the
                // result.
                SimpleDateFormat format = new SimpleDateFormat(VideoConstants.DATE_FORMAT_TIME);
                LogUtils.d("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired videoUrl = " + videoUrl);
                LogUtils.d("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired host = " + host);
                LogUtils.d("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired expiredTime = " + format.format(new Date(expiredTime * 1000)));
                LogUtils.d("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired currentTime = " + format.format(new Date(currTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isCdnAntileechDomain(host)) {
                if (expiredTime == 0 || currTime > expiredTime * 1000) {
                    isUrlExpired = true;
                } else {
                    isUrlExpired = false;
                }
            } else {
                isUrlExpired = false;
            }
        }
        return isUrlExpired;
    }

    /**
     * Checks the lowercased path, not the query, for an "mp4" ending with no dot required, so
     * "/v/clip.MP4?x=1" gives true. URI.create throws IllegalArgumentException on a malformed URL.
     */
    public static boolean isVideoMp4(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        URI uri = URI.create(url);
        String path = uri.getPath();
        path = path.toLowerCase();
        boolean isMp4;
        if (path.endsWith("mp4")) {
            isMp4 = true;
        } else {
            isMp4 = false;
        }
        return isMp4;
    }


    /**
     * Replaces the first field equal to videoUrl, checking HD, then SD, then stream; nothing
     * changes when no field matches. Because cache keys use only the path, a re-signed URL with
     * the same path keeps its cache key.
     */
    public static void setSsigUpdatedUrl(MediaDataObject mediaDataObject, String videoUrl, String signedUrl) {
        if (mediaDataObject == null || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(signedUrl)) {
            return;
        }
        if (TextUtils.equals(videoUrl, mediaDataObject.mp4HdUrl)) {
            mediaDataObject.mp4HdUrl = signedUrl;
        } else if (TextUtils.equals(videoUrl, mediaDataObject.mp4SdUrl)) {
            mediaDataObject.mp4SdUrl = signedUrl;
        } else if (TextUtils.equals(videoUrl, mediaDataObject.streamUrl)) {
            mediaDataObject.streamUrl = signedUrl;
        }
    }

}
