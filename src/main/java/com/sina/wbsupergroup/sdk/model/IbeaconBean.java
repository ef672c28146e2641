/*
 * Carries the data for a beacon prompt: a description text, a jump scheme, a lifetime, a redisplay
 * delay and the MAC address of the beacon device. initFromJsonObject copies five JSON keys into
 * these fields and returns the same instance.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class IbeaconBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 5896914128315348643L;
    /**
     * 描述文案
     */
    private String mInfoText;
    /**
     * 跳转scheme
     */
    private String mScheme;
    /**
     * 生命周期时间
     */
    private long mLifetime;
    /**
     * 再现时间
     */
    private int mDelay;
    /**
     * ibeacon设备mac地址
     */
    private String mBssid;

    public IbeaconBean() {
    }


    public IbeaconBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public IbeaconBean initFromJsonObject(JSONObject jsonObject) {
        mInfoText = jsonObject.optString("text");
        mScheme = jsonObject.optString("scheme");
        mLifetime = jsonObject.optLong("lifetime");
        mDelay = jsonObject.optInt("delay");
        mBssid = jsonObject.optString("mac");

        return this;
    }


    public String getBssid() {
        return mBssid;
    }

    public int getDelay() {
        return mDelay;
    }


    public String getInfoText() {
        return mInfoText;
    }


    public long getLifeTime() {
        return mLifetime;
    }


    public String getScheme() {
        return mScheme;
    }


    public void setBssid(String mBssid) {
        this.mBssid = mBssid;
    }

    public void setDelay(int mDelay) {
        this.mDelay = mDelay;
    }


    public void setInfoText(String mInfoText) {
        this.mInfoText = mInfoText;
    }

    public void setLifeTime(long mLifetime) {
        this.mLifetime = mLifetime;
    }


    public void setScheme(String mScheme) {
        this.mScheme = mScheme;
    }

}
