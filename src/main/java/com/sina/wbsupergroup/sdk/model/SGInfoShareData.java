/*
 * Holds the data for a super-group share view, built from a JSON payload. initFromJsonObject walks
 * the top-level cards array and uses each card's numeric type to pick which group of fields to
 * fill. Type 1 fills user and topic info plus a list of stat records, type 2 fills a blog cover
 * and text, and type 3 fills a QR code and app info. Two more values come from the top level of
 * the payload, and the getters only return what parsing stored. Fields of a group whose card never
 * appears stay null.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data class for Super Group share
 */
public class SGInfoShareData extends JsonDataObject implements Serializable {

    private String userAvatar;
    private String userName;
    private String heartIcon;
    private String superTopicAvatar;
    private String superTopicName;
    private String logoIcon;
    private String joinDays;
    private String fansLevel;
    private String fansTitle;
    private String shareContent;
    private String postScheme;
    /**
     * Filled only from the infos array of a type-1 card. It stays null when no such array is seen,
     * so callers get null rather than an empty list.
     */
    private List<Record> recordList;

    private String qrcodeImg;
    private String appDesc;
    private String appIcon;

    private String blogCover;
    private String blogDetail;

    /**
     * One stat entry: num comes from the key1 value of an infos item, title from key2 and unit
     * from unit.
     */
    public class Record implements Serializable {
        public String num;
        public String title;
        public String unit;

        public Record(String num, String title, String unit) {
            this.num = num;
            this.title = title;
            this.unit = unit;
        }
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }

        // A missing cards array skips the loop entirely, yet postScheme and shareContent below are
        // still read.
        JSONArray cards = jsonData.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject cardJObj = cards.optJSONObject(i);
            // optInt yields 0 when type is absent or not numeric, and 0 matches no case, so such a
            // card is ignored. When several cards share a type, the later card overwrites the
            // earlier one's fields.
            int type = cardJObj.optInt("type");
            switch (type) {
                case 1:
                    userAvatar = cardJObj.optString("user_avatar");
                    userName = cardJObj.optString("user_name");
                    heartIcon = cardJObj.optString("heart_icon");
                    superTopicAvatar = cardJObj.optString("super_topic_avatar");
                    superTopicName = cardJObj.optString("super_topic_name");
                    logoIcon = cardJObj.optString("logo_icon");
                    joinDays = cardJObj.optString("join_days");
                    fansLevel = cardJObj.optString("fans_level");
                    // fansTitle is read from the level_name key, not from a key named after the
                    // field.
                    fansTitle = cardJObj.optString("level_name");
                    JSONArray infoList = cardJObj.optJSONArray("infos");
                    if (infoList != null) {
                        // A fresh list is made for each type-1 card that has infos, so records
                        // from an earlier type-1 card are dropped, not merged; with two such cards
                        // holding 3 and 2 items, recordList ends with the 2.
                        recordList = new ArrayList<>();
                        for (int index = 0; index < infoList.length(); index++) {
                            JSONObject infoItem = infoList.optJSONObject(index);
                            recordList.add(new Record(
                                    infoItem.optString("key1"),
                                    infoItem.optString("key2"),
                                    infoItem.optString("unit")
                            ));
                        }
                    }
                    break;
                case 2:
                    blogCover = cardJObj.optString("pic");
                    blogDetail = cardJObj.optString("desc");
                    break;
                case 3:
                    qrcodeImg = cardJObj.optString("qrcode_icon");
                    appDesc = cardJObj.optString("desc");
                    appIcon = cardJObj.optString("app_icon");
                    break;
            }
        }
        // Read from the top level of the payload, outside cards; optString gives an empty string
        // when the key is absent.
        postScheme = jsonData.optString("post_scheme");
        shareContent = jsonData.optString("share_weibo_content");
        return null;
    }

    public SGInfoShareData(String jsonData) {
        super(jsonData);
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeartIcon() {
        return heartIcon;
    }

    public String getSuperTopicAvatar() {
        return superTopicAvatar;
    }

    public String getSuperTopicName() {
        return superTopicName;
    }

    public String getLogoIcon() {
        return logoIcon;
    }

    public String getJoinDays() {
        return joinDays;
    }

    public String getFansLevel() {
        return fansLevel;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public List<Record> getRecordList() {
        return recordList;
    }

    public String getQrcodeImg() {
        return qrcodeImg;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getBlogCover() {
        return blogCover;
    }

    public String getBlogDetail() {
        return blogDetail;
    }

    public String getPostScheme() {
        return postScheme;
    }

    public String getShareContent() {
        return shareContent;
    }
}
