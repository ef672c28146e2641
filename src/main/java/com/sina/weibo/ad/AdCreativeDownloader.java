/*
 * Turns a list of ad infos into cached creatives and database rows. start runs adjustData, which
 * walks every valid creative: one whose resources are already cached is inserted into the ad
 * database at once, and any other is queued with download items built from its render items.
 * downloadNext takes one queued creative at a time and hands its items to a new AdDownloadManager
 * with this object as listener. Each callback reports a tracking result, may insert the creative,
 * and calls downloadNext again. The md5 of every resource URL seen is gathered in cachedMd5s and
 * handed to cache cleanup when nothing is left to download.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

public class AdCreativeDownloader implements AdDownloadManager.DownloadResultListener {

    public final String TAG = AdCreativeDownloader.class.getName();
    public Context context;
    public List<AdCreativeInfo> adList = null;
    /**
     * Creatives still waiting for download, in the order adjustData met them; downloadNext takes
     * one per call.
     */
    public ConcurrentLinkedQueue<AdCreative> creativeQueue = new ConcurrentLinkedQueue<AdCreative>();
    /**
     * Slot id to the ids of creatives found already cached, without duplicates;
     * persistSlotCreativeIds saves it once.
     */
    public ConcurrentHashMap<String, List<String>> slotCreativeIds = new ConcurrentHashMap<String, List<String>>();
    /**
     * Creative id to its owning ad info, filled only for creatives that need a download; the
     * callbacks use it to find the ad to insert, so a creative missing here is never inserted by
     * them.
     */
    public ConcurrentHashMap<String, AdCreativeInfo> creativeAdMap = new ConcurrentHashMap<String, AdCreativeInfo>();
    /**
     * Creative id to the download items built from its render items; only non-empty lists are
     * stored.
     */
    public ConcurrentHashMap<String, List<DownloadInfo2>> creativeDownloadItems =
            new ConcurrentHashMap<String, List<DownloadInfo2>>();
    /**
     * The creative most recently taken from the queue, or null once the poll found the queue
     * empty.
     */
    public AdCreative currentCreative;
    /**
     * Md5 of each render-item URL met, cached or not, later passed to
     * WbAdCacheManager.clearInvalidCache in onAllDownloaded.
     */
    public Set<String> cachedMd5s = new HashSet<String>();
    /**
     * Read once at construction and used for every cache lookup and database insert.
     */
    public String uid = "";

    /**
     * Keeps the application context; with a null context the field stays null and start does
     * nothing.
     */
    public AdCreativeDownloader(Context context, List<AdCreativeInfo> ads) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        adList = ads;
        uid = WBAdSdk.getUid();
    }


    /**
     * Fetches or creates the slot's list, adds the id only if absent, then puts the list back,
     * because a newly created list is not in the map yet. Adding c1 twice for slot s leaves s
     * mapped to [c1]. Empty slot or creative ids are ignored.
     */
    private void addCreativeId(String slotId, String creativeId) {
        if (!TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(creativeId)) {
            List<String> cids = slotCreativeIds.get(slotId);
            if (cids == null) {
                cids = new ArrayList<String>();
            }
            if (!cids.contains(creativeId)) {
                cids.add(creativeId);
            }
            slotCreativeIds.put(slotId, cids);
        }
    }

    /**
     * Sorts each valid creative into the cached path or the download path. It then either starts
     * the first download or, when no creative needs one, runs the final cleanup. An exception is
     * logged and ends the whole pass, so creatives after the failing one are not handled and
     * nothing is persisted.
     */
    private void adjustData() {
        try {
            if (CollectionUtils.isEmpty(adList)) {
                LogUtils.error(TAG + "->adjustData->当前无广告数据");
                return;
            }
            // Read once per pass. When on, the cached file of a creative with a download range, a
            // resource URL and a type other than dash is checked below against its stored content
            // info.
            boolean enableOptmize = AdGreyUtils.isOptZoomAdContentLengthEnable();
            for (AdCreativeInfo adInfo : adList) {
                if (adInfo != null && adInfo.isValid()) {
                    for (AdCreative creative : adInfo.getCreatives()) {
                        if (isValidCreative(creative)) {
                            //当灰度开关打开时，需要校验当前本地获取到的联动素材信息是否包含contentlength相关信息
                            //如果不包含，需要清除本地已经存在的广告素材
                            if (enableOptmize && context != null
                                    && !TextUtils.isEmpty(creative.getResDownloadRange())
                                    && !TextUtils.isEmpty(creative.getResUrl())
                                    && !"dash".equals(creative.getResType())) {
                                String path = AdUtil.getAdMd5Path(creative.getResUrl());
                                if (!TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        AdCreative cacheCreative = CreativeCacheManager.getInstance(
                                                context).getCreativeByUidAndId(uid, creative.getCreativeId());
                                        // The file is deleted unless a stored record has a content
                                        // type plus non-zero content length and total length. For
                                        // example, a record with content length 0 and total length
                                        // 5000 still causes the deletion.
                                        boolean needDeleted = cacheCreative == null
                                                || cacheCreative.getContentInfo() == null
                                                || TextUtils.isEmpty(cacheCreative.getContentInfo().getContentType())
                                                || cacheCreative.getContentInfo().getContentLength() == 0
                                                || cacheCreative.getContentInfo().getTotalLength() == 0;
                                        if (needDeleted) {
                                            //此时清除当前已缓存的广告素材
                                            FileUtils2.deletePath(path);
                                            LogUtils.debug(TAG + "->adjustData->素材已存在,contentlength相关信息缺失,清除本地已缓存的联动广告主素材->creativeId->" + creative.getCreativeId());
                                        }
                                    }
                                }

                            }
                            // Runs after the possible deletion above, so it sees the file state
                            // that step left.
                            boolean creativeResExist = WbAdCacheManager.isCreativeResCached(creative, true);
                            if (creativeResExist) {
                                // Cached creatives go straight to the slot map and the database,
                                // and their URL md5s join cachedMd5s.
                                this.addCreativeId(adInfo.getSlotId(), creative.getCreativeId());
                                saveCreativeToDatabase(context, adInfo, creative, uid);
                                this.collectCacheMd5s(this.cachedMd5s, creative);
                            } else {
                                // The creative is mapped and queued even if no usable download
                                // item follows; downloadNext later skips it because it has no
                                // entry in creativeDownloadItems.
                                this.creativeAdMap.put(creative.getCreativeId(), adInfo);
                                this.creativeQueue.offer(creative);
                                List<DownloadInfo2> items = new ArrayList<DownloadInfo2>();
                                for (AdResource item : creative.getRenderItems()) {
                                    if (item != null
                                            && !TextUtils.isEmpty(item.getUrl())) {
                                        // Items with an empty URL or md5 get no download entry and
                                        // no md5 in the set.
                                        String downloadMd5 = Md5Util2.md5(item.getUrl());
                                        if (!TextUtils.isEmpty(downloadMd5)) {
                                            this.cachedMd5s.add(downloadMd5);
                                            DownloadInfo2 downloadInfo =
                                                    DownloadInfo2.create(
                                                            item.getUrl(), item.getName(), item.isPlayable());
                                            // The item's tag is carried over as the download
                                            // range.
                                            downloadInfo.setDownloadRange(item.getTag());
                                            items.add(downloadInfo);
                                        }
                                    }
                                }
                                if (!CollectionUtils.isEmpty(items)) {
                                    this.creativeDownloadItems.put(creative.getCreativeId(), items);
                                }
                            }
                        }
                    }
                }
            }
            // Persisted before any download starts, so it holds only the creatives found already
            // cached.
            this.persistSlotCreativeIds();
            // When no creative needed a download, cleanup runs at once. If some did but none
            // produced download items, neither branch runs and onAllDownloaded is not reached from
            // here.
            if (CollectionUtils.isEmpty(this.creativeAdMap)) {
                LogUtils.debug(TAG + "->adjustData->当前没有需要下载的素材");
                this.onAllDownloaded();
            } else if (!CollectionUtils.isEmpty(this.creativeQueue)
                    && !CollectionUtils.isEmpty(this.creativeDownloadItems)) {
                this.downloadNext();
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

    }

    /**
     * Skipped with a null context or when no creative was found cached.
     */
    private void persistSlotCreativeIds() {
        if (context != null && !CollectionUtils.isEmpty(slotCreativeIds)) {
            AdDatabase.saveSlotCreativeIds(context, this.slotCreativeIds);
        }
    }

    private String getSlotIdByCreative(AdCreative creative) {
        if (!isValidCreative(creative)) {
            return "";
        }
        AdCreativeInfo adInfo = this.creativeAdMap.get(creative.getCreativeId());
        if (adInfo != null) {
            return adInfo.getSlotId();
        }
        return "";
    }

    private AdCreativeInfo getAdByCreative(AdCreative creative) {
        if (!isValidCreative(creative)) {
            return null;
        }
        return this.creativeAdMap.get(creative.getCreativeId());
    }

    /**
     * Zip URLs and types other than video or image are left alone. A video's width and height come
     * from AdUtil.getVideoInfo on its local file, and an image's come from fillImageSize. A
     * missing local file also leaves the sizes unchanged.
     */
    private void fillCreativeSize(AdCreative creative) throws IOException {
        if (creative == null)
            return;
        if (FileUtils2.isZipUrl(creative.getResUrl()))
            return;
        String adType = creative.getResType();

        if ("video".equals(adType)) {
            if (TextUtils.isEmpty(creative.getResUrl())) {
                return;
            }
            String videoPath = AdUtil.getAdMd5Path(creative.getResUrl());
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            File file = new File(videoPath);
            if (!file.exists() || !file.isFile())
                return;
            Rect rect = new Rect();
            AdUtil.getVideoInfo(videoPath, rect);
            this.fillVideoSize(creative, rect);
        } else if ("image".equals(adType)) {
            fillImageSize(creative);
        }
    }

    /**
     * Reached from downloadNext when nothing valid is left in the queue, or from adjustData when
     * no creative needed a download. Without a context or with an empty md5 set it only logs.
     * Errors are logged, not thrown.
     */
    private void onAllDownloaded() {
        LogUtils.debug(TAG + "->onAllCreativeHasDownload->所有创意都下载完了");
        try {
            if (context != null && !CollectionUtils.isEmpty(cachedMd5s)) {
                LogUtils.debug(TAG + "->检查是否存在过期广告素材");
                File cacheDir = AdUtil.getCacheDir();
                WbAdCacheManager.clearInvalidCache(context, cachedMd5s, cacheDir);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Polls one creative and starts its download. A creative without download items is skipped by
     * calling this method again, one nested call per skipped creative. If the polled creative is
     * not valid while others remain queued, the chain stops here.
     */
    private synchronized void downloadNext() {
        // With either map empty the method returns before polling, so onAllDownloaded is not
        // reached from this call.
        if (context == null || creativeQueue == null
                || CollectionUtils.isEmpty(creativeDownloadItems)
                || CollectionUtils.isEmpty(creativeAdMap)) {
            return;
        }
        try {
            currentCreative = creativeQueue.poll();
            if (isValidCreative(currentCreative)) {
                List<DownloadInfo2> items =
                        creativeDownloadItems.get(currentCreative.getCreativeId());
                if (CollectionUtils.isEmpty(items)) {
                    this.downloadNext();
                    return;
                }
                String slotId = "";
                AdCreativeInfo ad = getAdByCreative(currentCreative);
                if (ad != null) {
                    // slotId takes parseFirstUrl's result, the first entry of the ad's ids JSON,
                    // and that value is what the download manager receives.
                    slotId = this.parseFirstUrl(ad);
                    ad.getSlotId();
                }
                LogUtils.debug(this.TAG + "->下载新创意->downloadNextCreative->" + "creativeId:" + currentCreative
                        .getCreativeId());
                // A fresh manager is created for each creative, with this object as listener. Both
                // callbacks below end by calling downloadNext, which keeps downloads to one
                // creative at a time.
                new AdDownloadManager(context,
                        slotId, currentCreative
                ).startDownloads(items, this);
            } else if (creativeQueue.isEmpty()) {
                // Reached when nothing valid was polled and the queue is empty, so cleanup runs.
                this.onAllDownloaded();
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

    }

    /**
     * Adds the md5 of each non-empty render-item URL of a valid creative; a null set or an invalid
     * creative adds nothing.
     */
    private void collectCacheMd5s(Set<String> cachedMd5s, AdCreative creative) {
        if (!isValidCreative(creative) || null == cachedMd5s) {
            return;
        }
        for (AdResource item : creative.getRenderItems()) {
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                cachedMd5s.add(Md5Util2.md5(item.getUrl()));
            }

        }
    }

    /**
     * Inserts the creative and reports success only if none of the download infos is resumable;
     * one resumable info means a failure report and no insert. For example, infos [plain,
     * resumable] set need2Insert to false. With an empty info list nothing is reported or
     * inserted, yet the log still shows true. The next creative is started in every case.
     */
    @Override
    public synchronized void onCreativesReady(String slotId, AdCreative creative,
            List<DownloadInfo2> downloadInfos) {
        if (isValidCreative(creative)) {
            boolean need2Insert = true;
            try {
                if (!CollectionUtils.isEmpty(downloadInfos)) {
                    Iterator<DownloadInfo2> it = downloadInfos.iterator();
                    if (it != null) {
                        DownloadInfo2 currentDownloadInfo;
                        while (it.hasNext()) {
                            currentDownloadInfo = it.next();
                            if (currentDownloadInfo != null && currentDownloadInfo.isResumable()) {
                                need2Insert = false;
                                break;
                            }
                        }
                        if (need2Insert) {
                            this.reportDownloadResult(true, slotId, creative.getAdId(), creative.getCreativeId(),
                                    creative
                                            .getResUrl());
                            // start to update the creative
                            this.insertCreative(context, uid, creative);
                        } else {
                            this.reportDownloadResult(false, slotId, creative.getAdId(), creative.getCreativeId(),
                                    creative
                                            .getResUrl());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
            // Logged at error level on every call with a valid creative, whatever the outcome.
            LogUtils.error(TAG + "->onDownloadFail->当前创意下载失败->creativeId：" + creative.getCreativeId() + "->是否忽略失败插入数据库:" + need2Insert);
        }
        this.downloadNext();
    }

    /**
     * Only creatives recorded in creativeAdMap, that is those sent down the download path, can be
     * inserted here.
     */
    private synchronized void insertCreative(Context context, String uid, AdCreative creative) {
        if (context == null || !isValidCreative(creative)
                || CollectionUtils.isEmpty(this.creativeAdMap)) {
            return;
        }
        AdCreativeInfo adInfo = this.creativeAdMap.get(creative.getCreativeId());
        if (adInfo == null) {
            return;
        }
        this.saveCreativeToDatabase(context, adInfo, creative, uid);
    }

    /**
     * Needs a context, an ad with a slot id and a creative with an id. It fills the creative's
     * width and height from its local file, then inserts the ad under the creative id and uid.
     * Failures are logged and swallowed.
     */
    private synchronized void saveCreativeToDatabase(Context context,
            AdCreativeInfo adInfo, AdCreative creative, String uid) {
        if (context == null || adInfo == null || TextUtils.isEmpty(adInfo.getSlotId())
                || creative == null
                || TextUtils.isEmpty(creative.getCreativeId())) {
            return;
        }
        try {
            prepareCreativeMaterial(creative);
            LogUtils.debug(TAG + "->向数据库插入广告数据->creativeId:" + creative.getCreativeId());
            AdDatabase.insertAd(context, adInfo, creative.getCreativeId(), uid);
        } catch (Exception e) {
            LogUtils.error(e);
        }

    }

    /**
     * Returns the first element of the ad's ids JSON array as a string, an empty string for an
     * empty array, and the raw text when it does not parse as an array. For example, ["a","b"]
     * gives a, [] gives an empty string and abc gives abc.
     */
    private String parseFirstUrl(AdCreativeInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getIdsJson())) {
            String jsonText = adInfo.getIdsJson();
            try {
                JSONArray array = new JSONArray(jsonText);
                if (array.length() > 0) {
                    return array.optString(0);
                }
                return "";
            } catch (Exception e) {
            }
            return jsonText;
        }
        return "";
    }

    /**
     * Single entry point; does nothing without a context or ads.
     */
    public void start() {
        if (context == null || CollectionUtils.isEmpty(adList)) {
            return;
        }
        adjustData();
    }

    /**
     * Reads outWidth and outHeight from AdUtil.getPicOptions on the local file at the md5 path of
     * the resource URL; only positive values overwrite the creative's width and height.
     */
    public void fillImageSize(AdCreative creative) {
        if (creative == null || TextUtils.isEmpty(creative.getResUrl())) {
            return;
        }
        String path = AdUtil.getAdMd5Path(creative.getResUrl());
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        BitmapFactory.Options options = AdUtil.getPicOptions(file);
        if (options != null) {
            if (options.outWidth > 0) {
                creative.setResWidth(options.outWidth);
            }
            if (options.outHeight > 0) {
                creative.setResHeight(options.outHeight);
            }
        }
    }

    /**
     * Always treated as success for a valid creative: it reports success and inserts the creative,
     * then moves on to the next one.
     */
    @Override
    public synchronized void onCreativesEmpty(String slotId, AdCreative creative,
            List<DownloadInfo2> downloadInfos) {
        if (isValidCreative(creative)) {
            LogUtils.debug(TAG + "->当前创意下载成功->onDownloadSuccess->creativeId:" + creative.getCreativeId());
            this.reportDownloadResult(true, slotId, creative.getAdId(), creative.getCreativeId(), creative
                    .getResUrl());
            // start to update the creative
            this.insertCreative(context, uid, creative);
        }
        this.downloadNext();
    }

    /**
     * Copies only positive rectangle sizes, so a zero-sized rect leaves the existing values.
     */
    public void fillVideoSize(AdCreative creative, Rect rect) {
        if (creative == null || rect == null) {
            return;
        }
        if (rect.width() > 0) {
            creative.setResWidth(rect.width());
        }
        if (rect.height() > 0) {
            creative.setResHeight(rect.height());
        }
    }

    /**
     * Creatives of type empty keep their sizes untouched; size errors are logged here so the
     * database insert that follows still runs.
     */
    private void prepareCreativeMaterial(AdCreative creative) {
        if (creative == null) {
            return;
        }
        String adType = creative.getResType();
        if ("empty".equals(adType)) {
            return;
        }
        try {
            fillCreativeSize(creative);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Nothing is tracked when the ad id, creative id or resource URL is empty; an empty slot id is
     * still reported.
     */
    private void reportDownloadResult(boolean success, String slotId, String adId,
            String creativeId, String resUrl) {
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(resUrl) || TextUtils.isEmpty(creativeId)) {
            return;
        }
        if (success) {
            AdTrackLogger.trackDataReadySuccess(adId, slotId, resUrl, creativeId);
        } else {
            AdTrackLogger.trackDataReadyFailureDetailed(adId, slotId, resUrl, resUrl, creativeId);
        }

    }

    /**
     * The validity rule used throughout: non-null, with a non-empty creative id and at least one
     * render item.
     */
    private boolean isValidCreative(AdCreative creative) {
        if (creative == null) {
            return false;
        }
        if (TextUtils.isEmpty(creative.getCreativeId())) {
            return false;
        }
        if (CollectionUtils.isEmpty(creative.getRenderItems())) {
            return false;
        }
        return true;
    }

}
