/*
 * Supplies a plain android View for view type 0, which matches the null view model type and is
 * also this factory's start type.
 */
package com.sina.weibo.streamservice.factory;

import android.view.View;

/**
 * description: null View 工厂
 *
 */

public class NullViewFactory extends ClassViewFactory {

    public static final int VIEW_TYPE_NULL = NullViewModelFactory.VM_TYPE_NULL;

    @Override
    public int getStartViewType() {
        return VIEW_TYPE_NULL;
    }

    @Override
    protected void onInit() {
        addView(VIEW_TYPE_NULL, View.class);
    }
}
