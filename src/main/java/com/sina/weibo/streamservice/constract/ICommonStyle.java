/*
 * Declares the base style for a cell view: divider, background and four paddings, applied to a
 * real View through apply and duplicated through copy.
 */
package com.sina.weibo.streamservice.constract;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.sina.weibo.streamservice.style.Divider;

/**
 *
 * Descroption:定义了最基础的属性分割线，背景 内边距
 */
public interface ICommonStyle extends Cloneable {
    /**
     * Integer.MIN_VALUE marks a value as not set, since no real padding takes that value.
     */
    int UNDEFINED = Integer.MIN_VALUE;

    /**
     * 应用到实体View
     */
    void apply(View view);

    /**
     * 复制
     */
    ICommonStyle copy();

    /**
     * 获取分割线
     */
    Divider getDivider();

    /**
     * 设置分割线
     */
    void setDivider(Divider divider);

    /**
     * 设置背景
     */
    void setBackground(Drawable drawable);

    /**
     * 设置上边距
     */
    void setPaddingTop(int paddingTop);

    /**
     * 设置下边距
     */
    void setPaddingBottom(int paddingBottom);

    /**
     * 设置左边距
     */
    void setPaddingLeft(int paddingLeft);

    /** 设置右边距 */
    void setPaddingRight(int paddingRight);

}
