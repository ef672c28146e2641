/*
 * Feed list view that links scroll events to image loading, video autoplay and paging. Each
 * constructor calls init, which attaches two scroll listeners. One pauses image requests while the
 * list moves and resumes them once it stops. The other asks the registered OnLoadMoreListener for
 * more data near the end of a LinearLayoutManager list, and forwards scroll state and offsets to
 * AutoPlayHelper. The load-more listener is stored on the outer view and read by the inner
 * listener, so it can be set or replaced at any time after construction.
 */
package com.sina.wbsupergroup.feed.newfeed.view;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.video.autoplay.AutoPlayHelper;
import com.sina.weibo.wcfc.utils.ContextUtils;
import com.sina.weibo.wcff.image.ImageLoader;

public class FeedRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FeedRecyclerView(Context context) {
        super(context);
        init();
    }

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // When PatchProxy reports the call as supported, it handles the call and neither listener
        // is attached.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3990, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        this.addOnScrollListener(new AutoPlayScrollListener());
        this.addOnScrollListener(new ImageScrollListener());
    }

    /**
     * Passing null turns paging off, because the scroll listener checks for null before calling
     * it.
     */
    public void setOnLoadMore(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {

        public void onLoadMore();
    }

    public class ImageScrollListener extends OnScrollListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int state) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(state)}, this, changeQuickRedirect, false, 3991, new Class[]{RecyclerView.class, int.class}, Void.TYPE).isSupported) {
                return;
            }

            super.onScrollStateChanged(recyclerView, state);
            // Any non-idle state, whether dragging or settling, pauses requests, so images load
            // only while the list is at rest.
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.resumeRequests(ContextUtils.getContext());
            } else {
                ImageLoader.pauseRequests(ContextUtils.getContext());
            }
        }
    }

    public class AutoPlayScrollListener extends OnScrollListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        private int itemCount;
        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int state) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(state)}, this, changeQuickRedirect, false, 3992, new Class[]{RecyclerView.class, int.class}, Void.TYPE).isSupported) {
                return;
            }

            super.onScrollStateChanged(recyclerView, state);
            // Reads the outer view's layout manager; any other layout manager type skips both
            // paging and autoplay here.
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                itemCount = linearLayoutManager.getItemCount();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible item is within the final two positions. With 20
                // items, a last visible position of 18 gives 20 <= 20 and loads more, while 17
                // gives 20 <= 19 and does not. It runs on every state change, so one gesture can
                // call the listener more than once. An empty list yields NO_POSITION (-1), and 0
                // <= 1 also fires.
                if (itemCount <= lastVisiblePosition + 2 && null != loadMoreListener) {
                    loadMoreListener.onLoadMore();
                }
                if (getContext() != null) {
                    AutoPlayHelper.onScrollStateChanged(recyclerView, state, false,
                            null, (Activity) getContext());
                }
            }
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 3993, new Class[]{RecyclerView.class, int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }

            super.onScrolled(recyclerView, dx, dy);
            // Unlike the state handler, this forwards every scroll delta to AutoPlayHelper
            // whatever the layout manager type.
            if (getContext() != null) {
                AutoPlayHelper.onScrolled((Activity) getContext(), recyclerView, null, 0,
                        0, false, false);
            }
        }
    }
}
