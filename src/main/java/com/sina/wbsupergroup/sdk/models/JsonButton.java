/*
 * Models one button sent by the server: initFromJsonObject, which overrides the JsonDataObject
 * hook, copies a JSON object into flat fields and a JsonButtonParams holder built from the nested
 * "params" object. Most keys are read with opt* calls, so a missing key becomes "", 0 or false
 * rather than an error. Nested "menu_list", "menus" and "state_config" arrays become child
 * JsonButton instances built through the JSONObject constructor. Getters for params values check
 * for a null holder and return a per-field fallback. Most params setters create the holder on
 * first use, but a few silently drop the value when it is absent. Follow state lives in two
 * fields, a two-bit relationship and sub_type, which isFollow reads and updateFollowStatus changes
 * together. A static helper parses the first line of an asset file into a JSONObject.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此model解析多种button type, 如果新增或修改type,需要改此类
 */
public class JsonButton extends JsonDataObject implements Serializable {

    private static final String TAG = "JsonButton";

    /**
     * Possible values of buttonStyle, which is read from "button_style"; getButtonStyle returns ""
     * instead of null, so compare against these constants with equals on the getter's result.
     */
    public static final String BUTTON_STYLE_FILL = "fill";
    public static final String BUTTON_STYLE_STROKE = "stroke";

    /* type-->check box */
    public final static String TYPE_CHECKBOX = "checkbox";

    /* type-->button_menus_refresh */
    public static final String TYPE_CARDLIST_MENUS_REFRESH = "button_menus_refresh";

    /* type-->mblog_menus_follow */
    public static final String TYPE_MBLOG_MENUS_FOLLOW = "mblog_menus_follow";


    /**
     * The TYPE_ strings below are matched against the "type" field, or in a few cases the default
     * type. isFollowButton checks three of them (follow, fangle_follow, qa_follow) ignoring case.
     */
    public static final String TYPE_TOOLBAR_MENU_LIST = "toolbar_menu_list";
    /* type-->link */
    public final static String TYPE_LINK = "link";

    /* type-->follow */
    public final static String TYPE_FOLLOW = "follow";

    /* type-->default */
    public final static String TYPE_DEFAULT = "default";

    /* type-->message */
    public final static String TYPE_MESSAGE = "message";

    /* type-->like */
    public final static String TYPE_LIKE = "like";

    /* type-->filedownload */
    public final static String TYPE_FILEDOWNLOAD = "filedownload";

    /* type-->users_filter_create */
    public final static String TYPE_USERS_FILTER_CREATE = "users_filter_create";

    /* type-->users_filter_destroy */
    public final static String TYPE_USERS_FILTER_DESTROY = "users_filter_destroy";

    /* type-->users_filter_remove */
    public final static String TYPE_USERS_FILTER_REMOVE = "users_filter_remove";

    /* type-->hidden_trend */
    public final static String TYPE_HIDDEN_TREND = "hidden";

    public static final String TYPE_MEMBERS_DESTROY = "members_destroy";

    /*type->生成日历事件*/
    public final static String TYPE_CAL_EVENTS = "cal_events";

    /*type->编辑页面上的加好友*/
    public final static String TYPE_MEMBER_ADD_FOLLOW = "members_add";

    public static final String TYPE_APP_DOWNLOAD = "app_download";

    public static final String TYPE_GROUP_UPGRADE = "group_upgrade";
    public static final String TYPE_GROUP_JOIN = "group_join";
    public static final String TYPE_GROUP_VIP = "group_vip";

    public static final String TYPE_GROUP_AIRBORN = "group_airborne";

    public static final String TYPE_RED_ENVELOPE = "red_envelope";

    // FANGLE个人页关注按钮
    public final static String TYPE_PROFILE_FOLLOW = "profile_follow";
    /**
     * TYPE_FANGLE_FOLLOW is one of the three types isFollowButton accepts, so adding another
     * follow-like type means extending that method too.
     */
    public final static String TYPE_FANGLE_FOLLOW = "fangle_follow";
    public final static String TYPE_FOLLOW_INTIVE = "follow_invite";
    // 问答按钮
    public final static String TYPE_QA_FOLLOW = "qa_follow";

    //推送类型
    public final static String TYPE_NOTIFY_PUSH = "notify_push";
    //不感兴趣
    public static final String TYPE_MBLOG_MENUS_NO_INTERST = "mblog_menus_no_interst";

    public static final String TYPE_USER_INTEREST = "user_interest";
    //消息盒子@屏蔽
    public final static String TYPE_MESSAGE_BOX_AT_SHIELD = "shield";
    /*特别关注*/
    public final static String DEFAULT_TYPE_SPECIAL_FOLLOW = "special_follow";
    /**
     * isSpecialFollowButton compares mDefaultType, not type, against this constant and
     * DEFAULT_TYPE_SPECIAL_FOLLOW with case-sensitive equals.
     */
    public final static String DEFAULT_TYPE_DELETE_SPECIAL_FOLLOW = "delete_special_follow";
    /*type->本地取消关注*/
    public final static String TYPE_LOCAL_CANCEL_FOLLOW = "local_cancel_follow";
    /**
     * 分组进入频道
     */
    public final static String TYPE_LOCAL_SHOW_GROUP = "local_show_group";

    /* type-->wifi */
    public final static String TYPE_WIFI = "wifi";

    public final static String TYPE_MBLOG_REMOVE_FANS = "mblog_menus_remove_fans";/*移除粉丝*/

    public final static String TYPE_BATCH_FOLLOW = "batch_follow";

    /*问答任务*/
    public final static String TYPE_QUIZ = "user_question_task";

    /**
     * These two action modes are strings "0" and "1", not ints, so they must be compared with
     * equals against string data.
     */
    public final static String TYPE_NO_INTEREST_ACTION_DEL_BY_SINGLE = "0";
    public final static String TYPE_NO_INTEREST_ACTION_DEL_BY_PERSON = "1";

    /**
     * Compared against the int style field, which initFromJsonObject reads from "style" with
     * optInt, so a missing key gives 0 and never matches this value.
     */
    public static final int SYTLE_LINK_LFET_PIC = 1;

    /**
     * Values for show_loading. It is parsed with optInt, so a missing key yields SHOW_LOADING (0);
     * isShowLoading returns true only when the field equals SHOW_LOADING_HIDE (1).
     */
    public static final int SHOW_LOADING = 0;
    public static final int SHOW_LOADING_HIDE = 1;


    /* subType-->clicked */
    public final static int SUB_TYPE_CLICKED = 1;
    /* subType-->unclicked */
    public final static int SUB_TYPE_UNCLICKED = 0;


    /**
     * Card-list menu actions, matched against the type of the child buttons built from a "menus"
     * or "menu_list" array.
     */
    public final static String TYPE_CARDLIST_MENUS_ADD_SHORTCUT = "add_shortcut";
    public final static String TYPE_CARDLIST_MENUS_GOCHANNEL = "gochannel";
    public final static String TYPE_CARDLIST_MENUS_GOHOME = "gohome";


    /*推荐页微博菜单*/
    public static final String TYPE_MBLOG_MENUS_POPULARIZE = "mblog_menus_popularize";//推广
    public static final String TYPE_MBLOG_MENUS_CANCEL = "mblog_menus_cancel";//取消推广
    public static final String TYPE_MBLOG_MENUS_HIDE = "mblog_menus_hide";//隐藏
    public static final String TYPE_MBLOG_MENUS_HIDE_STATUS = "mblog_menus_hide_status";
    public static final String TYPE_MBLOG_MENUS_CUSTOM = "mblog_menus_custom";

    public static final String TYPE_MBLOG_MENUS_FRIEND_CIRCLE = "mblog_menus_friend_circle";

    public static final String TYPE_MBLOG_MENUS_FAVORITE = "mblog_menus_favorite";//收藏
    public static final String TYPE_MBLOG_MENUS_DELETE = "mblog_menus_delete";//删除
    public static final String TYPE_MBLOG_ESSENCE = "mblog_menus_essence";//加精
    public static final String TYPE_MBLOG_TOP = "mblog_menus_stick";//置顶
    public static final String TYPE_MBLOG_MENUS_REMOVE = "mblog_menus_remove";
    public static final String TYPE_MBLOG_MENUS_REPORT = "mblog_menus_complaint";
    public static final String TYPE_MBLOG_MENUS_REPORT1 = "mblog_menus_report";
    public static final String TYPE_MBLOG_PROFILE_PRIVATE = "mblog_menus_profile_private";
    public static final String TYPE_MBLOG_SHIELD_BY_HOST = "mblog_menus_block_for_host";
    public static final String TYPE_MBLOG_SHIELD_USER = "mblog_menus_shield_user";
    public final static String PARAM_TYPE_ADD_FANS = "add_fans";
    /*类型*/
    public static final String PARAM_TYPE_USER = "user";
    public static final String PARAM_TYPE_STATUS = "status";
    public static final String PARAM_TYPE_PAGE = "page";
    // 微博卡片 相关 :  点赞/评论/转发/分享
    public static final String TYPE_MBLOG_BUTTONS_LIKE = "mblog_buttons_like";
    public static final String TYPE_MBLOG_BUTTONS_COMMENT = "mblog_buttons_comment";
    public static final String TYPE_MBLOG_BUTTONS_FORWARD = "mblog_buttons_forward";
    public static final String TYPE_MBLOG_BUTTONS_SHARE = "mblog_buttons_share";
    /**
     * Int action codes for the share button, separate from the string TYPE_ values that the type
     * field carries.
     */
    public final static int TYPE_SHARE_BUTTON_ACTION_COMPOSER = 0; // 调用compose
    public final static int TYPE_SHARE_BUTTON_ACTION_MENU = 1; // 调用分享

    /**
     * Filled from "default_type". getDefaultType maps null to "", while isSpecialFollowButton
     * reads the raw field; a null there matches neither special-follow constant.
     */
    private String mDefaultType;

    /**
     * Custom extra info which could be used for other usage
     */
    private transient HashMap<String, Object> mExtraInfos;

    /**
     * The Gson annotation and the manual parse both use "button_style", so the field is filled
     * whichever path builds the object.
     */
    @SerializedName("button_style")
    public String buttonStyle;

    /**
     * 兼容状态的组件，此值代表状态，是否默认选取
     */
    private boolean state;
    /**
     * Set only when "state_config" is a non-empty array; otherwise an earlier list or null stays.
     * Each element becomes its own JsonButton.
     */
    private List<JsonButton> stateConfigs;

    /**
     * Backed by group_info.validate_type inside params; returns 0 when no params object was ever
     * parsed or created.
     */
    public int getValidateType() {
        return params != null ? params.getValidateType() : 0;
    }

    /**
     * After a parse optString has already turned a missing key into "". The null check matters for
     * objects built with the no-arg constructor or after setAfterDownLoadName(null).
     */
    public String getAfterDownLoadName() {
        return after_download_name == null ? "" : after_download_name;
    }

    /**
     * Transient, so Java serialization drops it and a deserialized button reports 0 until
     * setLikeAttitudeType runs again.
     */
    private transient int mLikeAttitudeType;

    /**
     * Parsed with a default of -1 when the key is absent, which fails isValidRelationship and
     * makes isFollow fall back to sub_type.
     */
    public int relationship;
    //如果能取消关注 = 1,不能 = 0
    public int can_unfollow;
    public int shared_type;

    public int getShared_type() {
        return shared_type;
    }

    public void setShared_type(int shared_type) {
        this.shared_type = shared_type;
    }

    /**
     * Never read from JSON, only set through setIconLocalResId; not transient, so it survives Java
     * serialization.
     */
    private int mIconLocalResId;
    /**
     * Transient: a serialized and restored button reports false again.
     */
    private transient boolean mHasShowGuideView;

    /**
     * getWifiSignal treats the default 0 as "no reading" and returns -100 instead.
     */
    @SerializedName("signal")
    public int mSignal;
    @SerializedName("ssid")
    public String mSsid;

    /**
     * Holds the value of the "mac" key, both for Gson and in initFromJsonObject; getCalled returns
     * "" for null.
     */
    @SerializedName("mac")
    public String mCalled;

    public String type;

    /**
     * Not read from JSON in initFromJsonObject; it changes only through setSkipFormat.
     */
    public int skipFormat;

    /**
     * Holds SUB_TYPE_CLICKED or SUB_TYPE_UNCLICKED. It also serves as the follow flag when
     * relationship is out of range, and updateFollowStatus rewrites it.
     */
    public int sub_type;

    /* 按钮的文字，eg，关注 */
    public String name;

    /**
     * Unlike getName, getNameSucc and getNameFail return the raw value, which is null on an object
     * that was never parsed.
     */
    public String name_succ;
    public String name_fail;

    /* 成功下载后，显示的按钮文字 */
    public String after_download_name;

    /*
     * 成功下载后，显示的按钮图片
     */
    public String after_download_pic;
    /**
     * Read from "like_count". It is separate from attitudesCount and from params attitudes_count
     * (getParamLikeNumber), and nothing here keeps the three in sync.
     */
    public int likeCount;
    public String taskid;

    /*
     * 图片
     */
    public String pic;

    /**
     * Raw show_loading value; see SHOW_LOADING and SHOW_LOADING_HIDE for how isShowLoading reads
     * it.
     */
    public int show_loading;

    /**
     * The follow_res and unfollow_res fields change only when the matching nested object is
     * present; otherwise earlier values, or null on a fresh object, are kept.
     */
    public String follow_res_pic;
    public String follow_res_title;
    public String follow_res_title_color;
    public String unfollow_res_pic;
    public String unfollow_res_title;
    public String unfollow_res_title_color;

    public String title_highlight_color_string;
    // 定制button标志位，标志当前value都需要换哪些颜色
    public int btn_style;
    // 定制button默认情况的颜色
    public String normal_bg_color;
    // 定制button高亮情况的颜色
    public String highlight_bg_color;

    /**
     * Read from top-level "title"; getTitle returns the raw value, "" after a parse with the key
     * missing.
     */
    private String title;
    private String shield_type;
    /**
     * getBesideScheme maps null to "" for callers that build links from it.
     */
    public String beside_scheme;

    /**
     * Read from JSON key "action_type" and exposed through getActionType.
     */
    public int actiontype;

    /*
     * follow成功之后显示的文字
     */
    public String guideTitle;

    /*
     * follow成功之后的字文字
     */
    public String guideSubtitle;

    /*
    微博推广成功后的title
    */
    public String title_after_click;

    /*
    link 按钮 文字颜色
     */
    public String link_title_color;

    /*
    埋点字段
     */
    public ActionLogForGson actionlog;
    /**
     * Created only when "act_log" is a JSON object, so it can stay null, and getCHActionlogCode
     * then returns "". actionlog, by contrast, is recreated on every parse.
     */
    public ActionLogForGson actionlogch;
    /**
     * The isDoing flags are runtime state that changes only through setters. They are not
     * transient, so a serialized button carries whatever values they held.
     */
    private boolean isDoingAction;
    private boolean isDoingFollow;
    private boolean isDoingDefaultAction;
    private boolean isDoingAtShieldAction;

    /**
     * Exposed as isDoingGroupUpgradeAction and setDoingGroupUpgradeAction, not under the field's
     * own name.
     */
    private boolean isDoingGroupUpgrade;
    public int style;
    public String icon;

    /**
     * Stays null until a "params" object is parsed or a lazily-creating setter runs. Getters fall
     * back to per-field defaults ("", 0, -1, null or opaque black), so check each getter before
     * relying on a fallback.
     */
    public JsonButtonParams params;


    //	'follow_without_select_group':是否无需选择分组直接关注
    @SerializedName("follow_without_select_group")
    public boolean isFollowWithoutSelectGroup;

    //	"alert_params":AlertDialog 的文案
    @SerializedName("alert_params")
    public AlertParam alertParam;

    /**
     * Not parsed in initFromJsonObject. It changes only via setAttitudesCount and is independent
     * of likeCount and params attitudes_count.
     */
    private int attitudesCount;       //赞数量
    /**
     * monitorUrl and monitorMask are set only through their setters; nothing in initFromJsonObject
     * reads them.
     */
    private String monitorUrl;               //监测的url
    private String monitorMask;               //监测

    /**
     * Filled by initFangleInfo from "hint" when that key holds an object; the getHint* methods
     * return null while it is unset.
     */
    @SerializedName("hint")
    public PopViewHint popViewHint;
    /**
     * Built from the raw "params" object, separately from params, using source, unLike_type, uid
     * and ext.
     */
    public RecommendReduceModel rawParamsObj;

    /**
     * Leaves every field at its Java default: params, actionlog and all strings are null and
     * relationship is 0.
     */
    public JsonButton() {
    }

    /**
     * Hands the JSON text to JsonDataObject, which owns parsing the string.
     */
    public JsonButton(String jsonString) {
        super(jsonString);
    }

    /**
     * Hands the object to JsonDataObject. The nested menu and state lists in initFromJsonObject
     * are built through this constructor.
     */
    public JsonButton(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getFillTrendEnable() {
        return params != null ? params.getFill_trend_enable() : 0;
    }

    /**
     * True only for exactly 1; 0, a missing params holder, or any other number count as disabled.
     */
    public boolean isFillTrendEnable() {
        return getFillTrendEnable() == 1;
    }

    /**
     * Comes from group_info.is_member during parse; 0 without params.
     */
    public int getIsMember() {
        return params != null ? params.getIsMember() : 0;
    }

    /**
     * Unlike most params setters, this one does nothing when params is null, so the value is lost
     * on a button that has no params yet. The same holds for setAffiliationId, setFromSourceId,
     * setFromSourceName and setParamFlag.
     */
    public void setIsMember(int isMember) {
        if (params != null)
            params.setIsMember(isMember);
    }

    /**
     * Filled from the id of the first entry in group_info.affiliation_objects; "" without params.
     */
    public String getAffiliationId() {
        return params != null ? params.getAffiliationId() : "";
    }

    public void setAffiliationId(String affiliation_id) {
        if (params != null)
            params.setAffiliationId(affiliation_id);
    }

    /**
     * Filled from annotations.from_sourceid during parse; "" without params.
     */
    public String getFromSourceId() {
        return params != null ? params.getFromSourceId() : "";
    }

    public void setFromSourceId(String fromSourceId) {
        if (params != null)
            params.setFromSourceId(fromSourceId);
    }

    public String getFromSourceName() {
        return params != null ? params.getFromSourceName() : "";
    }

    public void setFromSourceName(String fromSourceName) {
        if (params != null)
            params.setFromSourceName(fromSourceName);
    }

    public String getRefreshContainerid() {
        return params != null ? params.getRefreshContainerid() : "";
    }

    /**
     * Creates params on first use so the value is never dropped, in contrast to setFromSourceName
     * above.
     */
    public void setRefreshContainerid(String v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setRefreshContainerid(v);
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFillTrendEnable(int v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setFill_trend_enable(v);
    }

    /**
     * Replaces popViewHint only when "hint" is an object. With the key absent, an earlier hint
     * stays in place.
     */
    private void initFangleInfo(JSONObject jsonObject) {
        JSONObject jsonHint = jsonObject.optJSONObject("hint");
        if (jsonHint != null) {
            popViewHint = new PopViewHint(jsonHint);
        }
    }

    /**
     * Copies every known key into this object and returns this. params is reused if it already
     * exists, so parsing again over the same button overwrites the keys it reads but leaves fields
     * it does not touch, such as skipFormat, the isDoing flags and extra infos, as they were.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // optString and optInt return "" and 0 for missing keys, so after a parse these string
        // fields are "" rather than null.
        mCalled = jsonObject.optString("mac");
        mSignal = jsonObject.optInt("signal");
        mSsid = jsonObject.optString("ssid");
        type = jsonObject.optString("type");
        mDefaultType = jsonObject.optString("default_type");
        sub_type = jsonObject.optInt("sub_type");
        name = jsonObject.optString("name");
        likeCount = jsonObject.optInt("like_count");
        guideTitle = jsonObject.optString("guide_title");
        guideSubtitle = jsonObject.optString("guide_subtitle");
        title_after_click = jsonObject.optString("title_after_click");

        pic = jsonObject.optString("pic");
        show_loading = jsonObject.optInt("show_loading");
        style = jsonObject.optInt("style");

        after_download_name = jsonObject.optString("after_download_name");
        after_download_pic = jsonObject.optString("after_download_pic");
        taskid = jsonObject.optString("taskid");
        actiontype = jsonObject.optInt("action_type");

        name_succ = jsonObject.optString("name_succ");
        name_fail = jsonObject.optString("name_fail");

        // Only a JSON object under "follow_res" updates the three follow_res fields; any other
        // value type is ignored.
        JSONObject json_follow_res = jsonObject.optJSONObject("follow_res");
        if (json_follow_res != null) {
            follow_res_pic = json_follow_res.optString("pic");
            follow_res_title = json_follow_res.optString("title");
            follow_res_title_color = json_follow_res.optString("title_color");
        }
        JSONObject json_unfollow_res = jsonObject.optJSONObject("unfollow_res");
        if (json_unfollow_res != null) {
            unfollow_res_pic = json_unfollow_res.optString("pic");
            unfollow_res_title = json_unfollow_res.optString("title");
            unfollow_res_title_color = json_unfollow_res.optString("title_color");
        }
        // The link color comes from top-level "title_color", the same key name the follow_res and
        // unfollow_res objects use for their own colors.
        link_title_color = jsonObject.optString("title_color");

        beside_scheme = jsonObject.optString("beside_scheme");

        btn_style = jsonObject.optInt("btn_style");

        title_highlight_color_string = jsonObject.optString("title_highlight_color_string");
        normal_bg_color = jsonObject.optString("normal_bg_color");
        highlight_bg_color = jsonObject.optString("highlight_bg_color");

        title = jsonObject.optString("title");
        shield_type = jsonObject.optString("shield_type");
        icon = jsonObject.optString("icon");

        JSONObject jsonParams = jsonObject.optJSONObject("params");

        if (jsonParams != null) {
            // unLike_type is read with optInt, so it is 0 when absent, and the key is
            // case-sensitive. uid and ext fall back to "".
            rawParamsObj = new RecommendReduceModel(jsonParams.optString("source"),
                    Integer.valueOf(jsonParams.optInt("unLike_type")),
                    jsonParams.optString("uid"), jsonParams.optString("ext"));
        }
        // Reuses an existing params holder. Scalar keys are overwritten below, but the list and
        // map steps only add or replace when data is present.
        if (jsonParams != null) {
            if (params == null) {
                params = new JsonButtonParams();
            }

            // This id can be overwritten a few steps later by group_info.id when that object is
            // present.
            params.setId(jsonParams.optString("id"));
            params.setType(jsonParams.optString("type"));
            params.setUid(jsonParams.optString("uid"));
            params.setScheme(jsonParams.optString("scheme"));
            params.setAction(jsonParams.optString("action"));
            params.setUnFollowInProfile(jsonParams.optInt("unfollow_in_profile"));
            params.setShowMenuDialog(jsonParams.optBoolean("is_show_menu_dialog"));
            params.setShowSpecialFollowManage(jsonParams.optBoolean("is_show_special_follow_manage"));
            params.setOid(jsonParams.optString("oid"));
            params.setHide_enable(jsonParams.optBoolean("hide_enable"));
            params.setDownloadPackagename(jsonParams.optString("downloadpackagename"));
            params.setListId(jsonParams.optString("list_id"));
            params.setNeedFollow(jsonParams.optInt("need_follow"));
            params.setFlag(jsonParams.optInt("flag"));
            params.setAllow_replenish(jsonParams.optInt("allow_replenish"));
            params.setItemid(jsonParams.optString("itemid"));
            params.setTrend_type(jsonParams.optString("trend_type"));
            params.setTrend_ext(jsonParams.optString("trend_ext"));
            params.setApi_type(jsonParams.optString("api_type"));
            params.setAttitudes_count(jsonParams.optInt("attitudes_count"));
            params.setFill_trend_enable(jsonParams.optInt("fill_trend_enable"));
            params.setNotifyType(jsonParams.optInt("notify_type"));
            params.setTxt_bg(jsonParams.optString("txt_bg"));
            // txt_color is passed on only when non-empty, so JsonButtonParams keeps its current
            // color otherwise. txt_color_skin below follows the same rule.
            String txtColor = jsonParams.optString("txt_color");
            if (!TextUtils.isEmpty(txtColor)) {
                params.setTxt_color(txtColor);
            }
            txtColor = jsonParams.optString("txt_color_skin");
            if (!TextUtils.isEmpty(txtColor)) {
                params.setTxt_color_skin(txtColor);
            }

            // A missing or empty "menu_list" leaves the previous menu list unchanged. Entries that
            // are not objects make getJSONObject throw; they are logged and skipped, so the result
            // can be shorter than the array.
            JSONArray jsonArray = jsonParams.optJSONArray("menu_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<JsonButton> mlist = new ArrayList<JsonButton>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        mlist.add(new JsonButton(jsonArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                }
                params.setMenu_list(mlist);
            }
            // Same rule as menu_list, but stored with setMenus; the two lists are independent.
            jsonArray = jsonParams.optJSONArray("menus");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<JsonButton> mlist = new ArrayList<JsonButton>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        mlist.add(new JsonButton(jsonArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                }
                params.setMenus(mlist);
            }
            params.setDisable_group(jsonParams.optInt("disable_group"));
            params.setAble_recommend(jsonParams.optInt("able_recommend"));
            params.setExtName(jsonParams.optString("ext_name"));
            params.setRequest_path(jsonParams.optString("request_path"));
            params.setMax_member(jsonParams.optInt("max_member"));
            params.setMaxAdmin(jsonParams.optInt("max_admin"));
            // group_info supplies membership, validation type and id; the id here replaces the one
            // set from params.id.
            JSONObject groupInfo = jsonParams.optJSONObject("group_info");
            if (groupInfo != null) {
                params.setIsMember(groupInfo.optInt("is_member"));
                params.setValidateType(groupInfo.optInt("validate_type"));
                // When group_info is present its id wins over the top-level params id, e.g.
                // params.id "a" with group_info.id "b" leaves "b".
                params.setId(groupInfo.optString("id"));

                // Only the first affiliation object is used. An empty array gives optJSONObject(0)
                // == null, and the step is skipped.
                JSONArray jsonAffiliationObjects = groupInfo.optJSONArray("affiliation_objects");
                if (jsonAffiliationObjects != null && jsonAffiliationObjects.optJSONObject(0) != null) {
                    params.setAffiliationId(jsonAffiliationObjects.optJSONObject(0).optString("id"));
                }
            }
            // from_sourceid and from_sourcename are set only when "annotations" is an object;
            // otherwise earlier values stay.
            JSONObject annotationsObject = jsonParams.optJSONObject("annotations");
            if (annotationsObject != null) {
                params.setFromSourceId(annotationsObject.optString("from_sourceid"));
                params.setFromSourceName(annotationsObject.optString("from_sourcename"));
            }

            params.setTagId(jsonParams.optString("tag_id"));
            params.setRefreshContainerid(jsonParams.optString("refresh_containerid"));
            // Every extparams value is read with optString, so numbers and booleans are stored as
            // text, e.g. 3 becomes "3". Entries are added with putExtparams and nothing is cleared
            // here first.
            JSONObject extparamsObject = jsonParams.optJSONObject("extparams");
            if (extparamsObject != null) {
                Iterator<String> it = extparamsObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = extparamsObject.optString(key);
                    params.putExtparams(key, value);
                }
            }
        }


        isFollowWithoutSelectGroup = jsonObject.optBoolean("follow_without_select_group");

        // actionlog is recreated on every parse, so getActionlog returns "" rather than null after
        // parsing even when "actionlog" is absent.
        actionlog = new ActionLogForGson();
        actionlog.content = jsonObject.optString("actionlog");
        JSONObject jsonActLog = jsonObject.optJSONObject("act_log");
        if (jsonActLog != null) {
            actionlogch = new ActionLogForGson();
            actionlogch.code = jsonActLog.optString("code");
        }
        shared_type = jsonObject.optInt("shared_type");
        // The -1 default marks "no relationship sent", which keeps isFollow on the sub_type path.
        relationship = jsonObject.optInt("relationship", -1);
        can_unfollow = jsonObject.optInt("can_unfollow");
        buttonStyle = jsonObject.optString("button_style");
        initFangleInfo(jsonObject);

        JSONObject jsonAlert = jsonObject.optJSONObject("alert_params");
        if (jsonAlert != null) {
            alertParam = new AlertParam(jsonAlert);
        }
        state = jsonObject.optBoolean("state");
        // optJSONObject returns null for a non-object element, and that null goes straight into
        // the JsonButton constructor.
        JSONArray stateConfigArray = jsonObject.optJSONArray("state_config");
        if (stateConfigArray != null && stateConfigArray.length() > 0) {
            stateConfigs = new ArrayList<>();
            for (int i = 0; i < stateConfigArray.length(); i++) {
                JSONObject stateConfigJson = stateConfigArray.optJSONObject(i);
                JsonButton object = new JsonButton(stateConfigJson);
                stateConfigs.add(object);
            }
        }

        // Only the number 1 means login is required; 0, a missing key, or any other number gives
        // false.
        needLogin = jsonObject.optInt("need_login") == 1;  //是否需要登录：1 为需要

        return this;
    }


    /**
     * Declared after initFromJsonObject but still an instance field that the parse sets; it is not
     * transient.
     */
    private boolean needLogin;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean v) {
        this.needLogin = v;
    }

    /**
     * Maps null to "", which happens only on unparsed objects or after setTitleAfterClick(null),
     * since parsing stores "".
     */
    public String getTitleAfterClick() {

        if (title_after_click == null) {
            return "";
        } else {
            return title_after_click;
        }
    }

    public void setTitleAfterClick(String v) {
        this.title_after_click = v;
    }

    public String getTitle_highlight_color_string() {
        return title_highlight_color_string;
    }

    public void setTitle_highlight_color_string(String title_highlight_color_string) {
        this.title_highlight_color_string = title_highlight_color_string;
    }

    public String getNormal_bg_color() {
        return normal_bg_color;
    }

    public void setNormal_bg_color(String normal_bg_color) {
        this.normal_bg_color = normal_bg_color;
    }

    public String getHighlight_bg_color() {
        return highlight_bg_color;
    }

    public void setHighlight_bg_color(String highlight_bg_color) {
        this.highlight_bg_color = highlight_bg_color;
    }

    public String getFollow_res_pic() {
        return follow_res_pic;
    }

    public void setFollow_res_pic(String follow_res_pic) {
        this.follow_res_pic = follow_res_pic;
    }

    public String getFollow_res_title() {
        return follow_res_title;
    }

    public void setFollow_res_title(String follow_res_title) {
        this.follow_res_title = follow_res_title;
    }

    public String getFollow_res_title_color() {
        return follow_res_title_color;
    }

    public void setFollow_res_title_color(String follow_res_title_color) {
        this.follow_res_title_color = follow_res_title_color;
    }

    public String getUnfollow_res_pic() {
        return unfollow_res_pic;
    }

    public void setUnfollow_res_pic(String unfollow_res_pic) {
        this.unfollow_res_pic = unfollow_res_pic;
    }

    public String getUnfollow_res_title() {
        return unfollow_res_title;
    }

    public void setUnfollow_res_title(String unfollow_res_title) {
        this.unfollow_res_title = unfollow_res_title;
    }

    public String getUnfollow_res_title_color() {
        return unfollow_res_title_color;
    }

    public void setUnfollow_res_title_color(String unfollow_res_title_color) {
        this.unfollow_res_title_color = unfollow_res_title_color;
    }

    /**
     * Returns "" instead of null, so the result can be compared directly with BUTTON_STYLE_FILL or
     * BUTTON_STYLE_STROKE.
     */
    public String getButtonStyle() {
        return buttonStyle == null ? "" : buttonStyle;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public boolean isDoingFollow() {
        return isDoingFollow;
    }

    public void setDoingFollow(boolean isDoing) {
        this.isDoingFollow = isDoing;
    }

    public boolean isDoingGroupUpgradeAction() {
        return isDoingGroupUpgrade;
    }


    public int getActionType() {
        return actiontype;
    }

    public void setDoingGroupUpgradeAction(boolean isDoing) {
        isDoingGroupUpgrade = isDoing;
    }

    public boolean isDoingDefaultAction() {
        return isDoingDefaultAction;
    }

    public void setDoingDefaultAction(boolean isDoingDefaultAction) {
        this.isDoingDefaultAction = isDoingDefaultAction;
    }

    public boolean isDoingAtShieldAction() {
        return isDoingAtShieldAction;
    }

    public void setDoingAtShieldAction(boolean v) {
        isDoingAtShieldAction = v;
    }

    /**
     * Returns "" when actionlog is null, which only happens before any parse or setActionlog call.
     */
    public String getActionlog() {
        return actionlog != null ? actionlog.content : "";
    }

    public void setActionlog(String v) {
        if (actionlog == null) {
            actionlog = new ActionLogForGson();
        }
        actionlog.content = v;

    }

    public String getCHActionlogCode() {
        return actionlogch != null ? actionlogch.code : "";
    }

    public boolean isDoingAction() {
        return isDoingAction;
    }

    public void setDoingAction(boolean isdoing) {
        isDoingAction = isdoing;
    }

    public void setCan_unfollow(int can_unfollow) {
        this.can_unfollow = can_unfollow;
    }

    /**
     * True only when show_loading is 1 (SHOW_LOADING_HIDE); the default 0 yields false.
     */
    public boolean isShowLoading() {
        return show_loading == SHOW_LOADING_HIDE;
    }

    public String getGuideTitle() {
        return guideTitle == null ? "" : guideTitle;
    }

    /**
     * Returns the raw color string, which can be null on an object that was never parsed.
     */
    public String getLinkTitleColor() {

        return link_title_color;
    }

    public String getGuideSubtitle() {
        return guideSubtitle == null ? "" : guideSubtitle;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Changing this value makes previously serialized JsonButton instances fail to deserialize.
     */
    private static final long serialVersionUID = -2637417838543706154L;

    public void setBtnStyle(int btn_style) {
        this.btn_style = btn_style;
    }

    public int getBtnStyle() {
        return btn_style;
    }

    public int getRelationship() {
        return relationship;
    }


    public void setRelationship(int v) {
        relationship = v;
    }

    /**
     * 根据网络返回的字段的值，增加一个判断是否合法的方法
     *
     * @return 返回(0-3)为合法，否则为非法
     */
    public boolean isValidRelationship() {
        // Accepts 0 through 3, the values with the two low bits defined. The parse default of -1
        // and any larger number fail.
        return relationship >= 0 && relationship < 4;
    }

    /**
     * Bit 1 (value 2) of relationship means followed: 0→0 and 1→0 are not followed, while 2→1 and
     * 3→1 are. For an invalid relationship, sub_type decides.
     */
    public boolean isFollow() {
        if (isValidRelationship()) {
            // relationship 的第二位表示已关注
            return relationship >> 1 > 0;
        }
        return sub_type == SUB_TYPE_CLICKED;
    }


    /**
     * Does nothing at all when params has unfollow_in_profile == 1. Otherwise it sets or clears
     * only the value-2 bit of a valid relationship, keeping the value-1 bit, e.g. 1 with follow
     * becomes 3 and 3 with unfollow becomes 1.
     */
    public void updateFollowStatus(boolean isFollow) {
        if (isParamUnFollowInProfile()) {
            return;
        }
        if (isValidRelationship()) {
            // 只切换 relationship 的关注位
            switch (relationship) {
                case 0:
                    relationship = isFollow ? 2 : relationship;
                    break;
                case 1:
                    relationship = isFollow ? 3 : relationship;
                    break;
                case 2:
                    relationship = !isFollow ? 0 : relationship;
                    break;
                case 3:
                    relationship = !isFollow ? 1 : relationship;
                    break;
            }
        }
        // sub_type is updated even when relationship is invalid, so isFollow's fallback reports
        // the new state too.
        sub_type = isFollow ? SUB_TYPE_CLICKED : SUB_TYPE_UNCLICKED;

    }


    public int getCan_unfollow() {
        return can_unfollow;
    }

    public int getSkipFormat() {
        return skipFormat;
    }

    public void setSkipFormat(int skipFormat) {
        this.skipFormat = skipFormat;
    }

    public int getShowLoading() {
        return show_loading;
    }

    public void setShowLoading(int showLoading) {
        this.show_loading = showLoading;
    }

    public int getStyle() {
        return style;
    }

    public JsonButtonParams getParams() {
        return params;
    }

    public int getIconLocalResId() {
        return mIconLocalResId;
    }

    public void setIconLocalResId(int v) {
        mIconLocalResId = v;
    }

    public String getCalled() {
        return mCalled == null ? "" : mCalled;
    }

    public void setCalled(String called) {
        this.mCalled = called;
    }

    /**
     * A stored 0 is treated as "no reading" and returned as -100, so a genuine signal of 0 cannot
     * be told apart from an unset one.
     */
    public int getWifiSignal() {
        return mSignal == 0 ? -100 : mSignal;
    }

    public void setWifiSignal(int mSignal) {
        this.mSignal = mSignal;
    }

    public String getSsid() {
        return mSsid == null ? "" : mSsid;
    }

    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }

    public int getSubType() {
        return sub_type;
    }

    public void setSubType(int subType) {
        this.sub_type = subType;
    }

    /**
     * Reads only sub_type, so a button whose relationship says followed can still report not
     * clicked.
     */
    public boolean isClicked() {
        return sub_type == SUB_TYPE_CLICKED;
    }

    public void setClick(boolean clicked) {
        if (clicked) {
            sub_type = SUB_TYPE_CLICKED;
        } else {
            sub_type = SUB_TYPE_UNCLICKED;
        }
    }

    /**
     * Returns "" for null, which lets isFollowButton call equalsIgnoreCase without a null check.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultType() {
        return mDefaultType == null ? "" : mDefaultType;
    }

    public void setDefaultType(String defaultType) {
        this.mDefaultType = defaultType;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNameSucc() {
        return name_succ;
    }

    public void setNameSucc(String name_succ) {
        this.name_succ = name_succ;
    }

    public String getNameFail() {
        return name_fail;
    }

    public void setNameFail(String name_fail) {
        this.name_fail = name_fail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAfterDownLoadPic() {
        return after_download_pic == null ? "" : after_download_pic;
    }

    public void setAfterDownLoadPic(String pic) {
        this.after_download_pic = pic;
    }

    public void setAfterDownLoadName(String name) {
        this.after_download_name = name;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Reads attitudes_count from params, not likeCount or attitudesCount; 0 when params is null.
     */
    public int getParamLikeNumber() {
        return params != null ? params.getAttitudes_count() : 0;
    }

    public void setParamLikeNumber(int var) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setAttitudes_count(var);
    }

    public int getLikeAttitudeType() {
        return mLikeAttitudeType;
    }

    public void setLikeAttitudeType(int v) {
        this.mLikeAttitudeType = v;
    }

    public int getAttitudesCount() {
        return attitudesCount;
    }

    public void setAttitudesCount(int attitudesCount) {
        this.attitudesCount = attitudesCount;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public String getMonitorMask() {
        return monitorMask;
    }

    public void setMonitorMask(String monitorMask) {
        this.monitorMask = monitorMask;
    }

    public boolean isFollowWithoutSelectGroup() {
        return isFollowWithoutSelectGroup;
    }

    public void setFollowWithoutSelectGroup(boolean var) {
        isFollowWithoutSelectGroup = var;
    }

    /**
     * Matches follow, fangle_follow and qa_follow ignoring case, so "FOLLOW" counts too. A null
     * type becomes "" and yields false.
     */
    public boolean isFollowButton() {
        String type = getType();
        return type.equalsIgnoreCase(TYPE_FOLLOW) || type.equalsIgnoreCase(TYPE_FANGLE_FOLLOW) || type.equalsIgnoreCase(TYPE_QA_FOLLOW);
    }

    /**
     * Calls equals on the constants, so a null mDefaultType gives false, and the match is
     * case-sensitive, unlike isFollowButton.
     */
    public boolean isSpecialFollowButton() {
        return DEFAULT_TYPE_DELETE_SPECIAL_FOLLOW.equals(mDefaultType) || DEFAULT_TYPE_SPECIAL_FOLLOW.equals(mDefaultType);
    }


    public boolean isParamShowMenuDialog() {
        if (params == null) return false;
        return params.isShowMenuDialog();
    }

    /**
     * Only an unfollow_in_profile value of 1 counts; any other number or a missing params gives
     * false. updateFollowStatus relies on this to skip its changes.
     */
    public boolean isParamUnFollowInProfile() {
        if (params == null) {
            return false;
        } else {
            if (params.getUnFollowInProfile() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isParamShowSpecialFollowManage() {
        if (params == null) return false;
        return params.isShowSpecialFollowManage();
    }

    public void setParamShowMenuDialog(boolean v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setShowMenuDialog(v);
    }

    public void setParamShowSpecialFollowManage(boolean v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setShowSpecialFollowManage(v);
    }

    /**
     * button 的文字上颜色
     */
    public int getParamTxtColor() {
        // Without params, falls back to 0xFF000000, which as an ARGB int is opaque black. With
        // params present the int comes from JsonButtonParams.
        return params != null ? params.getTxt_color() : 0xFF000000;
    }

    public void setParamTxtColor(String string) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setTxt_color(string);
    }

    public int getParamTxtColorSkin() {
        return params != null ? params.getTxt_color_skin() : 0xFF000000;
    }

    public void setParamTxtColorSkin(String string) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setTxt_color_skin(string);
    }

    /**
     * button 的背景颜色
     */
    public String getParamTxtBg() {
        // Falls back to null here, unlike the "" fallback of most string getters, so callers must
        // null-check.
        return params != null ? params.getTxt_bg() : null;
    }

    public void setParamTxtBg(String string) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setTxt_bg(string);
    }

    /**
     * Falls back to null when params is absent.
     */
    public String getParamRequestPath() {
        return params != null ? params.getRequest_path() : null;
    }

    public void setParamRequestPath(String string) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setRequest_path(string);
    }

    public int getParamDisable_group() {
        return params != null ? params.getDisable_group() : 0;
    }

    public void setParamDisable_group(int disable_group) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setDisable_group(disable_group);
    }

    public int getParamAble_recommend() {
        return params != null ? params.getAble_recommend() : 0;
    }

    public void setParamAble_recommend(int able_recommend) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setAble_recommend(able_recommend);
    }

    public String getParamDownloadPackagename() {
        return params != null ? params.getDownloadPackagename() : "";
    }

    public void setParamDownloadurl(String downloadPackageName) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setDownloadPackagename(downloadPackageName);
    }

    public int getParamFlag() {
        // Falls back to -1, not 0, without params. The setter below drops the value when params is
        // null.
        return params != null ? params.getFlag() : -1;
    }

    public void setParamFlag(int v) {
        if (params != null) {
            params.setFlag(v);
        }
    }

    /**
     * Returns null, not an empty map, when params is absent.
     */
    public HashMap<String, String> getExtparamsFromParams() {
        return params == null ? null : params.getExtparams();
    }

    public void setParamExtParams(HashMap<String, String> map) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setExtparams(map);
    }

    public boolean isHideEnable() {
        return params != null ? params.isHide_enable() : false;
    }

    public void setParamHideEnable(boolean hide_enable) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setHide_enable(hide_enable);
    }

    public String getParamUid() {
        return params != null ? params.getUid() : "";
    }

    public void setParamUid(String uid) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setUid(uid);
    }

    public ArrayList<JsonButton> getParamMenulist() {
        // Without params, each call returns a new empty list that is not stored, so adding to it
        // does not change the button.
        return params != null ? params.getMenu_list() : new ArrayList<JsonButton>();
    }

    public void setParamMenulist(ArrayList<JsonButton> list) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setMenu_list(list);
    }

    public int getParamMaxMember() {
        return params != null ? params.getMax_member() : 0;
    }

    public void setParamMaxMember(int max_member) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setMax_member(max_member);
    }

    public int getParamMaxAdmin() {
        return params != null ? params.getMaxAdmin() : 0;
    }

    public void setParamMaxAdmin(int maxAdmin) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setMaxAdmin(maxAdmin);
    }

    public String getParamExtName() {
        return params != null ? params.getExtName() : null;
    }

    public void setExtName(String v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setExtName(v);
    }

    public String getParamListId() {
        return params != null ? params.getListId() : "";
    }

    public void setParamListId(String v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        params.setListId(v);
    }

    /**
     * 是否需要确认关注
     */
    public int getParamNeedFollow() {
        // Falls back to -1, which lets callers tell "no params" apart from a parsed 0.
        return params != null ? params.getNeedFollow() : -1;
    }

    public int getParamAllow_Replenish() {
        return params != null ? params.getAllow_replenish() : 0;
    }

    public String getParamItemid() {
        return params != null ? params.getItemid() : "";
    }

    public String getParamTrend_type() {
        return params != null ? params.getTrend_type() : "";
    }

    public String getParamTrend_ext() {
        return params != null ? params.getTrend_ext() : "";
    }

    public void setParamTrend_ext(String v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setTrend_ext(v);
    }

    /**
     * Falls back to null when params is absent.
     */
    public String getParamTagId() {
        return params != null ? params.getTagId() : null;
    }

    public String getParamApi_type() {
        return params != null ? params.getApi_type() : "";
    }

    public void setParamApi_type(String v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setApi_type(v);
    }

    public String getTaskId() {
        return taskid == null ? "" : taskid;
    }

    public int getNotifyType() {
        return params != null ? params.getNotifyType() : 0;
    }

    public void setNotifyType(int notifyType) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setNotifyType(notifyType);
    }

    public String getParamId() {
        return params != null ? params.getId() : "";
    }

    public void setParamId(String paramId) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setId(paramId);
    }

    public String getParamScheme() {
        return params != null ? params.getScheme() : "";
    }

    public void setParamScheme(String scheme) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setScheme(scheme);
    }

    public String getParamOid() {
        return params != null ? params.getOid() : "";
    }

    public void setParamOid(String o) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setOid(o);
    }

    public String getParamType() {
        return params != null ? params.getType() : "";
    }

    public void setParamType(String type) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setType(type);
    }

    public String getParamAction() {
        return params != null ? params.getAction() : "";
    }

    public void setParamAction(String v) {
        if (params == null) {
            params = new JsonButtonParams();
        }
        this.params.setAction(v);
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShield_type() {
        return shield_type;
    }

    public void setShield_type(String shield_type) {
        this.shield_type = shield_type;
    }

    public String getBesideScheme() {
        return beside_scheme == null ? "" : beside_scheme;
    }

    public void setBesideScheme(String scheme) {
        this.beside_scheme = scheme;
    }

    /**
     * Null until the first putExtraInfo. The map is transient, so its contents are lost through
     * Java serialization.
     */
    public HashMap<String, Object> getExtraInfos() {
        return mExtraInfos;
    }

    /**
     * Creates the map lazily; putting an existing key replaces its value.
     */
    public void putExtraInfo(String key, Object object) {
        if (mExtraInfos == null) {
            mExtraInfos = new HashMap<String, Object>();
        }
        mExtraInfos.put(key, object);
    }

    /**
     * Returns null both for a missing key and when no extra info was ever stored.
     */
    public Object getExtraInfo(String key) {
        if (null == mExtraInfos) {
            return null;
        }
        return mExtraInfos.get(key);
    }

    public boolean isHasShowGuideView() {
        return mHasShowGuideView;
    }

    public void setHasShowGuideView(boolean hasBeenShown) {
        mHasShowGuideView = hasBeenShown;
    }


    /**
     * Immutable pair of a user id and a follow flag; both are set in the constructor and have no
     * setters.
     */
    public static class FollowStateEvent {
        public FollowStateEvent(String uid, boolean isFollow) {
            this.follow = isFollow;
            this.mUid = uid;
        }

        public boolean getFollow() {
            return follow;
        }

        public String getUid() {
            return mUid;
        }

        private boolean follow;
        private String mUid;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<JsonButton> getStateConfigs() {
        return stateConfigs;
    }

    public void setStateConfigs(List<JsonButton> stateConfigs) {
        this.stateConfigs = stateConfigs;
    }

    /**
     * Built from "alert_params" only when that key holds an object; missing subkeys become ""
     * through optString.
     */
    public static class AlertParam {

        @SerializedName("alert_title")
        public String alertTitle;
        @SerializedName("alert_message")
        public String alertMessage;
        @SerializedName("alert_cancel")
        public String alertCancel;
        @SerializedName("alert_ok")
        public String alertOk;

        /**
         * Each field is read with optString, so none of the four is null after construction.
         */
        public AlertParam(JSONObject jsonObject) {
            alertTitle = jsonObject.optString("alert_title");
            alertMessage = jsonObject.optString("alert_message");
            alertCancel = jsonObject.optString("alert_cancel");
            alertOk = jsonObject.optString("alert_ok");
        }

        public String getAlertTitle() {
            return alertTitle;
        }

        public String getAlertMessage() {
            return alertMessage;
        }

        public String getAlertCancel() {
            return alertCancel;
        }

        public String getAlertOk() {
            return alertOk;
        }
    }

    public AlertParam getAlertParam() {
        return alertParam;
    }

    /**
     * Built from the "hint" object; title and text become "" when their keys are missing.
     */
    public static class PopViewHint implements Serializable {
        private static final long serialVersionUID = -260947813738546154L;

        public String title;
        public String text;

        public PopViewHint(JSONObject jsonHint) {
            title = jsonHint.optString("title");
            text = jsonHint.optString("text");
        }
    }


    /**
     * Returns null when no hint object was parsed, unlike the "" fallback of most getters in this
     * class.
     */
    public String getHintTitle() {
        return popViewHint == null ? null : popViewHint.title;
    }

    public String getHintText() {
        return popViewHint == null ? null : popViewHint.text;
    }

    // 读取 assets 文件的第一行并解析为 JSONObject
    public static JSONObject parseAssetsToObject(String assetFileName) {
        // Reads only the first line, so JSON spread over several lines fails to parse and yields
        // null. Any IOException or JSONException is printed and also leads to a null result.
        BufferedReader bufReader = null;
        JSONObject object = null;

        try {
            // InputStreamReader with no charset argument decodes the asset using the platform
            // default charset.
            bufReader = new BufferedReader(new InputStreamReader(Utils.getContext().getAssets().open(assetFileName)));
            String line = bufReader.readLine();
            object = new JSONObject(line);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader whether parsing succeeded or not; a failure while closing is only
            // printed.
            if (null != bufReader) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when opening, reading or parsing failed; callers must check before use.
        return object;
    }
}
