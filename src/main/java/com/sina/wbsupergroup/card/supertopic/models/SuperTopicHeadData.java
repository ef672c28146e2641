/*
 * Builds the header model for a super topic page on top of ImmersiveHeadCard: after the parent
 * parses its own fields, initFromJsonObject reads the nested head_data object into dimensions,
 * title, portraits, texts, follow state, level and nested models. The nested parts bottom_card,
 * button_left, button_right, audio_info, fans and posts each become their own model only when
 * present, so their getters return null otherwise. The class exposes getters, with setters only
 * for the audio model and the HD portrait.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

/**
 * 超话页头部数据结构
 */

public class SuperTopicHeadData extends ImmersiveHeadCard {

    private int width;
    private int height;
    private boolean isFollow;
    private String titleScheme;
    private String levelScheme;
    private String title;
    private String titleIcon;
    private String portrait;
    private String portrait_hd;
    private String birthday_cover;
    private BottomCard bottomCard;
    private String midText;
    private String downText;
    private CommonButtonJson buttonLeft;
    private CommonButtonJson buttonRight;
    private double levelPercent;
    private String levelName;
    private AudioInfoModel audioInfoModel;
    private String scheme;
    private HeaderDetailItem fans;
    private HeaderDetailItem posts;
    private String pagedetail_title;
    private String pagedetail_scheme;

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // A null object returns null before the parent parse runs, so nothing is filled.
        if (jsonObject == null) {
            return null;
        }
        // The parent parse runs first so ImmersiveHeadCard's fields are filled from the same
        // top-level object; everything specific to this class lives one level down, under
        // head_data.
        super.initFromJsonObject(jsonObject);
        JSONObject headDataJsonObject = jsonObject.optJSONObject("head_data");
        // Without head_data every field here keeps its Java default: null strings and models, 0
        // sizes, false isFollow, and levelPercent 0.0 rather than NaN.
        if (headDataJsonObject != null) {
            width = headDataJsonObject.optInt("width");
            height = headDataJsonObject.optInt("height");
            title = headDataJsonObject.optString("title");
            titleScheme = headDataJsonObject.optString("title_scheme");
            titleIcon = headDataJsonObject.optString("title_icon");
            // Only is_follow == 1 counts as following; 0, 2 or a missing key all give false.
            isFollow = headDataJsonObject.optInt("is_follow") == 1;
            portrait = headDataJsonObject.optString("portrait");
            midText = headDataJsonObject.optString("mid_text");
            downText = headDataJsonObject.optString("down_text");
            portrait_hd = headDataJsonObject.optString("portrait_hd");
            // The JSON key cover_portrait is stored as birthday_cover and returned by
            // getBirthdayCover.
            birthday_cover = headDataJsonObject.optString("cover_portrait");

            JSONObject bottomJsonObject = headDataJsonObject.optJSONObject
                    ("bottom_card");
            if (bottomJsonObject != null) {
                bottomCard = new BottomCard(bottomJsonObject);
            }
            JSONObject buttonLeftJsonObject = headDataJsonObject.optJSONObject
                    ("button_left");
            if (buttonLeftJsonObject != null) {
                buttonLeft = new CommonButtonJson(buttonLeftJsonObject);
            }
            JSONObject buttonRightJsonObject = headDataJsonObject.optJSONObject
                    ("button_right");
            if (buttonRightJsonObject != null) {
                buttonRight = new CommonButtonJson(buttonRightJsonObject);
            }

            // levelPercent is NaN whenever the rate is unknown: either level is missing, which is
            // the else branch, or level lacks rate, since optDouble also returns NaN then, so
            // callers should test Double.isNaN before using it. For a level object holding only
            // rate 0.42 it becomes 0.42, with empty desc and scheme.
            JSONObject levelJson = headDataJsonObject.optJSONObject("level");
            if (levelJson != null) {
                levelName = levelJson.optString("desc");
                levelPercent = levelJson.optDouble("rate");
                levelScheme = levelJson.optString("scheme");
            } else {
                levelPercent = Double.NaN;
            }

            JSONObject audioInfoJson = headDataJsonObject.optJSONObject("audio_info");
            if (audioInfoJson != null) {
                audioInfoModel = new AudioInfoModel(audioInfoJson);
            }
            //加载覆盖层数据
            JSONObject fansJson = headDataJsonObject.optJSONObject("fans");
            if (fansJson != null) {
                fans = new HeaderDetailItem(fansJson);
            }
            JSONObject postJson = headDataJsonObject.optJSONObject("posts");
            if (postJson != null) {
                posts = new HeaderDetailItem(postJson);
            }
            // pagedetail_title and pagedetail_scheme default to empty strings when absent.
            pagedetail_title = headDataJsonObject.optString("pagedetail_title");
            pagedetail_scheme = headDataJsonObject.optString("pagedetail_scheme");
        }
        return this;
    }

    /**
     * The only constructor takes a JSONObject and passes it to ImmersiveHeadCard.
     */
    public SuperTopicHeadData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTitleScheme() {
        return titleScheme;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getMidText() {
        return midText;
    }

    public String getDownText() {
        return downText;
    }

    public BottomCard getBottomCard() {
        return bottomCard;
    }

    public CommonButtonJson getButtonLeft() {
        return buttonLeft;
    }

    public CommonButtonJson getButtonRight() {
        return buttonRight;
    }

    public String getLevelScheme() {
        return levelScheme;
    }

    /**
     * Returns levelPercent, which can be NaN, as traced in the level parsing.
     */
    public double getPercent() {
        return levelPercent;
    }

    public String getLevelName() {
        return levelName;
    }

    /**
     * coverBlurred is a field inherited from ImmersiveHeadCard, not declared in this class.
     */
    public int getCoverBlurred() {
        return coverBlurred;
    }

    public AudioInfoModel getAudioInfoModel() {
        return audioInfoModel;
    }

    /**
     * Returns the scheme held by ImmersiveHeadCard.
     */
    @Override
    public String getScheme() {
        return super.getScheme();
    }

    public HeaderDetailItem getFans() {
        return fans;
    }

    public HeaderDetailItem getPosts() {
        return posts;
    }

    public String getPortraitHd() {
        return portrait_hd;
    }

    public String getBirthdayCover() {
        return birthday_cover;
    }

    public String getPagedetail_title() {
        return pagedetail_title;
    }

    public String getPagedetail_scheme() {
        return pagedetail_scheme;
    }

    public void setAudioInfoModel(AudioInfoModel audioInfoModel) {
        this.audioInfoModel = audioInfoModel;
    }

    public void setPortraitHd(String portrait_hd) {
        this.portrait_hd = portrait_hd;
    }
}
