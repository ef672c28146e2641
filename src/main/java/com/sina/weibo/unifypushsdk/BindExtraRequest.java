/*
 * Value object describing a bind or unbind of push ids (regid, extraid) to a bid, gdid and uid,
 * with factory methods and a JSON round trip. createBindRequest leaves empty ids null, while
 * createUnbindRequest sets them to "", so the two kinds differ in these fields as well as in
 * isBind. equals and hashCode look only at bid, gdid, extraid and regid. Two requests for the same
 * ids therefore compare equal whatever their isBind, appId, ua or uid.
 */
package com.sina.weibo.unifypushsdk;

import android.text.TextUtils;

import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindExtraRequest {
    public static final String TAG = "BindExtraRequest";
    public boolean isBind;

    public int appId;
    public int bid;
    public String gdid;
    public String regid;
    public String extraid;
    public String ua;
    public String uid;

    /**
     * Only isBind and gdid are set; bid stays 0, so isRegidValid is false for this request.
     */
    public static BindExtraRequest createWithGdid(String gdid) {
        BindExtraRequest ret = new BindExtraRequest();

        ret.setBind(true);
        ret.setGdid(gdid);

        return ret;
    }

    /**
     * Empty regid or extraid values are skipped, leaving the field null rather than "". This
     * matters to equals, where null matches only null.
     */
    public static BindExtraRequest createBindRequest(int bid, String regid, String extraid, String uid) {
        BindExtraRequest ret = new BindExtraRequest();

        ret.setBind(true);
        ret.setBid(bid);

        if (!TextUtils.isEmpty(regid)) {
            ret.setRegid(regid);
        }

        if (!TextUtils.isEmpty(extraid)) {
            ret.setExtraid(extraid);
        }

        ret.setUid(uid);

        return ret;
    }


    /**
     * The ids are blanked to "" so toJson writes empty strings; isRegidValid is then false because
     * regid is empty.
     */
    public static BindExtraRequest createUnbindRequest(int bid) {
        BindExtraRequest ret = new BindExtraRequest();

        ret.setBind(false);
        ret.setBid(bid);
        ret.setRegid("");
        ret.setExtraid("");

        return ret;
    }

    public int getBid() {
        return bid;
    }

    public String getRegid() {
        return regid;
    }

    public int getAppId() {
        return appId;
    }

    public String getUa() {
        return ua;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns null when the text does not parse as a JSON object. A missing bid or appId becomes
     * 0, a missing isBind becomes false, and missing string keys fall back to null. ua is never
     * read, and toJson never writes it, so it is always null after a round trip.
     */
    public static BindExtraRequest fromJson(String jsonString) {
        BindExtraRequest ret = null;
        try {
            JSONObject object = new JSONObject(jsonString);

            ret = new BindExtraRequest();
            ret.setAppId(object.optInt("appId", 0));
            ret.setBid(object.optInt("bid", 0));
            ret.setRegid(object.optString("regid", null));
            ret.setExtraid(object.optString("extraid", null));
            ret.setGdid(object.optString("gdid", null));
            ret.setBind(object.optBoolean("isBind"));
            ret.setUid(object.optString("uid", null));

            PushLogUtil.d(TAG, "jsonToRequest: " + ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGdid() {
        return gdid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getExtraid() {
        return extraid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setExtraid(String extraid) {
        this.extraid = extraid;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    /**
     * Writes appId, bid, regid, extraid, gdid, isBind and uid. Android's JSONObject.put drops a
     * key whose value is null, so a null field comes back as null through fromJson. Returns null
     * if JSONObject rejects a value.
     */
    public static String toJson(BindExtraRequest request) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", request.getAppId());
            object.put("bid", request.getBid());
            object.put("regid", request.getRegid());
            object.put("extraid", request.getExtraid());
            object.put("gdid", request.getGdid());
            object.put("isBind", request.isBind());
            object.put("uid", request.getUid());

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Needs both a non-empty regid and a non-zero bid; for example, regid "abc" with bid 0 is not
     * valid.
     */
    public boolean isRegidValid() {
        return !TextUtils.isEmpty(regid) && bid != 0;
    }

    public boolean hasGdid(){
        return !TextUtils.isEmpty(gdid);
    }

    public boolean isBind() {
        return isBind;
    }

    /**
     * Compares bid first, then gdid, extraid and regid null-aware. A null field equals only null,
     * so null and "" count as different.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BindExtraRequest)) {
            return false;
        }
        BindExtraRequest target = (BindExtraRequest) obj;

        if (this.bid != target.getBid()) {
            return false;
        }
        if (this.gdid != null ? this.gdid.equals(target.getGdid()) : target.getGdid() == null) {
            if (this.extraid != null ? this.extraid.equals(target.getExtraid()) : target.getExtraid() == null) {
                if (this.regid != null ? this.regid.equals(target.getRegid()) : target.getRegid() == null) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same four fields as equals, so equal requests hash alike. The int arithmetic may
     * overflow and wrap, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
        int result = bid;
        result = 31 * result + (gdid != null ? gdid.hashCode() : 0);
        result = 31 * result + (extraid != null ? extraid.hashCode() : 0);
        result = 31 * result + (regid != null ? regid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BindExtraRequest{" +
                "isBind=" + isBind +
                ", appId=" + appId +
                ", bid=" + bid +
                ", gdid='" + gdid + '\'' +
                ", regid='" + regid + '\'' +
                ", extraid='" + extraid + '\'' +
                ", ua='" + ua + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
