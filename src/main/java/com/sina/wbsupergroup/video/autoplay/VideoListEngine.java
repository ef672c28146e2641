/*
 * Binds a RecyclerView to a VideoListAdapter and drives image loading and auto play from scroll
 * events. bindView must run before setData or any of the listener's lookups, because all of them
 * use the adapter it creates. The scroll listener passes each state change and scroll to
 * AutoPlayUtils, along with the controller registered in the context's service manager. The
 * listener given to the adapter answers next-video and last-video questions from the adapter's
 * list.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager;
import com.sina.wbsupergroup.foundation.utils.ActivityUtils;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.interfaces.IVideoListAdapter;
import com.sina.wbsupergroup.video.interfaces.IVideoListContext;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.wbsupergroup.video.view.AutoPlayTextureView;
import com.sina.weibo.wcff.image.glide.GlideApp;

import java.util.ArrayList;

public class VideoListEngine<T> implements IServiceManager {

    private IVideoListContext mContext;
    private IVideoListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public VideoListEngine(IVideoListContext context) {
        mContext = context;
    }

    /**
     * Rebinding detaches the adapter and layout manager from the previous view. The adapter is
     * created once and kept, so data survives a rebind and the source stays the one from the first
     * call. Removing before adding keeps the scroll listener registered once.
     */
    public void bindView(RecyclerView recyclerView, int from) {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(null);
        }
        mRecyclerView = recyclerView;
        if (mAdapter == null) {
            mAdapter = new VideoListAdapter(mContext.getWeiboContext());
            ((VideoListAdapter)mAdapter).setOnVideoPlayListener(mAutoPlayListener);
            ((VideoListAdapter)mAdapter).setFrom(from);
        }

        mRecyclerView.setLayoutManager(new VirtualLayoutManager(mContext.getActivity()));
        mRecyclerView.setAdapter((RecyclerView.Adapter) mAdapter);
        mRecyclerView.removeOnScrollListener(mGlideListsner);
        mRecyclerView.addOnScrollListener(mGlideListsner);
    }


    private RecyclerView.OnScrollListener mGlideListsner = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mContext == null) {
                return;
            }
            if (ActivityUtils.isDestroyedActivity(mContext.getActivity())) {
                return;
            }
            // Glide loads for this activity resume when idle and pause while dragging or settling;
            // other states change nothing.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    GlideApp.with(mContext.getActivity()).resumeRequests();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    GlideApp.with(mContext.getActivity()).pauseRequests();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    GlideApp.with(mContext.getActivity()).pauseRequests();
                    break;
            }
            // Called for every state, not only idle, with -1 and false passed as fixed arguments.
            AutoPlayUtils.autoPlay(recyclerView, newState, false, -1, mContext.getServiceManager().getService(IVideoListController.class), mContext.getActivity());
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mContext == null) {
                return;
            }
            IVideoListController controller = mContext.getServiceManager().getService(IVideoListController.class);
            // Each scroll is forwarded with zero offsets and both flags false; dx and dy are not
            // passed on.
            AutoPlayUtils.onScroll(mContext.getActivity(), recyclerView, controller, 0, 0, false, false);
        }
    };

    /**
     * bindView must have run first, because before that mAdapter is null.
     */
    public void setData(T listData) {
        mAdapter.putData(listData);
    }

    AutoPlayTextureView.OnAutoPlayListener mAutoPlayListener = new AutoPlayTextureView.OnAutoPlayListener() {
        @Override
        public MediaDataObject getNextPlayMediaData(String currentMediaKey) {
            // Example: with ids [a, b, c], key "B" matches b ignoring case and returns c. Key "c"
            // matches the last item and has nothing after it, so the result is null. An empty key
            // also gives null.
            if (TextUtils.isEmpty(currentMediaKey)) {
                return null;
            }
            ArrayList<MediaDataObject> data = (ArrayList<MediaDataObject>) mAdapter.requereData();

            for (int i = 0; i < data.size(); i++) {
                MediaDataObject dataObject = data.get(i);
                if (dataObject.mediaId.equalsIgnoreCase(currentMediaKey)) {
                    int nextPos = i + 1;
                    if (nextPos < data.size()) {
                        return data.get(nextPos);
                    }
                }
            }

            return null;
        }

        @Override
        public void onStartPlay() {

        }

        @Override
        public boolean isLastVideo(String mediaId) {
            // Returns true for an empty id or a list with fewer than two items. Otherwise only an
            // exact, case-sensitive match with the last item's id counts: with ids [a, b], "b" is
            // last, but "a" and "B" are not.
            if (TextUtils.isEmpty(mediaId)) {
                return true;
            }
            ArrayList<MediaDataObject> data = (ArrayList<MediaDataObject>) mAdapter.requereData();

            if (data.size() < 2) {
                return true;
            }

            if (mediaId.equals(data.get(data.size() - 1).mediaId)) {
                return true;
            }

            return false;
        }

        @Override
        public void onVideoClick() {

        }

        @Override
        public void onClose(boolean isClickCloseBtn) {

        }
    };

    /**
     * The engine's own registry stores and returns nothing; services live in the context's service
     * manager.
     */
    @Override
    public <T> void register(Class<T> t, T service) {

    }

    @Override
    public <T> T getService(Class<T> t) {
        return null;
    }
}
