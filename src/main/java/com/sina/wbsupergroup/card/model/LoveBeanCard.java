/*
 * Sub-card model for a user ranking entry, with every parsed field stored as a string. It parses
 * an avatar, a nickname, the rank and rank-up texts, two button titles, a rank icon and a
 * background image, plus three click schemes and three action logs. initFromJsonObject runs the
 * base sub-card parse first and then reads each key with optString, so absent keys become empty
 * strings. The item width and height are not part of the JSON and are set only through their
 * setters.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.sdk.model.BaseSubCard;

import org.json.JSONObject;

public class LoveBeanCard extends BaseSubCard {

    private static final long serialVersionUID = -6015903240468397550L;
    /**
     * 头像
     */
    private String ivAvatar;
    /**
     * Filled from the "nick_name" key.
     */
    private String title;
    /**
     * Filled from "rank", the rank text.
     */
    private String content;
    /**
     * Filled from "rank_up".
     */
    private String rankDesc;
    private String leftButtonTitle;
    private String rightButtonTitle;
    /**
     * Filled from "bg_img".
     */
    private String bgImg;
    /**
     * Not parsed; it and itemHeight stay 0 until setItemWidth or setItemHeight is called.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Filled from "rank_img".
     */
    private String rankIcon;
    /**
     * Kept as the raw string from "show_rank_up"; callers interpret its value.
     */
    private String showRankUp;

    /**
     * The three scheme fields come from "scheme_avatar", "scheme_left_button" and
     * "scheme_right_button".
     */
    private String schemePic;
    private String schemeLeftButton;
    private String schemeRightButton;

    /**
     * The action logs come from "act_log_avatar" for the avatar, "act_log_right" for the right
     * button and "act_log_left" for the left button.
     */
    private String actionAvatar;
    private String actionRightBtn;
    private String actionLeftBtn;

    public LoveBeanCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    public LoveBeanCard(String json) {
        super(json);
    }

    public LoveBeanCard() {
    }


    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        // Base fields are read first; the keys that follow fill only this card's own fields.
        super.initFromJsonObject(jsonObject);

        //头像
        ivAvatar = jsonObject.optString("avatar_url");
        //昵称
        title = jsonObject.optString("nick_name");
        // 排名信息
        content = jsonObject.optString("rank");
        // 排名上升
        rankDesc = jsonObject.optString("rank_up");
        //左侧按钮标题
        leftButtonTitle = jsonObject.optString("left_button_title");
        //右侧按钮标题
        rightButtonTitle = jsonObject.optString("right_button_title");
        //排名icon
        rankIcon = jsonObject.optString("rank_img");
        //排名上升是否展示
        showRankUp = jsonObject.optString("show_rank_up");

        //背景图
        bgImg = jsonObject.optString("bg_img");

        //头像Scheme
        schemePic = jsonObject.optString("scheme_avatar");
        //左侧按钮Scheme
        schemeLeftButton = jsonObject.optString("scheme_left_button");
        //右侧按钮Scheme
        schemeRightButton = jsonObject.optString("scheme_right_button");

        //头像actionlog
        actionAvatar = jsonObject.optString("act_log_avatar");
        //右侧按钮actionlog
        actionRightBtn = jsonObject.optString("act_log_right");
        //左侧按钮actionlog
        actionLeftBtn = jsonObject.optString("act_log_left");

        // Returns this card itself, so callers get the parsed instance.
        return this;
    }

    public String getActionAvatar() {
        return actionAvatar;
    }

    public String getActionLeftBtn() {
        return actionLeftBtn;
    }

    public String getActionRightBtn() {
        return actionRightBtn;
    }

    public String getIvAvatar() {
        return ivAvatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public String getLeftButtonTitle() {
        return leftButtonTitle;
    }

    public String getRightButtonTitle() {
        return rightButtonTitle;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getShowRankUp() {
        return showRankUp;
    }

    public String getSchemePic() {
        return schemePic;
    }

    public String getSchemeLeftButton() {
        return schemeLeftButton;
    }

    public String getSchemeRightButton() {
        return schemeRightButton;
    }

    public void setIvAvatar(String ivAvatar) {
        this.ivAvatar = ivAvatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRankDesc(String rankDesc) {
        this.rankDesc = rankDesc;
    }

    public void setLeftButtonTitle(String leftButtonTitle) {
        this.leftButtonTitle = leftButtonTitle;
    }

    public void setRightButtonTitle(String rightButtonTitle) {
        this.rightButtonTitle = rightButtonTitle;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setRankIcon(String rankIcon) {
        this.rankIcon = rankIcon;
    }

    public void setShowRankUp(String showRankUp) {
        this.showRankUp = showRankUp;
    }

    public void setSchemePic(String schemePic) {
        this.schemePic = schemePic;
    }

    public void setSchemeLeftButton(String schemeLeftButton) {
        this.schemeLeftButton = schemeLeftButton;
    }

    public void setSchemeRightButton(String schemeRightButton) {
        this.schemeRightButton = schemeRightButton;
    }

    public void setActionAvatar(String actionAvatar) {
        this.actionAvatar = actionAvatar;
    }

    public void setActionRightBtn(String actionRightBtn) {
        this.actionRightBtn = actionRightBtn;
    }

    public void setActionLeftBtn(String actionLeftBtn) {
        this.actionLeftBtn = actionLeftBtn;
    }
}
