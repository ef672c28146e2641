/*
 * Builds and drives the title strip of a MagicIndicator. init tears down the view tree and
 * rebuilds it from the adapter: a title row with an indicator layer over it, placed inside a
 * horizontal scroll view unless adjust mode is on. It runs on attach, on a new adapter and on
 * every data change. onLayout then records where each title ended up and hands that list to the
 * indicator. The pager callbacks forwarded here use the same list to move the selection, the
 * indicator and the scroll position.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sina.weibo.lightning.widget.magicindicator.abs.IPagerNavigator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IUpdatableMPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator of a MagicIndicator: a row of titles from its adapter with the adapter's indicator
 * over them. In adjust mode the titles share the width; otherwise the row scrolls and keeps the
 * selected title at the scroll pivot.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    /**
     * Null in adjust mode, which is how scrollTo knows not to scroll.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * When true the row scrolls continuously with the pager offset; when false it moves only once
     * a page is selected.
     */
    private boolean mFollowTouch = true;
    /**
     * Fraction of the visible width at which the selected title's centre is placed: 0.5 centres it
     * and 0 puts it at the left edge.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Selected page. It is kept across rebuilds and clamped into range by init.
     */
    private int mCurrentIndex;
    /**
     * Title geometry filled in by onLayout. The indicator receives this very list, so clearing and
     * refilling it here also changes what the indicator reads.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    /**
     * Rebuilds everything whenever the adapter calls notifyDataSetChanged.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter triggers
     * rebuilds. Setting the same adapter again does nothing, and a null adapter leaves an empty
     * frame.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    /**
     * Read only by init, so a change shows after the next rebuild: attach, a new adapter or a data
     * change.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    private void init() {
        // Old views and geometry are dropped first; the geometry is rebuilt in the next onLayout.
        removeAllViews();
        mPositionDataList.clear();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(context);
        if (mAdjustMode) {
            mScrollView = null;
            content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            // Fill viewport stretches the row to the full width when the titles are narrower than
            // the navigator.
            mScrollView.setFillViewport(true);
            content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            // Titles that are not Views are skipped, so the row can hold fewer children than
            // getCount reports.
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    // Zero width with weight 1 gives every title an equal share of the width.
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps a stale selection after the count shrinks: index 5 with 3 titles becomes 2, and
        // with no titles it becomes 0.
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        // Titles get their selected state and dots as soon as they are created, before any layout.
        selectTitles();
        updateChild();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first init there is nothing to measure.
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = child.getLeft();
            data.mTop = child.getTop();
            data.mRight = child.getRight();
            data.mBottom = child.getBottom();
            // Titles that can report their text bounds supply the content box; the others use
            // their full bounds as content.
            if (child instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) child;
                data.mContentLeft = measurable.getContentLeft();
                data.mContentTop = measurable.getContentTop();
                data.mContentRight = measurable.getContentRight();
                data.mContentBottom = measurable.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // Puts the indicator back on the current page with no offset, since layout may have
            // moved every title.
            mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
        }
        scrollTo(mCurrentIndex, 0f);
    }

    private void selectTitles() {
        // Each title is told its own index and the total count; only the one at mCurrentIndex is
        // selected.
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTitleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == mCurrentIndex) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    /** Scrolls the row so that the title at position, moved on by offset, sits at the pivot. */
    private void scrollTo(int position, float offset) {
        // Nothing to do in adjust mode or before the first layout.
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Indices are clamped so the last title pairs with itself: with three titles, position 2
        // uses title 2 as both current and next, and the offset has no effect.
        PositionData current = mPositionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = mPositionDataList.get(Math.max(0, Math.min(position + 1, last)));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        // Example: title centres at 300 and 500, offset 0.5, width 400 and pivot 0.5 give centre
        // 400 and scroll x 400 - 200 = 200.
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() * mScrollPivotX), 0);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        selectTitles();
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // Without follow touch this is the only place the row scrolls.
        if (!mFollowTouch) {
            scrollTo(position, 0f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // With follow touch the row tracks the finger between pages.
        if (mFollowTouch) {
            scrollTo(position, positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // A fresh build on attach, so settings changed before attaching, such as adjust mode, take
        // effect.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    /** Shows on each title the dot that the adapter gives for it. */
    @Override
    public void updateChild() {
        // Runs at the end of init, and can also be called alone to refresh the dots without a
        // rebuild.
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            if (child instanceof IUpdatableMPagerTitleView) {
                ((IUpdatableMPagerTitleView) child).updateChild(mAdapter.getUpdateBundle(getContext(), i));
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
