/*
 * Holds the ad id, user id and click plan for one ad click as public mutable fields, each with a
 * matching getter and setter.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

public class AdClickInfo {

    public String adId;
    public String uid;
    public String clickPlan;

    public AdClickInfo(String adId, String uid, String clickPlan){
        this.adId = adId;
        this.uid = uid;
        this.clickPlan = clickPlan;
    }

    /**
     * A null or empty plan comes back as an empty string, so callers can compare or concatenate
     * without a null check.
     */
    public String getClickPlan() {
        if (TextUtils.isEmpty(clickPlan)) {
            return "";
        }
        return clickPlan;
    }

    public String getAdId() {
        return adId;
    }

    public String getUid() {
        return uid;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setClickPlan(String clickPlan) {
        this.clickPlan = clickPlan;
    }
}
