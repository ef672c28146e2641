/*
 * Walks up from a view through a given number of parent ViewGroups and calls setClipChildren and
 * setClipToPadding on each with the same flag. Example: superLevels 2 changes the parent and the
 * grandparent. It stops early at the first parent that is not a ViewGroup, such as the null parent
 * of a detached view, and zero or negative levels change nothing.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ClipChildUitls {
    /** 设置View向上若干层父容器是否裁切子View及内边距区域
     * @param onceView 起始View
     * @param superLevels 向上处理的父容器层数
     * @param clipChildren 是否裁切
     */
    public static void setParentClipChildren(View onceView, int superLevels, boolean clipChildren) {
        if (onceView != null && superLevels > 0) {
            View childView = onceView;
            for (int i = 0; i < superLevels; i++) {
                ViewParent parent = childView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.setClipChildren(clipChildren);
                    viewGroup.setClipToPadding(clipChildren);
                    childView = viewGroup;
                } else {
                    return;
                }
            }
        }
    }
}
