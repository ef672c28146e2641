/*
 * Callbacks between a scroll-linked tab header and the list pages under it. They cover scrolling,
 * pull loading, loading results, data and page updates, page selection and scroll adjustment, and
 * several of them carry the index of the page concerned.
 */
package com.sina.wbsupergroup.page.view;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    public void onAnchorScroll(AbsListView absListView, int position);

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);

    public void pullLoading(int position, boolean pullDown, boolean canLoadMore);

    /**
     * 更新加载状态
     *
     * @param position 第几页的列表
     * @param error    是否是出错的
     * @param hasMore  是否还有更多数据
     */
    public void updateLoading(int position, boolean error, boolean hasMore);

    public void notifyDataChanged(Object data);

    public void updatePage(Object extobj);

    public void onPageSelected(int new_pid);

    /**
     * Given a height so a page can line its scroll position up with the header.
     */
    public void adjustScroll(int scrollHeight);
}
