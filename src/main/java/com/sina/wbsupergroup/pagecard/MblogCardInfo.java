/*
 * Holds one page card record parsed from a server JSON object and exposes its values through
 * public fields and accessor pairs. initFromJsonObject reads each key with org.json's opt methods,
 * so absent keys become empty strings, zeros or false. It also builds nested objects: child cards
 * of this same class, buttons, user info, picture groups, media and picture info via Gson, and a
 * page card through CardFactory. Most string getters turn null into an empty string so view code
 * can skip null checks, and a few list getters create an empty list on first call. Integer
 * constants name the values the type field can take.
 */
package com.sina.wbsupergroup.pagecard;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.sdk.models.ActionLogForGson;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable, so Java serialization of an instance works only if the runtime value of
 * every non-transient instance field is itself serializable; check this when adding a field.
 */
public class MblogCardInfo extends JsonDataObject implements Serializable {

    /**
     * Java serialization accepts stored data only when this id matches the class, so changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -2646058418560648600L;

    public static final String OBJECT_TYPE_STORY = "story";
    public static final String OBJECT_TYPE_AUDIO = "audio";
    public static final String OBJECT_TYPE_LIVE = "live";
    public static final String OBJECT_TYPE_VIDEO = "video";
    /**
     * Values for the type field; with the block further down, these constants cover every integer
     * from 0 to 31 exactly once.
     */
    public static final int CARD_TYPE_TWO_LINE_ARTICAL = 19;
    public static final int CARD_TYPE_WEEKLY_REPORT = 21;
    public static final int CARD_TYPE_SPORT_RANK_LIST = 22;
    public static final int CARD_TYPE_COMMON_CARD = 23;
    public static final int CARD_TYPE_BIG_PRINT = 24;

    public static final int CARD_TYPE_SILDE_SHOW = 25;

    public static final int CARD_TYPE_VIDEO_LIVE = 26;

    public static final int CARD_TYPE_ITEM_PIC_CARD = 27;
    public static final int CARD_TYPE_FILM_DESC = 28;
    public static final int CARD_TYPE_PANORAMA_IMAGE = 29;
    public static final int CARD_TYPE_SCROLL_MULTI = 30;
    public static final int CARD_TYPE_STORY = 31;
    /**
     * Equals 32, one above the highest type value of 31, which is also the number of distinct type
     * values 0 through 31 listed here.
     */
    public static final int CARD_TYPE_COUNT = 32;

    /**
     * Value 0 is what type holds when the JSON has no type key, because optInt returns 0 for a
     * missing key.
     */
    public static final int CARD_TYPE_ORIGINAL = 0;
    public static final int CARD_TYPE_INFO_MUTILLINE = 1;
    public static final int CARD_TYPE_INFO_SINGLELINE = 2;
    public static final int CARD_TYPE_INFO_OPEN_SIMPLE = 3;
    public static final int CARD_TYPE_INFO_OPEN_NORMAL = 4;
    public static final int CARD_TYPE_INFO_OPEN_COUPON = 5;
    public static final int CARD_TYPE_INVITE_CLOSE_FRIEND = 6;
    public static final int CARD_TYPE_INVITE_ATTENTION = 7;
    public static final int CARD_TYPE_INVITE_GAME = 8;
    public static final int CARD_TYPE_MESSAGE_SINGLELINE = 9;
    public static final int CARD_TYPE_PRODUCT = 10;
    public static final int CARD_TYPE_VIDEO = 11;
    /**
     * 微博体
     */
    public static final int CARD_TYPE_BLOG = 12;

    /**
     * 大图
     */
    public static final int CARD_TYPE_BIG_PIC = 13;

    /**
     * image_text
     */
    public static final int CARD_TYPE_PIC_TEXT = 14;

    /**
     * template
     */
    public static final int CARD_TYPE_TEMPLATE = 15;
    public static final int CARD_TYPE_RED_ENVELOPE = 16;
    public static final int CARD_TYPE_STOCK = 17;
    public static final int CARD_TYPE_TREND_ADS = 18;
    public static final int CARD_TYPE_CROWDFUNDING = 20;

    // source_type
    public static final String SOURCE_TYPE_WENDA = "wenda";
    public static final String SOURCE_TYPE_CROWDFUNDING = "crowdfunding";
    public static final String SOURCE_TYPE_AETICLE = "article";

    public static final String DOUBLE_STATUS_LIVE = "double_status_live";

    @SerializedName("author")
    public static final String LIVE_CARD_STYLE_V1 = "1";
    /**
     * Filled from the isSystemSync key; starts as an empty string rather than null.
     */
    public String isSystemSync = "";
    /**
     * id, isClick and favourAmount come from the nested favourBtn object, not from the top-level
     * id key, which goes to page_template_id instead.
     */
    public long id = 0;
    public int isClick = 0;
    public int favourAmount = 0;
    private static final int DEFAULT_COLOR = 0xFF888888;
    public MediaDataObject media_info;

    public PicInfo pic_info;

    /**
     * Raw text behind isAsyn and setAsyn; parsing only ever writes "1" here, so an absent or
     * different value leaves it as it was, null on a fresh instance.
     */
    public String is_asyn;
    /**
     * Starts true and, being private, changes only through setValide; parsing does not touch it.
     */
    private boolean isValide = true;
    // 页面ID
    public String page_id;
    // 页面名称
    public String page_title;
    public String page_template_id;
    public long page_template_create_at;
    public String page_template_title;
    public String page_template_desc;
    public String content_data;
    public String content_template;
    /**
     * Read with optBoolean, so a missing key yields false.
     */
    public boolean preload;

    public String story_ad_url;

    public String getStoryAdUrl() {
        return story_ad_url;
    }

    public String note;
    public String button_text;

    public String getButton_text() {
        // Null-to-empty getter pattern used across this class: callers receive "" instead of null,
        // so an unset button_text shows as nothing rather than failing on a null dereference.
        return button_text == null ? "" : button_text;
    }

    /**
     * Built from the share_url_struct object; stays as it was, null on a fresh instance, when that
     * key is absent or not an object.
     */
    public MblogCard url_struct;
    /**
     * Not read by initFromJsonObject; it changes only through setMonitorUrl or direct field
     * access.
     */
    public String monitorUrl;

    public String getContent_data() {
        return content_data == null ? "" : content_data;
    }

    public void setContent_data(String content_data) {
        this.content_data = content_data;
    }

    public String getContent_template() {
        return content_template == null ? "" : content_template;
    }

    public void setContent_template(String content_template) {
        this.content_template = content_template;
    }
    public String getPageId() {
        return page_id == null ? "" : page_id;
    }

    public void setPageId(String pageId) {
        this.page_id = pageId;
    }

    public String getPageTitle() {
        return page_title == null ? "" : page_title;
    }

    public void setPageTitle(String pageTitle) {
        this.page_title = pageTitle;
    }

    public String page_pic;
    /**
     * The SerializedName maps this field to the content_pic key for Gson-based parsing, while
     * initFromJsonObject fills it by hand from the same key.
     */
    @SerializedName("content_pic")
    public String contentPic;
    public String getPagePic() {
        return page_pic == null ? "" : page_pic;
    }

    public void setPagePic(String pagePic) {
        this.page_pic = pagePic;
    }

    public String page_desc;
    public String getDesc() {
        return page_desc == null ? "" : page_desc;
    }

    public void setDesc(String pageDesc) {
        this.page_desc = pageDesc;
    }

    public String tips;
    public String getTips() {
        return tips == null ? "" : tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String page_type_pic;
    public String getPageTypePic() {
        return page_type_pic == null ? "" : page_type_pic;
    }

    public void setPageTypePic(String pageTypePic) {
        this.page_type_pic = pageTypePic;
    }

    public String page_url;
    public String getPageUrl() {
        return page_url == null ? "" : page_url;
    }

    public void setPageUrl(String pageUrl) {
        this.page_url = pageUrl;
    }

    /**
     * 页面上Yzb的参数
     */
    public String yzb_diversion;
    public String getYzbDiversion() {
        return yzb_diversion == null ? "" : yzb_diversion;
    }

    public void setYzbDiversion(String yzbDiversion) {
        this.yzb_diversion = yzbDiversion;
    }

    public String redirect_app;
    /**
     * Unlike most getters here, returns null when unset.
     */
    public String getRedirectApp() {
        return redirect_app;
    }

    public void setRedirectApp(String redirectApp) {
        this.redirect_app = redirectApp;
    }

    /**
     * Both this field and cornerMarkUrl are filled from the same corner_mark_url key, so after
     * parsing they hold equal text; setting one later does not change the other.
     */
    public String cornermark_url;
    @SerializedName("corner_mark_url")
    public String cornerMarkUrl;
    /**
     * May return null, whereas getCornermark_url returns "" for the twin field.
     */
    public String getCornerMarkUrl() {
        return cornerMarkUrl;
    }

    public void setCornerMarkUrl(String cornerMarkUrl) {
        this.cornerMarkUrl = cornerMarkUrl;
    }

    public String getCornermark_url() {
        return cornermark_url == null ? "" : cornermark_url;
    }

    public void setCornermark_url(String cornermark_url) {
        this.cornermark_url = cornermark_url;
    }

    public String topcolor;
    public String getTopcolor() {
        return topcolor == null ? "" : topcolor;
    }

    public void setTopcolor(String topcolor) {
        this.topcolor = topcolor;
    }

    /**
     * 页面卡片类型
     */
    public int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int status;
    /**
     * Read from the subtype key with a default of 0; it has no accessors.
     */
    public int subtype;
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 邀请id
     */
    public String invite_id;
    public String getInvite_id() {
        return invite_id == null ? "" : invite_id;
    }

    public void setInvite_id(String inviteId) {
        this.invite_id = inviteId;
    }

    /**
     * 邀请状态
     */
    public int invite_state;
    public int getInvite_state() {
        return invite_state;
    }

    public void setInvite_state(int inviteState) {
        this.invite_state = inviteState;
    }

    /**
     * 邀请类型
     */
    public String invite_type;
    public String getInvite_type() {
        return invite_type == null ? "" : invite_type;
    }

    public void setInvite_type(String inviteType) {
        this.invite_type = inviteType;
    }


    public String page_bg_pic;

    public String getPage_bg_pic() {
        return page_bg_pic == null ? "" : page_bg_pic;
    }

    public void setPage_bg_pic(String pageBgPic) {
        this.page_bg_pic = pageBgPic;
    }

    public String created_time;
    public String getCreatedTime() {
        return created_time == null ? "" : created_time;
    }

    public void setCreatedTime(String createdTime) {
        this.created_time = createdTime;
    }

    public String updated_time;
    public String getUpdatedTime() {
        return updated_time == null ? "" : updated_time;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updated_time = updatedTime;
    }

    public ActionLogForGson actionlog;
    /**
     * Returns the text inside the ActionLogForGson holder, or "" when no holder exists; after
     * parsing, the holder always exists.
     */
    public String getActionlog() {
        if (actionlog != null) {
            return actionlog.content;
        } else {
            return "";
        }
    }
    /**
     * Creates the holder on demand so the text can be stored even on an instance that was never
     * parsed.
     */
    public void setActionlog(String actionlogJson) {
        if (actionlog == null) {
            actionlog = new ActionLogForGson();
        }
        actionlog.content = actionlogJson;
    }

    public ActionLogForGson multimedia_actionlog;
    /**
     * Same holder pattern as getActionlog, but read-only: there is no setter that creates this
     * holder.
     */
    public String getMultimediaActionlog() {
        if (multimedia_actionlog != null) {
            return multimedia_actionlog.content;
        } else {
            return "";
        }
    }

    public String content1;
    public int content1_size;
    public String content1_icon;
    public String content1_color;
    public String content1_color_skin;
    public String getContent1() {
        return content1 == null ? "" : content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent1_icon() {
        return content1_icon == null ? "" : content1_icon;
    }

    public void setContent1_icon(String content1_icon) {
        this.content1_icon = content1_icon;
    }

    public int getContent1_size() {
        return content1_size;
    }

    public void setContent1_size(int content1_size) {
        this.content1_size = content1_size;
    }

    /**
     * Colors are stored as given, with no format check; the skin variants are separate fields set
     * independently.
     */
    public void setContent1_Color(String text1Color) {
        this.content1_color = text1Color;
    }

    public void setContent1_ColorSkin(String text1ColorSkin) {
        this.content1_color_skin = text1ColorSkin;
    }

    public String getContent2() {
        return content2 == null ? "" : content2;
    }

    /**
     * content2 and content3 follow content1's pattern of text, color, skin color and size fields;
     * content4 has only text.
     */
    public String content2;
    public String content2_color;
    public String content2_color_skin;

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public void setContent2_Color(String text2Color) {
        this.content2_color = text2Color;
    }

    public void setContent2_ColorSkin(String text2ColorSkin) {
        this.content2_color_skin = text2ColorSkin;
    }

    public int content2_size;

    public int getContent2_size() {
        return content2_size;
    }

    public void setContent2_size(int content2_size) {
        this.content2_size = content2_size;
    }

    public String getContent3() {
        return content3 == null ? "" : content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String content3;
    public String content3_color;
    public String content3_color_skin;

    public void setContent3_Color(String text3Color) {
        this.content3_color = text3Color;
    }

    public void setContent3_ColorSkin(String text3ColorSkin) {
        this.content3_color_skin = text3ColorSkin;
    }

    public int content3_size;

    public int getContent3_size() {
        return content3_size;
    }

    public void setContent3_size(int content3_size) {
        this.content3_size = content3_size;
    }

    public String getContent4() {
        return content4 == null ? "" : content4;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    public String content4;

    public String getContentPic() {
        return contentPic == null ? "" : contentPic;
    }

    public void setContentPic(String contentPic) {
        this.contentPic = contentPic;
    }

    public String authorid;
    public String getAuthorid() {
        return authorid == null ? "" : authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public int act_status;

    public void setActStatus(int act_status) {
        this.act_status = act_status;
    }

    /**
     * Child cards of this same class, each parsed recursively from one element of the cards array.
     */
    public List<MblogCardInfo> cards;
    /**
     * Creates and stores an empty list when none was parsed, so later callers share that same list
     * and may add to it.
     */
    public List<MblogCardInfo> getCards() {
        if (null == cards) {
            cards = new ArrayList<MblogCardInfo>();
        }
        return cards;
    }
    public void setCards(List<MblogCardInfo> cards1) {
        cards = cards1;
    }

    /**
     * 用户对象
     */
    public JsonUserInfo user;

    public JsonUserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(JsonUserInfo user) {
        this.user = user;
    }

    public String oid;
    public List<JsonButton> buttons;

    /**
     * Unlike getCards, returns null when no buttons were parsed or set.
     */
    public List<JsonButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<JsonButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * Returns the first button, or null when buttons is null or empty; for a parsed array of three
     * buttons this yields the element at index 0.
     */
    public JsonButton getJsonButton() {
        if (buttons == null || buttons.isEmpty()) return null;
        return buttons.get(0);
    }
    /**
     * object_type 类型
     */
    public String object_type;
    public String getObjectType() {
        return object_type == null ? "" : object_type;
    }

    public void setObjectType(String objectType) {
        this.object_type = objectType;
    }

    /**
     * object_id
     */
    public String object_id;
    public String getObjectId() {
        return object_id == null ? "" : object_id;
    }

    public void setObjectId(String objectId) {
        this.object_id = objectId;
    }

    /**
     * Filled from the object_category key; it has only a getter.
     */
    public String object_category;
    public String getObjectCategory() {
        return object_category == null ? "" : object_category;
    }
    public int show_button;
    public int getShowButton() {
        return show_button;
    }
    public void setShowButton(int show_button) {
        this.show_button = show_button;
    }

    /**
     * 是否为异步消息 0:同步 1:异步
     */
    public boolean isAsyn() {
        // True only for the exact text "1"; equals already rejects null and "", so null, "" and
        // "0" all give false.
        return !TextUtils.isEmpty(is_asyn) && "1".equals(is_asyn);
    }

    /**
     * Writes "1" or "0", so after this call is_asyn is never null.
     */
    public void setAsyn(boolean asyn) {
        if (asyn) {
            is_asyn = "1";
        } else {
            is_asyn = "0";
        }
    }

    /**
     * Leaves every field at its declared default, for example isValide true, isSystemSync empty
     * and ratio 0.
     */
    public MblogCardInfo() {
    }

    /**
     * Hands the JSON object to the JsonDataObject constructor; child cards in initFromJsonObject
     * are built through this constructor.
     */
    public MblogCardInfo(JSONObject json) {
        super(json);
    }

    /**
     * Takes JSON text instead of an object and likewise defers to the superclass constructor.
     */
    public MblogCardInfo(String json) {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(final JSONObject json) {
        page_id = json.optString("page_id");
        page_title = json.optString("page_title");

        // isNull is true for both a missing key and a JSON null, so either case stores "" instead
        // of the text "null".
        if (json.isNull("page_pic")) {
            page_pic = "";
        } else {
            page_pic = json.optString("page_pic");
        }

        if (json.isNull("content_pic")) {
            contentPic = "";
        } else {
            contentPic = json.optString("content_pic");
        }

        page_desc = json.optString("page_desc");

        tips = json.optString("tips");

        page_type_pic = json.optString("page_type_pic");

        page_url = json.optString("page_url");

        yzb_diversion = json.optString("yzb_diversion");

        redirect_app = json.optString("redirect_app");

        // A missing type gives 0, which is CARD_TYPE_ORIGINAL.
        type = json.optInt("type");

        type_icon = json.optString("type_icon");

        content1 = json.optString("content1");
        content2 = json.optString("content2");

        created_time = json.optString("created_time");
        updated_time = json.optString("updated_time");
        content2_html = json.optString("content2_html");
        content3 = json.optString("content3");
        content4 = json.optString("content4");

        invite_id = json.optString("invite_id");
        invite_state = json.optInt("invite_state");
        invite_type = json.optString("invite_type");
        source = json.optString("source");

        // The explicit "" fallback gives the same result as plain optString for a missing key.
        page_bg_pic = json.optString("page_bg_pic", "");

        content1_color = json.optString("content1_color");
        content2_color = json.optString("content2_color");
        content3_color = json.optString("content3_color");
        content1_color_skin = json.optString("content1_color_skin");
        content2_color_skin = json.optString("content2_color_skin");
        content3_color_skin = json.optString("content3_color_skin");
        content1_size = json.optInt("content1_size");
        content2_size = json.optInt("content2_size");
        content3_size = json.optInt("content3_size");

        json.optJSONObject("price");
        // optString turns a nested user object into its JSON text, which JsonUserInfo then parses;
        // a missing key yields "" and sets user to null.
        String userJson = json.optString("user");
        if (TextUtils.isEmpty(userJson)) {
            user = null;
        } else {
            user = new JsonUserInfo(userJson);
        }

        // Only "1" turns the flag on; any other value leaves is_asyn untouched rather than writing
        // "0".
        String async = json.optString("is_asyn");
        if (!TextUtils.isEmpty(async) && "1".equals(async)) {
            setAsyn(true);
        }

        subtype = json.optInt("subtype");

        oid = json.optString("oid");

        // Elements that are not JSON objects are skipped, so for an array holding an object, the
        // number 5 and another object, two child cards result. An absent or empty array leaves
        // cards as it was.
        JSONArray cardslist = json.optJSONArray("cards");
        if (null != cardslist && cardslist.length() > 0) {
            cards = new ArrayList<MblogCardInfo>();
            for (int index = 0; index < cardslist.length(); index++) {
                JSONObject item = cardslist.optJSONObject(index);
                if (null != item) {
                    MblogCardInfo cardInfo = new MblogCardInfo(item);
                    cards.add(cardInfo);
                }
            }
        }
        // Same skip rule as cards: only object elements become JsonButton entries, and an absent
        // or empty array leaves buttons unchanged.
        final JSONArray buttonList = json.optJSONArray("buttons");
        if (null != buttonList && buttonList.length() > 0) {
            buttons = new ArrayList<>();
            for (int index = 0, len = buttonList.length(); index < len; index++) {
                final JSONObject item = buttonList.optJSONObject(index);
                if (item != null) buttons.add(new JsonButton(item));
            }
        }

        object_category = json.optString("object_category");
        object_type = json.optString("object_type");
        object_id = json.optString("object_id");
        authorid = json.optString("authorid");
        status = json.optInt("status");
        act_status = json.optInt("act_status");
        content1_icon = json.optString("content1_icon");

        // When the key is absent or null, share_status keeps its earlier value, and on a fresh
        // instance its getter returns "", rather than storing the text "null".
        if (json.has("share_status") && !json.isNull("share_status")) {
            share_status = json.optString("share_status");
        }

        cornermark_url = json.optString("corner_mark_url");

        live_card_version = json.optString("live_card_version");
        // Media and picture info are parsed by Gson from the nested object's JSON text, so their
        // field mapping follows those classes; when the key is missing or not an object, the old
        // value remains.
        JSONObject jsonMediaInfo = json.optJSONObject("media_info");
        if (jsonMediaInfo != null) {
            media_info = GsonUtils.fromJson(jsonMediaInfo.toString(), MediaDataObject.class);
        }
        JSONObject jsonPicInfo = json.optJSONObject("pic_info");
        if (jsonPicInfo != null) {
            pic_info = GsonUtils.fromJson(jsonPicInfo.toString(), PicInfo.class);
        }

        // 初始化 pic_info_list
        JSONArray jsonPicInfoList = json.optJSONArray("pic_info_list");
        // Unlike cards and buttons, this list is replaced with a new empty list on every parse, so
        // it is non-null afterwards even when the key is absent.
        pic_info_list = new ArrayList<PicInfoGroup>();

        if (jsonPicInfoList != null && jsonPicInfoList.length() > 0) {
            for (int i = 0; i < jsonPicInfoList.length(); i++) {
                JSONObject temp = jsonPicInfoList.optJSONObject(i);
                if (temp != null) {
                    // A group that throws WeiboParseException is logged and dropped while the loop
                    // continues; for three groups where the second fails, the list ends with the
                    // first and third.
                    try {
                        PicInfoGroup subPicInfoGroup = new PicInfoGroup(temp);
                        pic_info_list.add(subPicInfoGroup);
                    } catch (WeiboParseException ignore) {
                        ignore.printStackTrace();
                    }

                }
            }
        }

        // Both holders are recreated on each parse, so the actionlog getters return the new text,
        // or "" when the key is missing.
        actionlog = new ActionLogForGson();
        actionlog.content = json.optString("actionlog");

        multimedia_actionlog = new ActionLogForGson();
        multimedia_actionlog.content = json.optString("multimedia_actionlog");

        preload = json.optBoolean("preload");

        // The top-level id, title and create_at keys feed the page template fields; the long id
        // field is filled from favourBtn further down.
        page_template_id = json.optString("id");
        page_template_title = json.optString("title");
        page_template_create_at = json.optLong("create_at");
        topcolor = json.optString("topcolor");
        content_template = json.optString("content_template");
        content_data = json.optString("content_data");

        note = json.optString("note");
        button_text = json.optString("button_text");

        JSONObject jsonShareUrl = json.optJSONObject("share_url_struct");
        if (jsonShareUrl != null) {
            url_struct = new MblogCard(jsonShareUrl);
        }
        hide_padding = json.optInt("hide_padding");
        isSystemSync = json.optString("isSystemSync");
        // When favourBtn is missing or not an object, id, isClick and favourAmount keep their
        // previous values, 0 on a fresh instance.
        JSONObject favourObj = json.optJSONObject("favourBtn");
        if (null != favourObj && !JSONObject.NULL.equals(favourObj)) {
            id = favourObj.optLong("id");
            isClick = favourObj.optInt("isClick");
            favourAmount = favourObj.optInt("favourAmount");
        }
        source_type = json.optString("source_type");
        progress = json.optString("progress");
        funding_status = json.optString("funding_status");
        people_desc = json.optString("people_desc");
        people_num = json.optString("people_num");
        funding_desc = json.optString("funding_desc");
        funding_sum = json.optString("funding_sum");
        date_desc = json.optString("date_desc");
        date = json.optString("date");
        // Reads the same key as cornermark_url above and stores it again for getCornerMarkUrl.
        cornerMarkUrl = json.optString("corner_mark_url");
        JSONObject jsonCardInfo = json.optJSONObject("card_info");
        // CardFactory builds the page card from its JSON; an absent card_info leaves cardInfo
        // unchanged.
        if(jsonCardInfo != null){
            cardInfo = CardFactory.getInstance().getPageCardInfo(jsonCardInfo);
        }

        // ratio arrives as text: "1.5" becomes 1.5f, while an empty or unparsable value leaves
        // ratio unchanged, 0 on a fresh instance, because the exception is swallowed.
        String ratioStr = json.optString("ratio");
        if (!TextUtils.isEmpty(ratioStr)) {
            try {
                ratio = Float.parseFloat(ratioStr);
            } catch (Exception ignore) {
            }
        }

        show_button = json.optInt("show_button");
        return this;
    }

    public String live_card_version;
    public List<PicInfoGroup> pic_info_list;
    public MediaDataObject getMedia() {
        return media_info;
    }

    public void setMedia(MediaDataObject videoObjext) {
        this.media_info = videoObjext;
    }

    public PicInfo getPic_info() {
        return pic_info;
    }

    public void setPic_info(PicInfo picInfo) {
        this.pic_info = picInfo;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String source;

    /**
     * True only when act_status is exactly 1, whether read from the act_status key or set through
     * setActStatus.
     */
    public boolean isCanPlay() {
        return act_status == 1;
    }

    public String type_icon;
    public String getTypeIcon() {
        return type_icon == null ? "" : type_icon;
    }
    public void setTypeIcon(String iconUrl) {
        this.type_icon = iconUrl;
    }

    public String content2_html;
    public String getContent2Html() {
        return content2_html == null ? "" : content2_html;
    }

    public void setContent2Html(String html) {
        this.content2_html = html;
    }

    /**
     * Reads and writes the same preload flag that parsing fills from the preload key.
     */
    public boolean isPerload() {
        return preload;
    }

    public void setPerload(boolean isPreload) {
        this.preload = isPreload;
    }

    public long getPageTemplateCreated() {
        return page_template_create_at;
    }

    public String getPage_template_id() {
        return page_template_id == null ? "" : page_template_id;
    }

    public void setPage_template_id(String pageTemplateId) {
        this.page_template_id = pageTemplateId;
    }

    public String getPage_template_title() {
        return page_template_title == null ? "" : page_template_title;
    }

    public void setPage_template_title(String pageTemplateTitle) {
        this.page_template_title = pageTemplateTitle;
    }

    public String getPage_template_desc() {
        return page_template_desc == null ? "" : page_template_desc;
    }

    public void setPage_template_desc(String pageTemplateDesc) {
        this.page_template_desc = pageTemplateDesc;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public MblogCard getUrlStruct() {
        return url_struct;
    }

    public void setUrlStruct(MblogCard url_struct) {
        this.url_struct = url_struct;
    }

    @SerializedName("card_info")
    public PageCardInfo cardInfo;

    public PageCardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * Stays 0 when no parsable ratio was read and none was set.
     */
    public float ratio;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getMonitorUrl() {
        return monitorUrl == null ? "" : monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public int getHide_padding() {
        return hide_padding;
    }

    public void setHide_padding(int hide_padding) {
        this.hide_padding = hide_padding;
    }

    public int hide_padding;

    public String getIsSystemSync() {
        return isSystemSync == null ? "" : isSystemSync;
    }

    public void setIsSystemSync(String isSystemSync) {
        this.isSystemSync = isSystemSync;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public int getFavourAmount() {
        return favourAmount;
    }

    public void setFavourAmount(int favourAmount) {
        this.favourAmount = favourAmount;
    }

    public String source_type;

    public String getSource_type() {
        return source_type == null ? "" : source_type;
    }
    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String progress;
    public String funding_status;

    public String people_desc;
    public String people_num;
    public String funding_desc;
    public String funding_sum;

    public String date_desc;
    public String date;

    public String share_status;

    public String getShareStatus() {
        return share_status == null ? "" : share_status;
    }

    public String getProgress() {
        return progress == null ? "" : progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getFunding_status() {
        return funding_status == null ? "" : funding_status;
    }

    public void setFunding_status(String funding_status) {
        this.funding_status = funding_status;
    }

    public String getPeople_desc() {
        return people_desc == null ? "" : people_desc;
    }

    public void setPeople_desc(String people_desc) {
        this.people_desc = people_desc;
    }

    public String getPeople_num() {
        return people_num == null ? "" : people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public String getFunding_desc() {
        return funding_desc == null ? "" : funding_desc;
    }

    public void setFunding_desc(String funding_desc) {
        this.funding_desc = funding_desc;
    }

    public String getFunding_sum() {
        return funding_sum == null ? "" : funding_sum;
    }

    public void setFunding_sum(String funding_sum) {
        this.funding_sum = funding_sum;
    }

    public String getDate_desc() {
        return date_desc == null ? "" : date_desc;
    }

    public void setDate_desc(String date_desc) {
        this.date_desc = date_desc;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Sets the flag that isValide returns; parsing never calls it.
     */
    public void setValide(boolean b) {
        isValide = b;
    }

    public boolean isValide() {
        return isValide;
    }

    /**
     * Replaces a null field with "" in place, so unlike the plain getters this one changes the
     * object's state on its first call.
     */
    public String getLiveCardVersion() {
        if (live_card_version == null) {
            live_card_version = "";
        }
        return live_card_version;
    }

    /**
     * Creates the list lazily if none exists; after parsing it is already non-null.
     */
    public List<PicInfoGroup> getPicInfoList() {
        if (pic_info_list == null) {
            pic_info_list = new ArrayList<PicInfoGroup>();
        }
        return pic_info_list;
    }
}
