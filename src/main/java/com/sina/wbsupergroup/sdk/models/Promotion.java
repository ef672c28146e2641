/*
 * Carries promotion fields such as id, ad type, mark, monitoring urls and masks.
 * initFromJsonObject reads them with optString and wraps the two monitor strings in
 * MonitorUrlForGson objects. isInvalid detects a promotion whose fields are all empty. equals and
 * hashCode compare seven trimmed fields so that null and "" count as the same.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class Promotion extends JsonDataObject implements Serializable {

    /**
     * JSON key names, matching the keys read in initFromJsonObject.
     */
    public static final String MARK = "mark";
    public static final String TYPE = "type";
    public static final String RECOMMEND = "recommend";
    public static final String MONITOR_MASK = "monitor_mask";
    public static final String TYPE_MASK = "type_mask";

    public static final String ID = "id";
    public static final String ADTYPE = "adtype";
    public static final String PVTYPE = "pvtype";
    public static final String MONITOR_URL = "monitor_url";
    public static final String MONITOR_LOG = "monitor_log";
    public static final String DIRECT_SEND = "direct_send";
    /**
     * 博文是否隐藏
     */
    public static final String HIDE_BLOG_CONTENT = "is_hide_blog_content";
    private static final long serialVersionUID = 574237459573596021L;
    public String adtype;
    public String mark;
    public String type;
    public String recommend;
    public MonitorUrlForGson monitor_log;
    public MonitorUrlForGson monitor_url;
    public String id;
    public String pvtype;
    public String monitor_mask;
    public String type_mask;
    public String direct_send;
    public String is_hide_blog_content;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has it null. It is
     * only set through setMonitor.
     */
    private transient Object monitor;

    public Promotion() {
    }

    public Promotion(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Returns null for a null object. After a read, monitor_url and monitor_log are always
        // non-null wrappers, with "" content when the key is missing.
        if (jsonObject == null) {
            return null;
        }

        id = jsonObject.optString("id");
        this.adtype = jsonObject.optString("adtype");
        this.mark = jsonObject.optString("mark");
        this.type = jsonObject.optString("type");
        this.recommend = jsonObject.optString("recommend");

        monitor_url = new MonitorUrlForGson();
        monitor_url.content = jsonObject.optString("monitor_url");
        pvtype = jsonObject.optString("pvtype");
        monitor_mask = jsonObject.optString("monitor_mask");
        type_mask = jsonObject.optString("type_mask");
        direct_send = jsonObject.optString("direct_send");

        monitor_log = new MonitorUrlForGson();
        monitor_log.content = jsonObject.optString("monitor_log");
        is_hide_blog_content = jsonObject.optString("is_hide_blog_content");
        return this;
    }

    /**
     * True only when all eleven checked values are empty. These are id, adtype, mark, type,
     * recommend, pvtype, monitor_mask, type_mask, direct_send and the contents of both monitor
     * wrappers, where a null wrapper counts as empty. is_hide_blog_content is not checked, so a
     * promotion that sets only that field still counts as invalid.
     */
    public boolean isInvalid() {
        if (TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(adtype)) {
                if (TextUtils.isEmpty(mark)) {
                    if (TextUtils.isEmpty(type)) {
                        if (TextUtils.isEmpty(recommend)) {
                            if (monitor_url == null || (monitor_url != null && TextUtils.isEmpty(monitor_url.content))) {
                                if (TextUtils.isEmpty(pvtype)) {
                                    if (TextUtils.isEmpty(monitor_mask)) {
                                        if (TextUtils.isEmpty(type_mask)) {
                                            if (TextUtils.isEmpty(direct_send)) {
                                                if (monitor_log == null || (monitor_log != null && TextUtils.isEmpty(monitor_log.content))) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public Promotion(String blog) {
        super(blog);
    }

    /**
     * Compares id, adtype, mark, type, recommend, pvtype and the monitor_url content after
     * trimming, so " 12" equals "12". Before comparing, it writes "" into null fields of both
     * objects, and gives this object a new monitor_url wrapper when its wrapper or content is
     * null. monitor_log, the masks and direct_send play no part.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof Promotion) {
            Promotion p = (Promotion) object;
            /** 设置置为空值*/
            if (p.getId() == null)
                p.setId("");
            if (p.getAdtype() == null)
                p.setAdtype("");
            if (p.getMark() == null)
                p.setMark("");
            if (p.getType() == null)
                p.setType("");
            if (p.getRecommend() == null)
                p.setRecommend("");
            // getMonitor_url returns null only when the wrapper exists with null content.
            // setMonitor_url then fills that existing wrapper with "".
            if (p.getMonitor_url() == null)
                p.setMonitor_url("");
            if (p.getPvtype() == null)
                p.setPvtype("");
            if (this.id == null)
                this.id = "";
            if (this.adtype == null)
                this.adtype = "";
            if (this.mark == null)
                this.mark = "";
            if (this.type == null)
                this.type = "";
            if (this.recommend == null)
                this.recommend = "";
            if (this.monitor_url == null || this.monitor_url.content == null) {
                monitor_url = new MonitorUrlForGson();
                monitor_url.content = "";
            }
            if (this.pvtype == null)
                this.pvtype = "";

            if (p.getId().trim().equals(this.id.trim()) && p.getAdtype().trim().equals(this.adtype.trim())
                    && p.getMark().trim().equals(this.mark.trim()) && p.getType().trim().equals(this.type.trim())
                    && p.getRecommend().trim().equals(this.recommend.trim())
                    && p.getPvtype().trim().equals(this.pvtype.trim())
                    && p.getMonitor_url().trim().equals(this.monitor_url.content.trim())
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same seven trimmed values as equals and maps null to "", so objects that equals
     * accepts hash alike. For example, ids " 12 " and "12" both hash from "12". Unlike equals, it
     * leaves the fields untouched.
     */
    @Override
    public int hashCode() {
        int result = trimmed(id).hashCode();
        result = 31 * result + trimmed(adtype).hashCode();
        result = 31 * result + trimmed(mark).hashCode();
        result = 31 * result + trimmed(type).hashCode();
        result = 31 * result + trimmed(recommend).hashCode();
        result = 31 * result + trimmed(pvtype).hashCode();
        result = 31 * result + trimmed(getMonitor_url()).hashCode();
        return result;
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    public String getAdtype() {
        return this.adtype;
    }

    public String getDirect_send() {
        return this.direct_send;
    }

    public String getId() {
        return this.id;
    }

    public String getIs_hide_blog_content() {
        return this.is_hide_blog_content;
    }

    public String getMark() {
        return this.mark;
    }

    /**
     * Returns "" only when the wrapper is missing; a wrapper with null content gives null.
     */
    public String getMonitor_log() {
        return monitor_log == null ? "" : monitor_log.content;
    }

    public Object getMonitor() {
        return this.monitor;
    }

    public String getMonitor_mask() {
        return this.monitor_mask;
    }

    public String getMonitor_url() {
        return monitor_url == null ? "" : monitor_url.content;
    }

    public String getPvtype() {
        return this.pvtype;
    }

    public String getRecommend() {
        return this.recommend;
    }

    public String getType() {
        return this.type;
    }

    public String getType_mask() {
        return this.type_mask;
    }

    /**
     * Creates the wrapper on first use, so later getMonitor_log calls return the given value
     * instead of "".
     */
    public void setMonitor_log(String monitor_log) {
        if (this.monitor_log == null) {
            this.monitor_log = new MonitorUrlForGson();
        }
        this.monitor_log.content = monitor_log;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setDirectSend(String direct_send) {
        this.direct_send = direct_send;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMonitor(Object monitor) {
        this.monitor = monitor;
    }

    public void setMonitor_mask(String monitor_mask) {
        this.monitor_mask = monitor_mask;
    }

    /**
     * Creates the wrapper on first use in the same way as setMonitor_log. equals relies on this to
     * replace a null content on the other object with "".
     */
    public void setMonitor_url(String monitor_url) {
        if (this.monitor_url == null) {
            this.monitor_url = new MonitorUrlForGson();
        }
        this.monitor_url.content = monitor_url;
    }

    public void setPvtype(String pvtype) {
        this.pvtype = pvtype;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_mask(String type_mask) {
        this.type_mask = type_mask;
    }

}
