/*
 * Model for one cell of a grid card, parsed from a JSON object by initFromJsonObject and exposed
 * through getters and setters. compareContent reports whether two items show the same content by
 * checking every parsed text, colour and link field plus adPromotion. It leaves mIndex and isMore
 * out of the check. adPromotion, mIndex and isMore are filled only through setters, not from JSON.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CardGridItem extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 4L;

    public static final String KEY_PROMOTION = "promotion";
    /**
     * JSON key for unreadText, which has no setter, so only parsing can change that field.
     */
    private static final String KEY_UNREAD_TEXT = "badge_text";

    /**
     * Filled from the "title_sub" key; the separate "item_title" key goes to item_title.
     */
    private String mTitle;
    private String mPic;
    private String mIcon;
    private String mScheme;
    private String mType;
    private String mUnreadId;
    private String unreadText;
    /**
     * Transient, so Java serialization skips it and a deserialized item reads false.
     */
    private transient boolean isMore;
    /**
     * Colour read as a plain int with optInt, defaulting to 0 when absent; the other colours are
     * kept as strings.
     */
    private int title_sub_color;
    private String adPromotion;
    private String item_title;
    private String item_desc;
    private String action_log;
    /**
     * Set only by setIndex and ignored by compareContent, so two items at different positions can
     * still compare equal.
     */
    private int mIndex;
    private String cell_highlighted_bg_color;
    private String title_color;
    private String desc_color;
    private String item_left_text;
    private String left_text_color;

    /**
     * Leaves every field at its default of null, 0 or false, to be filled through setters.
     */
    public CardGridItem() {}

    /**
     * Returns false for a null argument. Every string field is compared null-aware, so null
     * matches only null, and an empty string does not match null.
     */
    public boolean compareContent(CardGridItem other) {
        if(other == null) {
            return false;
        }
        if(mTitle == null && other.mTitle != null || mTitle != null && !mTitle.equals(other.mTitle)){
            return false;
        }
        if(mPic == null && other.mPic != null || mPic != null && !mPic.equals(other.mPic)){
            return false;
        }
        if(mIcon == null && other.mIcon != null || mIcon != null && !mIcon.equals(other.mIcon)){
            return false;
        }
        if(mScheme == null && other.mScheme != null || mScheme != null && !mScheme.equals(other.mScheme)){
            return false;
        }
        if(mType == null && other.mType != null || mType != null && !mType.equals(other.mType)){
            return false;
        }
        if(title_sub_color != other.title_sub_color){
            return false;
        }
        if(mUnreadId == null && other.mUnreadId != null || mUnreadId != null && !mUnreadId.equals(other.mUnreadId)){
            return false;
        }
        if(unreadText == null && other.unreadText != null || unreadText != null && !unreadText.equals(other.unreadText)){
            return false;
        }
        if(item_title == null && other.item_title != null || item_title != null && !item_title.equals(other.item_title)){
            return false;
        }
        if(item_desc == null && other.item_desc != null || item_desc != null && !item_desc.equals(other.item_desc)){
            return false;
        }
        if(action_log == null && other.action_log != null || action_log != null && !action_log.equals(other.action_log)){
            return false;
        }
        if(cell_highlighted_bg_color == null && other.cell_highlighted_bg_color != null || cell_highlighted_bg_color != null && !cell_highlighted_bg_color.equals(other.cell_highlighted_bg_color)){
            return false;
        }
        if(title_color == null && other.title_color != null || title_color != null && !title_color.equals(other.title_color)){
            return false;
        }
        if(desc_color == null && other.desc_color != null || desc_color != null && !desc_color.equals(other.desc_color)){
            return false;
        }
        if(adPromotion == null && other.adPromotion != null || adPromotion != null && !adPromotion.equals(other.adPromotion)){
            return false;
        }
        if(item_left_text == null && other.item_left_text != null || item_left_text != null && !item_left_text.equals(other.item_left_text)){
            return false;
        }
        if(left_text_color == null && other.left_text_color != null || left_text_color != null && !left_text_color.equals(other.left_text_color)){
            return false;
        }
        return true;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Returns null for null input and leaves every field unchanged; otherwise it returns this.
        if(jsonObject == null) {
            return null;
        }

        // Plain optString gives an empty string for a missing key, so these fields are never null
        // after parsing.
        mTitle = jsonObject.optString("title_sub");
        mPic = jsonObject.optString("pic");
        mIcon = jsonObject.optString("icon");
        mScheme = jsonObject.optString("scheme");
        mType = jsonObject.optString("type");
        title_sub_color = jsonObject.optInt("title_sub_color");
        mUnreadId = jsonObject.optString("unread_id");
        unreadText = jsonObject.optString(KEY_UNREAD_TEXT);
        // These keys use a null fallback, so a missing item_title, item_desc or action_log stays
        // null and compares unequal to an empty string from another item.
        item_title = jsonObject.optString("item_title", null);
        item_desc = jsonObject.optString("item_desc", null);
        action_log = jsonObject.optString("action_log", null);
        // These colour strings fall back to an empty string, unlike the null-fallback fields
        // around them.
        cell_highlighted_bg_color = jsonObject.optString("cell_highlighted_bg_color");
        title_color = jsonObject.optString("title_color");
        desc_color = jsonObject.optString("desc_color");
        // The JSON keys "item_lefttitle" and "lefttitle_color" differ from the field names, and
        // both fields stay null when their key is missing.
        item_left_text = jsonObject.optString("item_lefttitle", null);
        left_text_color = jsonObject.optString("lefttitle_color", null);
        return this;
    }

    public CardGridItem(String json) {
        super(json);
    }



    public CardGridItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * May be null when the parsed JSON lacked "action_log".
     */
    public String getAction_log() {
        return action_log;
    }

    public String getAdPromotion() {
        return adPromotion;
    }

    public String getCell_highlighted_bg_color() {
        return cell_highlighted_bg_color;
    }

    public String getDesc_color() {
        return desc_color;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getItemDesc() {
        return item_desc;
    }

    /**
     * Returns the "item_title" value, which may be null; getTitle returns the separate "title_sub"
     * value.
     */
    public String getItemTitle() {
        return item_title;
    }

    public String getItem_left_text() {
        return item_left_text;
    }

    public String getLeft_text_color() {
        return left_text_color;
    }

    public String getPic() {
        return mPic;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitle_color() {
        return title_color;
    }

    public int getTitle_sub_color() {
        return title_sub_color;
    }

    public String getType() {
        return mType;
    }

    public String getUnreadId() {
        return mUnreadId;
    }

    /**
     * Empty rather than null after initFromJsonObject runs without a "badge_text" key.
     */
    public String getUnreadText() {
        return unreadText;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setAction_log(String action_log) {
        this.action_log = action_log;
    }

    public void setAdPromotion(String adPromotion) {
        this.adPromotion = adPromotion;
    }

    public void setCell_highlighted_bg_color(String cell_highlighted_bg_color) {
        this.cell_highlighted_bg_color = cell_highlighted_bg_color;
    }

    public void setDesc_color(String desc_color) {
        this.desc_color = desc_color;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setItemDesc(String item_desc) {
        this.item_desc = item_desc;
    }

    public void setItemTitle(String item_title) {
        this.item_title = item_title;
    }

    public void setItem_left_text(String item_left_text) {
        this.item_left_text = item_left_text;
    }

    public void setLeft_text_color(String left_text_color) {
        this.left_text_color = left_text_color;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public void setTitle_sub_color(int title_sub_color) {
        this.title_sub_color = title_sub_color;
    }

    public void setUnreadId(String unreadId) {
        mUnreadId = unreadId;
    }
}
