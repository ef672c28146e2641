/*
 * Builds one ad either from server JSON (parse) or from a row of the adcache table
 * (getAdInfoByCursor), then carries it through creative choice, download and display checks. Most
 * layout flags are not stored as fields; they parse the extraInfo string again on every call, so
 * they follow setExtraJsonObj at once. parsedValid says whether the ad may be used: parse sets it
 * from the ids and image, downloadFile can clear it, and a cursor row sets it true. Nested
 * AdClickSource objects describe the click areas, and helper classes read each area's own extra
 * JSON.
 */
package com.sina.weibo.mobileads.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;

import com.sina.weibo.ad.CacheDataHelper;
import com.sina.weibo.ad.NetResourceUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad of a position, as the preload and realtime servers send it and as the ad cache stores it.
 * Times are in milliseconds, display time in seconds. The keys of the server JSON are the column
 * names of the adcache table; "extra" holds the layout details and "res_list" the timed creatives.
 */
public class AdInfo implements Serializable {

    /**
     * Matched against the server's "type" text regardless of case. The adcache table stores
     * ordinals instead (setAdType(int)), so reordering these constants changes what cached rows
     * mean.
     */
    public enum AdType {
        IMAGE("image"), VIDEO("video"), EMPTY("empty");

        public final String value;

        AdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static AdType fromValue(String value) {
            for (AdType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            // Unknown, empty or null text falls back to IMAGE, so parse never leaves adType null.
            return IMAGE;
        }
    }

    public enum ClickType {
        COMMON, SKIP
    }

    /**
     * What a click on the ad opens.
     */
    public enum AdUrlType {
        /**
         * parse picks a constant by the upper-cased adurltype text, so "website" maps to WEBSITE;
         * renaming a constant changes which server values parse.
         */
        WEBSITE, WEIBOBROWSER, HTML5, DOWNLOAD, CPADOWNLOAD, SEARCH, MAP, MARKET, CALL
    }

    public String posId;
    public String adId;
    public String adWordId;
    public String uid;
    public String creativeId;
    public AdType adType = AdType.IMAGE;
    public AdUrlType adUrlType = AdUrlType.WEBSITE;
    public String mainResType;
    /**
     * Epoch milliseconds. parse multiplies the server's seconds by 1000, while getAdInfoByCursor
     * takes the stored value as it is.
     */
    public long beginTime;
    public long endTime;
    /**
     * Seconds, possibly fractional. parse uses 3 when the JSON has no allowdisplaytime.
     */
    public float displayTime;
    public int displayNum;
    public int dayDisplayNum;
    /**
     * Neither parse nor the cursor reader fills the two display counters; only their setters do.
     */
    public int todayDisplayPv;
    public int totalDisplayPv;
    public int sortNum;
    /**
     * May be replaced by the chosen creative's url in assignCreative. downloadFile and isCached
     * both key the cache by this value, so the replacement must happen before either runs.
     */
    public String imageUrl;
    public String imageBase64;
    public int imageWidth;
    public int imageHeight;
    public String monitorUrl;
    public String islinkad;
    /**
     * The raw extra JSON text. Every extra-based getter parses it again, so changing it through
     * setExtraJsonObj, parse or the cursor changes all of them at once.
     */
    public String extraInfo;
    /**
     * Defaults to 0 in parse and in the cursor reader; any positive value makes isHalfScreenAd
     * true.
     */
    public float contentProportion;
    public int skipButtonType;
    public String adTagStr;
    public int addLogo;
    public String clickUrlGuarantee;
    public String contentType;
    public long contentLength;
    public long totalLength;
    public String contentDownloadRange;
    public String zoomDashConfig;
    public String dashConfigProtocol;
    public String selectedClickPlan;
    public boolean realtimeAd;
    public int lastVideoTimeout;
    public int requestUsedTime;
    /**
     * Set by parse and getAdInfoByCursor, cleared by downloadFile when the creative is still not
     * cached, and read through isAdInfoJsonParsedValid.
     */
    public boolean parsedValid;
    /**
     * Starts empty. setClickRects always installs a new list built from the items it is given.
     */
    public ArrayList<AdClickSource> clickRects = new ArrayList<>();
    /**
     * Null until parseResList runs; isNewCreativeType and getResListFirstBean treat null and empty
     * alike.
     */
    public List<CreativeInfo> resBeanList;
    /**
     * Chosen by assignCreative; getCurShowTime reads its start time and returns 0 while it is
     * null.
     */
    public CreativeInfo curResBean;

    public AdInfo() {
    }

    public AdInfo(Context context, JSONObject json, String uid) {
        this(context, json, uid, false);
    }

    /**
     * A null json returns early from parse, leaving every field at its default and parsedValid
     * false.
     */
    public AdInfo(Context context, JSONObject json, String uid, boolean realtime) {
        this.uid = uid;
        this.realtimeAd = realtime;
        parse(json);
    }

    private void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // optString gives "" for missing keys, so absent ids read as empty, not null. The
            // later validity check treats both the same through TextUtils.isEmpty.
            posId = json.optString("posid");
            adId = json.optString("adid");
            adWordId = json.optString("adwordid");
            creativeId = json.optString("creative_id");
            adType = AdType.fromValue(json.optString("type"));
            String urlType = json.optString("adurltype");
            if (!TextUtils.isEmpty(urlType)) {
                // Text that matches no constant makes valueOf throw IllegalArgumentException; the
                // catch at the end of parse turns that into an invalid ad.
                adUrlType = AdUrlType.valueOf(urlType.toUpperCase(Locale.US));
            }
            // The server sends seconds.
            beginTime = json.optLong("begintime") * 1000;
            endTime = json.optLong("endtime") * 1000;
            displayTime = (float) json.optDouble("allowdisplaytime", 3);
            displayNum = json.optInt("allowdisplaynum");
            dayDisplayNum = json.optInt("allowdaydisplaynum");
            // sortnum defaults to 1 when absent, while the display counts and sizes default to 0.
            sortNum = json.optInt("sortnum", 1);
            imageUrl = json.optString("imageurl");
            imageBase64 = json.optString("image_base64");
            imageWidth = json.optInt("imageWidth");
            imageHeight = json.optInt("imageHeight");
            monitorUrl = json.optString("monitorurl");
            islinkad = json.optString("islinkad");
            contentProportion = (float) json.optDouble("contentproportion", 0);
            skipButtonType = json.optInt("skipbuttontype");
            adTagStr = json.optString("adtagstr");
            addLogo = json.optInt("addlogo");
            clickUrlGuarantee = json.optString("guaranteeclickurl");
            // The extra object is kept as its string for the getters below. Its res_list, when
            // present, replaces resBeanList but does not choose a creative; that is left to
            // assignCreative.
            JSONObject extra = json.optJSONObject("extra");
            if (extra != null) {
                extraInfo = extra.toString();
                JSONArray resList = extra.optJSONArray("res_list");
                if (resList != null) {
                    parseResList(resList);
                }
            }
            JSONArray rects = json.optJSONArray("clickrects");
            if (rects != null) {
                for (int i = 0; i < rects.length(); i++) {
                    JSONObject rect = rects.optJSONObject(i);
                    // Entries of clickrects that are not JSON objects are skipped, so clickRects
                    // can be shorter than the array.
                    if (rect != null) {
                        clickRects.add(AdClickSource.fromJson(rect));
                    }
                }
            }
            // An ad is usable only with a position id and an ad id and, unless it is an EMPTY
            // placeholder, an image URL or an inline base64 image. For example,
            // {"posid":"p","adid":"a","type":"image"} with neither imageurl nor image_base64 is
            // invalid, while the same object with "type":"empty" is valid.
            parsedValid = !TextUtils.isEmpty(posId) && !TextUtils.isEmpty(adId)
                    && (adType == AdType.EMPTY || !TextUtils.isEmpty(imageUrl)
                    || !TextUtils.isEmpty(imageBase64));
        } catch (Exception e) {
            // A failure midway keeps the fields set up to that point but marks the whole ad
            // invalid.
            parsedValid = false;
            LogUtils.error(e);
        }
    }

    public static AdInfo getAdInfoByCursor(Cursor cursor) {
        return getAdInfoByCursor(cursor, null);
    }

    /**
     * index is passed with each column name to CacheDataHelper.getColumnIndex. A negative result,
     * meaning the column is absent, leaves that field at 0 or null instead of failing.
     */
    public static AdInfo getAdInfoByCursor(Cursor cursor, Map<String, Integer> index) {
        AdInfo adInfo = new AdInfo();
        adInfo.posId = string(cursor, CacheDataHelper.AdCacheColumns.POSID, index);
        adInfo.adId = string(cursor, CacheDataHelper.AdCacheColumns.ADID, index);
        // The table stores the type as an ordinal, so this goes through the int overload of
        // setAdType.
        adInfo.setAdType(integer(cursor, CacheDataHelper.AdCacheColumns.TYPE, index));
        adInfo.adWordId = string(cursor, CacheDataHelper.AdCacheColumns.ADWORDID, index);
        adInfo.beginTime = longValue(cursor, CacheDataHelper.AdCacheColumns.BEGIN_TIME, index);
        adInfo.endTime = longValue(cursor, CacheDataHelper.AdCacheColumns.END_TIME, index);
        adInfo.imageUrl = string(cursor, CacheDataHelper.AdCacheColumns.IMAGE_URL, index);
        adInfo.displayTime = (float) doubleValue(cursor, CacheDataHelper.AdCacheColumns.ALLOW_DISPLAY_TIME, index);
        adInfo.displayNum = integer(cursor, CacheDataHelper.AdCacheColumns.ALLOW_DISPLAY_NUM, index);
        adInfo.sortNum = integer(cursor, CacheDataHelper.AdCacheColumns.SORT_NUM, index);
        adInfo.dayDisplayNum = integer(cursor, CacheDataHelper.AdCacheColumns.ALLOW_DAY_DISPLAY_NUM, index);
        adInfo.monitorUrl = string(cursor, CacheDataHelper.AdCacheColumns.MONITOR_URL, index);
        adInfo.imageWidth = integer(cursor, CacheDataHelper.AdCacheColumns.IMAGE_WIDTH, index);
        adInfo.imageHeight = integer(cursor, CacheDataHelper.AdCacheColumns.IMAGE_HEIGHT, index);
        adInfo.islinkad = string(cursor, CacheDataHelper.AdCacheColumns.IS_LINK_AD, index);
        adInfo.uid = string(cursor, CacheDataHelper.AdCacheColumns.UID, index);
        adInfo.extraInfo = string(cursor, CacheDataHelper.AdCacheColumns.EXTRA, index);
        int proportion = CacheDataHelper.getColumnIndex(cursor, CacheDataHelper.AdCacheColumns.CONTENT_PROPORTION, index);
        adInfo.contentProportion = proportion >= 0 ? cursor.getFloat(proportion) : 0;
        adInfo.skipButtonType = integer(cursor, CacheDataHelper.AdCacheColumns.SKIP_BUTTON_TYPE, index);
        adInfo.adTagStr = string(cursor, CacheDataHelper.AdCacheColumns.AD_TAG_STR, index);
        adInfo.addLogo = integer(cursor, CacheDataHelper.AdCacheColumns.ADD_LOGO, index);
        adInfo.clickUrlGuarantee = string(cursor, CacheDataHelper.AdCacheColumns.GUARANTEE_CLICK_URL, index);
        // Cursor rows skip the parse check: parsedValid becomes true whatever the row holds. The
        // creative id, click areas and res_list are not read here and stay unset or empty.
        adInfo.parsedValid = true;
        return adInfo;
    }

    /**
     * These helpers are shared with AdClickSource.fromCursor; each returns null or 0 when the
     * column is absent rather than throwing.
     */
    static String string(Cursor cursor, String column, Map<String, Integer> index) {
        int i = CacheDataHelper.getColumnIndex(cursor, column, index);
        return i >= 0 ? cursor.getString(i) : null;
    }

    static int integer(Cursor cursor, String column, Map<String, Integer> index) {
        int i = CacheDataHelper.getColumnIndex(cursor, column, index);
        return i >= 0 ? cursor.getInt(i) : 0;
    }

    static long longValue(Cursor cursor, String column, Map<String, Integer> index) {
        int i = CacheDataHelper.getColumnIndex(cursor, column, index);
        return i >= 0 ? cursor.getLong(i) : 0;
    }

    static double doubleValue(Cursor cursor, String column, Map<String, Integer> index) {
        int i = CacheDataHelper.getColumnIndex(cursor, column, index);
        return i >= 0 ? cursor.getDouble(i) : 0;
    }

    /**
     * Reads the timed creatives of "res_list": each has url, image_base64, creative_id and its
     * start and end time in seconds.
     */
    public void parseResList(JSONArray resList) {
        // Builds a fresh list, so a second call replaces the creatives rather than appending to
        // them. Entries that are not JSON objects are skipped.
        List<CreativeInfo> list = new ArrayList<>();
        for (int i = 0; i < resList.length(); i++) {
            JSONObject item = resList.optJSONObject(i);
            if (item != null) {
                list.add(new CreativeInfo(item));
            }
        }
        resBeanList = list;
    }

    /**
     * Picks the creative whose time window holds the current time, the first one otherwise.
     */
    public void assignCreative() {
        // With no creatives nothing changes: curResBean stays as it was and imageUrl keeps the
        // value parse gave.
        if (resBeanList == null || resBeanList.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        CreativeInfo chosen = resBeanList.get(0);
        for (CreativeInfo info : resBeanList) {
            // A window holds now when its start is at or before now and its end is either 0 or
            // less (open-ended) or after now. With windows [1000 s, 2000 s) and [2000 s, open) and
            // now at 2500 s, the first fails and the second is picked. At 500 s neither holds, so
            // the first stays as the fallback.
            if (info.startTime <= now && (info.endTime <= 0 || now < info.endTime)) {
                chosen = info;
                break;
            }
        }
        setCurResBean(chosen);
        // An empty url on the chosen creative leaves the ad's own imageUrl in place, though
        // curResBean still points at that creative.
        if (!TextUtils.isEmpty(chosen.getUrl())) {
            imageUrl = chosen.getUrl();
        }
    }

    /**
     * Fetches the creative and the click-area images into the ad cache.
     */
    public void downloadFile(Context context) {
        // Collects the creative URL (skipped for EMPTY ads) and each click area's normal image
        // URL. Pressed images are not fetched here.
        List<String> urls = new ArrayList<>();
        if (adType != AdType.EMPTY && !TextUtils.isEmpty(imageUrl)) {
            urls.add(imageUrl);
        }
        for (AdClickSource source : clickRects) {
            if (!TextUtils.isEmpty(source.getResourceUrl())) {
                urls.add(source.getResourceUrl());
            }
        }
        for (String url : urls) {
            // The cache file is named from the URL through AdUtil.getAdMd5Path. An empty path
            // skips that URL, and an existing file is not fetched again.
            String path = AdUtil.getAdMd5Path(url);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                AdUtil.ensureFileDirectorySafe(file);
                NetResourceUtils.downloadToFile(context, url, file);
            }
        }
        // Only the main creative decides validity. A missing click-area image leaves parsedValid
        // alone, but a creative still absent from the cache after the download makes the ad
        // invalid.
        if (adType != AdType.EMPTY && !TextUtils.isEmpty(imageUrl) && !isCached()) {
            parsedValid = false;
        }
    }

    /**
     * Checks the cache by URL through AdUtil. An ad without an imageUrl counts as not cached,
     * including an EMPTY one.
     */
    public boolean isCached() {
        return !TextUtils.isEmpty(imageUrl) && AdUtil.isAdCacheExist(imageUrl);
    }

    public boolean isAdInfoJsonParsedValid() {
        return parsedValid;
    }

    /**
     * Parses extraInfo again on every call. Empty or malformed text gives null, so each getter
     * built on it falls back to its default.
     */
    private JSONObject extraJson() {
        if (TextUtils.isEmpty(extraInfo)) {
            return null;
        }
        try {
            return new JSONObject(extraInfo);
        } catch (Exception e) {
            return null;
        }
    }

    private int extraInt(String key, int defaultValue) {
        JSONObject extra = extraJson();
        return extra != null ? extra.optInt(key, defaultValue) : defaultValue;
    }

    private String extraString(String key) {
        JSONObject extra = extraJson();
        // A missing extra gives "" rather than null, matching what optString returns for a missing
        // key.
        return extra != null ? extra.optString(key) : "";
    }

    public void setExtraJsonObj(JSONObject extra) {
        this.extraInfo = extra != null ? extra.toString() : null;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExternalLogo() {
        return extraString("external_logo");
    }

    /**
     * Both this and getSkipButtonPosition give -1 when there is no extra or no such key.
     */
    public int getAdTagPosition() {
        return extraInt("ad_tag_position", -1);
    }

    public int getSkipButtonPosition() {
        return extraInt("skip_button_position", -1);
    }

    /**
     * Layout 1 is the splash layout with the click areas beside the count-down.
     */
    public boolean isUseNewLayout() {
        // Any positive layout type counts, so type 2, which isCountDownTimeType checks for, is
        // also a new layout.
        return extraInt("splash_ad_layout_type", 0) > 0;
    }

    public boolean isCountDownTimeType() {
        return extraInt("splash_ad_layout_type", 0) == 2;
    }

    /**
     * Top-vision ads continue as the first video of the feed ("type" 1 of the linked post).
     */
    public boolean isTopVisionAd() {
        return extraInt("type", 0) == 1;
    }

    /**
     * 0 when there is no extra or no linkstatus object, or when that object has no status.
     */
    public int getTopVisionStatus() {
        JSONObject extra = extraJson();
        JSONObject status = extra != null ? extra.optJSONObject("linkstatus") : null;
        return status != null ? status.optInt("status") : 0;
    }

    /**
     * Types 1 and 2 both zoom; only type 1 is also top-vision.
     */
    public boolean isZoomAd() {
        return isTopVisionAd() || extraInt("type", 0) == 2;
    }

    public boolean isSupportInterstitial() {
        JSONObject extra = extraJson();
        return extra != null && extra.optJSONObject("interstitial") != null;
    }

    public boolean isLongViewAd() {
        JSONObject extra = extraJson();
        return extra != null && extra.optJSONObject("long_view") != null;
    }

    public boolean isSpecialLv() {
        JSONObject extra = extraJson();
        JSONObject longView = extra != null ? extra.optJSONObject("long_view") : null;
        // Needs a long_view object whose long_view_type is exactly "special"; case matters.
        return longView != null && "special".equals(longView.optString("long_view_type"));
    }

    public boolean isCardMoreFrameTv() {
        // Needs both the top-vision type 1 and card_more_frame equal to 1.
        return isTopVisionAd() && extraInt("card_more_frame", 0) == 1;
    }

    public boolean isDashTvAd() {
        // True when setMainResType gave exactly "dash" or when a non-empty zoom dash config was
        // set; parse sets neither.
        return "dash".equals(mainResType) || !TextUtils.isEmpty(zoomDashConfig);
    }

    public boolean isNewCreativeType() {
        return resBeanList != null && !resBeanList.isEmpty();
    }

    public List<CreativeInfo> getNewCreativeList() {
        return resBeanList;
    }

    public String getClickPlanList() {
        // Joins the non-empty plans in area order with commas. For example, plans "a", "" and "b"
        // give "a,b", and an ad with no plans gives "".
        StringBuilder plans = new StringBuilder();
        for (AdClickSource source : clickRects) {
            if (!TextUtils.isEmpty(source.getClickPlan())) {
                if (plans.length() > 0) {
                    plans.append(",");
                }
                plans.append(source.getClickPlan());
            }
        }
        return plans.toString();
    }

    public boolean isHalfScreenAd() {
        // Any positive proportion marks half-screen; 0, the default, and negative values do not.
        return contentProportion > 0;
    }

    public boolean isOnlyDebugShow() {
        return extraInt("only_debug_show", 0) == 1;
    }

    public boolean isRealtimeVideoAd() {
        // Needs both the realtime flag, from the constructor or setRealtimeAd, and the VIDEO type.
        return realtimeAd && adType == AdType.VIDEO;
    }

    public long getCurShowTime() {
        // The chosen creative's start in epoch milliseconds, or 0 before assignCreative has picked
        // one.
        return curResBean != null ? curResBean.startTime : 0L;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdWordId() {
        return adWordId;
    }

    public void setAdWordId(String adWordId) {
        this.adWordId = adWordId;
    }

    public String getUid() {
        return uid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    /**
     * The adcache table stores the ordinal.
     */
    public void setAdType(int ordinal) {
        AdType[] types = AdType.values();
        // Ordinals outside the enum, such as -1 or 3, fall back to IMAGE instead of throwing.
        this.adType = ordinal >= 0 && ordinal < types.length ? types[ordinal] : AdType.IMAGE;
    }

    public AdUrlType getAdUrlType() {
        return adUrlType;
    }

    public void setMainResType(String mainResType) {
        this.mainResType = mainResType;
    }

    public long getBeginTimeLong() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTimeLong() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(float displayTime) {
        this.displayTime = displayTime;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public int getDayDisplayNum() {
        return dayDisplayNum;
    }

    public void setDayDisplayNum(int dayDisplayNum) {
        this.dayDisplayNum = dayDisplayNum;
    }

    public int getTodayDisplayPv() {
        return todayDisplayPv;
    }

    public void setTodayDisplayPv(int todayDisplayPv) {
        this.todayDisplayPv = todayDisplayPv;
    }

    public int getTotalDisplayPv() {
        return totalDisplayPv;
    }

    public void setTotalDisplayPv(int totalDisplayPv) {
        this.totalDisplayPv = totalDisplayPv;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public String getIslinkad() {
        return islinkad;
    }

    public float getContentProportion() {
        return contentProportion;
    }

    public void setContentProportion(float contentProportion) {
        this.contentProportion = contentProportion;
    }

    public int getSkipButtonType() {
        return skipButtonType;
    }

    public void setSkipButtonType(int skipButtonType) {
        this.skipButtonType = skipButtonType;
    }

    public String getAdTagStr() {
        return adTagStr;
    }

    public void setAdTagStr(String adTagStr) {
        this.adTagStr = adTagStr;
    }

    public int getAddLogo() {
        return addLogo;
    }

    public boolean isAddLogo() {
        // Only the value 1 counts; 2 or any other non-zero value reads as false.
        return addLogo == 1;
    }

    public void setAddLogo(int addLogo) {
        this.addLogo = addLogo;
    }

    public String getClickUrlGuarantee() {
        return clickUrlGuarantee;
    }

    public void setClickUrlGuarantee(String clickUrlGuarantee) {
        this.clickUrlGuarantee = clickUrlGuarantee;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setContentDownloadRange(String contentDownloadRange) {
        this.contentDownloadRange = contentDownloadRange;
    }

    public void setZoomDashConfig(String zoomDashConfig) {
        this.zoomDashConfig = zoomDashConfig;
    }

    public void setDashConfigProtocol(String dashConfigProtocol) {
        this.dashConfigProtocol = dashConfigProtocol;
    }

    public String getSelectedClickPlan() {
        return selectedClickPlan;
    }

    public void setSelectedClickPlan(String selectedClickPlan) {
        this.selectedClickPlan = selectedClickPlan;
    }

    public boolean isRealtimeAd() {
        return realtimeAd;
    }

    public void setRealtimeAd(boolean realtimeAd) {
        this.realtimeAd = realtimeAd;
    }

    public void setLastVideoTimeout(int lastVideoTimeout) {
        this.lastVideoTimeout = lastVideoTimeout;
    }

    public void setRequestUsedTime(int requestUsedTime) {
        this.requestUsedTime = requestUsedTime;
    }

    public ArrayList<AdClickSource> getClickRects() {
        return clickRects;
    }

    /**
     * Items that are not AdClickSource are dropped, and a null list gives an empty one. The
     * caller's list itself is not kept, so later changes to it do not reach this ad.
     */
    public void setClickRects(List<? extends Object> clickRects) {
        ArrayList<AdClickSource> list = new ArrayList<>();
        if (clickRects != null) {
            for (Object item : clickRects) {
                if (item instanceof AdClickSource) {
                    list.add((AdClickSource) item);
                }
            }
        }
        this.clickRects = list;
    }

    public List<CreativeInfo> getResBeanList() {
        return resBeanList;
    }

    public CreativeInfo getResListFirstBean() {
        // The first creative in server order, which is not necessarily the one assignCreative
        // chose.
        return resBeanList != null && !resBeanList.isEmpty() ? resBeanList.get(0) : null;
    }

    public CreativeInfo getCurResBean() {
        return curResBean;
    }

    public void setCurResBean(CreativeInfo curResBean) {
        this.curResBean = curResBean;
    }

    /**
     * One timed creative of an ad.
     */
    public static class CreativeInfo implements Serializable {
        public String creativeId;
        public String url;
        public String imageBase64;
        public long startTime;
        public long endTime;

        /**
         * start_time and end_time arrive in seconds and are stored in milliseconds. A missing
         * end_time becomes 0, which assignCreative treats as open-ended.
         */
        public CreativeInfo(JSONObject json) {
            creativeId = json.optString("creative_id");
            url = json.optString("url");
            imageBase64 = json.optString("image_base64");
            startTime = json.optLong("start_time") * 1000;
            endTime = json.optLong("end_time") * 1000;
        }

        public String getCreativeId() {
            return creativeId;
        }

        public String getUrl() {
            return url;
        }

        public String getImageBase64() {
            return imageBase64;
        }
    }

    /**
     * A click area of the ad. Its edges are percents (0-100) of the ad content; the image size is
     * in dp above 1 and a fraction of the screen width up to 1. Trigger type is a bit set: 1 tap,
     * 2 press, 4 shake, 8 slide; 0 is not clickable.
     */
    public static class AdClickSource implements Serializable {
        /**
         * The bits combine. For example, trigger_type 5 enables tap and shake, and 12 enables
         * shake and slide.
         */
        public static final int TRIGGER_TAP = 1;
        public static final int TRIGGER_PRESS = 2;
        public static final int TRIGGER_SHAKE = 4;
        public static final int TRIGGER_SLIDE = 8;

        public double left;
        public double top;
        public double right;
        public double bottom;
        public double width;
        public double height;
        public String clickUrl;
        public String defaultUrl;
        public String resUrl;
        public String pressedImageUrl;
        public String imageBase64;
        public String lottieBase64;
        public int mode;
        public String text;
        public String textColor;
        public int textSize;
        public String textFont;
        public int textAlign;
        public int triggerType;
        public String clickPlan;
        public String extra;
        public int visiblePercent;

        /**
         * Missing edges read as 0 and a missing trigger_type as TRIGGER_TAP, so areas from JSON
         * are tappable by default. The area's extra object is kept as a string for the getters
         * below.
         */
        public static AdClickSource fromJson(JSONObject json) {
            AdClickSource source = new AdClickSource();
            source.top = json.optDouble("click_rect_top", 0);
            source.bottom = json.optDouble("click_rect_bottom", 0);
            source.left = json.optDouble("btn_rect_left", 0);
            source.right = json.optDouble("btn_rect_right", 0);
            source.resUrl = json.optString("btn_image_normal_url");
            source.pressedImageUrl = json.optString("btn_image_pressed_url");
            source.clickUrl = json.optString("click_url");
            source.defaultUrl = json.optString("default_url");
            source.width = json.optDouble("btn_image_width", 0);
            source.height = json.optDouble("btn_image_height", 0);
            source.mode = json.optInt("is_round");
            source.text = json.optString("text");
            source.textColor = json.optString("text_color");
            source.textSize = json.optInt("text_size");
            source.textFont = json.optString("text_font");
            source.textAlign = json.optInt("text_align");
            source.triggerType = json.optInt("trigger_type", TRIGGER_TAP);
            source.clickPlan = json.optString("click_plan");
            JSONObject extra = json.optJSONObject("extra");
            source.extra = extra != null ? extra.toString() : null;
            return source;
        }

        public static AdClickSource fromCursor(Cursor cursor) {
            return fromCursor(cursor, null, false, false);
        }

        /**
         * Reads a row of adclickRects. In a join with adcache, the rect's extra is "click_extra".
         */
        public static AdClickSource fromCursor(Cursor cursor, Map<String, Integer> index,
                                               boolean countDown, boolean live) {
            AdClickSource source = new AdClickSource();
            source.top = doubleValue(cursor, "click_rect_top", index);
            source.bottom = doubleValue(cursor, "click_rect_bottom", index);
            source.left = doubleValue(cursor, "btn_rect_left", index);
            source.right = doubleValue(cursor, "btn_rect_right", index);
            source.resUrl = string(cursor, "btn_image_normal_url", index);
            source.clickUrl = string(cursor, "click_url", index);
            source.width = doubleValue(cursor, "btn_image_width", index);
            source.height = doubleValue(cursor, "btn_image_height", index);
            source.mode = integer(cursor, "is_round", index);
            source.text = string(cursor, "text", index);
            source.textColor = string(cursor, "text_color", index);
            source.textSize = integer(cursor, "text_size", index);
            source.textFont = string(cursor, "text_font", index);
            source.textAlign = integer(cursor, "text_align", index);
            // A missing trigger_type column reads as 0 here, whereas fromJson defaults to
            // TRIGGER_TAP.
            source.triggerType = integer(cursor, "trigger_type", index);
            source.clickPlan = string(cursor, "click_plan", index);
            // click_extra is tried first so that, in a join, the ad's own extra column is not
            // taken for the area's. Plain adclickRects rows fall back to extra.
            int extraIndex = CacheDataHelper.getColumnIndex(cursor, "click_extra", index);
            if (extraIndex < 0) {
                extraIndex = CacheDataHelper.getColumnIndex(cursor, "extra", index);
            }
            source.extra = extraIndex >= 0 ? cursor.getString(extraIndex) : null;
            return source;
        }

        /**
         * Parses the string again on every call. Empty or malformed text gives null, which makes
         * every getter built on it return null, false or 0.
         */
        public JSONObject getJsonExtra() {
            if (TextUtils.isEmpty(extra)) {
                return null;
            }
            try {
                return new JSONObject(extra);
            } catch (Exception e) {
                return null;
            }
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(ClickSourceExtra sourceExtra) {
            this.extra = sourceExtra != null ? sourceExtra.toJson().toString() : null;
        }

        public ClickSourceConfig getClickConfig() {
            JSONObject json = getJsonExtra();
            return json != null ? new ClickSourceConfig(json) : null;
        }

        public CardStyle getCardStyle() {
            JSONObject json = getJsonExtra();
            JSONObject style = json != null ? json.optJSONObject("card_style") : null;
            return style != null ? new CardStyle(style) : null;
        }

        public FollowCardInfo getFollowCardInfo() {
            JSONObject json = getJsonExtra();
            JSONObject card = json != null ? json.optJSONObject("follow_card") : null;
            return card != null ? new FollowCardInfo(card) : null;
        }

        public LiveResource getLiveResource() {
            JSONObject json = getJsonExtra();
            JSONObject live = json != null ? json.optJSONObject("live") : null;
            return live != null ? new LiveResource(live) : null;
        }

        /**
         * 0 when there is no component object, so neither isCountDown nor isTimeWidget holds.
         */
        private int componentType() {
            JSONObject json = getJsonExtra();
            JSONObject component = json != null ? json.optJSONObject("component") : null;
            return component != null ? component.optInt("type") : 0;
        }

        /**
         * Component 1 is a count-down card, 2 the time widget.
         */
        public boolean isCountDown() {
            return componentType() == 1;
        }

        public boolean isTimeWidget() {
            return componentType() == 2;
        }

        public boolean isFollowCard() {
            JSONObject json = getJsonExtra();
            // True whenever the key is present, even when its value is not an object and
            // getFollowCardInfo would return null.
            return json != null && json.has("follow_card");
        }

        public boolean isLive() {
            return getLiveResource() != null;
        }

        public boolean isShowShadow() {
            return hasShadow();
        }

        public boolean hasShadow() {
            JSONObject json = getJsonExtra();
            JSONObject textConf = json != null ? json.optJSONObject("text_conf") : null;
            // Only a shadow value of 1 under text_conf turns the shadow on; isShowShadow gives the
            // same answer.
            return textConf != null && textConf.optInt("shadow") == 1;
        }

        public boolean isClickOnUp() {
            // Each of these tests reads one bit. For example, trigger_type 3 makes both
            // isClickOnUp and isClickOnDown true, and 0 makes all four false.
            return (triggerType & TRIGGER_TAP) != 0;
        }

        public boolean isClickOnDown() {
            return (triggerType & TRIGGER_PRESS) != 0;
        }

        public boolean isShakeEnabled() {
            return (triggerType & TRIGGER_SHAKE) != 0;
        }

        public boolean isSlideEnabled() {
            return (triggerType & TRIGGER_SLIDE) != 0;
        }

        /**
         * An area from the left to the right edge.
         */
        public boolean isFullWidth() {
            // Edges are percents, so left 0 and right 100 span the full width; left 5 and right 95
            // do not. isFillWidth gives the same answer.
            return left <= 0 && right >= 100;
        }

        public boolean isFillWidth() {
            return isFullWidth();
        }

        public int getGravity() {
            // textAlign 1 is left and 2 is right, both centred vertically; any other value,
            // including the default 0, centres both ways.
            switch (textAlign) {
                case 1:
                    return Gravity.LEFT | Gravity.CENTER_VERTICAL;
                case 2:
                    return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                default:
                    return Gravity.CENTER;
            }
        }

        /**
         * getShape, getMode and getIsRound all return the same is_round value.
         */
        public int getShape() {
            return mode;
        }

        public int getMode() {
            return mode;
        }

        public int getIsRound() {
            return mode;
        }

        /**
         * Returns the percent given to setVisiblePercent, 0 until it is set; no parser fills it.
         */
        public int getClickArea() {
            return visiblePercent;
        }

        public void setVisiblePercent(int visiblePercent) {
            this.visiblePercent = visiblePercent;
        }

        public double getLeft() {
            return left;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public double getTop() {
            return top;
        }

        public void setTop(double top) {
            this.top = top;
        }

        public double getRight() {
            return right;
        }

        public void setRight(double right) {
            this.right = right;
        }

        public double getBottom() {
            return bottom;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }

        /**
         * The percent getters and the click-rect and btn-rect getters return the same raw edges
         * without conversion.
         */
        public double getLeftPercent() {
            return left;
        }

        public double getTopPercent() {
            return top;
        }

        public double getRightPercent() {
            return right;
        }

        public double getBottomPercent() {
            return bottom;
        }

        public double getClickRectTop() {
            return top;
        }

        public double getClickRectBottom() {
            return bottom;
        }

        public double getBtnRectLeft() {
            return left;
        }

        public double getBtnRectRight() {
            return right;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getImageWidth() {
            return width;
        }

        public double getImageHeight() {
            return height;
        }

        public double getBtnImageWidth() {
            return width;
        }

        public double getBtnImageHeight() {
            return height;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getActionUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }

        public String getImageUrl() {
            return resUrl;
        }

        public String getResourceUrl() {
            return resUrl;
        }

        public String getBtnImageNormalUrl() {
            return resUrl;
        }

        public String getPressedImageUrl() {
            return pressedImageUrl;
        }

        public void setResUrl(String resUrl) {
            this.resUrl = resUrl;
        }

        /**
         * setUrl and setResUrl both set the normal image URL, the one that downloadFile fetches
         * for the area.
         */
        public void setUrl(String url) {
            this.resUrl = url;
        }

        public String getImageBase64() {
            return imageBase64;
        }

        /**
         * The realtime image is the same base64 field that getImageBase64 returns.
         */
        public String getRealtimeImage() {
            return imageBase64;
        }

        public void setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
        }

        public String getRealtimeLottie() {
            return lottieBase64;
        }

        public void setLottieBase64(String lottieBase64) {
            this.lottieBase64 = lottieBase64;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public String getTextFont() {
            return textFont;
        }

        public String getFontSpec() {
            return textFont;
        }

        public int getTextAlign() {
            return textAlign;
        }

        public void setTextAlign(int textAlign) {
            this.textAlign = textAlign;
        }

        public int getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(int triggerType) {
            this.triggerType = triggerType;
        }

        public String getClickPlan() {
            return clickPlan;
        }

        public void setClickPlan(String clickPlan) {
            this.clickPlan = clickPlan;
        }

        /**
         * Layout details of a click area sent with the new creatives; kept as its JSON.
         */
        public static class ClickSourceExtra implements Serializable {
            public boolean round;
            /**
             * startTime and endTime are in milliseconds here; toJson writes them as whole seconds.
             */
            public long startTime;
            public long endTime;
            public int shakeSensitivity;
            public float slideDistance;
            public List<Integer> slideDirections;
            public int shadow;
            public float leftMargin;
            public float rightMargin;
            public float lineSpacing;
            public String iconUrl;
            public int iconWidth;
            public int iconHeight;
            public int iconPadding;
            public String iconPosition;
            public List<TextStyle> textStyles;
            public ComponentConfig component;
            public FollowCard followCard;

            public void setRound(boolean round) {
                this.round = round;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setShakeSensitivity(int shakeSensitivity) {
                this.shakeSensitivity = shakeSensitivity;
            }

            public void setSlideDistance(float slideDistance) {
                this.slideDistance = slideDistance;
            }

            public void setSlideDirections(List<Integer> slideDirections) {
                this.slideDirections = slideDirections;
            }

            public void setShadow(int shadow) {
                this.shadow = shadow;
            }

            public void setLeftMargin(float leftMargin) {
                this.leftMargin = leftMargin;
            }

            public void setRightMargin(float rightMargin) {
                this.rightMargin = rightMargin;
            }

            public void setLineSpacing(float lineSpacing) {
                this.lineSpacing = lineSpacing;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setIconWidth(int iconWidth) {
                this.iconWidth = iconWidth;
            }

            public void setIconHeight(int iconHeight) {
                this.iconHeight = iconHeight;
            }

            public void setIconPadding(int iconPadding) {
                this.iconPadding = iconPadding;
            }

            public void setIconPosition(String iconPosition) {
                this.iconPosition = iconPosition;
            }

            public void setTextStyles(List<TextStyle> textStyles) {
                this.textStyles = textStyles;
            }

            public void setComponent(ComponentConfig component) {
                this.component = component;
            }

            public void setFollowCard(FollowCard followCard) {
                this.followCard = followCard;
            }

            /**
             * The same keys that ClickSourceConfig reads.
             */
            public JSONObject toJson() {
                JSONObject json = new JSONObject();
                try {
                    // is_round is written as a boolean, which ClickSourceConfig.isOval reads back
                    // with optBoolean.
                    json.put("is_round", round);
                    // Integer division drops the remainder, so 1500999 ms is written as 1500 s.
                    json.put("start_time", startTime / 1000);
                    json.put("end_time", endTime / 1000);
                    JSONObject trigger = new JSONObject();
                    trigger.put("shake_sensitivity", shakeSensitivity);
                    trigger.put("slide_distance", slideDistance);
                    // When there are no directions, slide_directions is left out, and
                    // ClickSourceConfig then reads an empty list.
                    if (slideDirections != null) {
                        trigger.put("slide_directions", new JSONArray(slideDirections));
                    }
                    json.put("trigger_conf", trigger);
                    JSONObject text = new JSONObject();
                    text.put("shadow", shadow);
                    text.put("left_margin", leftMargin);
                    text.put("right_margin", rightMargin);
                    text.put("line_spacing", lineSpacing);
                    // The icon block is written only for a non-empty URL; without it,
                    // ClickSourceConfig.getIconUrl returns null.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        JSONObject icon = new JSONObject();
                        icon.put("url", iconUrl);
                        icon.put("width", iconWidth);
                        icon.put("height", iconHeight);
                        icon.put("padding", iconPadding);
                        icon.put("position", iconPosition);
                        text.put("icon", icon);
                    }
                    if (textStyles != null) {
                        JSONArray styles = new JSONArray();
                        for (TextStyle style : textStyles) {
                            styles.put(style.toJson());
                        }
                        text.put("styles", styles);
                    }
                    json.put("text_conf", text);
                    if (component != null) {
                        json.put("component", component.toJson());
                    }
                    if (followCard != null) {
                        json.put("follow_card", followCard.toJson());
                    }
                } catch (Exception e) {
                    // A failing put, such as a NaN slide distance that JSONObject rejects, stops
                    // the remaining keys, but the partly filled object is still returned.
                    LogUtils.error(e);
                }
                return json;
            }

            public static class TextStyle implements Serializable {
                public int start;
                public int end;
                public int size;
                public String color;
                public String font;

                public void setStart(int start) {
                    this.start = start;
                }

                public void setEnd(int end) {
                    this.end = end;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setFont(String font) {
                    this.font = font;
                }

                /**
                 * A null color or font leaves that key out, because JSONObject.put with a null
                 * value removes the key.
                 */
                JSONObject toJson() throws Exception {
                    return new JSONObject().put("start", start).put("end", end).put("size", size)
                            .put("color", color).put("font", font);
                }
            }

            public static class FollowUser implements Serializable {
                public String uid;
                public String avatar;

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            public static class FollowButton implements Serializable {
                public String title;
                public String titleFont;
                public String titleColor;
                public int titleSize;
                public String backgroundColor;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setTitleFont(String titleFont) {
                    this.titleFont = titleFont;
                }

                public void setTitleColor(String titleColor) {
                    this.titleColor = titleColor;
                }

                public void setTitleSize(int titleSize) {
                    this.titleSize = titleSize;
                }

                public void setBackgroundColor(String backgroundColor) {
                    this.backgroundColor = backgroundColor;
                }
            }

            public static class FollowCard implements Serializable {
                public String title;
                public String description;
                public int showCardTime;
                public int animationType;
                public String followersCount;
                public String followingCount;
                public String likesCount;
                public ArrayList<FollowUser> users;
                public FollowButton button;
                public List<String> uids;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setShowCardTime(int showCardTime) {
                    this.showCardTime = showCardTime;
                }

                public void setAnimationType(int animationType) {
                    this.animationType = animationType;
                }

                public void setFollowersCount(String followersCount) {
                    this.followersCount = followersCount;
                }

                public void setFollowingCount(String followingCount) {
                    this.followingCount = followingCount;
                }

                public void setLikesCount(String likesCount) {
                    this.likesCount = likesCount;
                }

                public void setUsers(ArrayList<FollowUser> users) {
                    this.users = users;
                }

                public void setButton(FollowButton button) {
                    this.button = button;
                }

                public void setUids(List<String> uids) {
                    this.uids = uids;
                }

                JSONObject toJson() throws Exception {
                    // The description goes under the short key "des". Null strings drop their
                    // keys, as in TextStyle.
                    JSONObject json = new JSONObject().put("title", title).put("des", description)
                            .put("show_card_time", showCardTime).put("animation_type", animationType)
                            .put("followers_count", followersCount).put("following_count", followingCount)
                            .put("likes_count", likesCount);
                    if (users != null) {
                        JSONArray array = new JSONArray();
                        for (FollowUser user : users) {
                            array.put(new JSONObject().put("uid", user.uid).put("avatar", user.avatar));
                        }
                        json.put("users", array);
                    }
                    if (button != null) {
                        json.put("button", new JSONObject().put("title", button.title)
                                .put("title_font", button.titleFont).put("title_color", button.titleColor)
                                .put("title_size", button.titleSize)
                                .put("background_color", button.backgroundColor));
                    }
                    if (uids != null) {
                        json.put("uids", new JSONArray(uids));
                    }
                    return json;
                }
            }

            public static class ComponentConfig implements Serializable {
                public String[] titles;
                public int titleSize;
                public String titleColor;
                public String titleFont;
                public long timestamp;
                public int timeSize;
                public String timeColor;
                public String timeFont;
                public int type;

                public void setTitles(String[] titles) {
                    this.titles = titles;
                }

                public void setTitleSize(int titleSize) {
                    this.titleSize = titleSize;
                }

                public void setTitleColor(String titleColor) {
                    this.titleColor = titleColor;
                }

                public void setTitleFont(String titleFont) {
                    this.titleFont = titleFont;
                }

                public void setTimestamp(long timestamp) {
                    this.timestamp = timestamp;
                }

                public void setTimeSize(int timeSize) {
                    this.timeSize = timeSize;
                }

                public void setTimeColor(String timeColor) {
                    this.timeColor = timeColor;
                }

                public void setTimeFont(String timeFont) {
                    this.timeFont = timeFont;
                }

                public void setType(int type) {
                    this.type = type;
                }

                JSONObject toJson() throws Exception {
                    // type is what AdClickSource.componentType reads back: 1 for a count-down, 2
                    // for the time widget.
                    JSONObject json = new JSONObject().put("type", type).put("timestamp", timestamp)
                            .put("title_size", titleSize).put("title_color", titleColor)
                            .put("title_font", titleFont).put("time_size", timeSize)
                            .put("time_color", timeColor).put("time_font", timeFont);
                    if (titles != null) {
                        JSONArray array = new JSONArray();
                        for (String title : titles) {
                            array.put(title);
                        }
                        json.put("titles", array);
                    }
                    return json;
                }
            }
        }

        /**
         * The layout details of a click area, read from its extra JSON.
         */
        public static class ClickSourceConfig implements Serializable {
            public final String json;

            public ClickSourceConfig(JSONObject extra) {
                // The JSON is stored as a string, which keeps the class Serializable, and each
                // getter parses it again.
                this.json = extra.toString();
            }

            private JSONObject root() {
                try {
                    return new JSONObject(json);
                } catch (Exception e) {
                    // Text that does not parse gives an empty object, so the getters fall back to
                    // 0, false, "" or empty lists.
                    return new JSONObject();
                }
            }

            private JSONObject child(String key) {
                JSONObject child = root().optJSONObject(key);
                return child != null ? child : new JSONObject();
            }

            /**
             * Seconds as written by ClickSourceExtra.toJson, not milliseconds.
             */
            public long getStartSeconds() {
                return root().optLong("start_time");
            }

            public long getEndSeconds() {
                return root().optLong("end_time");
            }

            public boolean isOval() {
                return root().optBoolean("is_round");
            }

            public int getGravity() {
                // Unlike AdClickSource.getGravity, this gives only a horizontal gravity: 1 is
                // left, 2 is right, anything else is centred.
                switch (child("text_conf").optInt("align")) {
                    case 1:
                        return Gravity.LEFT;
                    case 2:
                        return Gravity.RIGHT;
                    default:
                        return Gravity.CENTER_HORIZONTAL;
                }
            }

            public float getPaddingLeft() {
                return (float) child("text_conf").optDouble("left_margin", 0);
            }

            public float getPaddingRight() {
                return (float) child("text_conf").optDouble("right_margin", 0);
            }

            public float getLineSpacing() {
                return (float) child("text_conf").optDouble("line_spacing", 0);
            }

            public String getIconUrl() {
                // Null when text_conf has no icon object; an icon object without a url gives "".
                return child("text_conf").optJSONObject("icon") != null
                        ? child("text_conf").optJSONObject("icon").optString("url") : null;
            }

            private JSONObject icon() {
                JSONObject icon = child("text_conf").optJSONObject("icon");
                return icon != null ? icon : new JSONObject();
            }

            public String getIconDirection() {
                return icon().optString("position");
            }

            public int getIconMaxWidth() {
                return icon().optInt("width");
            }

            public int getIconMaxHeight() {
                return icon().optInt("height");
            }

            public int getIconPadding() {
                return icon().optInt("padding");
            }

            public int getShakeThreshold() {
                return child("trigger_conf").optInt("shake_sensitivity");
            }

            public float getSlideDistance() {
                return (float) child("trigger_conf").optDouble("slide_distance", 0);
            }

            public List<Integer> getSlideDirections() {
                // Entries that are not numbers read as 0 through optInt; without the array the
                // list is empty, not null.
                List<Integer> directions = new ArrayList<>();
                JSONArray array = child("trigger_conf").optJSONArray("slide_directions");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        directions.add(array.optInt(i));
                    }
                }
                return directions;
            }

            public List<RichTextSpan> getRichTexts() {
                JSONArray styles = child("text_conf").optJSONArray("styles");
                // Null when there is no styles array, but an empty list when the array is present
                // and empty; callers must handle both.
                if (styles == null) {
                    return null;
                }
                List<RichTextSpan> spans = new ArrayList<>();
                for (int i = 0; i < styles.length(); i++) {
                    JSONObject style = styles.optJSONObject(i);
                    if (style != null) {
                        spans.add(new RichTextSpan(style));
                    }
                }
                return spans;
            }

            public CountDownConfig getCountDownConfig() {
                // count_down sits at the root of the extra, not under text_conf or component.
                JSONObject countDown = root().optJSONObject("count_down");
                return countDown != null ? new CountDownConfig(countDown) : null;
            }

            /**
             * A styled range of the area's text.
             */
            public static class RichTextSpan implements Serializable {
                public int start;
                public int end;
                public int size;
                public String color;
                public String font;

                public RichTextSpan(JSONObject json) {
                    start = json.optInt("start");
                    end = json.optInt("end");
                    size = json.optInt("size");
                    color = json.optString("color");
                    font = json.optString("font");
                }

                public int getStart() {
                    return start;
                }

                public int getEnd() {
                    return end;
                }

                public int getSize() {
                    return size;
                }

                public String getColor() {
                    return color;
                }

                public String getFont() {
                    return font;
                }
            }

            /**
             * A count-down shown in the area's text until end_time.
             */
            public static class CountDownConfig implements Serializable {
                public long endTimeSeconds;
                public String textColor;
                public int textSize;
                public String fontSpec;
                public String highlightColor;
                public int highlightSize;
                public String highlightFont;
                public String[] units;

                public CountDownConfig(JSONObject json) {
                    // end_time stays in seconds here, unlike CreativeInfo, which converts to
                    // milliseconds.
                    endTimeSeconds = json.optLong("end_time");
                    textColor = json.optString("text_color");
                    textSize = json.optInt("text_size");
                    fontSpec = json.optString("font");
                    highlightColor = json.optString("highlight_color");
                    highlightSize = json.optInt("highlight_size");
                    highlightFont = json.optString("highlight_font");
                    JSONArray array = json.optJSONArray("units");
                    if (array != null) {
                        // units keeps the array's length, and entries that are not strings become
                        // their text. Without a units array the field stays null.
                        units = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            units[i] = array.optString(i);
                        }
                    }
                }

                public long getEndTimeSeconds() {
                    return endTimeSeconds;
                }

                public String getTextColor() {
                    return textColor;
                }

                public int getTextSize() {
                    return textSize;
                }

                public String getFontSpec() {
                    return fontSpec;
                }

                public String getHighlightColor() {
                    return highlightColor;
                }

                public int getHighlightSize() {
                    return highlightSize;
                }

                public String getHighlightFont() {
                    return highlightFont;
                }

                public String[] getUnits() {
                    return units;
                }
            }
        }

        /**
         * Style of a count-down or time card.
         */
        public static class CardStyle implements Serializable {
            public final float lineSpacing;
            public final FontStyle fontStyle;

            public CardStyle(JSONObject json) {
                // A card_style without font_style leaves fontStyle null; line spacing defaults to
                // 0.
                lineSpacing = (float) json.optDouble("line_spacing", 0);
                JSONObject font = json.optJSONObject("font_style");
                fontStyle = font != null ? new FontStyle(font) : null;
            }

            public float getLineSpacing() {
                return lineSpacing;
            }

            public FontStyle getFontStyle() {
                return fontStyle;
            }

            public static class FontStyle implements Serializable {
                public final int fontSize;
                public final String fontColor;

                public FontStyle(JSONObject json) {
                    fontSize = json.optInt("font_size");
                    fontColor = json.optString("font_color");
                }

                public int getFontSize() {
                    return fontSize;
                }

                public String getFontColor() {
                    return fontColor;
                }
            }
        }

        /**
         * The follow card of an area and how it appears.
         */
        public static class FollowCardInfo implements Serializable {
            public final Animation animation;

            public FollowCardInfo(JSONObject json) {
                // A missing animation_type gives type 0.
                animation = new Animation(json.optInt("animation_type"));
            }

            public Animation getAnimation() {
                return animation;
            }

            public static class Animation implements Serializable {
                public final int type;

                public Animation(int type) {
                    this.type = type;
                }

                public int getType() {
                    return type;
                }
            }
        }

        /**
         * The live-stream resource of an area.
         */
        public static class LiveResource implements Serializable {
            public final String url;

            public LiveResource(JSONObject json) {
                // url is "" when the live object has no url key; isLive only checks that the live
                // object exists.
                url = json.optString("url");
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
