/*
 * Holds the shared views and selection state of a comment screen and exposes small operations on
 * them: toggling a header loading view, scrolling the list to the top, and moving the bottom
 * toolbar. None of the view fields are assigned here, so a subclass must set them before these
 * methods run. Only updateBottomBarBottomMargin checks for a missing toolbar.
 */
package com.sina.wbsupergroup.video.detail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;

/**
 * 评论的基类，外部持有此类，用于对内容的操作，mSelectedItem 为回复框的对象 比如回复或者回复评论
 */
public class BaseCommentView {
    /** 上下文引用 */
    protected Context mContext;

    /** 根布局，所有的子VIEW包含底部工具栏一起放在这个里面 */
    protected ViewGroup rootView;

    /** 列表控件 */
    protected WrapRecyclerView rv;

    /** 布局管理器 */
    protected LinearLayoutManager mLayoutManager;

    /** 头部正在载入的VIEW */
    protected View mHeadLoadingView;

    /** 底部工具栏 */
    protected View mBottomToolBar;

    /** 被选中的相关对象，比如选中微博，或者选中评论 */
    protected Object mSelectedItem;

    /** 取消显示正在载入框 */
    public void cancelLoadingList() {
        mHeadLoadingView.setVisibility(View.GONE);
    }

    /** 显示正在载入框 */
    public void preLoadingList(int content) {
        mHeadLoadingView.setVisibility(View.VISIBLE);
    }

    /** 滚动到列表顶部 */
    public void setLoadingShowTop() {
        mLayoutManager.scrollToPosition(0);
    }

    public View getRootView() {
        return this.rootView;
    }

    public Object getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Stores whatever the reply box should target, such as a status or a comment, with no type
     * check.
     */
    public void setSeletecedItem(Object obj) {
        mSelectedItem = obj;
    }

    public void updateBottomBarBottomMargin(int pix) {
        // A hidden toolbar, or one without margin layout params, is left as is. Only the bottom
        // margin changes: for pix 120 the left, top and right margins stay and the bottom becomes
        // 120, then the root is asked to lay out again so the change appears.
        if (mBottomToolBar != null && mBottomToolBar.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams param = mBottomToolBar.getLayoutParams();
            if (param != null && param instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams glp = (ViewGroup.MarginLayoutParams) param;
                glp.setMargins(glp.leftMargin, glp.topMargin, glp.rightMargin, pix);
                rootView.requestLayout();
            }
        }
    }
}
