/*
 * Declares the stream's list view: it takes one adapter wrapper as a whole in init, reports its
 * first and last visible positions, and passes scrolling on to added ScrollListeners.
 */
package com.sina.weibo.streamservice.constract;

import android.widget.AbsListView;

import com.sina.weibo.streamservice.StreamContext;

/**
 *
 * Descroption: 流视图层
 */
public interface IStreamView {
    /**
     * The three scroll states reuse AbsListView's values, so a state given to onScrollStateChanged
     * compares equal with either set of constants.
     */
    int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    int SCROLL_STATE_TOUCH_SCROLL = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    int SCROLL_STATE_FLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

    /**
     * 初始化，adapterWrapper 作为整体初始化以便于避免绑定的错位
     */
    void init(IAdapterWrapper adapterWrapper);

    /**
     * 获取流上下文
     */
    StreamContext getContext();
    /**
     * 滑动监听器
     */
    interface ScrollListener {
        /**
         * 滚动监听
         */
        void onScroll(IStreamView streamView);

        /**
         * 滑动状态发生变化
         */
        void onScrollStateChanged(IStreamView streamView, int scrollState);
    }

    /**
     * 释放资源
     **/
    void release();

    /**
     * 添加滑动监听
     * @param listener 监听
     */
    void addScrollListener(ScrollListener listener);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

}
