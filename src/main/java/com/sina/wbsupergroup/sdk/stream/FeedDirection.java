/*
 * Lists the ways a feed load can move: refresh, load more, insert, or none.
 */
package com.sina.wbsupergroup.sdk.stream;

public enum FeedDirection {
    Refresh,LoadMore,Insert,None
}
