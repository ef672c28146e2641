/*
 * Contract for laying out a screen name with its suffix items inside a given rectangle, then
 * painting that stored layout on a Canvas.
 */
package com.sina.wbsupergroup.feed.screennamesurfix;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.sina.wbsupergroup.sdk.models.ScreenNameSurfix;

import java.util.List;

public interface INickNameDrawer {
    void makeNickNameAndSurfix(String nickName, List<ScreenNameSurfix> surfixes, Rect displayableRect, int measureHeight);

    void doDraw(Canvas canvas);
}
