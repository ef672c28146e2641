/*
 * Models one ad creative, built from a JSON object or filled through setters: its main resource,
 * its show window, its clickable sub-creatives and an optional extra block wrapped in AdDetail.
 * The JSON constructor reads the flat fields and keeps only the click rects that are within the
 * given timestamp. It also stores the raw click_rects and extra text, so parseClickRects and
 * parseDetail can later rebuild the same state from strings. buildRenderItems then collects the
 * resources to render into renderItems in a fixed order, drawing on the main URL, the
 * sub-creatives and URLs nested inside the detail JSON, with some branches switched by AdGreyUtils
 * flags. The has... checks read nested detail or sub-creative data, and three of them cache their
 * answer in nullable Boolean fields.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCreative {

    public static final String TYPE_EMPTY = "empty";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";

    public static final String TYPE_DASH = "dash";

    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_SPECIAL = "special";

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    //1.展示样式/资源 关联信息
    public String creativeId;
    public String resType;
    public String showType;
    /**
     * setStartTime and setEndTime store their argument as given, without the scaling that the JSON
     * constructor applies.
     */
    public long startTime;
    public long endTime;

    //2.静态资源 关联信息
    public String resUrl;
    public int resWidth;
    public int resHeight;
    /**
     * When non-empty, buildRenderItems attaches it to the main resource through withTag.
     */
    public String resDownloadRange;
    public String resBase64;

    //3.点击逻辑 关联信息
    public String adId;
    public String clickUrlBackup;
    /**
     * Raw text of the whole click_rects array as received, including entries that buildClickRects
     * dropped as out of time, so it can be fed back to parseClickRects later.
     */
    public String clickRectsJson;
    /**
     * Holds only the click rects that were within time when parsed, each with its resources
     * already built.
     */
    public List<AdElement> subCreatives;

    //4.UI及配置信息
    public String adTagStr;
    public boolean addLogo;
    public int skipButtonType;

    //5.渲染资源列表
    public List<AdResource> renderItems;

    //6.缓存非结构属性
    public String note;
    /**
     * Neither constructor fills this; it is set only through setContentInfo.
     */
    public ContentInfo contentInfo;

    /**
     * Set from the extra object by applyDetail. When extra was absent it is null, and then
     * hasLongView, hasLinkBlogStatus, isDefaultLayout and hasTvInterstitial all report false.
     */
    public AdDetail detail;
    /**
     * Text of the same extra object, in the form parseDetail accepts to rebuild detail.
     */
    public String extraJson;


    /**
     * Cache for hasValidTracks: null means not yet computed, and once set the value is returned as
     * is, even if subCreatives changes later.
     */
    public Boolean tracksValid = null;
    /**
     * Cache for hasAdObjectItems, with the same null-means-unknown rule.
     */
    public Boolean adObjectItemsValid = null;

    /**
     * Cache for hasTvInterstitial, with the same null-means-unknown rule.
     */
    public Boolean tvInterstitialValid = null;//电视剧插屏卡，半屏卡

    //---------------------------------------get values-------------------------------------------
    public String getResUrl() {
        return resUrl;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public boolean isInTimeRange(long timeStamp) {
        // True when AdInfoConverter does not report timeStamp as outside startTime..endTime; how
        // the bounds are treated is decided there.
        return !AdInfoConverter.isOutOfTimeRange(this.startTime, this.endTime, timeStamp);
    }

    //获取adId
    public String getAdId() {
        return adId;
    }

    //获取备用点击地址
    public String getClickUrlBackup() {
        return clickUrlBackup;
    }

    public String getClickRectsJson() {
        return clickRectsJson;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getResBase64() {
        return resBase64;
    }

    public String getResDownloadRange() {
        return resDownloadRange;
    }

    public String getResType() {
        return resType;
    }

    public int getResWidth() {
        return resWidth;
    }

    public int getResHeight() {
        return resHeight;
    }

    public String getAdTagStr() {
        return adTagStr;
    }

    //素材播放结束时间
    public long getEndTime() {
        return endTime;
    }

    //素材播放开始时间
    public long getStartTime() {
        return startTime;
    }

    //跳过按钮的类型
    public int getSkipButtonType() {
        return skipButtonType;
    }

    public String getShowType() {
        return showType;
    }

    public AdDetail getDetail() {
        return detail;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public String getNote() {
        return note;
    }

    public boolean isAddLogo() {
        return addLogo;
    }

    public List<AdElement> getSubCreatives() {
        return subCreatives;
    }

    public List<AdResource> getRenderItems() {
        return renderItems;
    }

    public boolean hasDetailData() {
        // True when detail holds either a link_blog status object or a long_view object.
        return hasLinkBlogStatus() || hasLongView();
    }

    public String joinSubCreativeIds() {
        // Returns the empty string for a null or empty list.
        if (subCreatives == null || subCreatives.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (AdElement adElement : subCreatives) {
            // Joins the non-empty click plans with commas: plans "a", "" and "b" give "a,b". No
            // comma is written before the first kept plan, because the separator is added only
            // once the builder has content.
            String clickId = adElement.getClickPlan();
            if (!TextUtils.isEmpty(clickId)) {
                if (TextUtils.isEmpty(builder)) {
                    builder.append(clickId);
                } else {
                    builder.append(",");
                    builder.append(clickId);
                }
            }
        }
        return builder.toString();
    }

    //--------------------------------end-------------------------------------------------------

    public AdCreative() {
        // Starts with an empty sub-creative list, unlike the JSON constructor, which leaves the
        // list null when click_rects is missing or empty.
        subCreatives = new ArrayList<>();
    }

    /**
     * Missing keys fall back to the org.json defaults: an empty string for text, 0 for numbers and
     * false for add_logo.
     */
    public AdCreative(@NonNull JSONObject jsonObj, long nowTimeStamp) {
        this.creativeId = jsonObj.optString("creative_id");
        this.resType = jsonObj.optString("res_type");
        // Both times are multiplied by 1000, so a start_time of 12 becomes 12000, and a missing
        // one stays 0.
        this.startTime = jsonObj.optLong("start_time") * 1000;
        this.endTime = jsonObj.optLong("end_time") * 1000;
        this.resUrl = jsonObj.optString("res_url");
        this.resBase64 = jsonObj.optString("res_base64");
        this.resDownloadRange = jsonObj.optString("res_download_range");
        this.resWidth = jsonObj.optInt("res_width");
        this.resHeight = jsonObj.optInt("res_height");
        this.showType = jsonObj.optString("show_type");
        this.clickUrlBackup = jsonObj.optString("click_url_backup");
        this.skipButtonType = jsonObj.optInt("skip_button_type");
        this.adTagStr = jsonObj.optString("ad_tag_str");
        this.addLogo = jsonObj.optBoolean("add_logo");

        JSONArray clickRectsJsonArr = jsonObj.optJSONArray("click_rects");
        // Click rects are filtered against nowTimeStamp here, so the set of sub-creatives depends
        // on when the creative was built.
        buildClickRects(clickRectsJsonArr, nowTimeStamp);

        // A missing extra object leaves detail and extraJson null.
        applyDetail(jsonObj.optJSONObject("extra"));
    }

    /**
     * Does nothing for null, so an earlier detail is kept rather than cleared.
     */
    private void applyDetail(JSONObject extra) {
        if (extra != null) {
            detail = new AdDetail(extra);
            extraJson = extra.toString();
        }
    }

    private void buildClickRects(JSONArray clickRectsJsonArr, long nowTimeStamp) {
        // A null or empty array leaves subCreatives and clickRectsJson untouched. Otherwise both
        // are replaced, so a repeated call discards the previous sub-creatives.
        if (clickRectsJsonArr != null && clickRectsJsonArr.length() > 0) {
            subCreatives = new ArrayList<>();
            clickRectsJson = clickRectsJsonArr.toString();

            for (int i = 0; i < clickRectsJsonArr.length(); i++) {
                // Entries that are not JSON objects are skipped.
                JSONObject clickRectJsonObj = clickRectsJsonArr.optJSONObject(i);
                if (clickRectJsonObj != null) {
                    AdElement adElement = new AdElement(clickRectJsonObj);

                    // Elements that fail isWithinTime are dropped before their resources are
                    // built, but they remain in clickRectsJson.
                    if (!adElement.isWithinTime(nowTimeStamp)) {
                        continue;
                    }
                    // Resources are built here, at parse time; buildRenderItems later only reads
                    // getResources and does not build them.
                    adElement.buildResources();
                    subCreatives.add(adElement);
                }
            }
        }
    }

    //---------------------------------------set values-------------------------------------------

    public void setClickRectsJson(String clickRectsJson) {
        this.clickRectsJson = clickRectsJson;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setClickUrlBackup(String clickUrlBackup) {
        this.clickUrlBackup = clickUrlBackup;
    }

    public void setSubCreatives(List<AdElement> subCreatives) {
        // Replaces the list without resetting tracksValid, so an answer already cached by
        // hasValidTracks stays as it was.
        this.subCreatives = subCreatives;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setResDownloadRange(String resDownloadRange) {
        this.resDownloadRange = resDownloadRange;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSkipButtonType(int skipButtonType) {
        this.skipButtonType = skipButtonType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setResBase64(String resBase64) {
        this.resBase64 = resBase64;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setResWidth(int resWidth) {
        this.resWidth = resWidth;
    }

    public void setResHeight(int resHeight) {
        this.resHeight = resHeight;
    }

    public void setAdTagStr(String adTagStr) {
        this.adTagStr = adTagStr;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setAddLogo(boolean addLogo) {
        this.addLogo = addLogo;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setDetail(AdDetail detail) {
        this.detail = detail;
    }

    /**
     * 构建RenderItems
     */
    public void buildRenderItems() {
        // Appends to an existing list rather than clearing it, so each call adds the resources
        // again. Items go in this order: main resource, sub-creative resources, external logo,
        // long view, tab icon, then the tv interstitial videos.
        if (this.renderItems == null) {
            this.renderItems = new ArrayList<>();
        }
        //主卡片素材
        if (!TextUtils.isEmpty(resUrl)) {
            // The main resource is added only when resUrl is non-empty.
            String type;
            // With the dash flag on, resType must match video, dash or image exactly, case
            // included, and any other value gives an empty type. With the flag off, only image is
            // recognised, ignoring case, and every other value, dash included, becomes video. For
            // example, "IMAGE" gives "" with the flag on and image with it off.
            if (AdGreyUtils.isZoomAdSupportDash()) {
                // The empty check also keeps a null resType out of the switch, since a switch on a
                // null String throws.
                if (TextUtils.isEmpty(resType)) {
                    type = "";
                } else {
                    switch (resType) {
                        case TYPE_VIDEO:
                            type = TYPE_VIDEO;
                            break;
                        case TYPE_DASH:
                            type = TYPE_DASH;
                            break;
                        case TYPE_IMAGE:
                            type = TYPE_IMAGE;
                            break;
                        default:
                            type = "";
                            break;
                    }
                }
            } else {
                if (TYPE_IMAGE.equalsIgnoreCase(resType)) {
                    type = TYPE_IMAGE;
                } else {
                    type = TYPE_VIDEO;
                }
            }
            AdResource resource = new AdResource(resUrl, type, true);

            if (!TextUtils.isEmpty(resDownloadRange)) {
                resource.withTag(resDownloadRange);
            }

            renderItems.add(resource);
        }

        //子卡片素材
        if (!CollectionUtils.isEmpty(subCreatives)) {
            // Sub-creative resources are copied in list order; null elements and elements with no
            // resources are skipped.
            for (AdElement subCreative : subCreatives) {
                if (subCreative != null && !CollectionUtils.isEmpty(subCreative.getResources())) {
                    renderItems.addAll(subCreative.getResources());
                }
            }
        }

        // Everything below reads the detail built from the extra object, so nothing further is
        // added without it.
        if (detail != null) {
            //补充detail图片素材
            if (!TextUtils.isEmpty(detail.externalLogo)) {
                // The external logo is added as an image when detail has a non-empty
                // external_logo.
                AdResource resource = new AdResource(detail.externalLogo, TYPE_IMAGE, false);
                renderItems.add(resource);
            }

            //video long view
            String longViewResUrl = getLongViewResUrl();
            // The long view resource is an image only when its res_type is image in any case; a
            // missing or different res_type gives a video.
            if (!TextUtils.isEmpty(longViewResUrl)) {
                AdResource resource;
                if (TYPE_IMAGE.equalsIgnoreCase(getLongViewResType())) {
                    resource = new AdResource(longViewResUrl, TYPE_IMAGE, true);
                } else {
                    resource = new AdResource(longViewResUrl, TYPE_VIDEO, true);
                }
                renderItems.add(resource);
            }

            //tab icon
            String tabIcon = getTabIcon();
            // The tab icon comes from the link_brand JSON inside long_view and is added as an
            // image.
            if (!TextUtils.isEmpty(tabIcon)) {
                AdResource resource = new AdResource(tabIcon, TYPE_IMAGE, false);
                renderItems.add(resource);
            }

            // Requires both the tv interstitial flag and hasTvInterstitial; addVideoUrls then
            // repeats the detail checks itself.
            if (AdGreyUtils.isSupportTvInterstitialEnable() && hasTvInterstitial()) {
                addVideoUrls();
            }

        }
    }

    /**
     * Adds the videos for a tv interstitial when link_blog type is 2. First comes the overlay
     * video at link_blog.status.page_info.media_info.media_ad_overlayer.video_url, if the cache
     * flag allows it, then interstitial.url. Any missing link in that chain just skips that video.
     */
    private void addVideoUrls() {
        //track.interstitial.url 与 status.page_info.media_info.media_ad_overlayer
        if (detail == null) {
            return;
        }
        JSONObject interstitial = detail.interstitial;
        if (interstitial == null) {
            return;
        }
        JSONObject linkBlog = detail.linkBlog;
        if (linkBlog == null) {
            return;
        }
        int type = linkBlog.optInt("type");
        if (2 == type) {
            // The overlay video depends on this extra flag, but interstitial.url below is added
            // whether or not the flag is set.
            if (AdGreyUtils.isInterstitialCancelExitCacheDisable()) {
                JSONObject status = linkBlog.optJSONObject("status");
                if (status != null) {
                    JSONObject pageInfo = status.optJSONObject("page_info");
                    if (pageInfo != null) {
                        JSONObject mediaInfo = pageInfo.optJSONObject("media_info");
                        if (mediaInfo != null) {
                            JSONObject mediaOverlayer = mediaInfo.optJSONObject("media_ad_overlayer");
                            if (mediaOverlayer != null) {
                                String videoUrl = mediaOverlayer.optString("video_url");
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    AdResource resource = new AdResource(videoUrl, TYPE_VIDEO, true);
                                    renderItems.add(resource);
                                }
                            }
                        }
                    }
                }
            }
            String url = interstitial.optString("url");
            if (!TextUtils.isEmpty(url)) {
                AdResource resource = new AdResource(url, TYPE_VIDEO, true);
                renderItems.add(resource);
            }
        }
    }

    /**
     * Parses long_view_special, which is stored as a JSON string, and reads its res_type. Returns
     * null when that string is empty or does not parse, and an empty string when the key is
     * missing.
     */
    public String getLongViewResType() {
        String longViewSpecial = getLongViewSpecial();
        if (!TextUtils.isEmpty(longViewSpecial)) {
            try {
                JSONObject jsonObject = new JSONObject(longViewSpecial);
                String resType = jsonObject.optString("res_type");
                return resType;
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        return null;
    }

    /**
     * Same parsing as getLongViewResType but for res_url, so each call parses the string again.
     */
    public String getLongViewResUrl() {
        String longViewSpecial = getLongViewSpecial();
        if (!TextUtils.isEmpty(longViewSpecial)) {
            try {
                JSONObject jsonObject = new JSONObject(longViewSpecial);
                return jsonObject.optString("res_url");
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        return null;
    }

    /**
     * Only checks that long_view is a JSON object, not what it contains.
     */
    public boolean hasLongView() {
        return (detail == null) ? false : (detail.longView != null);
    }

    /**
     * Returns null without detail or long_view, and an empty string when long_view_type is
     * missing.
     */
    private String getLongViewType() {
        if (detail == null) {
            return null;
        }

        String type = null;
        if (detail.longView != null) {
            type = detail.longView.optString("long_view_type");
        }

        return type;
    }

    /**
     * Requires long_view_type to equal special exactly, case included, and long_view_special to be
     * non-empty; it does not check that the special string parses.
     */
    public boolean isSpecialLongView() {
        return TextUtils.equals(TYPE_SPECIAL, getLongViewType()) && !TextUtils.isEmpty(getLongViewSpecial());
    }

    /**
     * Null when detail or long_view is absent, and empty when the key is missing; callers test
     * both cases with TextUtils.isEmpty.
     */
    private String getLongViewSpecial() {
        if (detail == null) {
            return null;
        }
        String longViewSpecial = null;
        if (detail.longView != null) {
            longViewSpecial = detail.longView.optString("long_view_special");
        }
        return longViewSpecial;
    }

    /**
     * link_brand is itself a JSON string inside long_view; a parse failure is logged and yields
     * null.
     */
    public String getTabIcon() {
        String linkBrand = getLinkBrand();
        if (!TextUtils.isEmpty(linkBrand)) {
            try {
                return new JSONObject(linkBrand).optString("tab_icon");
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }

        return null;
    }

    /**
     * Follows the same null-versus-empty rules as getLongViewSpecial.
     */
    private String getLinkBrand() {
        String linkBrand = null;

        if (detail == null) {
            return linkBrand;
        }

        if (detail.longView != null) {
            linkBrand = detail.longView.optString("link_brand");
        }

        return linkBrand;
    }

    /**
     * Only checks that the status object exists; hasAdObjectItems looks inside it.
     */
    public boolean hasLinkBlogStatus() {
        return (detail == null) ? false : (detail.linkBlogStatus != null);
    }

    /**
     * True only when link_blog.status.page_info.ad_object.items is a non-empty array. The answer
     * is computed once, from the detail present at the first call, and cached in
     * adObjectItemsValid.
     */
    public boolean hasAdObjectItems() {
        if (adObjectItemsValid == null) {
            // Storing false before the search means a failed or partial lookup is cached as well.
            adObjectItemsValid = false;
            if (hasLinkBlogStatus()) {
                try {
                    if (detail.linkBlogStatus.has("page_info")) {
                        JSONObject pageInfo = detail.linkBlogStatus.optJSONObject("page_info");
                        if (pageInfo != null) {
                            if (pageInfo.has("ad_object")) {
                                JSONObject adObject = pageInfo.optJSONObject("ad_object");
                                if (adObject != null) {
                                    if (adObject.has("items")) {
                                        JSONArray items = adObject.optJSONArray("items");
                                        if (items != null && items.length() > 0) {
                                            adObjectItemsValid = true;
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            }
        }
        return adObjectItemsValid;
    }

    /**
     * True when any sub-creative has extra.component.timestamp greater than 0. The loop overwrites
     * tracksValid for each element but breaks on the first true, so later elements cannot reset
     * it. Null elements, and elements without extra or component, count as not valid.
     */
    public boolean hasValidTracks() {
        //有validate的tracks：click_rects.extra.component.timestamp > 0
        if (tracksValid == null) {
            tracksValid = false;
            if (subCreatives != null && !subCreatives.isEmpty()) {
                for (AdElement componentElement : subCreatives) {
                    if (componentElement == null) {
                        continue;
                    }
                    boolean valid = false;
                    AdElement.AdExtra extra = componentElement.getExtra();
                    AdElement.AdExtra.ComponentConfig component = extra == null ? null : extra.component;
                    if (component == null) {
                        valid = false;
                    } else {
                        long timestamp = component.timestamp;
                        valid = (timestamp > 0);
                    }

                    tracksValid = valid;
                    if (tracksValid) {
                        break;
                    }
                }
            }
        }
        return tracksValid;
    }

    /**
     * layout_type defaults to 0 when absent, so a detail without that key counts as the default
     * layout, while a missing detail does not.
     */
    public boolean isDefaultLayout() {
        return (detail == null) ? false : (detail.layoutType == 0);
    }

    /**
     * String form of buildClickRects, taking text such as clickRectsJson. Elements are filtered
     * again against now, so a rect that was valid at first parse may be dropped here. Malformed
     * text is logged and leaves the current state unchanged.
     */
    public void parseClickRects(String clickRects, long now) {
        if (!TextUtils.isEmpty(clickRects)) {
            try {
                JSONArray clickRectsArray = new JSONArray(clickRects);
                buildClickRects(clickRectsArray, now);
            } catch (JSONException e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * String form of applyDetail, taking text such as extraJson. Malformed text is logged and
     * leaves the current detail in place, and cached has... results are not reset.
     */
    public void parseDetail(String detail) {
        if (!TextUtils.isEmpty(detail)) {
            try {
                JSONObject jsonObject = new JSONObject(detail);
                applyDetail(jsonObject);
            } catch (JSONException e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * True when detail has both interstitial and link_blog objects and link_blog type is 2. False
     * is stored before the checks, so early exits are cached too.
     */
    public boolean hasTvInterstitial() {
        if (tvInterstitialValid == null) {
            tvInterstitialValid = false;
            if (detail != null) {
                JSONObject interstitial = detail.interstitial;
                JSONObject linkBlog = detail.linkBlog;
                if (interstitial == null || linkBlog == null) {
                    return false;
                }
                int type = linkBlog.optInt("type");
                if (2 == type) {
                    tvInterstitialValid = true;
                }
            }
        }
        return tvInterstitialValid;
    }

    /**
     * Source-only marker annotation with no members, for fields and parameters; it is discarded at
     * compilation and the code here does not read it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface ResType {
    }

    /**
     * Describes downloaded content: its type, its content and total lengths, and for dash a config
     * string. It is built either from values directly or from JSON text with the keys
     * content_type, content_length, total_length and dash_config.
     */
    public static class ContentInfo {
        public static final String PROTOCOL_KEY = "protocol";
        public String contentType;
        public long contentLength;
        public long totalLength;
        public String dashConfig;

        public ContentInfo(String contentType, long contentLength, long totalLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
            this.totalLength = totalLength;
        }

        /**
         * Malformed JSON is logged and leaves the fields at null or 0. The lengths are read with
         * optInt, so they pass through int before being stored as long.
         */
        public ContentInfo(String contentJson) {
            try {
                JSONObject jsonObject = new JSONObject(contentJson);
                this.contentType = jsonObject.optString("content_type");
                this.contentLength = jsonObject.optInt("content_length");
                this.totalLength = jsonObject.optInt("total_length");
                this.dashConfig = jsonObject.optString("dash_config");
            } catch (JSONException e) {
                LogUtils.error(e);
            }
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getContentType() {
            return contentType;
        }

        public long getTotalLength() {
            return totalLength;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setTotalLength(long totalLength) {
            this.totalLength = totalLength;
        }

        public void setDashConfig(String dashConfig) {
            this.dashConfig = dashConfig;
        }

        public String getDashConfig() {
            return dashConfig;
        }

        @Override
        public String toString() {
            // dash_config is written only when dash support is on, and a null or empty value is
            // written as ''. The other fields are written either way, so a null contentType
            // appears as null.
            if (AdGreyUtils.isZoomAdSupportDash()) {
                return "{" +
                        "content_type='" + contentType + '\'' +
                        ", content_length=" + contentLength +
                        ", total_length=" + totalLength +
                        ", dash_config='" + (TextUtils.isEmpty(dashConfig) ? "" : dashConfig) + '\'' +
                        '}';
            } else {
                return "{" +
                        "content_type='" + contentType + '\'' +
                        ", content_length=" + contentLength +
                        ", total_length=" + totalLength +
                        '}';
            }
        }

        /**
         * Reads the protocol key from a JSON string; returns an empty string for empty input,
         * unparseable text or a missing key.
         */
        public static String parseProtocol(String contentInfo) {
            if (!TextUtils.isEmpty(contentInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(contentInfo);
                    return jsonObject.optString(PROTOCOL_KEY);
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            }
            return "";
        }
    }

    /**
     * Typed view of the extra object: plain fields for simple keys, and raw JSONObjects for the
     * nested blocks that AdCreative walks on demand.
     */
    public static class AdDetail {

        public static final int LAYOUT_TYPE_ONE = 1;
        public static final int LAYOUT_TYPE_TWO = 2;

        public String externalLogo;
        public JSONObject linkBlog;
        public JSONObject longView;
        public JSONObject interstitial;
        public JSONObject linkBlogStatus;
        public int layoutType;
        /**
         * Both positions default to -1 when absent, so an explicit 0 can be told apart from a
         * missing key.
         */
        public int adTagPosition;
        public int skipButtonPosition;

        public AdDetail(@NonNull JSONObject jsonObj) {
            this.externalLogo = jsonObj.optString("external_logo");
            this.linkBlog = jsonObj.optJSONObject("link_blog");
            if (linkBlog != null) {
                // linkBlogStatus is derived here and stays null without link_blog or without its
                // status object.
                this.linkBlogStatus = linkBlog.optJSONObject("status");
            }
            this.longView = jsonObj.optJSONObject("long_view");
            this.interstitial = jsonObj.optJSONObject("interstitial");
            this.layoutType = jsonObj.optInt("layout_type");
            this.adTagPosition = jsonObj.optInt("ad_tag_position", -1);
            this.skipButtonPosition = jsonObj.optInt("skip_button_position", -1);
        }

    }
}
