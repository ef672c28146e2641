/*
 * Contract for a panel that edits the tabs of a ViewPager and reports changes through listeners.
 */
package com.sina.wbsupergroup.card.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;

public interface IChannelEditView {

    /**
     * Style values for setStyleType; ChannelEditView starts with the new style, 0.
     */
    int TYPE_DRAG_ADAPTER_STYLE_OLD = 1;

    int TYPE_DRAG_ADAPTER_STYLE_NEW = 0;

    /**
     * 初始化视图
     */
    View initChannelEditView();

    void notifyDataSetChanged(ITabModelList channelList);

    void switchPopupView(View anchorView);

    void switchEditState();

    void dismissPanel();

    boolean isShowPanel();

    void setActionListener(PageSlidingTabLayout.OnActionListener actionListener);

    void setStyleType(int styleType);

    void setViewPager(ViewPager viewPager);

    void setWindowChangeListener(ChannelEditView.OnPopupWindowStatusChangeListener windowChangeListener);
}
