/*
 * Checks whether the downloaded resource files of ad creatives exist locally and are usable, lists
 * a creative's resources as download entries, deletes them, and prunes stale files from a cache
 * directory. A resource's local file path always comes from AdUtil.getAdMd5Path(url).
 * isCreativeValid gates every per-creative method. Validation runs down a chain:
 * isAllCreativeResValid calls isCreativeResCached for each creative, and that calls
 * isResourceValid for each file that exists. When ignoreDelete is true, the chain checks every
 * resource and deletes files whose content fails the check instead of stopping at the first
 * failure.
 */
package com.sina.weibo.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WbAdCacheManager {
    public static final String TAG = "com.sina.weibo.ad.o1";

    /**
     * 检测创意所有资源是否存在且有效
     *
     * @param mAdCreativeInfo AdCreativeInfo
     * @param ignoreDelete    ignoreDelete
     */
    @SuppressLint("WrongConstant")
    public static boolean isAllCreativeResValid(AdCreativeInfo mAdCreativeInfo, boolean ignoreDelete) {
        if (mAdCreativeInfo == null || !mAdCreativeInfo.isValid()) {
            return false;
        }
        try {
            // Creatives that fail isCreativeValid are skipped, so an info whose creatives are all
            // invalid returns true. When ignoreDelete is true, later creatives are still checked
            // after the result becomes false.
            boolean resCachedIsValid = true;
            for (AdCreative creative : mAdCreativeInfo.getCreatives()) {
                if (!isCreativeValid(creative)) {
                    continue;
                }
                // isCreativeResCached is called before the && so it still runs, and can delete bad
                // files, after the result is already false; swapping the operands would
                // short-circuit and skip it.
                resCachedIsValid = isCreativeResCached(creative, ignoreDelete) && resCachedIsValid;

                if (!resCachedIsValid && !ignoreDelete) {
                    return false;
                }
            }
            return resCachedIsValid;
        } catch (Exception e) {
            LogUtils.error(WbAdCacheManager.TAG
                    + "：isWbAdInfoAllCreativeResExistAndValid->" + e.toString());
            return false;
        }
    }

    /**
     * 获取当前的素材文件
     */
    public static List<DownloadInfo2> getResourceFiles(AdCreative mAdCreative) {
        // An invalid creative gives null, not an empty list.
        if (!isCreativeValid(mAdCreative)) {
            return null;
        }
        List<DownloadInfo2> mResourceList = new ArrayList<>();
        for (AdResource mResource : mAdCreative.getRenderItems()) {
            if (mResource == null || TextUtils.isEmpty(mResource.getUrl())) {
                continue;
            }
            // Resources whose URL maps to no local path are left out. Unlike isCreativeResCached,
            // non-playable resources are included.
            String path = AdUtil.getAdMd5Path(mResource.getUrl());
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            DownloadInfo2 mDownloadInfo = DownloadInfo2.create(mResource.getUrl(), mResource.getName(), mResource.isPlayable());
            // The resource's tag becomes the download range.
            mDownloadInfo.setDownloadRange(mResource.getTag());
            mResourceList.add(mDownloadInfo);
        }
        return mResourceList;
    }

    /**
     * 删除广告创意资源
     */
    public static boolean deleteCreativeRes(AdCreative mAdCreativeInfo) {
        // Returns false only for an invalid creative, and true even when no file was found or
        // deleted.
        if (!isCreativeValid(mAdCreativeInfo)) {
            return false;
        }
        for (AdResource res : mAdCreativeInfo.getRenderItems()) {
            if (res == null || TextUtils.isEmpty(res.getUrl())) {
                continue;
            }
            String fileCache = AdUtil.getAdMd5Path(res.getUrl());
            if (TextUtils.isEmpty(fileCache)) {
                continue;
            }
            FileUtils2.deletePath(fileCache);
        }
        return true;
    }

    /**
     * 清理目录下不在保留集合中的过期素材
     */
    public static void clearInvalidCache(Context mContext, final Set<String> filterSet, File rootFile) {
        try {
            // An empty keep-set returns early, so nothing is removed when no names are given to
            // keep.
            if (mContext == null || CollectionUtils.isEmpty(filterSet)
                    || rootFile == null || !rootFile.exists()
                    || !rootFile.isDirectory()) {
                return;
            }
            // Selects entries whose names are not in filterSet and were not modified within the
            // last 24 hours.
            File[] files = rootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    boolean oldCache = !filterSet.contains(name);
                    if (!oldCache) {
                        return oldCache;
                    }
                    // 24小时内修改过的文件不删
                    long curTime = System.currentTimeMillis();
                    if (dir != null && dir.exists()) {
                        File resFile = new File(dir.getAbsolutePath()
                                + File.separator + name);
                        // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms. A file modified 25
                        // hours ago differs by 90,000,000 ms and is deleted; one modified an hour
                        // ago is kept. A lastModified of 0 or less counts as recent and is also
                        // kept.
                        if (resFile.exists()
                                && (resFile.lastModified() <= 0 || curTime
                                - resFile.lastModified() <= 24 * 60 * 60 * 1000)) {
                            oldCache = false;
                        }
                    }
                    return oldCache;
                }
            });
            if (files != null && files.length > 0) {
                LogUtils.debug(WbAdCacheManager.TAG + "->clearInvalidCache->清理过期素材->过期素材数量:" + files.length);
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (!file.exists()) {
                        continue;
                    }
                    // Directories are removed with all their contents; plain files are deleted one
                    // at a time.
                    if (file.isDirectory()) {
                        FileUtils2.deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            } else {
                LogUtils.debug(WbAdCacheManager.TAG + "->clearInvalidCache->当前无过期素材");
            }
        } catch (Exception e) {
            LogUtils.error(WbAdCacheManager.TAG
                    + "：clearInvalidCache->" + e.toString());
        }
    }

    /**
     * 检测创意资源是否存在和有效
     *
     * @param mAdCreative  AdInfo
     * @param ignoreDelete true:检查全部资源并删除无效资源 false:遇到无效资源立即返回
     */
    @SuppressLint("WrongConstant")
    public static boolean isCreativeResCached(AdCreative mAdCreative, boolean ignoreDelete) {
        if (!isCreativeValid(mAdCreative)) {
            return false;
        }
        try {
            boolean resCachedIsValid = true;
            for (AdResource res : mAdCreative.getRenderItems()) {
                // Non-playable resources and resources with empty URLs are not checked and never
                // make the result false.
                if (res == null || TextUtils.isEmpty(res.getUrl())
                        || !res.isPlayable()) {
                    continue;
                }
                String url = res.getUrl();
                String type = res.getName();
                String md5Url = AdUtil.getAdMd5Path(url);
                if (TextUtils.isEmpty(md5Url)) {
                    // A URL that maps to no path fails at once, unless ignoreDelete is set; then
                    // the result is marked false and the loop goes on.
                    if (!ignoreDelete) {
                        return false;
                    }
                    resCachedIsValid = false;
                    continue;
                }
                File cacheFile = new File(md5Url);
                boolean fileIsExist = cacheFile.exists();
                // A regular file must be non-empty to count; an existing directory counts as
                // present whatever it holds.
                if (fileIsExist && cacheFile.isFile()) {
                    fileIsExist = cacheFile.length() > 0;
                }
                resCachedIsValid = resCachedIsValid && fileIsExist;

                // 文件有效性检测
                if (fileIsExist) {
                    // The content check runs only on files that exist, and a file that fails it is
                    // deleted only when ignoreDelete is set.
                    boolean checkCacheIsValid = isResourceValid(url, type);
                    if (!checkCacheIsValid && ignoreDelete) {
                        FileUtils2.deletePath(md5Url);
                    }
                    resCachedIsValid = resCachedIsValid && checkCacheIsValid;
                }

                if (!resCachedIsValid && !ignoreDelete) {
                    return false;
                }
            }
            return resCachedIsValid;
        } catch (Exception e) {
            LogUtils.error(WbAdCacheManager.TAG
                    + "：checkAllResIsCache->" + e.toString());
        }
        // Reached only after an exception, which counts as not cached.
        return false;
    }

    /**
     * 检测lottie、dash类型资源对应的本地文件是否有效
     */
    public static boolean isResourceValid(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // When the local file is missing this returns true, because the caller has already checked
        // that the file exists.
        if (FileUtils2.fileExists(AdUtil.getAdMd5Path(url))) {
            // 判断本地文件是否有效
            if ("lottie".equals(type)) {
                // A lottie resource is valid only if its local file path can be resolved; when it
                // is, control falls through to true.
                String[] lottiePath = AdUtil.getRealLocalLottieFilePath(url);
                if (lottiePath == null) {
                    return false;
                }
            } else if (AdGreyUtils.isZoomAdSupportDash() && "dash".equals(type)) {
                AdClickInfo dashPath = AdUtil.getLocalZoomAdDashInfo(url);
                return dashPath != null;
            }
        }

        return true;
    }

    public static boolean isCreativeValid(AdCreative creative) {
        // Requires a creative ID and at least one render item.
        if (creative == null || TextUtils.isEmpty(creative.getCreativeId())
                || CollectionUtils.isEmpty(creative.getRenderItems())) {
            return false;
        }
        return true;
    }
}
