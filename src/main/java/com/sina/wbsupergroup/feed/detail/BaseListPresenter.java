/*
 * Abstract base for list presenters that keeps the paging state, the hot and related item data and
 * the loaded items, while subclasses perform the actual loading. The constructor rejects null
 * arguments through WBPreconditions before storing them. Paging assumes 20 items per page:
 * getPageCount and isEndPage derive the end of the list from the current page and the total set by
 * setTotal.
 */
package com.sina.wbsupergroup.feed.detail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.detail.utils.WeakReferenceDelegate;
import com.sina.wbsupergroup.feed.model.HotItemData;
import com.sina.wbsupergroup.feed.model.RelatedItemData;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListPresenter<T> implements ListContract.Presenter<T> {

    protected ListContract.ParentPresenter mParentPresenter;
    protected DetailWeiboContract.Presenter.ErrorEventHandler errorEventHandler;
    protected BaseActivity mActivity;
    protected ListContract.View mView;

    protected int mPage;
    protected int mTotal;

    protected final HotItemData mHotItem = new HotItemData();
    protected final RelatedItemData mRelatedItem = new RelatedItemData();
    protected final List<T> mList = new ArrayList<>();

    public BaseListPresenter(@NonNull BaseActivity activity, @NonNull ListContract.View view,
                             @NonNull ListContract.ParentPresenter parentPresenter) {
        mActivity = WBPreconditions.checkNotNull(activity);
        mView = WBPreconditions.checkNotNull(view);
        // the parent presenter is held through a weak-reference proxy
        mParentPresenter = new WeakReferenceDelegate<ListContract.ParentPresenter>().bind(
                WBPreconditions.checkNotNull(parentPresenter));
    }

    @Override
    public int getPageCount() {
        // Ceiling division by 20: a total of 41 gives 2 + 1 = 3 pages, 40 gives exactly 2, and 0
        // gives 0.
        return mTotal / 20 + (mTotal % 20 == 0 ? 0 : 1);
    }

    /**
     * When no errorEventHandler is set, the error is silently dropped; otherwise only the
     * throwable and the load-more flag are forwarded.
     */
    protected void handleErrorEvent(Throwable e, Context context, boolean isLoadMoreEvent) {
        if (errorEventHandler != null) {
            errorEventHandler.handle(e, isLoadMoreEvent);
        }
    }

    /**
     * The base class only records the requested page and starts no request of its own.
     */
    @Override
    public void loadList(@NonNull ListContract.Repository.ListParam param) {
        WBPreconditions.checkNotNull(param);
        mPage = param.page;
    }


    @Override
    public void setOnListItemClickListener(ListContract.OnListItemClickListener<T> listener) {

    }

    @Override
    public boolean showHotEntrance() {
        // The entrance shows only when more items are loaded than the hot display count and that
        // count is positive: 5 items with a count of 3 gives true, and any count of 0 gives false.
        if (mList.isEmpty()) {
            return false;
        }
        return mList.size() > mHotItem.getHotDisplayCount() && mHotItem
                .getHotDisplayCount() > 0;
    }

    @Override
    public HotItemData getHotItemData() {
        return mHotItem;
    }

    @Override
    public int getPage() {
        return mPage;
    }

    @Override
    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public RelatedItemData getRelatedItemData() {
        return mRelatedItem;
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @Override
    public boolean isEndPage() {
        // With a total of 0 the page count is 0, so every page counts as the end page.
        return getPage() >= getPageCount();
    }

    @Override
    public void setTotal(int total) {
        // Negative totals are clamped to 0, so getPageCount never goes negative.
        mTotal = total < 0 ? 0 : total;
    }

    protected boolean isTaskRunning(ExtendedAsyncTask task) {
        // A null task counts as not running, and so does a task that is pending or finished.
        return task != null && task.getStatus() == ExtendedAsyncTask.Status.RUNNING;
    }
}
