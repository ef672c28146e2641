package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sina.wbsupergroup.sdk.view.mhvp.InnerScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.MagicHeaderUtils;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.util.IntegerVariable;

import java.util.ArrayList;

/**
 * A page list under a magic header. Its first row is an empty header as tall as the outer header;
 * while it is the current page it reports how far it has scrolled, and when it becomes current it
 * lines itself up with the header's visible height.
 */
public class InnerListView extends ListView implements InnerScroller {

    private OuterScroller mOuterScroller;
    private int mIndex = -1;
    private View mReceiveView;
    private FrameLayout mEmptyHeader;
    private final IntegerVariable mEmptyHeaderHeight = new IntegerVariable(0);
    private final ArrayList<IntegerVariable> mHeights = new ArrayList<>();
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mGettingScrollY;

    /** The first shown row and its top under the header's visible bottom, at the last scroll. */
    private int mItemPosition = 0;
    private int mItemMarginTop2Header = 0;
    private int mLastHeaderVisibleHeight = -1;

    public InnerListView(Context context) {
        super(context);
        init();
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mEmptyHeader = new FrameLayout(getContext());
        addHeaderView(mEmptyHeader, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onInnerScrolled();
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    private boolean isCurrent() {
        return mOuterScroller != null && mIndex == mOuterScroller.getCurrentInnerScrollerIndex();
    }

    private void onInnerScrolled() {
        if (isCurrent() && getChildCount() > 0) {
            triggerOuterScroll();
            recordScrollPosition();
        }
    }

    private void recordScrollPosition() {
        View first = getChildAt(0);
        if (first == null || mOuterScroller == null) {
            return;
        }
        mLastHeaderVisibleHeight = mOuterScroller.getHeaderVisibleHeight();
        mItemPosition = getFirstVisiblePosition();
        mItemMarginTop2Header = first.getTop() - mLastHeaderVisibleHeight;
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        if (outerScroller != null && (outerScroller != mOuterScroller || mIndex != index)) {
            mOuterScroller = outerScroller;
            mIndex = index;
            mOuterScroller.registerInnerScroller(index, this);
            adjustEmptyHeaderHeight();
        }
    }

    @Override
    public void adjustEmptyHeaderHeight() {
        if (mOuterScroller == null) {
            return;
        }
        int height = mOuterScroller.getHeaderHeight();
        if (height != mEmptyHeaderHeight.getValue()) {
            mEmptyHeaderHeight.setValue(height);
            mEmptyHeader.setPadding(0, height, 0, 0);
            mEmptyHeader.requestLayout();
            if (mItemPosition == 0) {
                post(this::syncScroll);
            }
        }
    }

    /**
     * Offset from the top of the empty header: the measured heights of the rows above the first
     * shown one, plus how far that one is scrolled past the top.
     */
    public int getInnerScrollY() {
        if (getChildCount() == 0) {
            return -1;
        }
        int first = getFirstVisiblePosition();
        int last = first + getChildCount() - 1;
        MagicHeaderUtils.ensureCapacityWithEmptyObject(mHeights, last + 1, IntegerVariable.class);
        mHeights.set(0, mEmptyHeaderHeight);
        for (int i = Math.max(first, 1); i <= last; i++) {
            mHeights.get(i).setValue(getChildAt(i - first).getHeight());
        }
        int result = 0;
        for (int i = 0; i < first; i++) {
            result += mHeights.get(i).getValue();
        }
        return result - getChildAt(0).getTop();
    }

    /**
     * Lines the list up with the header when the header's visible height changed since this list
     * last scrolled: a list at its top follows the header, any other keeps its first row under it.
     */
    @Override
    public void syncScroll() {
        if (mOuterScroller == null) {
            return;
        }
        int headerVisibleHeight = mOuterScroller.getHeaderVisibleHeight();
        if (headerVisibleHeight == mLastHeaderVisibleHeight) {
            return;
        }
        mLastHeaderVisibleHeight = headerVisibleHeight;
        if (mItemPosition <= 0) {
            setSelectionFromTop(0, headerVisibleHeight - mEmptyHeaderHeight.getValue());
        } else {
            setSelectionFromTop(mItemPosition, mItemMarginTop2Header + headerVisibleHeight);
        }
    }

    public void scrollToInnerTop() {
        mItemPosition = 0;
        mItemMarginTop2Header = 0;
        setSelection(0);
        post(this::triggerOuterScroll);
    }

    @Override
    public void triggerOuterScroll() {
        if (!mGettingScrollY && mOuterScroller != null) {
            mGettingScrollY = true;
            int scrollY = getInnerScrollY();
            if (scrollY != -1) {
                mOuterScroller.onInnerScroll(mIndex, scrollY);
            }
            mGettingScrollY = false;
        }
    }

    public View getReceiveView() {
        return mReceiveView == null ? this : mReceiveView;
    }

    public void setReceiveView(View receiveView) {
        mReceiveView = receiveView;
    }

    public boolean isScrolling() {
        return mScrollState != OnScrollListener.SCROLL_STATE_IDLE;
    }

    public void onRefresh(boolean refreshing) {
        if (mOuterScroller != null) {
            mOuterScroller.updateRefreshState(refreshing);
        }
    }
}
