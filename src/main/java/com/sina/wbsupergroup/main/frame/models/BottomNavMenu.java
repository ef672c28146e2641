/*
 * Holds one bottom navigation item as parsed from JSON: its label, icon, link scheme, target page,
 * order, login flag, log objects and badge state. Fields marked with @SerializedName take that
 * JSON key, and the other fields use their own field name as the key. Badge state goes through the
 * ImplDotUpdate getters and setters. Its transient parts are filled in at runtime rather than read
 * from JSON or kept across serialization.
 */
package com.sina.wbsupergroup.main.frame.models;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.data.unread.ImplDotUpdate;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import java.io.Serializable;

@Keep
public class BottomNavMenu implements Serializable, ImplDotUpdate{
    // 导航Item，Link类型
    public static final int TYPE_LINK = 1;
    // 导航Item，Page类型
    public static final int TYPE_PAGE = 0;
    
    // 导航Item是否有效
    public static final int VALUE_NONE = 0;
    public static final int VALUE_VALID = 1;

    // 导航Item名称
    private String name;
    // 导航Item图标本地资源文件名
    private String iconResName;
    // 导航Item图标地址
    @SerializedName("icon_url")
    private String iconUrl;
    // 导航Item跳转地址Scheme
    private String scheme;
    @SerializedName("logs")
    public ExtraJSONObject logs;
    // 导航Item类型
    private int type;
    // 导航Item对应二级页面数据
    private FramePage page;
    // 导航Item排序
    private int pageOder;
    
    @SerializedName("dot_id")
    private String dotId;//角标id
    /**
     * This and the other transient badge fields below are skipped by Gson by default and dropped
     * by Java serialization. After parsing or deserializing they are 0 or null until their setters
     * fill them.
     */
    private transient int dotType;//角标展示形式
    @SerializedName("dot_data_type")
    private String dotDataType;//角标数据key
    private transient String dotValue;//角标数据value
    private transient int valid;//小角标有效
    //默认是否显示搜索框
    @SerializedName("show_search")
    private boolean showSearch;

    /**
     * Read from the JSON key needLogin as a plain int, not a boolean.
     */
    @SerializedName("needLogin")
    public int needLogin;

    /**
     * Derives the highlighted icon by replacing every ".png" in iconUrl, so "tab.png" becomes
     * "tab_highlighted.png". A URL without ".png" comes back unchanged, and an empty or null
     * iconUrl gives null.
     */
    public String getIconHighlightedUrl() {
        if (!TextUtils.isEmpty(iconUrl)) {
            return iconUrl.replace(".png", "_highlighted.png");
        }
        return null;
    }

    public ExtraJSONObject getLogs() {
        return logs;
    }

    @SerializedName("analyticsLogs")
    public ExtraJSONObject analyticsLogs;

    public ExtraJSONObject getAnalyticsLogs() {
        return analyticsLogs;
    }

    public void setAnalyticsLogs(ExtraJSONObject analyticsLogs) {
        this.analyticsLogs = analyticsLogs;
    }

    public void setLogs(ExtraJSONObject logs) {
        this.logs = logs;
    }

    public String getName() {
        return name;
    }
    
    public String getIconResName() {
        return iconResName;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public String getScheme() {
        return scheme;
    }
    
    public int getType() {
        return type;
    }
    
    public FramePage getPage() {
        return page;
    }
    
    public int getPageOder() {
        return pageOder;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setIconResName(String iconResName) {
        this.iconResName = iconResName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public void setPage(FramePage page) {
        this.page = page;
    }
    
    public void setPageOder(int pageOder) {
        this.pageOder = pageOder;
    }

    @Override
    public int getDotType() {
        return dotType;
    }

    @Override
    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    @Override
    public String getDotValue() {
        return dotValue;
    }

    @Override
    public void setDotValue(String dotValue) {
        this.dotValue = dotValue;
    }

    @Override
    public int getValid() {
        return valid;
    }

    @Override
    public void setValid(int valid) {
        this.valid = valid;
    }
    
    public void setShowSearch(boolean showSearch){
        this.showSearch = showSearch;
    }
}
