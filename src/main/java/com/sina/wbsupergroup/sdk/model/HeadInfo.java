/*
 * Holds the display settings of a page header read from a JSON object: a data type and its name, a
 * jump scheme, an arrow flag, an action log, a cover image URL and three flags for blurring the
 * cover, showing the title and masking the navigation bar. initFromJsonObject fills every field
 * from one flat object and returns the same instance, so callers such as ImmersionHead can cast
 * and keep the result. The getters and setters let other code read or override the parsed values.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class HeadInfo extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int data_type;

    protected String data_type_name;

    protected String scheme;

    protected int display_arrow;

    protected String actionlog;

    protected String cover_url;

    protected boolean cover_blurred;

    protected boolean show_title;

    protected boolean show_navi_mask;

    public HeadInfo() {

    }

    /**
     * Returns null for null input and leaves the fields untouched; otherwise returns this. Missing
     * string keys read as empty strings and missing int keys as 0, as org.json's opt methods do.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        data_type = jsonObject.optInt("data_type");
        data_type_name = jsonObject.optString("data_type_name");
        scheme = jsonObject.optString("scheme");
        display_arrow = jsonObject.optInt("display_arrow");
        // The JSON key is "action_log", while the field name has no underscore.
        actionlog = jsonObject.optString("action_log");
        cover_url = jsonObject.optString("cover_url");
        // 1 means the cover should be blurred
        int blurIndex = jsonObject.optInt("cover_blurred");
        // Any value other than 1, including a missing key (0), leaves cover_blurred as it already
        // was, false on a fresh instance; for example 2 does not blur.
        if (1 == blurIndex) {
            cover_blurred = true;
        }
        // Missing keys fall back to explicit defaults: the title is shown and the navigation mask
        // is hidden.
        show_title = jsonObject.optBoolean("show_title", true);
        show_navi_mask = jsonObject.optBoolean("show_navi_mask", false);
        return this;
    }

    public HeadInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public HeadInfo(String value) {
        super(value);
    }

    public String getActionlog() {
        return actionlog;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getData_type() {
        return data_type;
    }

    public String getData_type_name() {
        return data_type_name;
    }

    public int getDisplay_arrow() {
        return display_arrow;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isCover_blurred() {
        return cover_blurred;
    }

    public boolean isShowNaviMask() {
        return show_navi_mask;
    }

    public boolean isShowTitle() {
        return show_title;
    }

    public void setActionlog(String actionlog) {
        this.actionlog = actionlog;
    }

    public void setCover_blurred(boolean cover_blurred) {
        this.cover_blurred = cover_blurred;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public void setData_type_name(String data_type_name) {
        this.data_type_name = data_type_name;
    }

    public void setDisplay_arrow(int display_arrow) {
        this.display_arrow = display_arrow;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setShowNaviMask(boolean show_navi_mask) {
        this.show_navi_mask = show_navi_mask;
    }

    public void setShowTitle(boolean show_title) {
        this.show_title = show_title;
    }
}
