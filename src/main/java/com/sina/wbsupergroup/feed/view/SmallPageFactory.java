/*
 * Maps small-page view types to view classes and builds instances by reflection. getPageViewType
 * turns a display style into one of the registered type keys. getSmallPageViewByViewType then
 * either reuses a passed-in view of exactly that class or calls the class's one-argument Context
 * constructor. The views shown here return their key from getViewType(), for example 14 for
 * SmallPageBigPrintView.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.wcff.utils.WBDebug;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SmallPageFactory {

    private static SmallPageFactory sInstance;

    /**
     * Created on the first call and returned on every later one.
     */
    public static SmallPageFactory getInstance() {
        if (sInstance == null) {
            sInstance = new SmallPageFactory();
        }
        return sInstance;
    }

    /**
     * Keys are view types; getPageViewType returns only keys present in this map.
     */
    private static SparseArray<Class<? extends BaseSmallPageView>> sTypeMap =
            new SparseArray<>();

    static {
        sTypeMap.append(0, NewSmallPageOriView.class);
        sTypeMap.append(2, SmallPageVideoPlayerView.class);
        sTypeMap.append(4, SmallPageBigPicView.class);
        sTypeMap.append(13, SmallPageCommonCardView.class);
        sTypeMap.append(14, SmallPageBigPrintView.class);
    }

    private SmallPageFactory() {
    }

    public BaseSmallPageView createSmallPageViewByViewType(Context context, int
            type) {
        // Passes no old view, so a new instance is always built.
        return getSmallPageViewByViewType(context, type, null);
    }

    public BaseSmallPageView getSmallPageViewByViewType(
            Context context,
            int type,
            View old) {
        Class<? extends BaseSmallPageView> clazz = sTypeMap.get(type);
        // Reuse requires the exact same class; a view of any other class is replaced by a new one.
        if (old == null || !old.getClass().equals(clazz)) {
            BaseSmallPageView smallPageView = null;
            try {
                Constructor<? extends BaseSmallPageView> constructor =
                        clazz.getDeclaredConstructor(Context.class);
                // Lets the constructor be called even when it is not public.
                constructor.setAccessible(true);
                smallPageView = constructor.newInstance(context);
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException e) {
                // No Operation
            } catch (InvocationTargetException e) {
                WBDebug.assertNotPossible(e.getMessage(), e);
            }
            // This is null when the constructor is missing or inaccessible, or the class cannot be
            // instantiated. An exception thrown inside the constructor is reported through WBDebug
            // and also yields null.
            return smallPageView;
        }
        return (BaseSmallPageView) old;
    }

    /**
     * 根据展示样式返回小卡片的类型
     */
    public int getPageViewType(int displayStyle) {
        // For example, style 24 gives 14 (SmallPageBigPrintView) and 11 gives 2 (the video page);
        // unlisted styles fall back to 0.
        switch (displayStyle) {
            case 11:
                return 2;
            case 13:
                return 4;
            case 23:
                return 13;
            case 24:
                return 14;
            default :
                // 小卡样式
                return 0;
        }
    }

    public BaseSmallPageView getSmallPageView(Context context, int displayStyle) {
        // Shorthand for display style to type to a new view; it never reuses an existing one.
        return getSmallPageViewByViewType(context, getPageViewType(displayStyle), null);
    }
}
