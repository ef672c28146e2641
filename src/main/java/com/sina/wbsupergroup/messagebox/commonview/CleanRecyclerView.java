/*
 * List view that keeps a vertical LinearLayoutManager and owns four containers: header, footer,
 * load-more and full-size state. On setAdapter it wraps a BaseRecyclerAdapter in a
 * HeaderFooterAdapter together with these containers. The load-more and state containers start at
 * zero height and are shown or hidden by changing their layout height, while the swappable
 * ILoadMoreView and IViewState inside them render the actual state. Scrolling drives handleScroll,
 * which fires PullToRefreshListener.onLoadMore near the end and sets a loadingMore guard that
 * onLoadComplete or a new adapter clears.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 带头部、加载更多和状态界面的列表
 */

public class CleanRecyclerView extends RecyclerView implements HeaderFooterAdapter.LoadCompleteCallback {

    /**
     * Guard against repeated onLoadMore calls; set when a load is triggered and cleared only by
     * onLoadComplete or setAdapter.
     */
    private boolean              loadingMore     = false;
    private FrameLayout          stateContainer;
    private LinearLayout         footerContainer;
    private LinearLayout          headerContainer;
    private FrameLayout          loadMoreContainer;
    private IViewState          viewStateView;
    private ILoadMoreView          loadMoreView;
    private boolean              endReached  = false;
    /**
     * Triggering stays off until setLoadMoreLoading turns it on; disableLoadMore, setLoadMoreEnd,
     * setLoadError and setNetError turn it off again.
     */
    private boolean                loadMoreEnabled = false;
    private PullToRefreshListener pullToRefreshListener;
    private OnScrollPositionListener scrollListener;

    public CleanRecyclerView(Context context) {
        this(context, null);
    }

    public CleanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stops any running scroll before jumping, so it cannot carry the list away from the requested
     * position. Relies on the layout manager being a LinearLayoutManager.
     */
    public void scrollToPositionWithOffset2(int position, int offset) {
        stopScroll();
        LinearLayoutManager layoutManager = (LinearLayoutManager)getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private enum RefreshState {
        // 下拉刷新状态
        PULL_TO_REFRESH,
        // 默认状态
        NORMAL,
        // 刷新
        REFRESHING,
        // 加载更多
        LOADING_MORE,
        // 加载更多失败
        LOADING_MORE_ERROR
    }

    public CleanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewState(RefreshState.NORMAL);

        // The casts to LinearLayoutManager elsewhere in this class depend on this manager staying
        // in place.
        setLayoutManager(new LinearLayoutManager(context));

        // Containers are created first because setLoadMoreView and setViewStateView add their
        // views into the load-more and state containers.
        initViews();
        initLoadMoreView();
        initViewStateView();

        initScrollListener();
    }

    private void collapseLoadMoreContainer() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) loadMoreContainer.getLayoutParams();
        params.height = 0;
        loadMoreContainer.setLayoutParams(params);
    }

    private void collapseStateContainer() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)stateContainer.getLayoutParams();
        params.height = 0;
        stateContainer.setLayoutParams(params);
    }

    private void initLoadMoreView() {
        setLoadMoreView(new LoadMoreView(getContext()));
    }

    private void initViewStateView() {
        DefaultViewState viewState = new DefaultViewState(getContext());
        viewState.setReloadReference(new WeakReference<CleanRecyclerView>(this));
        setViewStateView(viewState);
    }

    /**
     * Header and footer are vertical stacks that wrap their content, so they take no space while
     * empty.
     */
    private void initFooterContainer() {
        if (footerContainer == null) {
            footerContainer = new LinearLayout(getContext());
            footerContainer.setOrientation(LinearLayout.VERTICAL);
            footerContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initHeaderContainer() {
        if (headerContainer == null) {
            headerContainer = new LinearLayout(getContext());
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Created with height zero so the load-more row stays hidden until expandLoadMoreContainer
     * runs.
     */
    private void initLoadMoreContainer() {
        if (loadMoreContainer == null) {
            loadMoreContainer = new FrameLayout(getContext());
            loadMoreContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * 根据滚动事件出发不同的事件。
     */
    private void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state (0, SCROLL_STATE_IDLE) goes on to the per-child pass. Each
                // child's lookups run inside their own try, so one failure does not stop the rest.
                if (newState != 0) {
                    return;
                }

                for (int i = 0; i < getChildCount(); i++) {
                    try {
                        new ScrollProbe();

                        CleanRecyclerView.this.getChildLayoutPosition(CleanRecyclerView.this.getChildAt(i));
                        CleanRecyclerView.this.getChildViewHolder(CleanRecyclerView.this.getChildAt(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                handleScroll(v);
            }
        });
    }

    /**
     * Height zero hides the state row until setLoading, setEmpty, setLoadError or setNetError
     * expands it.
     */
    private void initStateContainer() {
        if (stateContainer == null) {
            stateContainer = new FrameLayout(getContext());
            stateContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        }
    }

    private void initViews() {
        initHeaderContainer();
        initFooterContainer();
        initLoadMoreContainer();
        initStateContainer();
    }

    /**
     * 使加载更多容器展开
     */
    private void expandLoadMoreContainer() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) loadMoreContainer.getLayoutParams();
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        loadMoreContainer.setLayoutParams(params);
    }

    /**
     * 使状态容器展开
     */
    private void expandStateContainer() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)stateContainer.getLayoutParams();
        // MATCH_PARENT makes the state row as tall as the list, so the state view fills the
        // visible area.
        params.height = RecyclerView.LayoutParams.MATCH_PARENT;
        stateContainer.setLayoutParams(params);
    }

    /**
     * 响应滑动事件
     *
     * @param recyclerView
     */
    private void handleScroll(final RecyclerView recyclerView) {
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        // childCount counts attached child views, while totalCount counts every item the layout
        // manager reports.
        final int childCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        final int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        if (scrollListener != null) {
            // Listeners receive the first visible position minus three, together with the attached
            // child count. For example, position 5 is reported as 2.
            scrollListener.onScrollPosition(firstVisiblePosition - 3, childCount);
        }

        // Fires when the unattached items (total minus attached) number no more than the first
        // visible position. For example, with 20 in total, 8 attached and 12 first visible, 12 <=
        // 12 fires. loadingMore is set even without a listener, so nothing fires again until the
        // guard is cleared.
        if (loadMoreEnabled && !loadingMore && (totalCount - childCount) <= firstVisiblePosition && !endReached) {
            if (pullToRefreshListener != null) {
                pullToRefreshListener.onLoadMore();
            }
            loadingMore = true;
        }

        int scrollExtent = recyclerView.computeVerticalScrollExtent();
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        // Extent plus offset reaching the range means the list is at its bottom. A synthetic
        // ACTION_CANCEL at (0, 0) is then sent through this view's own touch dispatch.
        if (scrollExtent + scrollOffset >= scrollRange) {
            CleanRecyclerView.this.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    public static class ScrollProbe {

    }

    public interface OnScrollPositionListener{
        void onScrollPosition(int position, int visibleCount);
    }


    /**
     * 隐藏加载更多
     */
    public void hideLoadMore() {
        // Only collapses the row; unlike disableLoadMore, it leaves triggering enabled.
        collapseLoadMoreContainer();
    }

    /**
     * 禁用加载更多
     */
    public void disableLoadMore() {
        loadMoreEnabled = false;
        collapseLoadMoreContainer();
    }

    /**
     * 对加载失败进行重新加载
     */
    public void retry() {
        // Does nothing without a refresh listener; otherwise it asks for a refresh and switches
        // the state row to its loading view. DefaultViewState's reload button calls this.
        if (pullToRefreshListener != null) {
            pullToRefreshListener.onRefresh();
            setLoading();
        }
    }

    /**
     * 设置加载更多的加载状态为END
     */
    public void setLoadMoreEnd() {
        // Triggering is disabled first, then the end view is shown in the expanded row.
        loadMoreEnabled = false;
        expandLoadMoreContainer();
        loadMoreContainer.setEnabled(false);
        //禁用显示end状态
        loadMoreView.showEnd();
    }

    /**
     * 设置加载更多在加载状态
     */
    public void setLoadMoreLoading() {
        loadMoreEnabled = true;
        expandLoadMoreContainer();
        //加载更多状态切换为加载状态。
        loadMoreView.showLoading();
        loadMoreContainer.setEnabled(false);
        // Runs the scroll check at once, so a list already at or near its end fires onLoadMore
        // without waiting for a scroll, provided loadingMore is clear.
        handleScroll(this);
    }

    @Override
    public void onLoadComplete() {
        // Clearing the guard lets the next qualifying scroll trigger onLoadMore again.
        loadingMore = false;
    }

    /**
     * 添加自定义的头部
     *
     * @param headerView 头部见面
     */
    public void addHeader(View headerView) {
        if (headerView == null) {
            return;
        }
        // A view that already has a parent cannot be added to another, so this fails early with a
        // RuntimeException.
        if (headerView.getParent() != null) {
            throw new RuntimeException("header已经添加到窗口中");
        }
        headerContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public Pair<Integer, Integer> getFirstVisiableData() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        // Returns the first visible adapter position and that child's top in pixels. The top stays
        // 0 when no view exists at that position, for example NO_POSITION (-1) for an empty list.
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = 0;
        if (firstVisiableChildView != null) {
            itemHeight = firstVisiableChildView.getTop();
        }

        return new Pair<Integer, Integer>(position, itemHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setAdapter(Adapter adapter) {

        // Only BaseRecyclerAdapter subclasses are accepted; anything else, including null, throws.
        if (!(adapter instanceof BaseRecyclerAdapter)) {
            throw new RuntimeException("请使用 baseRecyclerAdapter");
        }
        // The given adapter is wrapped with this view and the four containers, and RecyclerView
        // holds the wrapper.
        HeaderFooterAdapter originAdapter = new HeaderFooterAdapter(adapter, this, headerContainer, footerContainer, loadMoreContainer, stateContainer);

        super.setAdapter(originAdapter);

        loadingMore = false;
    }

    /**
     * 展示空界面
     *
     * @param type 空界面的类型
     */
    public void setEmpty(String type) {
        // The type string selects the empty message inside the state view, and the row is not
        // clickable in this state.
        expandStateContainer();
        viewStateView.showEmpty(type);
        stateContainer.setEnabled(false);
    }

    /**
     * 加载失败
     */
    public void setLoadError() {
        expandStateContainer();
        viewStateView.showLoadError();
        // Only the load-error state makes the whole row clickable. A tap repeats retry's steps:
        // refresh, then show loading.
        stateContainer.setEnabled(true);
        stateContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullToRefreshListener != null) {
                    pullToRefreshListener.onRefresh();
                    setLoading();
                }
            }
        });
        // Load-more triggering stays off while the error shows until setLoadMoreLoading turns it
        // back on.
        disableLoadMore();
    }

    public void setLoadMoreView(@NonNull ILoadMoreView loadMoreView) {
        // Null is rejected at runtime despite the annotation. The previous load-more view is
        // removed before the new one is added.
        if (loadMoreView == null || loadMoreView.getView() == null) {
            throw new RuntimeException("加载更多组件不可以为null");
        }
        loadMoreContainer.removeAllViews();
        this.loadMoreView = loadMoreView;

        View v = this.loadMoreView.getView();
        loadMoreContainer.addView(v);
    }

    /**
     * 显示加载布局
     */
    public void setLoading() {
        expandStateContainer();
        viewStateView.showLoading();
        stateContainer.setEnabled(false);
    }

    public void setNetError() {
        expandStateContainer();
        // Unlike setLoadError, the row stays non-clickable here, which leaves retrying to the
        // state view itself, such as DefaultViewState's reload button.
        viewStateView.showNetError();
        stateContainer.setEnabled(false);
        disableLoadMore();
    }

    /**
     * 回到加载前的状态
     */
    public void setNormal() {
        // Collapses the state row so the list items show again; load-more settings are left as
        // they are.
        collapseStateContainer();
        stateContainer.setEnabled(false);
    }

    /**
     * 刷新
     *
     * @param listener 刷新监听
     */
    public void setPullToRefreshListener(PullToRefreshListener listener) {
        pullToRefreshListener = listener;
    }

    public void setViewStateView(@NonNull IViewState statView) {
        if (statView == null || statView.getView() == null) {
            throw new RuntimeException("状态组件组件不可以为null");
        }
        stateContainer.removeAllViews();
        viewStateView = statView;
        stateContainer.addView(statView.getView());
    }

    private void setViewState(RefreshState state) {

    }
}
