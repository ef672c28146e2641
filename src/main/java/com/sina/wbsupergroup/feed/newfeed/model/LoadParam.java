/*
 * Carries one load request's type (one of the three constants) and its since id; transient keeps
 * both out of serialization.
 */
package com.sina.wbsupergroup.feed.newfeed.model;

public class LoadParam {
    public static final int LOAD_TYPE_NORMAL = 0;
    public static final int LOAD_TYPE_PULL_DOWN = 1;
    public static final int LOAD_TYPE_LOAD_MORE = 2;

    public transient int loadType;
    public transient String sinceId;
}
