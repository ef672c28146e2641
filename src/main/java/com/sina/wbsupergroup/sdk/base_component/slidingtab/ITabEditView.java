/*
 * Declares the contract for a tab-editing view bound to a ViewPager: it builds its view, redraws
 * from a tab model list, tracks the selected tab, shows or dismisses a popup panel, toggles edit
 * mode, and reports these through listeners.
 */
package com.sina.wbsupergroup.sdk.base_component.slidingtab;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;

public interface ITabEditView {

    /**
     * The two accepted values for setStyleType, choosing between the new and old drag adapter
     * styles.
     */
    int TYPE_DRAG_ADAPTER_STYLE_NEW = 0;
    int TYPE_DRAG_ADAPTER_STYLE_OLD = 1;

    interface OnTabSelectedListener {

        void onTabSelected(int index);
    }

    interface OnPopupWindowStatusChangeListener {

        void openPanel();

        void closePanel();

        // false:禁止滑出
        boolean openMenuScheme();

        void onEditStateChange(final boolean inEditState);
    }

    View initTabEditView();

    void setViewPager(ViewPager viewPager);

    void notifyDataSetChanged(ITabModelList mTabModelList);

    void setCurrentItem(final int index);

    // 显示面板
    void switchPopupView(final View hostView);

    boolean isShowPanel();

    void switchEditState();

    // 面板关闭回调
    void setActionListener(SlidingTabLayout.OnPanelStateListener listener);

    void dismissPanel(boolean withAnimation);

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    /**
     * Expects one of the TYPE_DRAG_ADAPTER_STYLE constants, despite the parameter name.
     */
    void setStyleType(int dragAdapterStyleOld);

    void setWindowChangeListener(OnPopupWindowStatusChangeListener mWindowChangeListener);
}
