/*
 * Holds the pixel bounds of a laid-out screen name and of the suffix row drawn after it, and
 * reports the box that encloses both.
 */
package com.sina.wbsupergroup.feed.screennamesurfix;

import android.graphics.Rect;

import java.io.Serializable;

public class NickNameDrawResult implements Serializable {
    private final Rect nickNameRect = new Rect();
    private final Rect nickNameSurfixRect = new Rect();

    /**
     * Returns the live rect rather than a copy, so a caller that changes it alters this result.
     */
    public Rect getNickNameRect() {
        return nickNameRect;
    }

    public void setNickNameRectInfo(int left, int top, int right, int bottom) {
        nickNameRect.set(left, top, right, bottom);
    }

    public Rect getNickNameSurfixRect() {
        return nickNameSurfixRect;
    }

    public void setNickNameSurfixRectInfo(int left, int top, int right, int bottom) {
        nickNameSurfixRect.set(left, top, right, bottom);
    }

    /**
     * The combined box runs from the name's left edge to the suffix's right edge, because the
     * suffix is placed to the right of the name.
     */
    public int getRight() {
        int nickNameSurfixRight = nickNameSurfixRect.right;
        return nickNameSurfixRight;
    }

    /**
     * Top and bottom take the outer values of both rects, since the name and the suffix can end at
     * different heights.
     */
    public int getTop() {
        int top = Math.min(nickNameRect.top, nickNameSurfixRect.top);
        return top;
    }

    public int getBottom() {
        int bottom = Math.max(nickNameRect.bottom, nickNameSurfixRect.bottom);
        return bottom;
    }

    public int getLeft() {
        int left = nickNameRect.left;
        return left;
    }
}
