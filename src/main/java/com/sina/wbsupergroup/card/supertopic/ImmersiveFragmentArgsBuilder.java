/*
 * Collects settings for the immersive card list fragment through chained setters. build() writes
 * them into the bundle that PageArgsBuilder.build() returns. The static getters read the values
 * back from that bundle, as ImmersiveCardListFragment.onCreate does. A key that is absent reads as
 * false, 0 or null.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.os.Bundle;

import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;

public class ImmersiveFragmentArgsBuilder extends PageArgsBuilder {


    private boolean enablePullRefresh;
    private boolean supportFragmentPages;
    private boolean isMySelf;
    private int headStableHeight;
    private int bottomHeight;
    private Channel tabItem;
    private String sinceId;
    private String uid;


    /**
     * build() and the getters share these keys, so renaming one side alone makes the value read
     * back as its default.
     */
    private static final String ARG_ENABLE_PULL_REFRESH = "enable_pull_refresh";
    private static final String ARG_SUPPORT_FRAGMENTPAGES = "support_fragment_pages";
    private static final String ARG_HEAD_STABLE_HEIGHT = "head_stable_height";
    private static final String ARG_BOTTOM_HEIGHT = "bottom_height";
    private static final String ARG_TAB_ITEM = "tab_item";
    private static final String ARG_SINCE_ID = "since_id";
    private static final String ARG_UID = "uid";

    @Override
    public Bundle build() {
        // Starts from the base builder's bundle, so the base arguments are kept and the keys below
        // are added to it.
        Bundle args = super.build();

        // putSerializable accepts tabItem, so Channel is Serializable. A null tabItem is stored as
        // null, and getTabItem then returns null.
        args.putSerializable(ARG_TAB_ITEM, tabItem);
        args.putString(ARG_UID, uid);
        args.putInt(ARG_HEAD_STABLE_HEIGHT, headStableHeight);
        args.putInt(ARG_BOTTOM_HEIGHT, bottomHeight);
        args.putBoolean(ARG_ENABLE_PULL_REFRESH, enablePullRefresh);
        args.putBoolean(ARG_SUPPORT_FRAGMENTPAGES, supportFragmentPages);
        // topicId is inherited from PageArgsBuilder and stored under the literal "topic_id" key
        // rather than one of the constants above.
        args.putString("topic_id", topicId);
        args.putString(ARG_SINCE_ID, sinceId);

        return args;
    }


    /**
     * args must be non-null. Without the key the result is 0.
     */
    public static int getBottomHeight(Bundle args) {
        return args.getInt(ARG_BOTTOM_HEIGHT);
    }

    /**
     * A bundle not built here reads as false, which turns pull refresh off in
     * ImmersiveCardListFragment.
     */
    public static boolean getEnablePullRefresh(Bundle args) {
        return args.getBoolean(ARG_ENABLE_PULL_REFRESH);
    }

    public static int getHeaderStableAreaHeight(Bundle args) {
        return args.getInt(ARG_HEAD_STABLE_HEIGHT);
    }

    public static boolean getSupportFragmentPages(Bundle args) {
        return args.getBoolean(ARG_SUPPORT_FRAGMENTPAGES);
    }

    public static String getSupportFragmentSinceId(Bundle args) {
        return args.getString(ARG_SINCE_ID);
    }


    public static Channel getTabItem(Bundle args) {
        // Returns null when the key is absent. Any other stored type would fail this cast.
        return (Channel)args.getSerializable(ARG_TAB_ITEM);
    }

    public static String getUid(Bundle args) {
        return args.getString(ARG_UID);
    }

    /**
     * Each setter returns this, so calls can be chained before build().
     */
    public ImmersiveFragmentArgsBuilder setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
        return this;
    }

    public ImmersiveFragmentArgsBuilder setEnablePullRefresh(boolean enablePullRefresh) {
        this.enablePullRefresh = enablePullRefresh;
        return this;
    }

    public ImmersiveFragmentArgsBuilder setHeaderStableAreaHeight(int headerStableAreaHeight) {
        this.headStableHeight = headerStableAreaHeight;
        return this;
    }

    public ImmersiveFragmentArgsBuilder setIsMySelf(boolean isMySelf) {
        this.isMySelf = isMySelf;
        return this;
    }

    public ImmersiveFragmentArgsBuilder setSupportFragmentPages(boolean supportFragmentPages) {
        this.supportFragmentPages = supportFragmentPages;
        return this;
    }


    public ImmersiveFragmentArgsBuilder setSupportFragmentSinceId(String supportFragmentSinceId) {
        this.sinceId = supportFragmentSinceId;
        return this;
    }


    public ImmersiveFragmentArgsBuilder setTabItem(Channel tabItem) {
        this.tabItem = tabItem;
        return this;
    }

    public ImmersiveFragmentArgsBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
