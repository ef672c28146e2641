/*
 * Carries a Status together with a bit mask of which parts of its display should refresh, built by
 * OR-ing the UPDATE_ constants.
 */
package com.sina.wbsupergroup.sdk.event;

import com.sina.wbsupergroup.sdk.models.Status;

public class MBlogUpdateEvent {
    public static final int UPDATE_FOLLOW_BUTTON = 1;
    public static final int UPDATE_BOTTOM_BUTTON = 2;
    public static final int UPDATE_MAIN_CARD = 4;
    public static final int UPDATE_OBJ_EXT = 8;

    private Status blog;
    private int updateRange;

    /**
     * Flags only accumulate and are never cleared; for example, adding 1 and then 4 gives a range
     * of 5, meaning the follow button and the main card.
     */
    public void addUpdateRange(int range) {
        this.updateRange |= range;
    }

    public Status getBlog() {
        return blog;
    }

    public int getUpdateRange() {
        return updateRange;
    }

    public void setBlog(Status blog) {
        this.blog = blog;
    }

}
