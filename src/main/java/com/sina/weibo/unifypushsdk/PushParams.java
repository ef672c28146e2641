/*
 * Plain holder for push request parameters that toBundle turns into a Bundle. The fields are
 * public, so callers may set them directly instead of through the setters.
 */
package com.sina.weibo.unifypushsdk;

import android.os.Bundle;
import android.text.TextUtils;

public class PushParams {

    public String appId;

    public String uid1;

    public String uid2;

    public String gdid;

    public String ua;

    public String token;


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }



    public String getAppId() {
        return appId;
    }

    public String getUa() {
        return ua;
    }

    public String getToken() {
        return token;
    }

    public String getUid1() {
        return uid1;
    }

    public String getGdid() {
        return gdid;
    }

    public String getUid2() {
        return uid2;
    }

    /**
     * app_id, gdid, ua and token are put even when null. uid1 and uid2 are added only when
     * non-empty, so a reader finds those keys absent rather than empty.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", getAppId());
        bundle.putString("gdid", getGdid());
        if(!TextUtils.isEmpty(getUid1())) {
            bundle.putString("uid1", getUid1());
        }
        if(!TextUtils.isEmpty(getUid2())) {
            bundle.putString("uid2", getUid2());
        }
        bundle.putString("ua", getUa());
        bundle.putString("token", getToken());
        return bundle;
    }


}
