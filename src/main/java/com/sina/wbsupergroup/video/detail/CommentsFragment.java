/*
 * Drives the comments tab of a video detail screen, where InteractTabView draws the tab and
 * InteractTabPresenter, both built in onCreateView, handle its data. A host activity that
 * implements the detail contracts gets lifecycle and scroll-offset callbacks, and it may also
 * supply the tab-change listener. A comment sent elsewhere arrives as a local broadcast registered
 * in onAttach. The receiver hands it to handleFakeComment, which runs the update on a Handler
 * created in onCreate. Because onCreate registers the fragment on the Otto bus, it also receives
 * events that toggle the order selector.
 */
package com.sina.wbsupergroup.video.detail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas;
import com.sina.wbsupergroup.video.detail.event.CommentSendEvent;
import com.sina.wbsupergroup.video.detail.event.ShowOrHideSelectVIewEvent;
import com.sina.wbsupergroup.video.detail.interfaces.TabChangeListener;
import com.sina.wbsupergroup.video.detail.interfaces.VideoDetailContract;
import com.sina.wbsupergroup.video.detail.presenter.InteractTabPresenter;
import com.sina.wbsupergroup.video.detail.view.InteractTabView;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.squareup.otto.Subscribe;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public class CommentsFragment extends Fragment implements VideoDetailContract.FeedDetailTabView {
    private InteractTabView interactTabView;
    private InteractTabPresenter presenter;
    private TabChangeListener mTabChangeListener;
    private VideoDetailInitDatas datas;
    private VideoDetailContract.FeedDetailState feedDetailState;
    /**
     * Registered in onAttach and unregistered in onDestroy; it is kept in a field so that the same
     * instance is removed.
     */
    private CommentReceiver commentReceiver;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper; handleFakeComment
     * needs it to be set first.
     */
    private Handler mainHandler;

    public void clearComment() {
        // Does nothing until onCreateView has created the presenter.
        if (presenter == null) {
            return;
        }

        presenter.clearComment();
    }

    /**
     * Delivered by the Otto bus; toggles the order header only when both the tab view and its
     * header exist.
     */
    @Subscribe
    public void handleShowOrHideSelectVIewEvent(ShowOrHideSelectVIewEvent event) {
        if (interactTabView == null) {
            return;
        }

        if (interactTabView.getDetailOrderSelectHeaderView() != null) {
            interactTabView.getDetailOrderSelectHeaderView().showOrhideOrderView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (feedDetailState != null) {
            feedDetailState.onCreated();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the contract, feedDetailState stays null, and each use of
        // it below is guarded.
        if (context instanceof VideoDetailContract.FeedDetailState) {
            feedDetailState = (VideoDetailContract.FeedDetailState) context;
        }
        if (context instanceof TabChangeListener) {
            setTabChangeListener((TabChangeListener) context);
        }

        // Listens only for the send-comment action, and the weak reference keeps the registration
        // from holding the fragment in memory.
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_comment_action");
        if (getContext() != null) {
            commentReceiver = new CommentReceiver(new WeakReference<CommentsFragment>(this));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(commentReceiver, filter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusSaferUtil.safeRegister(this);
        mainHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        WeiboContext wbContext = Utils.getWBContextFromContext(getContext());
        interactTabView = new InteractTabView(getContext());
        // The context found by Utils must be a BaseActivity, or this cast throws
        // ClassCastException.
        presenter = new InteractTabPresenter((BaseActivity) wbContext, interactTabView);
        // Applies a listener set before the view existed; setTabChangeListener covers the case
        // where it is set later.
        interactTabView.setTabChangeListener(mTabChangeListener);
        if (feedDetailState != null) {
            // Paired with the removal in onDestroyView, so the presenter stops getting offset
            // changes once its view is gone.
            feedDetailState.addOnOffsetChangedListener(presenter);
        }
        return interactTabView.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bus registration made in onCreate and the broadcast registration made in
        // onAttach.
        BusSaferUtil.safeUnRegister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(commentReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedDetailState != null) {
            feedDetailState.removeOnOffsetChangedListener(presenter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void refresh(VideoDetailInitDatas datas) {
        this.datas = datas;
        // Before onCreateView builds the presenter, the data is only stored and is not passed on.
        if (presenter == null) {
            return;
        }
        presenter.refresh(datas);
    }

    public void setTabChangeListener(TabChangeListener mTabChangeListener) {
        this.mTabChangeListener = mTabChangeListener;
        // May be called before or after the view exists; onCreateView applies the stored value in
        // the first case.
        if (interactTabView != null) {
            interactTabView.setTabChangeListener(mTabChangeListener);
        }
    }

    @Override
    public String getTitle() {
        return "评论";
    }

    /**
     * Static, so it holds no implicit fragment reference and reaches the fragment only through the
     * weak reference.
     */
    public static class CommentReceiver extends BaseBroadcastReceiver {
        private WeakReference<CommentsFragment> fragment;

        public CommentReceiver(WeakReference<CommentsFragment> fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            // Does nothing with the intent and returns false; the comment is handled in
            // onAsyncReceive.
            return false;
        }

        @Override
        public void onAsyncReceive(WeiboContext context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("send_comment_action".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // The sender puts the JsonComment under this extra key; nothing happens if the key
                // is absent or the fragment has been collected.
                JsonComment serializable = (JsonComment) bundle.getSerializable("send_comment_extra_key");
                if (serializable != null && fragment != null) {
                    CommentsFragment fragment = this.fragment.get();
                    if (fragment != null) {
                        fragment.handleFakeComment(serializable);
                    }
                }
            }
        }
    }

    public void handleFakeComment(final JsonComment comment) {
        // Posts to the main-thread handler, so the bus event and the presenter update run there
        // whatever thread calls this.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Announces the send on the bus first, then passes the comment to the presenter if
                // one exists.
                BusProvider.getInstance().post(new CommentSendEvent());
                if (presenter != null) {
                    presenter.updateComment(comment);
                }
            }
        });
    }
}
