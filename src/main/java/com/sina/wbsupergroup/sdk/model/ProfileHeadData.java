/*
 * Model of the immersive header on another user's profile page, which
 * ImmersiveHeadFactory.getHeadData builds when data_type is 2. After the ImmersiveHeadCard parse,
 * it reads a top-level title, then from "head_data" a share scheme, the user's details, follow and
 * message buttons, page-detail links, a list of extension cards, a level block, and the
 * current-user flag with its edit scheme. Extension cards are parsed through CardFactory by their
 * card_type. Setters let callers override the title, avatar and level values after parsing.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileHeadData extends ImmersiveHeadCard {

    private String name;                    //title 名字

    private JsonUserInfo jsonUserInfo;

    private String title_top;               //顶部标题

    private String profile_image_url;       //用户头像地址

    private String description;             //签名信息

    private boolean verified;               //是否是认证用户

    private String verifiedReason;          //身份描述

    /**
     * From level.rate. It is NaN when the level object exists without a rate key, because
     * optDouble returns NaN for missing keys, and it stays 0 when there is no level object.
     */
    private double levelPercent;            //等级进度

    private String levelPercentValue;       //等级条百分数

    private String levelName;               //等级描述

    private String levelScheme;             //跳转链接

    private String gender;                  //性别

    private CommonButtonJson followButton;         //关注按钮

    private CommonButtonJson priLetterButton;      //私信按钮

    private String pagedetail_title;        //主页信息按钮的名字

    private String pagedetail_scheme;       //进入“主页详情”页的scheme

    /**
     * Null when head_data has no ext_cards array; otherwise it holds, in array order, only the
     * entries that parsed into a card.
     */
    private List<PageCardInfo> extCards;    //拓展栏

    private int friends_count;

    private int followers_count;

    private String followers_count_str;

    private String shareScheme;             //分享链接

    private String avatarHd;                //高清图

    private boolean isCurrentUser;          //是否是当前用户

    private String editPersonalInfoScheme;  //如果是当前用户编辑资料的scheme

    public ProfileHeadData(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        super.initFromJsonObject(jsonObject);
        // title_top sits at the top level of the response, not inside head_data, so it is read
        // even when head_data is absent.
        title_top = jsonObject.optString("title_top");
        JSONObject head_data = jsonObject.optJSONObject("head_data");
        if (head_data != null) {
            shareScheme = head_data.optString("personal_info_share_scheme");
            // The user block here sits under "userInfo". Falling back to an empty object keeps
            // every user field readable: strings become empty, counts 0 and verified false, while
            // jsonUserInfo stays null.
            JSONObject jsonObjectUsre = head_data.optJSONObject("userInfo");
            JSONObject userInfoJson = jsonObjectUsre != null ? jsonObjectUsre : new JSONObject();
            name = userInfoJson.optString("name");
            if(jsonObjectUsre != null){
                jsonUserInfo = new JsonUserInfo(jsonObjectUsre);
            }
            profile_image_url = userInfoJson.optString("profile_image_url");
            avatarHd = userInfoJson.optString("avatar_hd");
            description = userInfoJson.optString("description");
            gender = userInfoJson.optString("gender");
            friends_count = userInfoJson.optInt("friends_count");
            followers_count = userInfoJson.optInt("followers_count");
            followers_count_str = userInfoJson.optString("followers_count_str");
            verified = userInfoJson.optBoolean("verified");
            verifiedReason = userInfoJson.optString("verified_reason");
            // Each button is built only when its object is present, so followButton or
            // priLetterButton may be null and must be checked before use.
            JSONObject attenButtonJson = head_data.optJSONObject("atten_button");
            if(attenButtonJson != null){
                followButton = new CommonButtonJson(attenButtonJson);
            }
            JSONObject priLetterButtonJson = head_data.optJSONObject("pri_letter_button");
            if(priLetterButtonJson != null){
                priLetterButton = new CommonButtonJson(priLetterButtonJson);
            }
            pagedetail_title = head_data.optString("pagedetail_title");
            pagedetail_scheme = head_data.optString("pagedetail_scheme");
            // CardFactory turns each array element into a card from its card_type, which is 0 if
            // missing. Non-object entries and entries for which the factory returns null are
            // skipped. For example, three entries where the second is a string and the third
            // yields null from the factory give a list of one card.
            JSONArray ext_cards = head_data.optJSONArray("ext_cards");
            if (ext_cards != null) {
                int card_size = ext_cards.length();
                // An array that is present but empty still gives an empty list rather than null.
                extCards = new ArrayList<PageCardInfo>();
                for (int i = 0; i < card_size; i++) {
                    JSONObject card = ext_cards.optJSONObject(i);
                    if (card != null) {
                        int cardType = card.optInt("card_type");
                        PageCardInfo cardInfo = CardFactory.getInstance().getPageCardInfo(card, cardType);
                        if (cardInfo != null) {
                            extCards.add(cardInfo);
                        }
                    }
                }
            }
            JSONObject level = head_data.optJSONObject("level");
            // Without a level object, the four level fields keep their previous values.
            if(level != null){
                levelName = level.optString("desc");
                levelPercent = level.optDouble("rate");
                levelPercentValue = level.optString("rate_value");
                levelScheme = level.optString("scheme");
            }
            // Missing keys read as false and as an empty string.
            isCurrentUser = head_data.optBoolean("is_current_user");
            editPersonalInfoScheme = head_data.optString("edit_personal_info_scheme");
        }
        return this;
    }

    public String getAvatarHd() {
        return avatarHd;
    }

    public String getDescription() {
        return description;
    }

    public String getEditPersonalInfoScheme() {
        return editPersonalInfoScheme;
    }

    public List<PageCardInfo> getExtCards() {
        return extCards;
    }

    public CommonButtonJson getFollowButton() {
        return followButton;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public String getFollowers_count_str() {
        return followers_count_str;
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

    public String getLevelName() {
        return levelName;
    }

    public double getLevelPercent() {
        return levelPercent;
    }

    public String getLevelPercentValue() {
        return levelPercentValue;
    }

    public String getLevelScheme() {
        return levelScheme;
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

    public String getShareScheme() {
        return shareScheme;
    }

    public String getTitleTop() {
        return title_top;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setAvatarHd(String avatarHd) {
        this.avatarHd = avatarHd;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLevelPercent(double levelPercent) {
        this.levelPercent = levelPercent;
    }

    public void setLevelPercentValue(String levelPercentValue) {
        this.levelPercentValue = levelPercentValue;
    }

    public void setLevelScheme(String levelScheme) {
        this.levelScheme = levelScheme;
    }

    public void setTitleTop(String title_top) {
        this.title_top = title_top;
    }
}
