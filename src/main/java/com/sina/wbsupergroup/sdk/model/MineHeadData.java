/*
 * Model of the immersive header on the signed-in user's own page, which getHeadData builds when
 * data_type is 3. After the ImmersiveHeadCard parse, it reads from "head_data" the user's name and
 * avatar, a parsed JsonUserInfo, two cells each pairing a number with a text, an optional upgrade
 * alert, and the page-detail button's title and scheme. Everything is read in one pass of
 * initFromJsonObject, and the getters expose the results.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class MineHeadData extends ImmersiveHeadCard{
    private static final long serialVersionUID = -4061439614206641107L;

    private String name;                    //title 名字

    /**
     * Set only when head_data carries a "user" object; null otherwise.
     */
    private JsonUserInfo jsonUserInfo;

    private String profile_image_url;       //用户头像地址

    private String description;             //签名信息

    private boolean verified;               //是否是认证用户

    private String gender;                  //性别

    private CommonButtonJson followButton;         //关注按钮

    private CommonButtonJson priLetterButton;      //私信按钮

    private String pagedetail_title;        //主页信息按钮的名字

    private String pagedetail_scheme;       //进入“主页详情”页的scheme

    private String alertText;               // 升级提示控件文案内容

    private String alertScheme;             // 处理升级提示控件的schema

    private String left_text;               // 左边格子的文字

    private int left_num;                   // 左边格子的数字

    private String right_text;              // 右边格子的文字

    private int right_num;                  // 右边格子的数字

    private int friends_count;

    private int followers_count;

    public MineHeadData(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        super.initFromJsonObject(jsonObject);
        JSONObject head_data = jsonObject.optJSONObject("head_data");
        if(head_data != null) {
            JSONObject jsonObjectUsre = head_data.optJSONObject("user");
            // Falling back to an empty object when "user" is missing lets name and avatar URL
            // still read as empty strings, while jsonUserInfo stays null.
            JSONObject userJson = jsonObjectUsre != null ? jsonObjectUsre : new JSONObject();
            name = userJson.optString("name");
            if (jsonObjectUsre != null) {
                jsonUserInfo = new JsonUserInfo(jsonObjectUsre);
            }
            profile_image_url = userJson.optString("profile_image_url");
            // Missing numbers read as 0 and missing texts as empty strings.
            left_num = head_data.optInt("left_num");
            right_num = head_data.optInt("right_num");
            left_text = head_data.optString("left_text");
            right_text = head_data.optString("right_text");
            // The alert fields change only when "alert_info" is an object; otherwise they keep
            // their previous values, null on a new instance.
            if(head_data.optJSONObject("alert_info") != null){
                alertText = head_data.optJSONObject("alert_info").optString("alert_text");
                alertScheme = head_data.optJSONObject("alert_info").optString("scheme");
            }
            pagedetail_title = head_data.optString("pagedetail_title");
            pagedetail_scheme = head_data.optString("pagedetail_scheme");
        }
        return this;
    }

    /**
     * Static accessor for the serialization id declared above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getAlertScheme() {
        return alertScheme;
    }

    public String getAlertText() {
        return alertText;
    }

    public String getDescription() {
        return description;
    }

    public CommonButtonJson getFollowButton() {
        return followButton;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public String getGender() {
        return gender;
    }

    public JsonUserInfo getJsonUserInfo() {
        return jsonUserInfo;
    }

    public int getLeft_num() {
        return left_num;
    }

    public String getLeft_text() {
        return left_text;
    }

    public String getName() {
        return name;
    }

    public String getPagedetail_scheme() {
        return pagedetail_scheme;
    }

    public String getPagedetail_title() {
        return pagedetail_title;
    }

    public CommonButtonJson getPriLetterButton() {
        return priLetterButton;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public int getRight_num() {
        return right_num;
    }

    public String getRight_text() {
        return right_text;
    }

    public boolean isVerified() {
        return verified;
    }
}
