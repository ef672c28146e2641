/*
 * Describes one tab: its title, icons for normal and selected states, URL, container id, scheme,
 * dot flag and optional shared info. initFromJsonObject copies each field from its JSON key, and
 * getters and setters expose them. The type field is meant to hold one of the TAB_TYPE constants.
 * hasScheme combines type and scheme to report whether this is a scheme tab with a scheme set.
 */
package com.sina.wbsupergroup.sdk.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class TabItemObject extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Values for the type field; type falls back to 0, the card-list value, when the JSON omits
     * it.
     */
    public static final int TAB_TYPE_CARDLIST = 0;
    public static final int TAB_TYPE_WEB = 1;
    public static final int TAB_TYPE_SCHEME = 2;
    public static final int TAB_TYPE_MULT_TAB = 3;

    private String actionlog;
    private String icon_url;
    private String icon3x_selected;
    private String icon3x;
    private String icon_selected;
    private String icon;
    private String unread_id;
    private String url;
    private String containerid;
    private String title;
    private int type;
    private boolean showDot;
    private String scheme;
    private String title_top;
    private String title_scheme;
    private CardListInfo shared_info;

    /**
     * Leaves every field at its default (null, 0 or false) until setters or initFromJsonObject
     * fill it.
     */
    public TabItemObject() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonData) {
        // Null input returns null and leaves the object as it was; non-null input is parsed and
        // this is returned.
        if (jsonData == null) {
            return null;
        }
        // optString yields an empty string for a missing key, so after parsing these string fields
        // are empty rather than null, unlike shared_info.
        actionlog = jsonData.optString("actionlog");
        icon_url = jsonData.optString("icon_url");
        icon3x_selected = jsonData.optString("icon3x_selected");
        icon3x = jsonData.optString("icon3x");
        icon_selected = jsonData.optString("icon_selected");
        icon = jsonData.optString("icon");
        unread_id = jsonData.optString("unread_id");
        url = jsonData.optString("url");
        containerid = jsonData.optString("containerid");
        title = jsonData.optString("title");
        type = jsonData.optInt("type");
        // A missing or non-boolean show_dot gives false.
        showDot = jsonData.optBoolean("show_dot");
        scheme = jsonData.optString("scheme");
        title_top = jsonData.optString("title_top");
        title_scheme = jsonData.optString("title_scheme");
        JSONObject shareInfoJObj  = jsonData.optJSONObject("shared_info");
        // shared_info is replaced only when a JSON object is present; otherwise any earlier value,
        // such as one set through setShared_info, is kept.
        if (shareInfoJObj != null) {
            this.setShared_info(new CardListInfo(shareInfoJObj));
        }
        return this;
    }

    /**
     * Passes the raw text to JsonDataObject; no field is set in this class by the constructor body
     * itself.
     */
    public TabItemObject(String tab) {
        super(tab);
    }

    public TabItemObject(JSONObject tabJson) {
        super(tabJson);
    }

    public String getActionlog() {
        return actionlog;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getIcon3x_selected() {
        return icon3x_selected;
    }

    public String getIcon3x() {
        return icon3x;
    }

    public String getIcon_selected() {
        return icon_selected;
    }

    public String getIcon() {
        return icon;
    }

    public String getUnread_id() {
        return unread_id;
    }

    public String getUrl() {
        return url;
    }

    public String getContainerid() {
        return containerid;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setActionlog(String actionlog) {
        this.actionlog = actionlog;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIcon3x_selected(String icon3x_selected) {
        this.icon3x_selected = icon3x_selected;
    }

    public void setIcon3x(String icon3x) {
        this.icon3x = icon3x;
    }

    public void setIcon_selected(String icon_selected) {
        this.icon_selected = icon_selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUnread_id(String unread_id) {
        this.unread_id = unread_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContainerid(String containerid) {
        this.containerid = containerid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitleTop() {
        return title_top;
    }

    public String getTitleScheme() {
        return title_scheme;
    }

    public CardListInfo getShared_info() {
        return shared_info;
    }

    public void setShared_info(CardListInfo shared_info) {
        this.shared_info = shared_info;
    }

    /**
     * True only for TAB_TYPE_SCHEME with a non-empty scheme: type 2 with an empty or null scheme
     * gives false, and a type 0 tab that has a scheme also gives false.
     */
    public boolean hasScheme() {
        return type == TAB_TYPE_SCHEME && !TextUtils.isEmpty(scheme);
    }

    public void setTitleTop(String title_top) {
        this.title_top = title_top;
    }

    public void setTitleScheme(String title_scheme) {
        this.title_scheme = title_scheme;
    }
}
