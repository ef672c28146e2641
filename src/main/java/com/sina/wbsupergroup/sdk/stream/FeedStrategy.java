/*
 * Fixed feed strategies, each pairing integer values for refresh, load-more and insert with a
 * version number read through getters. TIMELINE holds -1 for all three with version 0, UNREAD_V1
 * holds 1, 0, 0 with version 1, and UNREAD_V2 holds zeros with version 2.
 */
package com.sina.wbsupergroup.sdk.stream;

public enum FeedStrategy {
    TIMELINE(-1,-1,-1,0),
    UNREAD_V1(1,0,0,1),
    UNREAD_V2(0,0,0,2);

    private int refresh;
    private int loadmore;
    private int insert;
    private int version;

    FeedStrategy(int refresh, int loadmore, int insert, int version) {
        this.refresh = refresh;
        this.loadmore = loadmore;
        this.insert = insert;
        this.version = version;
    }

    public int getInsert() {
        return insert;
    }

    public int getLoadmore() {
        return loadmore;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getVersion() {
        return version;
    }
}
