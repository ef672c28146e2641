/*
 * Embeds a RecyclerView as one indexed page inside an outer scroller that owns a shared header,
 * and keeps the two in step. A padded FrameLayout header reserves the outer header's height at the
 * top of the list. A per-position height list turns the current layout into one absolute scroll
 * offset, which onScrolled reports to the outer scroller. The saved first item and its offset
 * below the visible header are replayed by performScroll after re-attach or header changes.
 * setAdapter wraps the given adapter, hides the view and blocks scroll reporting until a posted
 * runnable scrolls to the inner top; register2Outer must link the outer scroller first.
 */
package com.sina.wbsupergroup.vrccard.immersive.baseview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.card.supertopic.InnerSpecialViewHelper;
import com.sina.wbsupergroup.page.cardlist.adapter.DefaultCardListRecyclerViewAdapter;
import com.sina.wbsupergroup.sdk.view.mhvp.InnerScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.MagicHeaderUtils;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.util.IntegerVariable;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class InnerWrapRecyclerView extends InnerRecyclerView implements InnerScroller {

    public static final String TAG = "InnerWrapRecyclerView";
    public OuterScroller mOuterScroller;
    protected View mEmptyHeader;
    /**
     * Shared height object for the empty header; ensureEmptyHeaderHeight stores this same instance
     * at index 0 of heights, so a setValue here changes the header's share of the scroll sum
     * without a re-measure.
     */
    public IntegerVariable mEmptyHeaderHeight = new IntegerVariable(0);
    /**
     * Last known height per adapter position, built lazily. Slot 0 is the empty header, and
     * entries past the last visible position are zeroed on each re-measure.
     */
    ArrayList<IntegerVariable> heights;
    boolean mPreDataSetObserverRegistered;
    boolean mAttached = false;
    /**
     * Set on the first detach and never cleared here; safelyPost uses it to tell "detached after
     * being attached" from "not yet attached".
     */
    boolean mHasDetached = false;
    /**
     * Subtracted from the adapter's header count to get the number of leading headers that are
     * skipped when measuring and summing heights.
     */
    int mVisibleHeaderCount;
    /**
     * Page index inside the outer scroller, -1 until register2Outer; onScrolled reports only while
     * it equals the outer scroller's current index.
     */
    private int mIndex = -1;
    private InnerScrollListener mInnerScrollListener;
    /**
     * Gates the scroll in updateEmptyHeaderHeight; false unless set elsewhere.
     */
    private boolean mAdjustScrollWhenHeadHeightChanged;
    private boolean mRendered;
    /**
     * True from setAdapter until a posted runnable runs while attached; onScrolled ignores
     * scrolling while it is set.
     */
    private boolean mBlockMeasure;
    private InnerSpecialViewHelper mEmptyViewHelper;
    /**
     * The adapter handed to setAdapter, and the one the pre-observer is registered on.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * The adapter actually installed on the RecyclerView; it can be the same object as mAdapter,
     * in which case no forwarding is needed.
     */
    private InnerRecyclerAdapter mInnerAdapter;
    private final boolean mNeedMaintainPositionWhenSetAdapter = true;
    /**
     * Last state from InnerScrollListener; 0 is RecyclerView.SCROLL_STATE_IDLE, which isScrolling
     * relies on.
     */
    private int mScrollState = 0;
    /**
     * Re-entrancy guard so triggerOuterScroll does not nest while computing the scroll offset.
     */
    private boolean mGettingScrollY = false;
    private View mReceiveView;
    /**
     * Cached visible range; getListViewScrollY re-measures child heights only when the first or
     * last visible position differs from these.
     */
    private int old_FirstVisiblePosition;
    private int old_LastVisiblePosition;
    private static final int INVALID_RESULT = -1;

    /**
     * 数据源变化时置为 CHANGING
     */
    public enum DataStatus {
        IDLE, CHANGING
    }

    /**
     * Set to CHANGING by setAdapter and by every callback of the pre-observer below.
     */
    public DataStatus mDataStatus = DataStatus.IDLE;
    /**
     * Registered on the original adapter. Each callback marks data as changing, then repeats the
     * same notification on the wrapper when the two adapters differ, because the RecyclerView
     * observes only the wrapper.
     */
    RecyclerView.AdapterDataObserver mPreDataSetObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mDataStatus = DataStatus.CHANGING;
            if (mAdapter == null) {
                return;
            }
            if (mInnerAdapter != mAdapter) {
                mInnerAdapter.notifyDataSetChanged();
                LogUtils.d("xyzxyz", InnerWrapRecyclerView.class.getName() +" ===== notifyDataSetChanged");
            }
        }

        /**
         * 更新局部数据时的发射变更通知
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mDataStatus = DataStatus.CHANGING;
            if (mAdapter == null) {
                return;
            }
            if (mInnerAdapter != mAdapter) {
                mInnerAdapter.notifyItemRangeChanged(positionStart, itemCount);
                LogUtils.d("xyzxyz", InnerWrapRecyclerView.class.getName() +" ===== onItemRangeChanged p : " + positionStart +"  count " + itemCount);
            }
        }

        /**
         * 插入局部数据时的发射变更通知
         */
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mDataStatus = DataStatus.CHANGING;
            if (mAdapter == null) {
                return;
            }
            if (mInnerAdapter != mAdapter) {
                mInnerAdapter.notifyItemRangeInserted(positionStart, itemCount);
                LogUtils.d("xyzxyz", InnerWrapRecyclerView.class.getName() +" ===== onItemRangeInserted p : " + positionStart +"  count " + itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mDataStatus = DataStatus.CHANGING;
            if (mAdapter == null) {
                return;
            }
            if (mInnerAdapter != mAdapter) {
                // Only the from and to positions are forwarded; itemCount appears only in the log.
                mInnerAdapter.notifyItemMoved(fromPosition, toPosition);
                LogUtils.d("xyzxyz", InnerWrapRecyclerView.class.getName() +" ===== notifyItemMoved p : " + fromPosition +"  to " + toPosition + "  count : "  + itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mDataStatus = DataStatus.CHANGING;
            if (mAdapter == null) {
                return;
            }
            if (mInnerAdapter != mAdapter) {
                mInnerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                LogUtils.d("xyzxyz", InnerWrapRecyclerView.class.getName() +" ===== notifyItemRangeRemoved p : " + positionStart +"  count " + itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            mDataStatus = DataStatus.CHANGING;
            if (mAdapter == null) {
                return;
            }
            if (mInnerAdapter != mAdapter) {
                mInnerAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
                LogUtils.d("xyzxyz", InnerWrapRecyclerView.class.getName() +" ===== notifyItemRangeChanged p : " + positionStart +"  count " + itemCount);
            }
        }
    };

    /**
     * Saved scroll anchor: the first visible position and its top measured relative to the
     * header's visible height, so it can be replayed after the header moves.
     */
    protected int mItemPosition = 0, mItemMarginTop2Header = 0,
            mLastHeaderVisibleHeight = 0;

    protected static final int ORIGIN_ITEM_POSITION = 0,
            ORIGIN_ITEM_MARGIN_TOP_2HEADER = 0;

    public InnerWrapRecyclerView(Context context) {
        super(context);
        initView();
    }

    public InnerWrapRecyclerView(Context context,
                                 @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InnerWrapRecyclerView(Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Grows the list to at least one entry, then puts the shared mEmptyHeaderHeight in slot 0, so
     * the set call needs the list to hold one element first.
     */
    private ArrayList<IntegerVariable> ensureEmptyHeaderHeight() {
        if (this.heights == null) {
            this.heights = new ArrayList();
        }
        MagicHeaderUtils.ensureCapacityWithEmptyObject(this.heights, 1, IntegerVariable.class);
        heights.set(0, this.mEmptyHeaderHeight);
        return heights;
    }

    private InnerSpecialViewHelper getEmptyViewHelper() {
        if (mEmptyViewHelper == null) {
            mEmptyViewHelper = new InnerSpecialViewHelper(getContext());
        }
        return mEmptyViewHelper;
    }

    private ArrayList<IntegerVariable> getHeightsSafely() {
        if (this.heights == null) {
            ensureEmptyHeaderHeight();
        }
        return heights;
    }

    private int getInvisibleHeaderCount() {
        int headerCount = 0;
        if (mInnerAdapter instanceof InnerRecyclerAdapter) {
            headerCount = mInnerAdapter.getHeadersCount() - mVisibleHeaderCount;
        }
        return headerCount;
    }

    /**
     * Sums stored heights from the first non-skipped header up to, but not including,
     * itemPosition, with the end clamped to the list size. Example: heights 300,120,80,200, no
     * invisible headers, itemPosition 2: end is min(3,4)=3, positions 0 and 1 are added and 2 is
     * skipped, giving 420.
     */
    private int getItemHeightSum(int itemPosition,
                                 List<IntegerVariable> heights) {

        int innerResult = 0;
        int invisibleHeaderCount = getInvisibleHeaderCount();
        int start = invisibleHeaderCount;
        int end = Math.min(itemPosition + 1, heights.size());
        for (int position = start; position < end; position++) {
            //start = invisibleHeaderCount
            if (position != itemPosition) {
                innerResult += heights.get(position).getValue();
            }
        }
        return innerResult;
    }

    /**
     * Returns -1 with no children. Otherwise it adds the heights above the first visible item,
     * subtracts that item's top and adds the view's own scrollY. Example: slots 500 and 200 before
     * first visible position 2, and a child top of -50, give 700 + 50 = 750.
     */
    private int getListViewScrollY() {
        int innerResult = INVALID_RESULT;
        if (getChildCount() == 0) {
            return innerResult;
        }
        ArrayList<IntegerVariable> innerHeights = getHeightsSafely();
        if (innerHeights == null) {
            return innerResult;
        }
        int firstVisiblePosition = findFirstVisibleItemPosition();
        final int lastVisiblePosition = findLastVisibleItemPosition();
        if (firstVisiblePosition != old_FirstVisiblePosition || lastVisiblePosition != old_LastVisiblePosition) {
            old_FirstVisiblePosition = firstVisiblePosition;
            old_LastVisiblePosition = lastVisiblePosition;

            // Only logs when the first visible position lies beyond every stored height; measuring
            // continues either way.
            int max = Math.max(innerHeights.size()-1, getInvisibleHeaderCount()-1);
            if (max < firstVisiblePosition) {
                Log.w(TAG, "Warning：heights.size() -1=" + (heights.size() - 1) + ", firstVisiblePosition=" + firstVisiblePosition + ", Some items may not be measured.");
            }
            // The list must reach lastVisiblePosition so the get calls below stay in range.
            MagicHeaderUtils.ensureCapacityWithEmptyObject(innerHeights, lastVisiblePosition + 1, IntegerVariable.class);
            // Starts past the invisible headers, so their stored values are kept. If position 0 is
            // measured, setValue writes into the shared mEmptyHeaderHeight object.
            for (int i = Math.max(firstVisiblePosition, getInvisibleHeaderCount()); i <= lastVisiblePosition; i++) {
                // Child index is the adapter position minus the first visible position.
                View childAt = getChildAt(i - firstVisiblePosition);
                final int height = childAt.getMeasuredHeight();
                IntegerVariable integerVariable = innerHeights.get(i);
                if (height != integerVariable.getValue()) {
                    integerVariable.setValue(height);
                }
            }

            // Zeroes heights below the visible range so stale values from an earlier layout do not
            // add to getItemHeightSum.
            for (int i = lastVisiblePosition + 1; i < innerHeights.size(); i++) {
                IntegerVariable integerVariable = innerHeights.get(i);
                if (integerVariable.getValue() != 0) {
                    integerVariable.setValue(0);
                }
            }
        }
        innerResult = 0;
        for (int i = 0; i < firstVisiblePosition; i++) {
            innerResult += innerHeights.get(i).getValue();
        }
        // A partly scrolled-off first child has a negative top, so subtracting it adds the hidden
        // part.
        innerResult -= getChildAt(0).getTop();
        innerResult += getScrollY();
        return innerResult;
    }

    private void initView() {
        this.mEmptyHeader = new FrameLayout(getContext());
    }

    /**
     * After re-attach, replays the saved anchor offset and ends the blocked-measure state that
     * setAdapter may have left.
     */
    private void onReAttached() {
        this.safelyPost(new Runnable() {
            public void run() {
                InnerWrapRecyclerView.this.performScroll(InnerWrapRecyclerView.this.mItemMarginTop2Header);
                if (InnerWrapRecyclerView.this.isBlockMeasure()) {
                    InnerWrapRecyclerView.this.setVisibility(View.VISIBLE);
                    // Block-measure is cleared only while attached; otherwise it stays set until a
                    // later runnable runs.
                    if (InnerWrapRecyclerView.this.mAttached) {
                        InnerWrapRecyclerView.this.setBlockMeasure(false);
                    }
                }

            }
        });
    }

    private void onRender() {
        this.adjustEmptyHeaderHeight();
    }

    /**
     * Same unblock sequence as onReAttached, but it scrolls to the inner top instead of the saved
     * offset.
     */
    private void onSetAdapterSuccess() {
        this.safelyPost(new Runnable() {
            public void run() {
                InnerWrapRecyclerView.this.scrollToInnerTop();
                if (InnerWrapRecyclerView.this.isBlockMeasure()) {
                    InnerWrapRecyclerView.this.setVisibility(View.VISIBLE);
                    if (InnerWrapRecyclerView.this.mAttached) {
                        InnerWrapRecyclerView.this.setBlockMeasure(false);
                    }
                }

            }
        });
    }

    private void registerPreDataSetObserver(RecyclerView.Adapter adapter) {
        // The flag makes registration idempotent, so an adapter is never observed twice.
        if (adapter != null && !this.mPreDataSetObserverRegistered) {
            this.mPreDataSetObserverRegistered = true;
            adapter.registerAdapterDataObserver(this.mPreDataSetObserver);
        }

    }

    /**
     * When detached after having been attached, the runnable runs at once instead of being queued;
     * before the first attach it is posted and runs once the view is attached.
     */
    private void safelyPost(Runnable runnable) {
        if (!this.mAttached && this.mHasDetached) {
            runnable.run();
        } else {
            this.post(runnable);
        }

    }

    private void setBlockMeasure(boolean blockMeasure) {
        this.mBlockMeasure = blockMeasure;
    }

    private void unRegisterPreDataSetObserver(RecyclerView.Adapter adapter) {
        if (adapter != null && this.mPreDataSetObserverRegistered) {
            adapter.unregisterAdapterDataObserver(this.mPreDataSetObserver);
            this.mPreDataSetObserverRegistered = false;
        }

    }

    /**
     * On a header height change, a saved anchor below position 0 is dropped back to the top, and
     * is scrolled to only when the adjust flag is set.
     */
    private void updateEmptyHeaderHeight() {
        this.ensureEmptyHeaderHeight();
        if (this.mItemPosition > 0) {
            this.mItemPosition = 0;
            this.mItemMarginTop2Header = 0;
            if (this.mAdjustScrollWhenHeadHeightChanged) {
                this.performScroll(ORIGIN_ITEM_MARGIN_TOP_2HEADER);
            }
        }

    }

    public void addEmptyView() {
        this.addHeaderView(mEmptyHeader);
    }

    /**
     * Every call wraps the listener in a new InnerScrollListener and keeps the newest in
     * mInnerScrollListener; earlier wrappers stay registered.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        super.addOnScrollListener(this.mInnerScrollListener = new InnerScrollListener(listener));
    }

    /**
     * Runs only when the stored header height differs from the outer one. The padding is applied
     * in a post, but the shared value updates at once, so scroll sums use the new height before
     * the next layout.
     */
    public void adjustEmptyHeaderHeight() {
        if (this.mEmptyHeader != null && this.mOuterScroller != null && this.mEmptyHeaderHeight.getValue() != this.mOuterScroller.getHeaderHeight()) {
            this.post(new Runnable() {
                public void run() {
                    mEmptyHeader.setPadding(0, InnerWrapRecyclerView.this.mOuterScroller.getHeaderHeight(), 0, 0);

                }
            });
            this.mEmptyHeaderHeight.setValue(InnerWrapRecyclerView.this.mOuterScroller.getHeaderHeight());
            this.updateEmptyHeaderHeight();
        }

    }

    /**
     * Acts only while no wrapper exists; the zero-item adapter goes through setAdapter, which also
     * hides the view and blocks measuring until its posted runnable runs.
     */
    public void checkEmptyAdapterInitialization() {
        RecyclerView.Adapter adapter;
        if (this.mInnerAdapter == null) {
            adapter = new RecyclerView.Adapter() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return null;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

                }

                @Override
                public int getItemCount() {
                    return 0;
                }
            };

            this.setAdapter(adapter);
        }

    }

    /**
     * Sizes the filler view: without layout params it gets screen width by the given height,
     * otherwise only a changed height is applied and a layout requested.
     */
    public View configureAutoEmptyCompletionView(int height) {
        View emptyView = this.getAutoCompletionViewSafely();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
        if (layoutParams == null) {
            int width = DisplayUtils.getScreenWidth(this.getContext());
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        } else if (layoutParams.height != height) {
            layoutParams.height = height;
            emptyView.requestLayout();
        }

        return emptyView;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return super.getAdapter();
    }

    private View getAutoCompletionViewSafely() {
        return this.getEmptyViewHelper().getContentAutoCompletionViewSafely();
    }

    public int getCustomEmptyViewHeight() {
        return this.getEmptyViewHelper().getInnerEmptyViewHeightSafely();
    }

    /**
     * Height still needed to fill the content area below insertPosition. Example: max visible
     * 1500, heights above 900, helper offset 50 give 550; any negative result becomes 0. It needs
     * mOuterScroller and mEmptyViewHelper, both set by register2Outer.
     */
    public int getGapHeight(int insertPosition) {
        int startBottom = this.getItemHeightSum(insertPosition, this.getHeightsSafely());
        int emptyHeight = this.mOuterScroller.getContentAreaMaxVisibleHeight() ;
        int result;
        result = Math.max(0, emptyHeight - startBottom - mEmptyViewHelper.getContentAutoCompletionViewOffset());
        return result;
    }

    public View getInnerEmptyViewSafely() {
        return this.getEmptyViewHelper().getInnerEmptyViewSafely();
    }

    public int getInnerScrollY() {
        return this.getListViewScrollY();
    }

    public OuterScroller getOuterScroller() {
        return this.mOuterScroller;
    }

    /**
     * Falls back to this view when no receive view has been set.
     */
    public View getReceiveView() {
        return this.mReceiveView == null ? this : this.mReceiveView;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mAttached = true;
        // Only a second or later attach replays the saved scroll; the first attach just sets the
        // flag.
        if (this.mHasDetached) {
            this.onReAttached();
        }

    }

    protected void onDetachedFromWindow() {
        // Flags are set before super so anything the detach triggers already sees the detached
        // state.
        this.mHasDetached = true;
        this.mAttached = false;
        super.onDetachedFromWindow();
    }

    public void onRefresh(boolean refreshing) {
        if (this.mOuterScroller != null) {
            this.mOuterScroller.updateRefreshState(refreshing);
        }

    }

    public void onScrolled(int dx, int dy) {
        // Only the attached, unblocked page that the outer scroller currently shows pushes its
        // offset outward and records its anchor.
        if (this.mAttached && this.mOuterScroller != null && !this.mBlockMeasure && this.mIndex == this.mOuterScroller.getCurrentInnerScrollerIndex()) {
            this.triggerOuterScroll();
            this.recordScrollPosition(this.findFirstVisibleItemPosition());
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first change from a zero size runs onRender once, so the header is sized after the
        // view gets real dimensions.
        if (oldw == 0 && oldh == 0 && !this.mRendered) {
            this.mRendered = true;
            this.onRender();
        }

    }

    /**
     * The argument is an offset below the header's visible part; the header's current visible
     * height is added and remembered for syncScroll. Nothing happens until a child is laid out,
     * and a negative anchor scrolls to the inner top instead.
     */
    public final void performScroll(int mItemPositionPaddingTopPadding) {
        if (this.mAttached && this.mOuterScroller != null) {
            this.mLastHeaderVisibleHeight = this.mOuterScroller.getHeaderVisibleHeight();
            if (this.getChildAt(0) != null) {
                if (this.mItemPosition < 0) {
                    this.scrollToInnerTop();
                } else {
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        linearLayoutManager.scrollToPositionWithOffset(this.mItemPosition, mItemPositionPaddingTopPadding + this.mLastHeaderVisibleHeight);
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        staggeredGridLayoutManager.scrollToPositionWithOffset(this.mItemPosition, mItemPositionPaddingTopPadding + this.mLastHeaderVisibleHeight);
                    } else {
                        // Other layout managers cannot take an offset, so only the position is
                        // restored.
                        layoutManager.scrollToPosition(this.mItemPosition);
                    }
                }
            }

        }
    }

    public void reMeasureHeights() {
        // Clearing the cached range makes the next height query re-measure whenever the visible
        // range is not 0..0.
        old_LastVisiblePosition = old_FirstVisiblePosition = 0;

        getInnerScrollY();
    }

    /**
     * Needs mOuterScroller set. The margin is stored relative to the header's visible height: a
     * child top of 400 under 350 visible header pixels records 50.
     */
    public void recordScrollPosition(int itemPosition) {
        this.mLastHeaderVisibleHeight = this.mOuterScroller.getHeaderVisibleHeight();
        if (this.getChildAt(0) != null) {
            int itemMarginTop2Header = this.getChildAt(0).getTop();
            this.mItemPosition = itemPosition;
            this.mItemMarginTop2Header = itemMarginTop2Header - this.mLastHeaderVisibleHeight;
        }

    }

    public void register2Outer(OuterScroller scroller, int index) {
        // Re-registers only for a new scroller or a new index, then sizes the header and ensures
        // an adapter through the helper and setup calls.
        if (scroller != null && (scroller != this.mOuterScroller || this.mIndex != index)) {
            this.mIndex = index;
            this.mOuterScroller = scroller;
            this.mOuterScroller.registerInnerScroller(this.mIndex, this);
            this.getEmptyViewHelper().setOuterScroller(this.mOuterScroller);
            this.adjustEmptyHeaderHeight();
            this.checkEmptyAdapterInitialization();

        }
        // Guarantees an InnerScrollListener even with no caller listener, since it drives
        // onScrolled and the scroll state.
        if (this.mInnerScrollListener == null) {
            this.addOnScrollListener((RecyclerView.OnScrollListener) null);
        }

    }

    public void scrollToInnerTop() {
        if (this.mOuterScroller != null) {
            int invisibleHeaderCount = this.getInvisibleHeaderCount();
            RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Linear and staggered managers use the saved anchor position with the header's
                // visible height as offset, not position 0.
                linearLayoutManager.scrollToPositionWithOffset(this.mItemPosition, this.mOuterScroller.getHeaderVisibleHeight());
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                staggeredGridLayoutManager.scrollToPositionWithOffset(this.mItemPosition, this.mOuterScroller.getHeaderVisibleHeight());
            } else {
                // Other managers go to the first non-skipped position.
                layoutManager.scrollToPosition(invisibleHeaderCount);
            }

        } else {
            this.scrollToPosition(0);
        }
    }

    public void scrollToTop() {
        this.scrollToPosition(0);
    }

    /**
     * Hides the view and blocks reporting until onSetAdapterSuccess's runnable unblocks it while
     * attached. Unregistration uses the previous original adapter before mAdapter is replaced.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.setBlockMeasure(true);
        this.setVisibility(View.INVISIBLE);
        mDataStatus = DataStatus.CHANGING;
        if (this.mInnerAdapter != null) {
            this.unRegisterPreDataSetObserver(this.mAdapter);
        }
        this.mAdapter = adapter;
        // An InnerRecyclerAdapter is used as is and a DefaultCardListRecyclerViewAdapter is
        // wrapped; any other type leaves mInnerAdapter as it was, and that value is what gets
        // installed.
        if (this.mAdapter instanceof InnerRecyclerAdapter) {
            this.mInnerAdapter = (InnerRecyclerAdapter) this.mAdapter;
        } else if (this.mAdapter instanceof DefaultCardListRecyclerViewAdapter) {
            this.mInnerAdapter = new InnerRecyclerAdapter((DefaultCardListRecyclerViewAdapter) this.mAdapter, this);
        }
        super.setAdapter(this.mInnerAdapter);
        // The observer goes on the original adapter so its notifications reach the wrapper through
        // the forwarding callbacks.
        if (this.mInnerAdapter != null) {
            this.registerPreDataSetObserver(this.mAdapter);
        }

        this.onSetAdapterSuccess();
    }

    public void setContentAutoCompletionColor(int color) {
        this.getEmptyViewHelper().setContentAutoCompletionColor(color);
    }

    public void setCustomEmptyView(View view) {
        this.getEmptyViewHelper().setCustomEmptyView(view);
    }

    public void setCustomEmptyViewHeight(int width, int height) {
        this.getEmptyViewHelper().setCustomEmptyViewHeight(width, height);
    }

    public void setReceiveView(View receiveView) {
        this.mReceiveView = receiveView;
    }

    public boolean isBlockMeasure() {
        return this.mBlockMeasure;
    }

    public boolean isScrolling() {
        return this.mScrollState != 0;
    }

    /**
     * Replays the anchor only when the header's visible height moved since the last performScroll
     * or recordScrollPosition.
     */
    public void syncScroll() {
        if (this.mAttached && this.mOuterScroller != null) {
            if (this.mOuterScroller.getHeaderVisibleHeight() != this.mLastHeaderVisibleHeight) {
                this.performScroll(this.mItemMarginTop2Header);
            }
        }

    }

    public void triggerOuterScroll() {
        if (!this.mGettingScrollY && this.mOuterScroller != null) {
            this.mGettingScrollY = true;
            int scrollY = getInnerScrollY();
            // -1 comes from getListViewScrollY with no children, and is not reported.
            if (scrollY != -1) {
                this.mOuterScroller.onInnerScroll(this.mIndex, scrollY);
            }
            this.mGettingScrollY = false;
        }
    }


    /**
     * Wraps an optional caller listener: it records the state, calls this view's handler, forwards
     * to the caller, then runs video autoplay when the context is an Activity.
     */
    class InnerScrollListener extends RecyclerView.OnScrollListener {
        private final RecyclerView.OnScrollListener mOnScrollListener;

        InnerScrollListener(RecyclerView.OnScrollListener scrollListener) {
            this.mOnScrollListener = scrollListener;
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            InnerWrapRecyclerView.this.mScrollState = newState;
            // The view's own handler runs before the caller's listener sees the new state.
            InnerWrapRecyclerView.this.onScrollStateChanged(newState);
            if (this.mOnScrollListener != null) {
                this.mOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
            if (recyclerView.getContext() != null && recyclerView.getContext() instanceof Activity) {
                AutoPlayUtils.autoPlay(recyclerView, newState, false, -1, null, (Activity) recyclerView.getContext());
            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Drives onScrolled above, which reports the offset to the outer scroller before the
            // caller is told.
            InnerWrapRecyclerView.this.onScrolled(dx, dy);
            if (this.mOnScrollListener != null) {
                this.mOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
            if (recyclerView.getContext() != null && recyclerView.getContext() instanceof Activity) {
                AutoPlayUtils.onScroll((Activity) recyclerView.getContext(), null, 0, 0, false, false);
            }

        }
    }
}
