/*
 * Wraps one entry of a comment list JSON object. It reads the integer "type" and builds the
 * matching payload from "data": a JsonComment for type 0, a Status for types 1, 2, 3 and 5, a
 * CommentDividerData for type 6, and null for any other type. A failure while building the payload
 * is printed and leaves data unset. adType is read in every case.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论分为了除广告评论以外的0，广告评论1，广告转发2
 */
public class CommentData implements Serializable {
    
    public static final int DATA_TYPE_AD = 3;
    
    public static final int DATA_TYPE_AD_STATUS = 1;
    
    public static final int DATA_TYPE_COMMENT = 0;
    
    public static final int DATA_TYPE_FORWARD_STATUS = 2;
    
    public static final int DATA_TYPE_DIVIDER = 6;
    
    public static final int DATA_TYPE_FEED_BLOG = 5;

    private Object data;

    private int type;

    private String adType;

    public CommentData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing "type" gives -1, which matches no constant, so data ends up null.
        type = jsonObject.optInt("type", -1);
        // getJSONObject throws when "data" is absent or not an object; the catch logs it and
        // leaves data null, and adType is still read afterwards.
        try {
            if (type == DATA_TYPE_COMMENT) {
                data = new JsonComment(jsonObject.getJSONObject("data"));
            } else if (isStatusDataType()) {
                data = new Status(jsonObject.getJSONObject("data"));
            } else if (type == 6) {
                data = new CommentDividerData(jsonObject.getJSONObject("data"));
            } else {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adType = jsonObject.optString("adType");
    }

    /**
     * Differs from isStatusDataType only by leaving out DATA_TYPE_FEED_BLOG (5); FloorCommentList
     * uses this split to choose between a trend row and a feed blog row.
     */
    public boolean isCommentTrend() {
        return type == DATA_TYPE_AD_STATUS || type == DATA_TYPE_FORWARD_STATUS || type == DATA_TYPE_AD;
    }

    public boolean isStatusDataType() {
        return type == DATA_TYPE_AD_STATUS || type == DATA_TYPE_FORWARD_STATUS || type == DATA_TYPE_AD || type == DATA_TYPE_FEED_BLOG;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
