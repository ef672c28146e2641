/*
 * Singleton that holds feed-filter constants: broadcast keys and values for adding to or removing
 * from the blacklist, extras for a post and user info, and filter type codes. isSheildConfiged
 * always returns false.
 */
package com.sina.wbsupergroup.feed.utils;

import android.app.Dialog;

import com.sina.wbsupergroup.feed.model.ShieldConfigObject;

public class FeedFilterManager {

    private static FeedFilterManager instance;
    private FeedFilterManager() {

    }

    /**
     * Created lazily with double-checked locking on the class.
     */
    public static FeedFilterManager getInstance() {
        if (instance == null) {
            synchronized (FeedFilterManager.class) {
                if (instance == null) {
                    instance = new FeedFilterManager();
                }
            }
        }
        return instance;
    }

    public boolean isSheildConfiged() {
        return false;
    }

    private ShieldConfigObject shieldConfigObject;
    private Dialog mMemberDialog;
    public final static String  BROADCAST_KEY_CHANGE_BLACKLIST = "add_or_delete";
    public final static String  BROADCAST_KEY_UID              = "uid";
    public final static String  BROADCAST_VALUE_ADD_BLACKLIST = "add";
    public final static String  BROADCAST_VALUE_DELETE_BLACKLIST = "delete";
    public final static String  EXTRA_MBLOG = "extra_mblog";
    public final static String  EXTRA_USERINFO = "extra_userinfo";

    public final static int TYPE_USER = 1;
    public final static int TYPE_KEYWORD = 2;
    public final static int TYPE_MBLOG = 3;
    public final static String FILTERCENTER_MVPNAME = "filtercenter";
}
