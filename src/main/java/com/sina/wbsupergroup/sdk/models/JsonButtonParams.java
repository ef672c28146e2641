/*
 * Holds the parameters that come with a button: ids for the user, item and owner, an API path and
 * type, an action and scheme, two button lists, text colours, a map of extra key-value pairs, and
 * a set of int and boolean flags. Data goes in through setters and comes out through getters, and
 * no method reads another field. The two text-colour getters turn stored strings into colour ints
 * when they are called. Some String getters map null to "" and the others return the raw value, so
 * callers must know which kind they use.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcfc.utils.ColorExtKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class JsonButtonParams implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
     * compatible; Java serialization also needs every element of menu_list and menus to be
     * serializable.
     */
    private static final long serialVersionUID = 8285045674313761260L;

    /**
     * Fallback colour that both text-colour getters pass to ColorExtKt.parseColor; in ARGB the
     * leading 0xff byte makes it fully opaque.
     */
    private static final int DEFAULT_COLOR = 0xff888888;
    private String uid;                  // 用户id
    /**
     * itemid and item_id are two separate fields: setItemid/getItemid use itemid and
     * setItemId/getItemId use item_id, and only the letter case tells the accessors apart.
     */
    private String itemid;               // 微博的pagelet_id
    private String item_id;              // 微博id
    private String type;                 // 扩展参数 客户端用
    private String ext_name;
    private int flag;
    private String api_type;            // 是否为调用微博api
    private String request_path;         // 调用api的Url
    private String action;
    private String scheme;
    private boolean hide_enable;
    private int is_memeber;
    private int unFollowInProfile;
    private String title;
    private String trend_type;
    private String trend_ext;
    private int allow_replenish;
    private ArrayList<JsonButton> menu_list;
    private ArrayList<JsonButton> menus;
    private String refresh_containerid;
    private int attitudes_count;
    private int disable_group;
    private int max_member;
    private int max_admin;
    private String affiliation_id;
    private String oid;
    private String id;
    private String txt_bg;
    /**
     * Colours are kept as raw strings and parsed only when read, so a string that does not parse
     * is accepted here and handled by parseColor later.
     */
    private String txt_color;
    private String txt_color_skin;
    /**
     * Starts as an empty map so putExtparams works on a new instance without a call to
     * setExtparams first.
     */
    private HashMap<String, String> extparams = new HashMap<>();
    private String downloadpackagename;     // 包名
    private int validate_type;
    private String tag_id;
    private String listId;
    private int fill_trend_enable;
    private int notify_type;
    private boolean isShowMenuDialog;
    private boolean isShowSpecialFollowManage;
    private int needFollow;
    private String from_sourceid;
    private String from_sourcename;

    /**
     * able_recommend为1可以推荐，为0不能推荐，默认为0
     */
    private int able_recommend;

    public int getAble_recommend() {
        return able_recommend;
    }

    public void setAble_recommend(int able_recommend) {
        this.able_recommend = able_recommend;
    }

    public int getDisable_group() {
        return disable_group;
    }

    public void setDisable_group(int disable_group) {
        this.disable_group = disable_group;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public boolean isHide_enable() {
        return hide_enable;
    }

    public void setHide_enable(boolean hide_enable) {
        this.hide_enable = hide_enable;
    }


    /**
     * The accessor names differ from the field is_memeber, which keeps that spelling.
     */
    public int getIsMember() {
        return is_memeber;
    }

    public void setIsMember(int is_memeber) {
        this.is_memeber = is_memeber;
    }

    public int getUnFollowInProfile() {
        return unFollowInProfile;
    }

    public void setUnFollowInProfile(int unFollowInProfile) {
        this.unFollowInProfile = unFollowInProfile;
    }

    public int getAllow_replenish() {
        return allow_replenish;
    }

    public void setAllow_replenish(int allow_replenish) {
        this.allow_replenish = allow_replenish;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrend_type() {
        return trend_type;
    }

    public void setTrend_type(String trend_type) {
        this.trend_type = trend_type;
    }

    public String getTrend_ext() {
        return trend_ext;
    }

    public void setTrend_ext(String trend_ext) {
        this.trend_ext = trend_ext;
    }

    /**
     * Returns "" instead of null, as do the getters for uid, type, action, oid, id and
     * downloadpackagename; the other String getters, such as getTitle or getRequest_path, return
     * null when the value was never set.
     */
    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getNeedFollow() {
        return needFollow;
    }

    public void setNeedFollow(int needFollow) {
        this.needFollow = needFollow;
    }

    public String getFromSourceId() {
        return from_sourceid;
    }

    public void setFromSourceId(String from_sourceid) {
        this.from_sourceid = from_sourceid;
    }

    public String getFromSourceName() {
        return from_sourcename;
    }

    public void setFromSourceName(String from_sourcename) {
        this.from_sourcename = from_sourcename;
    }

    public int getMax_member() {
        return max_member;
    }

    public void setMax_member(int max_member) {
        this.max_member = max_member;
    }

    public int getMaxAdmin() {
        return max_admin;
    }

    public void setMaxAdmin(int max_admin) {
        this.max_admin = max_admin;
    }

    public String getAffiliationId() {
        return affiliation_id;
    }

    public void setAffiliationId(String affiliation_id) {
        this.affiliation_id = affiliation_id;
    }

    /**
     * Writes itemid, the field commented as the pagelet id, not item_id.
     */
    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemid() {
        return itemid;
    }


    /**
     * Writes item_id even though the parameter is named itemid.
     */
    public void setItemId(String itemid) {
        this.item_id = itemid;
    }

    public String getItemId() {
        return item_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    /**
     * The value passed as api_path is stored in request_path and returned unchanged by
     * getRequest_path, which may return null.
     */
    public void setRequest_path(String api_path) {
        this.request_path = api_path;
    }

    public String getRequest_path() {
        return request_path;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtName() {
        return ext_name;
    }

    public void setExtName(String ext_name) {
        this.ext_name = ext_name;
    }

    public String getApi_type() {
        return api_type;
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller show up here; it is
     * null until setMenu_list is called, and it is independent of menus.
     */
    public ArrayList<JsonButton> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(final ArrayList<JsonButton> menu_list) {
        this.menu_list = menu_list;
    }

    /**
     * A second list, separate from menu_list; setting one leaves the other unchanged.
     */
    public ArrayList<JsonButton> getMenus() {
        return menus;
    }

    public void setMenus(final ArrayList<JsonButton> menus) {
        this.menus = menus;
    }

    public String getRefreshContainerid() {
        return refresh_containerid;
    }

    public void setRefreshContainerid(final String refresh_containerid) {
        this.refresh_containerid = refresh_containerid;
    }

    public String getOid() {
        return oid == null ? "" : oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The background string is returned as stored, unlike the text colours, which are parsed to
     * ints.
     */
    public String getTxt_bg() {
        return txt_bg;
    }

    public void setTxt_bg(String txt_bg) {
        this.txt_bg = txt_bg;
    }

    /**
     * Parses txt_color on every call with DEFAULT_COLOR as the fallback argument; nothing is
     * cached, so repeated calls parse again.
     */
    public int getTxt_color() {
        return ColorExtKt.parseColor(txt_color, DEFAULT_COLOR);
    }

    public void setTxt_color(String txt_color) {
        this.txt_color = txt_color;
    }

    /**
     * Parses txt_color_skin the same way and with the same fallback, independent of txt_color.
     */
    public int getTxt_color_skin() {
        return ColorExtKt.parseColor(txt_color_skin, DEFAULT_COLOR);
    }

    public void setTxt_color_skin(String txt_color_skin) {
        this.txt_color_skin = txt_color_skin;
    }

    /**
     * Replaces the map reference, so later putExtparams calls write into the caller's map; passing
     * null means a later putExtparams throws NullPointerException.
     */
    public void setExtparams(HashMap<String, String> extparams) {
        this.extparams = extparams;
    }

    /**
     * Follows HashMap.put, so a key already present gets the new value and the old one is dropped.
     */
    public void putExtparams(String key, String value) {
        this.extparams.put(key, value);
    }

    /**
     * Returns the live map, so the caller's changes affect this instance.
     */
    public HashMap<String, String> getExtparams() {
        return extparams;
    }

    public String getDownloadPackagename() {
        return downloadpackagename == null ? "" : downloadpackagename;
    }

    public void setDownloadPackagename(final String downloadpackagename) {
        this.downloadpackagename = downloadpackagename;
    }

    public int getValidateType() {
        return this.validate_type;
    }

    public void setValidateType(final int validate_type) {
        this.validate_type = validate_type;
    }

    public String getTagId() {
        return this.tag_id;
    }

    public void setTagId(final String tag_id) {
        this.tag_id = tag_id;
    }

    public String getListId() {
        return this.listId;
    }

    public void setListId(final String listId) {
        this.listId = listId;
    }

    public void setFill_trend_enable(final int fill_trend_enable) {
        this.fill_trend_enable = fill_trend_enable;
    }

    public int getFill_trend_enable() {
        return this.fill_trend_enable;
    }

    public int getNotifyType() {
        return this.notify_type;
    }

    public void setNotifyType(final int notify_type) {
        this.notify_type = notify_type;
    }

    /**
     * Defaults to false until setShowMenuDialog is called; the getter keeps the field's is prefix
     * while the setter drops it.
     */
    public boolean isShowMenuDialog() {
        return isShowMenuDialog;
    }

    public void setShowMenuDialog(final boolean showMenuDialog) {
        isShowMenuDialog = showMenuDialog;
    }

    /**
     * Same pattern as isShowMenuDialog: false by default, set through setShowSpecialFollowManage.
     */
    public boolean isShowSpecialFollowManage() {
        return isShowSpecialFollowManage;
    }

    public void setShowSpecialFollowManage(final boolean showSpecialFollowManage) {
        isShowSpecialFollowManage = showSpecialFollowManage;
    }
}
