/*
 * Holds a big-picture card parsed from JSON: card-level picture, text, size, padding, corner and
 * auto-scroll settings, plus an array of CardBigPicItem pictures. initFromJsonObject fills the
 * fields and builds items from "pic_items". furtherBuild then wraps a lone card-level "pic" into a
 * single item when no items came in. The count getters call furtherBuild first and cache their
 * results, so read them after parsing or after items are set. compaireContent and compairContent
 * compare two cards field by field, down to each item in order.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBigPic extends PageCardInfo {
    private static final long serialVersionUID = 3L;
    /**
     * 大图卡片中的文字，用于与image对应
     */
    private String content1;
    /**
     * Card-level larger picture URL from "pic_big"; only used when furtherBuild creates the single
     * fallback item.
     */
    private String pic_big;
    private String corner_mark_url;
    // 标题
    private String content_title;
    /**
     * 图片链接
     */
    private String mPic;
    /**
     * Built only when "common_button" is a JSON object; otherwise it stays null.
     */
    private JsonButton mCommonButton;
    /**
     * Null until parsing or setPicItems; after furtherBuild it holds one item when only the
     * card-level picture was given.
     */
    private CardBigPicItem[] picItems;
    /**
     * -1 means not counted yet; getPicItemCount stores the count here on its first call.
     */
    private int picItemCount = -1;
    /**
     * -1 means not counted yet; getTxtItemCount stores its count here on its first call.
     */
    private int txtItemCount = -1;
    /**
     * From "pic_h_w_scale" read as a double and narrowed to float; 0 when the key is absent.
     */
    private float pic_h_w_scale;
    /**
     * Copied only into the item furtherBuild creates; items parsed from "pic_items" keep their
     * default false.
     */
    private boolean pic_unenable_click = false;
    /**
     * Each padding flag is true only when its JSON int is exactly 1; absent keys read as 0, so
     * false.
     */
    private boolean hasLRPadding;
    private boolean hasTopPadding;
    private boolean hasBottomPadding;

    // 大图携带的宽高
    private int mPicWidth;
    /**
     * Read from "width" and "height"; getMinWHRation uses them only when both are above zero.
     */
    private int mPicHeight;
    /**
     * Also copied into every item, both parsed ones and the fallback one.
     */
    private boolean is_show_corner_radius;
    private int roundedcorner;

    // 自动滚动
    private boolean autoFlow;
    // 滚动间隔时间
    private int flowGapTime;
    /**
     * isNeedBottomPadding is true only when this equals 1.
     */
    private int cardAdStyle;

    public CardBigPic() {
    }

    public CardBigPic(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardBigPic(String jsonstr) {
        super(jsonstr);
    }

    /**
     * Returns true only when flow settings, paddings, picture URL, size, scale, corner radius, the
     * four texts and every item match; pic_unenable_click, is_show_corner_radius, cardAdStyle and
     * the common button are not compared.
     */
    public boolean compaireContent(CardBigPic cardBigPic) {
        if (cardBigPic == null) {
            return false;
        }
        if (flowGapTime != cardBigPic.flowGapTime) {
            return false;
        }
        if (autoFlow != cardBigPic.autoFlow) {
            return false;
        }
        if (hasLRPadding != cardBigPic.hasLRPadding) {
            return false;
        }
        if (hasTopPadding != cardBigPic.hasTopPadding) {
            return false;
        }
        if (hasBottomPadding != cardBigPic.hasBottomPadding) {
            return false;
        }

        // Both arrays must be non-null, so two cards with no items count as different;
        // furtherBuild is not called here, so compare after parsing.
        if ((picItems == null || cardBigPic.picItems == null)) {
            return false;
        }
        if (picItems.length != cardBigPic.picItems.length) {
            return false;
        }
        // Null-safe match: null equals only null, otherwise equals() decides.
        if (mPic == null && cardBigPic.mPic != null
                || (mPic != null && !mPic.equals(cardBigPic.mPic))) {
            return false;
        }

        if (mPicWidth != cardBigPic.mPicWidth) {
            return false;
        }

        // Compared with !=, so the two floats must match exactly.
        if (pic_h_w_scale != cardBigPic.pic_h_w_scale) {
            return false;
        }

        if (mPicHeight != cardBigPic.mPicHeight) {
            return false;
        }
        if (roundedcorner != cardBigPic.roundedcorner) {
            return false;
        }
        if (content1 == null && cardBigPic.content1 != null
                || (content1 != null && !content1.equals(cardBigPic.content1))) {
            return false;
        }
        if (pic_big == null && cardBigPic.pic_big != null
                || (pic_big != null && !pic_big.equals(cardBigPic.pic_big))) {
            return false;
        }
        if (content_title == null && cardBigPic.content_title != null
                || (content_title != null && !content_title.equals(cardBigPic.content_title))) {
            return false;
        }
        if (corner_mark_url == null && cardBigPic.corner_mark_url != null
                || (corner_mark_url != null && !corner_mark_url.equals(cardBigPic.corner_mark_url))) {
            return false;
        }
        // Lengths were checked equal above, so index i is valid in both arrays.
        for (int i = 0; i < picItems.length; i++) {
            if (!picItems[i].compairContent(cardBigPic.picItems[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when items already exist or mPic is empty, so repeated calls add at most one
     * item; otherwise it wraps the card-level picture, texts, flags, and the inherited action log
     * and scheme into a one-element picItems.
     */
    public void furtherBuild() {
        if (picItems == null || picItems.length == 0) {
            if (!TextUtils.isEmpty(mPic)) {
                CardBigPicItem cardBigPicItem = new CardBigPicItem();
                cardBigPicItem.setPic(mPic);
                cardBigPicItem.setActionLog(getActionlog());
                cardBigPicItem.setContent(content1);
                cardBigPicItem.setPicBig(pic_big);
                cardBigPicItem.setSchema(getScheme());
                cardBigPicItem.setCorner_mark_url(corner_mark_url);
                cardBigPicItem.setContent_title(content_title);
                cardBigPicItem.setPicUnenableClick(pic_unenable_click);
                cardBigPicItem.setShowCornerRadius(is_show_corner_radius);
                picItems = new CardBigPicItem[1];
                picItems[0] = cardBigPicItem;
            }
        }
    }

    public JsonButton getCommonButton() {
        return mCommonButton;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent_title() {
        return content_title;
    }

    public String getCorner_mark_url() {
        return corner_mark_url;
    }

    public int getFlowGapTime() {
        return flowGapTime;
    }

    /**
     * Returns mPic only when isPicEndWithGif holds, otherwise an empty string, never null.
     */
    public String getGifPic() {
        if (isPicEndWithGif()) {
            return mPic;
        }

        return "";
    }

    /**
     * Returns width divided by height; for example, 1080 and 720 give 1.5. Returns -1 when there
     * are no items or either size is zero or negative.
     */
    public float getMinWHRation() {
        // Builds the fallback item first, so a card that only has mPic counts as one picture.
        furtherBuild();
        int picCount = getPicItemCount();
        if (picCount == 0) {
            return -1;
        }
        float ratio = -1;
        if (mPicWidth > 0 && mPicHeight > 0) {
            ratio = 1.0f * mPicWidth / mPicHeight;
        }
        return ratio;
    }

    /**
     * 获取组成p的item的数量
     */
    public int getPicItemCount() {
        furtherBuild();
        // After the first call, the cached count is returned without looking at picItems again.
        if (picItemCount >= 0) {
            return picItemCount;
        }
        if (picItems == null) {
            picItemCount = 0;
        } else {
            picItemCount = picItems.length;
        }
        return picItemCount;
    }

    /**
     * Null becomes an empty string, unlike getPic_big, which returns the raw field.
     */
    public String getPic() {
        if (mPic == null) {
            return "";
        }
        return mPic;
    }

    public float getPicHWScale() {
        return pic_h_w_scale;
    }

    public CardBigPicItem[] getPicItems() {
        return picItems;
    }

    public String getPic_big() {
        return pic_big;
    }

    public int getRoundedcorner() {
        return roundedcorner;
    }

    /**
     * 获取组成p的item中，包含文字的item数量
     */
    public int getTxtItemCount() {
        furtherBuild();
        if (txtItemCount >= 0) {
            return txtItemCount;
        }

        if (picItems == null) {
            txtItemCount = 0;
        } else {
            int count = 0;
            for (int i = 0; i < picItems.length; i++) {
                // Counts items whose content is non-empty; for example, contents "a", "" and null
                // give 1. Parsed items missing "content1" hold "" from optString, so they are not
                // counted.
                if (!TextUtils.isEmpty(picItems[i].getContent())) {
                    count++;
                }
            }
            txtItemCount = count;
        }
        return txtItemCount;
    }

    public int getmPicHeight() {
        return mPicHeight;
    }

    public int getmPicWidth() {
        return mPicWidth;
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        if (jsonObject == null) {
            return null;
        }
        mPic = jsonObject.optString("pic");
        pic_unenable_click = jsonObject.optBoolean("pic_unenable_click");
        mPicWidth = jsonObject.optInt("width");
        mPicHeight = jsonObject.optInt("height");
        JSONObject commonButton = jsonObject.optJSONObject("common_button");
        if (commonButton != null) {
            mCommonButton = new JsonButton(commonButton);
        }
        content1 = jsonObject.optString("content1");
        roundedcorner = jsonObject.optInt("roundedcorner");
        pic_big = jsonObject.optString("pic_big");
        corner_mark_url = jsonObject.optString("corner_mark_url");
        content_title = jsonObject.optString("content_title");
        pic_h_w_scale = (float) jsonObject.optDouble("pic_h_w_scale", 0);
        hasLRPadding = jsonObject.optInt("left_right_padding") == 1;
        hasTopPadding = jsonObject.optInt("top_padding") == 1;
        hasBottomPadding = jsonObject.optInt("bottom_padding") == 1;
        // Read before the item loop below, because every parsed item copies this flag.
        is_show_corner_radius = jsonObject.optBoolean("is_show_corner_radius");
        cardAdStyle = jsonObject.optInt("card_ad_style");
        // Only 1 turns auto scroll on; any other value, including a missing key, turns it off.
        int autoFlowVal = jsonObject.optInt("auto_flow");
        if (autoFlowVal == 1) {
            autoFlow = true;
        } else {
            autoFlow = false;
        }
        flowGapTime = jsonObject.optInt("flow_gap", 3);

        JSONArray itemArr = jsonObject.optJSONArray("pic_items");
        if (itemArr != null) {
            CardBigPicItem item;
            ArrayList<CardBigPicItem> list = new ArrayList<>(itemArr.length());
            Object itemObj;
            JSONObject picItemJson;
            // getJSONObject throws JSONException for an entry that is not an object; the catch
            // logs it and skips that entry, so the remaining entries still parse.
            for (int i = 0; i < itemArr.length(); i++) {
                try {
                    itemObj = itemArr.getJSONObject(i);
                    if (itemObj != null) {
                        picItemJson = (JSONObject) itemObj;
                        String pic = picItemJson.optString("pic");
                        String content1 = picItemJson.optString("content1");
                        int content1FontSize = picItemJson.optInt("content1_font_size");
                        String adTopTitle = picItemJson.optString("ad_top_title");
                        // The raw "scheme" is passed with the inherited item id through
                        // PageCardInfo.Companion.optScheme.
                        String scheme = PageCardInfo.Companion.optScheme(getItemid(), picItemJson.optString("scheme"));
                        String pic_big = picItemJson.optString("pic_big");
                        String actionlog = picItemJson.optString("actionlog");
                        String adid = picItemJson.optString("adid");
                        String corner_mark_url = picItemJson.optString("corner_mark_url");
                        String content_title = picItemJson.optString("content_title");
                        String content2 = picItemJson.optString("content2");
                        String bannerId = picItemJson.optString("banner_id");
                        String midContent = picItemJson.optString("mid_content");
                        String midContentUnit = picItemJson.optString("mid_content_unit");
                        String midContentDesc = picItemJson.optString("mid_content_desc");
                        String adPromotion = picItemJson.optString("promotion");
                        int descStyle = picItemJson.optInt("desc_style");
                        // Parsed items never receive pic_unenable_click; only the fallback item
                        // built by furtherBuild does.
                        item = new CardBigPicItem();
                        item.setPic(pic);
                        item.setAdid(adid);
                        item.setContent(content1);
                        item.setContent1FontSize(content1FontSize);
                        item.setAdTopTitle(adTopTitle);
                        item.setContent2(content2);
                        item.setDesc_style(descStyle);
                        item.setSchema(scheme);
                        item.setPicBig(pic_big);
                        item.setActionLog(actionlog);
                        item.setCorner_mark_url(corner_mark_url);
                        item.setContent_title(content_title);
                        item.setBanner_id(bannerId);
                        item.setMidContent(midContent);
                        item.setMidContentUnit(midContentUnit);
                        item.setMidContentDesc(midContentDesc);
                        item.setAdPromotion(adPromotion);
                        item.setShowCornerRadius(is_show_corner_radius);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty array, or one with only invalid entries, leaves picItems unchanged, so
            // furtherBuild below can still fall back to mPic.
            if (list.size() > 0) {
                picItems = new CardBigPicItem[list.size()];
                for (int i = 0; i < picItems.length; i++) {
                    picItems[i] = list.get(i);
                }
            }

        }
        // Runs after the item loop so the mPic fallback applies only when no items were parsed.
        furtherBuild();
        // The returned value is whatever a further superclass parse of the same object returns.
        return super.initFromJsonObject(jsonObject);
    }

    public boolean isAutoFlow() {
        return autoFlow;
    }

    /**
     * 是否底部留白
     */
    public boolean isHasBottomPadding() {
        return hasBottomPadding;
    }

    /**
     * 是否左右留白
     */
    public boolean isHasLRPadding() {
        return hasLRPadding;
    }

    /**
     * 是否顶部留白
     */
    public boolean isHasTopPadding() {
        return hasTopPadding;
    }

    /**
     * Driven by "card_ad_style" equal to 1, independent of the bottom_padding flag.
     */
    public boolean isNeedBottomPadding() {
        return cardAdStyle == 1;
    }

    /**
     * Needs a non-empty mPic that Utils.isEndWithGif accepts.
     */
    public boolean isPicEndWithGif() {
        if (!TextUtils.isEmpty(mPic) && Utils.isEndWithGif(mPic)) {
            return true;
        }

        return false;
    }
    /**
     * Looks only at the first item's picture; false when there are no items or that picture is
     * empty.
     */
    private boolean isItemPicEndWithGif(){
        if (picItems != null && picItems.length > 0){
            CardBigPicItem cardBigPicItem = picItems[0];
            if (cardBigPicItem != null && !TextUtils.isEmpty(cardBigPicItem.getPic())){
                if (Utils.isEndWithGif(cardBigPicItem.getPic())){
                    return true ;
                }
            }
        }
        return false ;
    }


    public boolean isShowCornerRadius() {
        return is_show_corner_radius;
    }

    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public void setCorner_mark_url(String corner_mark_url) {
        this.corner_mark_url = corner_mark_url;
    }

    public void setFlowGapTime(int flowGapTime) {
        this.flowGapTime = flowGapTime;
    }

    public void setHasBottomPadding(boolean hasBottomPadding) {
        this.hasBottomPadding = hasBottomPadding;
    }

    public void setHasLRPadding(boolean hasLRPadding) {
        this.hasLRPadding = hasLRPadding;
    }

    public void setHasTopPadding(boolean hasTopPadding) {
        this.hasTopPadding = hasTopPadding;
    }

    /**
     * Stores the array as given; furtherBuild fills it only when it is null or empty.
     */
    public void setPicItems(CardBigPicItem[] picItems) {
        this.picItems = picItems;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }

    public void setShowCornerRadius(boolean is_show_corner_radius) {
        this.is_show_corner_radius = is_show_corner_radius;
    }

    public void setmPicHeight(int mPicHeight) {
        this.mPicHeight = mPicHeight;
    }

    public void setmPicWidth(int mPicWidth) {
        this.mPicWidth = mPicWidth;
    }

    /**
     * One picture of the card with its texts, link, action log and ad fields, filled through
     * setters by CardBigPic's parser or furtherBuild.
     */
    public static class CardBigPicItem implements Serializable {
        public static final int DESC_STYLE_GRADUAL_BLACK = 0;  // 渐变黑色
        public static final int DESC_STYLE_TRANSLUCENT_WHITE = 1; // 半透明白色

        private static final long serialVersionUID = 4L;

        /**
         * Fixed code that getActionCode returns for every item.
         */
        private static final String PIC_ACTION_CODE = "929";
        private String pic;
        /**
         * Holds the item's "content1", or the card-level content1 in the fallback item.
         */
        private String content;
        private String content2;
        private String picBig;
        private String actionLog;
        private String corner_mark_url;
        //标题
        private String content_title;

        /**
         * From "content1_font_size"; 0 when absent.
         */
        private int content1FontSize;
        private String adTopTitle;
        private String adid;
        private String banner_id;
        private String midContent;
        private String midContentUnit;
        private String midContentDesc;
        /**
         * Read from "desc_style"; 0 when absent, which equals DESC_STYLE_GRADUAL_BLACK.
         */
        private int desc_style;
        private String schema;
        private String adPromotion;
        private boolean pic_unenable_click; // 图片不可点
        private boolean is_show_corner_radius;

        public CardBigPicItem() {
        }

        /**
         * Compares the string fields null-safely plus desc_style; content1FontSize, adTopTitle and
         * the two boolean flags do not take part.
         */
        public boolean compairContent(CardBigPicItem cardBigPicItem) {
            if (cardBigPicItem == null) {
                return false;
            }
            if ((pic == null && cardBigPicItem.pic != null)
                    || (pic != null && !pic.equals(cardBigPicItem.pic))) {
                return false;
            }
            if ((picBig == null && cardBigPicItem.picBig != null)
                    || (picBig != null && !picBig.equals(cardBigPicItem.picBig))) {
                return false;
            }
            if ((content == null && cardBigPicItem.content != null)
                    || (content != null && !content.equals(cardBigPicItem.content))) {
                return false;
            }
            if ((content2 == null && cardBigPicItem.content2 != null)
                    || (content2 != null && !content2.equals(cardBigPicItem.content2))) {
                return false;
            }
            if ((schema == null && cardBigPicItem.schema != null)
                    || (schema != null && !schema.equals(cardBigPicItem.schema))) {
                return false;
            }
            if ((actionLog == null && cardBigPicItem.actionLog != null)
                    || (actionLog != null && !actionLog.equals(cardBigPicItem.actionLog))) {
                return false;
            }
            if ((adid == null && cardBigPicItem.adid != null)
                    || (adid != null && !adid.equals(cardBigPicItem.adid))) {
                return false;
            }
            if ((corner_mark_url == null && cardBigPicItem.corner_mark_url != null)
                    || (corner_mark_url != null && !corner_mark_url.equals(cardBigPicItem.corner_mark_url))) {
                return false;
            }
            if ((content_title == null && cardBigPicItem.content_title != null)
                    || (content_title != null && !content_title.equals(cardBigPicItem.content_title))) {
                return false;
            }
            if(desc_style != cardBigPicItem.desc_style){
                return false;
            }
            if ((banner_id == null && cardBigPicItem.banner_id != null)
                    || (banner_id != null && !banner_id.equals(cardBigPicItem.banner_id))) {
                return false;
            }
            if ((midContent == null && cardBigPicItem.midContent != null)
                    || (midContent != null && !midContent.equals(cardBigPicItem.midContent))) {
                return false;
            }
            if ((midContentDesc == null && cardBigPicItem.midContentDesc != null)
                    || (midContentDesc != null && !midContentDesc.equals(cardBigPicItem.midContentDesc))) {
                return false;
            }
            if ((midContentUnit == null && cardBigPicItem.midContentUnit != null)
                    || (midContentUnit != null && !midContentUnit.equals(cardBigPicItem.midContentUnit))) {
                return false;
            }
            if ((adPromotion == null && cardBigPicItem.adPromotion != null)
                    || (adPromotion != null && !adPromotion.equals(cardBigPicItem.adPromotion))) {
                return false;
            }
            return true;
        }

        public String getActionCode() {
            return PIC_ACTION_CODE;
        }

        public String getActionLog() {
            return actionLog;
        }

        public String getAdPromotion() {
            return adPromotion;
        }

        /**
         * Null becomes an empty string, so callers get no null here.
         */
        public String getAdTopTitle() {
            return adTopTitle == null ? "" : adTopTitle;
        }

        public String getAdid() {
            return adid;
        }

        public String getBanner_id() {
            return banner_id;
        }

        public String getContent() {
            return content;
        }

        public int getContent1FontSize() {
            return content1FontSize;
        }

        public String getContent2() {
            return content2;
        }

        public String getContent_title() {
            return content_title;
        }

        public String getCorner_mark_url() {
            return corner_mark_url;
        }

        public int getDesc_style() {
            return desc_style;
        }

        public String getMidContent() {
            return midContent;
        }

        public String getMidContentDesc() {
            return midContentDesc;
        }

        public String getMidContentUnit() {
            return midContentUnit;
        }

        public String getPic() {
            return pic;
        }

        public String getPicBig() {
            return picBig;
        }

        public String getSchema() {
            return schema;
        }

        public boolean isPicUnenableClick() {
            return pic_unenable_click;
        }

        public boolean isShowCornerRadius() {
            return is_show_corner_radius;
        }

        public void setActionLog(String actionLog) {
            this.actionLog = actionLog;
        }

        public void setAdPromotion(String adPromotion) {
            this.adPromotion = adPromotion;
        }

        public void setAdTopTitle(String adTopTitle) {
            this.adTopTitle = adTopTitle;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public void setBanner_id(String banner_id) {
            this.banner_id = banner_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContent1FontSize(int content1FontSize) {
            this.content1FontSize = content1FontSize;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public void setContent_title(String content_title) {
            this.content_title = content_title;
        }

        public void setCorner_mark_url(String corner_mark_url) {
            this.corner_mark_url = corner_mark_url;
        }

        public void setDesc_style(int desc_style) {
            this.desc_style = desc_style;
        }

        public void setMidContent(String midContent) {
            this.midContent = midContent;
        }

        public void setMidContentDesc(String midContentDesc) {
            this.midContentDesc = midContentDesc;
        }

        public void setMidContentUnit(String midContentUnit) {
            this.midContentUnit = midContentUnit;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPicBig(String picBig) {
            this.picBig = picBig;
        }

        public void setPicUnenableClick(boolean pic_unenable_click) {
            this.pic_unenable_click = pic_unenable_click;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public void setShowCornerRadius(boolean is_show_corner_radius) {
            this.is_show_corner_radius = is_show_corner_radius;
        }
    }

}
