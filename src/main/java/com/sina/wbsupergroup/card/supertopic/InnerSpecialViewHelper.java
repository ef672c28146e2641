package com.sina.wbsupergroup.card.supertopic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;

/**
 * The special rows of a page list under a magic header: the empty view shown when the page has no
 * content, and the completion view that fills the rest of the visible area so that short content
 * can still scroll the header up.
 */
public class InnerSpecialViewHelper {

    private final Context context;
    private OuterScroller outerScroller;

    private View contentAutoCompletionView;
    private int contentAutoCompletionColor = Color.TRANSPARENT;

    private FrameLayout innerEmptyView;
    private View customEmptyView;
    private int customEmptyViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int customEmptyViewHeight = 0;

    public InnerSpecialViewHelper(Context context) {
        this.context = context;
    }

    public void setOuterScroller(OuterScroller outerScroller) {
        this.outerScroller = outerScroller;
    }

    public View getContentAutoCompletionViewSafely() {
        if (contentAutoCompletionView == null) {
            contentAutoCompletionView = new View(context);
            contentAutoCompletionView.setBackgroundColor(contentAutoCompletionColor);
        }
        return contentAutoCompletionView;
    }

    /**
     * The part of the visible area that the empty view already takes, so the completion view
     * needs that much less.
     */
    public int getContentAutoCompletionViewOffset() {
        return customEmptyView == null ? 0 : getInnerEmptyViewHeightSafely();
    }

    public void setContentAutoCompletionColor(int color) {
        contentAutoCompletionColor = color;
        if (contentAutoCompletionView != null) {
            contentAutoCompletionView.setBackgroundColor(color);
        }
    }

    /**
     * The container of the custom empty view, with layout params of the empty view's size.
     */
    public View getInnerEmptyViewSafely() {
        if (innerEmptyView == null) {
            innerEmptyView = new FrameLayout(context);
            innerEmptyView.setLayoutParams(new RecyclerView.LayoutParams(customEmptyViewWidth,
                    getInnerEmptyViewHeightSafely()));
            if (customEmptyView != null) {
                innerEmptyView.addView(customEmptyView);
            }
        }
        return innerEmptyView;
    }

    /**
     * The set height of the empty view; without one, the content area left under the header.
     */
    public int getInnerEmptyViewHeightSafely() {
        if (customEmptyViewHeight > 0) {
            return customEmptyViewHeight;
        }
        if (outerScroller != null) {
            return Math.max(0, outerScroller.getContentAreaMaxVisibleHeight());
        }
        return 0;
    }

    public void setCustomEmptyView(View view) {
        customEmptyView = view;
        if (innerEmptyView != null) {
            innerEmptyView.removeAllViews();
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                innerEmptyView.addView(view);
            }
        }
    }

    public void setCustomEmptyViewHeight(int width, int height) {
        customEmptyViewWidth = width;
        customEmptyViewHeight = height;
        if (innerEmptyView != null && innerEmptyView.getLayoutParams() != null) {
            innerEmptyView.getLayoutParams().width = width;
            innerEmptyView.getLayoutParams().height = height;
            innerEmptyView.requestLayout();
        }
    }
}
