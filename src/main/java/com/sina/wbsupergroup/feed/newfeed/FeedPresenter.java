/*
 * Drives a feed screen by linking a FeedView, a FeedModelImpl and a FeedAdapter. createView must
 * run first, because it builds the adapter and its RecyclerWrapperAdapter, and every data callback
 * then writes to them. loadData picks the source: a network reload when dataManager holds
 * "feed_container_id", otherwise a cache load when the model is empty, and the cache path falls
 * back to a reload on failure. A successful reload shows the list, then saves it as cache and
 * removes the marker on a background thread. A local broadcast receiver patches like state into a
 * visible row.
 */
package com.sina.wbsupergroup.feed.newfeed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.feed.cache.FeedCache;
import com.sina.wbsupergroup.feed.detail.navigator.DetailNavigator;
import com.sina.wbsupergroup.feed.newfeed.interfaces.FeedContract;
import com.sina.wbsupergroup.feed.newfeed.manager.FeedDataManager;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.foundation.business.base.BaseDataHost;
import com.sina.wbsupergroup.foundation.business.callback.DataCallback;
import com.sina.wbsupergroup.foundation.listener.FeedListener;
import com.sina.wbsupergroup.foundation.view.adapter.RecyclerWrapperAdapter;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.StatusList;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;
import com.sina.weibo.wcfc.common.ContextHolder;
import com.sina.weibo.wcfc.common.NetworkMonitor;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.broadcast.BaseBroadcastReceiver;
import com.sina.weibo.wcff.utils.SwitchUtils;

import java.util.Date;
import java.util.List;

public class FeedPresenter implements FeedContract.Presenter {
    /**
     * Static hook checked by each PatchProxy.proxy call in this class: when the call reports
     * isSupported, the method returns at once and skips its body, handing back the proxied result
     * for non-void methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only in createView; callbacks call notifyChanged on it after changing feedAdapter data,
     * so a load that finishes before createView has run would find it null.
     */
    protected RecyclerWrapperAdapter adapterWrapper;
    protected WeiboContext context;
    protected FeedContract.FeedModel model;
    protected FeedContract.FeedView view;
    protected FeedAdapter feedAdapter;
    /**
     * Its "feed_container_id" entry decides in loadData whether to skip the cache; a successful
     * reload removes it after saving the cache.
     */
    protected FeedDataManager dataManager;

    /**
     * Model and data manager are created here, before any load call; the adapter objects wait for
     * createView.
     */
    public FeedPresenter(WeiboContext context, FeedContract.FeedView view) {
        this.context = context;
        this.view = view;
        this.model = new FeedModelImpl(context);

        initDataManager();
    }

    public void initDataManager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3917, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dataManager = new FeedDataManager(context);
    }

    /**
     * Assigned only by registerLikeReceiver; destroy passes whatever this holds to
     * unregisterReceiver.
     */
    private BroadcastReceiver likeReceiver;
    @Override
    public void registerLikeReceiver(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3918, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        likeReceiver = new LikeOrNotReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_like_or_not");
        LocalBroadcastManager.getInstance(context.getAndroidContext()).registerReceiver(likeReceiver, filter);
    }

    /**
     * True when dataManager holds the "feed_container_id" key; loadData then goes straight to the
     * network instead of the cache.
     */
    private boolean hasCachedContainer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3919, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return dataManager.contains("feed_container_id");
    }

    @Override
    public View createView(ViewGroup container) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 3920, new Class[]{ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The view is created before the adapter exists; setAdapter and onViewCreated run last, so
        // the view gets a wrapper that already has the click listener.
        View v = view.createView(container);
        feedAdapter = new FeedAdapter(context);
        feedAdapter.setOnItemClickListener(new FeedAdapter.ItemClickListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(View itemView, Status status) {
                if (PatchProxy.proxy(new Object[]{itemView, status}, this, changeQuickRedirect, false, 3927, new Class[]{View.class, Status.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Opens the detail page for the tapped Status with the presenter's context, not
                // the item view's.
                DetailNavigator.openDetail(FeedPresenter.this.context, status);
            }
        });
        // The view holds this wrapper, not feedAdapter itself; data changes go into feedAdapter
        // and are then announced through adapterWrapper.notifyChanged.
        adapterWrapper = new RecyclerWrapperAdapter<>(feedAdapter);

        view.setAdapter(adapterWrapper);
        view.onViewCreated();
        return v;
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3921, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        model.release();
        LocalBroadcastManager.getInstance(context.getAndroidContext()).unregisterReceiver(likeReceiver);
    }

    @Override
    public void loadCacheIfEmpty() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3922, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Fills only an empty list: with any item shown, no request is made. It uses refreshData
        // with RefreshCallback, which merges into the model rather than replacing it.
        if (view.getItemCount() == 0) {
            model.refreshData(new RefreshCallback());
        }
    }

    @Override
    public void loadNetworkData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3923, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Replaces the list from the network through ReloadCallback, whatever is currently shown.
        model.reload(new ReloadCallback());
    }

    /**
     * First source tried by loadData when there is no marker and the model is empty. A null or
     * empty result goes to onError, which starts a network reload, so an empty cache costs a
     * second request.
     */
    protected class CacheCallback implements DataCallback<StatusList> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CacheCallback() {}

        @Override
        public void onStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3930, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            view.setRefreshStatus(1);
        }

        @Override
        public void onSuccess(StatusList statusList) {
            if (PatchProxy.proxy(new Object[]{statusList}, this, changeQuickRedirect, false, 3929, new Class[]{StatusList.class}, Void.TYPE).isSupported) {
                return;
            }
            if (statusList == null) {
                onError(null);
                return;
            }
            List<Status> statuses = statusList.statuses;
            if (statuses != null && statuses.size() > 0) {
                // The model's list and cursor are replaced from this result before the adapter is
                // given the same statuses.
                model.setStatusList(statusList);
                model.updateCursor(statusList);
                feedAdapter.setData(statuses);
                feedAdapter.setLoadMoreEnabled(true);
                // FeedCache.commentOrRepost is a shared static flag; it is set while holding the
                // FeedCache class lock, which other code locking on that class also takes.
                synchronized (FeedCache.class) {
                    FeedCache.commentOrRepost = true;
                }
                adapterWrapper.notifyChanged();
                // Status 0 ends the refreshing state that onStart set with 1; the whole StatusList
                // then goes to the view.
                view.setRefreshStatus(0);
                view.bindData(statusList);
            } else {
                onError(null);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3931, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            // Cache errors are not shown; a network reload starts instead, and its callback
            // reports the outcome.
            model.reload(new ReloadCallback());
        }

        @Override
        public void onComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3932, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            view.setRefreshStatus(0);
        }
    }

    /**
     * Merges each result into the model and shows the merged list from model.getStatuses(), not
     * just the new items.
     */
    protected class RefreshCallback implements DataCallback<StatusList> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public RefreshCallback() {}

        @Override
        public void onStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3934, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            view.setRefreshStatus(1);
        }

        @Override
        public void onSuccess(StatusList result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3933, new Class[]{StatusList.class}, Void.TYPE).isSupported) {
                return;
            }
            if (result == null) {
                onError(null);
                return;
            }

            // The merge runs even when statuses is null or empty; the adapter is refreshed only
            // when the result carried at least one status.
            model.mergeStatusList(result);
            List<Status> statuses = result.statuses;
            if (statuses != null && statuses.size() > 0) {
                feedAdapter.setData(model.getStatuses());
                feedAdapter.setLoadMoreEnabled(true);
                synchronized (FeedCache.class) {
                    FeedCache.commentOrRepost = true;
                }
                adapterWrapper.notifyChanged();
            }
            // Runs on both branches, so the refreshing state ends even when nothing new arrived.
            view.setRefreshStatus(0);
        }

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3935, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            view.setRefreshStatus(0);
        }

        @Override
        public void onComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3936, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            view.setRefreshStatus(0);
        }
    }

    /**
     * Handles a full network load: replaces the model list, updates the view and refresh time,
     * then saves the result as cache off the main thread.
     */
    protected class ReloadCallback implements DataCallback<StatusList> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ReloadCallback() {}

        @Override
        public void onStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3939, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            view.setRefreshStatus(1);
        }

        @Override
        public void onSuccess(StatusList result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3938, new Class[]{StatusList.class}, Void.TYPE).isSupported) {
                return;
            }
            if (result == null) {
                onError(null);
                return;
            }
            List<Status> statuses = result.statuses;
            if (statuses != null && statuses.size() > 0) {
                model.setStatusList(result);
                model.updateCursor(result);
                feedAdapter.setData(statuses);
                feedAdapter.setLoadMoreEnabled(true);
                synchronized (FeedCache.class) {
                    FeedCache.commentOrRepost = true;
                }
                adapterWrapper.notifyChanged();
                view.setRefreshStatus(0);
                view.bindData(result);
                // The refresh time is stamped only on this non-empty path here; the empty path
                // stamps it through onError.
                view.setLastRefreshTime(new Date());
            } else {
                onError(null);
                return;
            }

            // run() executes on a background thread
            new Thread(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3942, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    super.run();
                    model.saveCache(result);
                    // The marker is removed after the cache is saved, so later loadData calls read
                    // the saved cache instead of reloading.
                    dataManager.remove("feed_container_id");
                }
            }.start();
        }

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3940, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            // On failure the status is reset with the pull-to-refresh hint text from resources,
            // and the last refresh time is still updated.
            view.setRefreshStatus(0, ContextHolder.getContext().getString(R.string.pull_down_to_refresh));
            view.setLastRefreshTime(new Date());
        }

        @Override
        public void onComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3941, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            view.setRefreshStatus(0);
        }
    }

    /**
     * Handles only success: onStart, onError and onComplete do nothing, so a failed topic request
     * leaves the view as it was.
     */
    protected class TopicListCallback implements DataCallback<TopicListInfo> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public TopicListCallback() {}

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(TopicListInfo result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3937, new Class[]{TopicListInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            view.bindData(result);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    public FeedListener getFeedListener() {
        return feedListener;
    }

    @Override
    public void onLifecycleChanged(android.arch.lifecycle.e lifecycleOwner) {

    }

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onPageUnselected() {

    }

    /**
     * Worked cases: marker present → reload; no marker and 0 statuses in the model → cache load,
     * which may chain a reload; no marker and 20 statuses → no feed request. The topic list is
     * requested separately whenever its switch is on.
     */
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3925, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (hasCachedContainer()) {
            model.reload(new ReloadCallback());
        }else {
            if (model.getStatuses() == null || model.getStatuses().size() <= 0) {
                model.loadCache(new CacheCallback());
            }
        }

        if (SwitchUtils.isTopicListEnabled()) {
            model.loadTopicList(new TopicListCallback());
        }

        // Only a FeedViewImpl gets onLoadData; other FeedView implementations are skipped.
        if (view != null && view instanceof FeedViewImpl) {
            ((FeedViewImpl) view).onLoadData();
        }

    }

    @Override
    public void registerNetworkListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3926, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registers the NetworkMonitor singleton with the Android context and the flag true.
        NetworkMonitor.getInstance().register(context.getAndroidContext(), true);
    }

    /**
     * isRefreshing and isLoadingMore always return false; onRefreshResult only forwards to
     * handleRefreshResult.
     */
    public FeedListener feedListener = new FeedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean isRefreshing() {
            return false;
        }

        @Override
        public boolean isLoadingMore() {
            return false;
        }

        @Override
        public void onRefreshResult(boolean hasRefresh, Bundle bundle) {
            // The boolean is passed to the proxy boxed as a Byte, 1 or 0, while its declared
            // parameter type stays Boolean.TYPE.
            if (PatchProxy.proxy(new Object[]{new Byte(hasRefresh ? (byte) 1 : (byte) 0), bundle}, this, changeQuickRedirect, false, 3928, new Class[]{Boolean.TYPE, Bundle.class}, Void.TYPE).isSupported) {
                return;
            }
            FeedPresenter.this.handleRefreshResult(hasRefresh, bundle);
        }
    };

    @Override
    public BaseDataHost getLoader() {
        return null;
    }

    /**
     * The reload status is reset to 0 on every call. Only hasRefresh true scrolls to the top and
     * reloads from the network; for example, hasRefresh false with any bundle just resets the
     * status, and the bundle is never read.
     */
    public void handleRefreshResult(boolean hasRefresh, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasRefresh ? (byte) 1 : (byte) 0), bundle}, this, changeQuickRedirect, false, 3924, new Class[]{Boolean.TYPE, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        view.setReloadStatus(0);
        if (hasRefresh) {
            view.scrollToTop();
            loadNetworkData();
        }
    }

    /**
     * Applies like or unlike changes from other screens to the matching row that the view can
     * currently find.
     */
    private class LikeOrNotReceiver extends BaseBroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceiveCompleted(WeiboContext context, Intent intent) {

        }

        @Override
        public boolean handleReceive(WeiboContext context, Intent intent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 3943, new Class[]{WeiboContext.class, Intent.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (!"action_like_or_not".equals(intent.getAction())) {
                return super.handleReceive(context, intent);
            }
            // Missing extras default to false and 0, so a broadcast without them marks the status
            // not liked with a count of zero.
            String mbid = intent.getStringExtra("query_key_mblog_id");
            boolean likeOrNot = intent.getBooleanExtra("query_key_like_or_not", false);
            int attitudeCount = intent.getIntExtra("query_key_attitude_count", 0);

            // When no item view matches mbid, or the match has no item data, the broadcast goes to
            // super with nothing changed.
            MBlogListItemView itemView = view.findItemView(mbid);

            if (itemView == null) {
                return super.handleReceive(context, intent);
            }

            MBlogListItemView.ItemData itemData = itemView.getItemData();

            if (itemData == null) {
                return super.handleReceive(context, intent);
            }
            Status status = itemData.getStatus();
            // The shared Status is changed in place and the same ItemData is rebound, which
            // redraws this one row without notifying the adapter.
            status.setAttitudes_status(likeOrNot ? 1 : 0);
            status.setAttitudes_count(attitudeCount);

            itemView.bindItemData(itemData);

            // On every path the return value comes from super.handleReceive.
            return super.handleReceive(context, intent);
        }
    }
}
