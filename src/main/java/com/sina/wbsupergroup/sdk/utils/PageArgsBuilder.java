/*
 * Collects the arguments of a card-list page on a builder, writes them into an Android Bundle with
 * build(), and reads them back from that Bundle through the static getters that share the same key
 * constants. The setters only store values on the builder. build() copies each value into a new
 * Bundle, and every entry except the container id is written only when it is set. The static
 * getters turn a null Bundle into a per-getter default, so one key can read as "", null, 0, false
 * or an empty CardList depending on which method reads it.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PageArgsBuilder {

    /**
     * Each key is used both by build() to write and by a static getter to read, so renaming a key
     * on one side breaks the round trip.
     */
    private static final String ARG_CHANNELPATH = "channelpath";
    private static final String ARG_APIPATH = "apipath";
    private static final String ARG_CONTAINER_ID = "container_id";
    private static final String ARG_INSERT_LOCAL_CARDS = "insert_local_cards";

    private static final String ARG_INIT_DATA = "init_data";

    private static final String ARG_USER_INFO = "user_info";

    private static final String ARG_GROUP_INFO = "group_info";
    private static final String ARG_GROUP_ITEMS = "group_items";

    private static final String ARG_PAGER_POS = "pager_pos";
    private static final String ARG_SCHEME = "scheme";
    private static final String ARG_MVP_NAME = "mvp_name";
    private static final String EXTPARAM = "extparam";
    protected static final String TOPIC_ID = "topic_id";
    private static final String ARG_NEED_LOCATION = "need_location";
    private static final String ARG_FORBID_PULL_DOWN_VIEW = "forbid_pull_down_view";
    private static final String ARG_STATISTIC_INFO = "statistic_info";
    /**
     * PARAMS is written by build() from paramsContent. In this class PARAMS2 is only read, by
     * getParams2.
     */
    private static final String PARAMS = "params";
    private static final String PARAMS2 = "params2";

    /**
     * Paired with mInitData in hasInitData, which needs both. Neither build() nor any static
     * getter carries this id, so it exists only on the builder instance.
     */
    private String mInitId;

    private String mChannelPath;
    private String mApiPath;
    private ArrayList<CardListGroupItem> mGroupItems;
    private FilterGroupInfo mGroupInfo;
    private String mContainerId;

    private String paramsContent;
    protected String topicId;
    private Serializable mInitData;
    /**
     * Written by build() under insert_local_cards and read back by getLocalCards.
     */
    private Serializable tempLocalCards;

    /**
     * 是否需要请求定位
     */
    private boolean mNeedLocation;

    /**
     * 用户信息
     */
    private JsonUserInfo mUserInfo;

    /**
     * 第几页
     */
    private int mPagerPos = -1;

    private String mScheme;
    private String mMVPName;

    private String mExtParam;

    /**
     * 是否忽略 mInitData 中的 card
     */
    private boolean mIgnoreInitCard = false;

    /**
     * build() writes this flag only when it is true, so false and never-set read the same from the
     * Bundle.
     */
    private boolean isForbidPullDownView;

    /**
     * Removes only the init-data entry and keeps every other page argument in the Bundle. A null
     * Bundle is ignored.
     */
    public static void clearInitData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        bundle.remove(ARG_INIT_DATA);
    }

    /**
     * A null Bundle gives "", but a Bundle without the key gives null from getString. build()
     * omits an empty api path, so callers must handle both values.
     */
    public static String getApiPath(Bundle bundle){
        if (bundle == null) {
            return "";
        }
        return bundle.getString(ARG_APIPATH);
    }

    public static String getChannelPath(Bundle bundle){
        if (bundle == null) {
            return "";
        }
        return bundle.getString(ARG_CHANNELPATH);
    }

    /**
     * The instanceof check returns null instead of throwing when the key holds some other
     * Serializable.
     */
    public static FilterGroupInfo getGroupInfo(Bundle bundle){
        if (bundle == null) {
            return null;
        }
        Serializable serializable = bundle.getSerializable(ARG_GROUP_INFO);
        if(serializable instanceof FilterGroupInfo){
            return (FilterGroupInfo) serializable;
        }
        return null;
    }

    /**
     * Only the list type is checked. Element types are not verified, so a list of other objects
     * passes through the unchecked cast.
     */
    public static ArrayList<CardListGroupItem> getGroupItems(Bundle bundle){
        if (bundle == null) {
            return null;
        }
        Serializable serializable = bundle.getSerializable(ARG_GROUP_ITEMS);
        if(serializable instanceof ArrayList){
            return  (ArrayList<CardListGroupItem>)serializable;
        }
        return null;
    }

    /**
     * Unlike the other getters, a null Bundle yields a fresh empty CardList, while a Bundle that
     * lacks the key yields null.
     */
    public static Serializable getLocalCards(Bundle bundle){
        if (bundle == null) {
            return new CardList();
        }
        return bundle.getSerializable(ARG_INSERT_LOCAL_CARDS);
    }

    public static String getTopicId(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(TOPIC_ID);
    }

    /**
     * Also sets mApiPath. An empty initId keeps hasInitData false even when initData is non-null.
     */
    public PageArgsBuilder setInitData(String initId, String apiPath, Serializable initData) {
        mInitId = initId;
        mInitData = initData;
        mApiPath = apiPath;
        return this;
    }

    /**
     * Clears only the id and the data. The api path stored by setInitData stays set.
     */
    public void clearInitData() {
        mInitId = null;
        mInitData = null;
    }

    public String getApiPath(){
        return mApiPath;
    }
    public String getChannelPath(){
        return mChannelPath;
    }
    public String getTopicId() {
        return this.topicId;
    }
    /**
     * This is true only if the builder had the flag set, because build() writes the key only then
     * and getBoolean defaults to false.
     */
    public static boolean forbidPullDownView(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(ARG_FORBID_PULL_DOWN_VIEW);
    }



    public static String getContainerId(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(ARG_CONTAINER_ID);
    }

    public static String getExtParam(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(EXTPARAM);
    }

    public static Serializable getInitData(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return bundle.getSerializable(ARG_INIT_DATA);
    }

    public static String getMvpName(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(ARG_MVP_NAME);
    }

    /**
     * A null Bundle and a missing key both give 0. For example, a builder left at the default -1
     * makes build() omit the key, and getInt then returns 0.
     */
    public static int getPagerPos(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(ARG_PAGER_POS);
    }

    public static String getParams(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(PARAMS);
    }

    public static String getParams2(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(PARAMS2);
    }

    /**
     * Unlike the other string getters, this one returns null rather than "" for a null Bundle.
     */
    public static String getScheme(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return bundle.getString(ARG_SCHEME);
    }

    /**
     * This is a direct cast, so any other Serializable stored under user_info throws
     * ClassCastException.
     */
    public static JsonUserInfo getUserInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return (JsonUserInfo) bundle.getSerializable(ARG_USER_INFO);
    }

    public static boolean needLocation(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(ARG_NEED_LOCATION);
    }


    /**
     * Each call creates a new Bundle. The container id is written unconditionally, even when null.
     * Every other entry is written only when set, so an absent key falls back to the getter's
     * default.
     */
    public Bundle build() {
        Bundle bundle = new Bundle();

        bundle.putString(ARG_CONTAINER_ID, mContainerId);

        if(mGroupInfo != null){
            bundle.putSerializable(ARG_GROUP_INFO, mGroupInfo);
        }
        if(mGroupItems != null){
            bundle.putSerializable(ARG_GROUP_ITEMS, mGroupItems);
        }

        if (mScheme != null) {
            bundle.putString(ARG_SCHEME, mScheme);
        }
        // TextUtils.isEmpty skips both null and "", whereas the scheme above is written even when
        // it is "".
        if (!TextUtils.isEmpty(mApiPath)) {
            bundle.putString(ARG_APIPATH, mApiPath);
        }
        if (!TextUtils.isEmpty(mChannelPath)) {
            bundle.putString(ARG_CHANNELPATH, mChannelPath);
        }
        if(!TextUtils.isEmpty(paramsContent)){
            bundle.putString(PARAMS, paramsContent);
        }
        if (!TextUtils.isEmpty(topicId)) {
            bundle.putString(TOPIC_ID, topicId);
        }
        if (mInitData != null) {
            bundle.putSerializable(ARG_INIT_DATA, mInitData);
        }
        if(tempLocalCards != null){
            bundle.putSerializable(ARG_INSERT_LOCAL_CARDS,tempLocalCards);
        }
        if (mUserInfo != null) {
            bundle.putSerializable(ARG_USER_INFO, mUserInfo);
        }
        // Both the default of -1 and any other negative value count as unset and leave the key
        // out.
        if (mPagerPos >= 0) {
            bundle.putInt(ARG_PAGER_POS, mPagerPos);
        }

        if (!TextUtils.isEmpty(mMVPName)) {
            bundle.putString(ARG_MVP_NAME, mMVPName);
        }

        if (!TextUtils.isEmpty(mExtParam)) {
            bundle.putString(EXTPARAM, mExtParam);
        }

        if (mNeedLocation) {
            bundle.putBoolean(ARG_NEED_LOCATION, true);
        }

        if (isForbidPullDownView) {
            bundle.putBoolean(ARG_FORBID_PULL_DOWN_VIEW, true);
        }

        return bundle;
    }

    public String containerId() {
        return mContainerId;
    }

    public String getExtparam() {
        return mExtParam;
    }

    public String getParamsContent() {
        return paramsContent;
    }

    public Serializable getTempLocalCards(){
        return tempLocalCards;
    }

    /**
     * Both parts are required. For example, initId "" with non-null data returns false.
     */
    public boolean hasInitData() {
        return !TextUtils.isEmpty(mInitId) && mInitData != null;
    }

    /**
     * build() never writes this flag, so only code holding the builder can see it.
     */
    public boolean ignoreInitCard() {
        return mIgnoreInitCard;
    }

    public Serializable initData() {
        return mInitData;
    }

    public String initId() {
        return mInitId;
    }

    public boolean isForbidPullDownView() {
        return isForbidPullDownView;
    }

    public boolean ismNeedLocation() {
        return mNeedLocation;
    }

    public String scheme() {
        return mScheme;
    }

    public PageArgsBuilder setApiPath(String _apiPath){
        mApiPath = _apiPath;
        return this;
    }

    public PageArgsBuilder setChannelPath(String _channelPath){
        mChannelPath = _channelPath;
        return this;
    }

    public PageArgsBuilder setContainerId(String _containerId) {
        mContainerId = _containerId;
        return this;
    }

    public PageArgsBuilder setExtParam(String _extParam) {
        mExtParam = _extParam;
        return this;
    }

    /**
     * Unlike most setters, this one returns void, so it cannot be chained. The same is true of
     * setIgnoreInitCard, setParamsContent, setTempLocalCards and setTopicId.
     */
    public void setForbidPullDownView(boolean isForbidPullDownView) {
        this.isForbidPullDownView = isForbidPullDownView;
    }

    public PageArgsBuilder setGroupInfo(FilterGroupInfo _groupInfo){
        mGroupInfo = _groupInfo;
        return this;
    }

    public PageArgsBuilder setGroupItems(ArrayList<CardListGroupItem> _groupItems){
        mGroupItems = _groupItems;
        return this;
    }


    public void setIgnoreInitCard(boolean ignoreInitCard) {
        mIgnoreInitCard = ignoreInitCard;
    }

    public PageArgsBuilder setMVPName(String mvpname) {
        mMVPName = mvpname;
        return this;
    }

    /**
     * Pass a negative value to keep the pager position out of the built Bundle.
     */
    public PageArgsBuilder setPagerPos(int pagerPos) {
        mPagerPos = pagerPos;
        return this;
    }

    public void setParamsContent(String getParamsContent) {
        this.paramsContent = getParamsContent;
    }

    public PageArgsBuilder setScheme(String scheme) {
        mScheme = scheme;
        return this;
    }

    public void setTempLocalCards(Serializable _tempLocalCards){
        tempLocalCards = _tempLocalCards;
    }

    public void setTopicId(String _topicId) {
        topicId = _topicId;
    }

    public PageArgsBuilder setUserInfo(JsonUserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    public PageArgsBuilder setmNeedLocation(boolean mNeedLocation) {
        this.mNeedLocation = mNeedLocation;
        return this;
    }

    public JsonUserInfo userInfo() {
        return mUserInfo;
    }
}
