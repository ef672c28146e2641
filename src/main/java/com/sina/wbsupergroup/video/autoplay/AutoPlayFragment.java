/*
 * A view-less fragment that passes video playback requests and lifecycle events to the
 * VideoPlayManager singleton and to an IAutoPlayController. The Builder adds it under its
 * class-name tag and replaces any earlier instance. onAttach registers it with an AbstractActivity
 * host, so back presses reach intercepterBackPressed. play chooses between resuming, continuing
 * and starting fresh, and autoPlay acts only once a list is idle. Pause, stop, destroy and
 * orientation changes are forwarded to the manager, and the controller is created lazily if none
 * was set.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.base.MediaHandler;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.IAutoPlayController;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.AutoPlayController;
import com.sina.weibo.wcff.WeiboContext;

public class AutoPlayFragment extends Fragment implements MediaHandler {

    /**
     * Shared by both autoPlay overloads and onResume; it is created on first use when neither the
     * Builder nor setAutoPlayController has supplied one.
     */
    private IAutoPlayController mAutoPlayController;

    public void play(WeiboContext context, MediaDataObject mediaData,
                     ViewGroup videoContainer, VideoCardListener videoListener,
                     boolean autoPlay, VideoPlayManager.PlayType playType,
                     final IVideoListController controller) {

        // Three cases are checked in order. The same id in the same container resumes. The same id
        // still in a playback state but in another container moves playback there through
        // continuePlay, unless the current type is a GIF type. Anything else starts a new play.
        // TextUtils.equals treats two nulls as equal.
        String currentId = VideoPlayManager.getInstance().getOid();
        boolean isSameVideo = TextUtils.equals(currentId, mediaData.mediaId);
        if(isSameVideo && VideoPlayManager.getInstance().getCurrentCardContainer() == videoContainer){
            VideoPlayManager.getInstance().resume(videoListener);
        } else if (isSameVideo && VideoPlayManager.getInstance().isInPlaybackState() && checkPlayType()) {
            VideoPlayManager.getInstance().continuePlay(videoContainer, context, videoListener, playType, controller, "", mediaData.videoMode);
        } else {
            VideoPlayManager.getInstance().play(mediaData, videoContainer, videoListener, autoPlay, playType, controller, context);
        }
    }

    /**
     * Returns false when the manager's current play type is GIF_AUTO or GIF, which sends play to a
     * fresh play instead of continuePlay.
     */
    private boolean checkPlayType() {
        final VideoPlayManager.PlayType type = VideoPlayManager.getInstance().getPlayType();
        if (type == VideoPlayManager.PlayType.GIF_AUTO || type == VideoPlayManager.PlayType.GIF) {
            return false;
        }
        return true;
    }

    /**
     * Delegates to the manager's checkDestory whatever visible range or scroll flag is passed.
     */
    public void checkDestory(final IVideoListController controller, final int firstVisibleItem, final int lastVisibleItem, final boolean scroll) {
        VideoPlayManager.getInstance().checkDestory();
    }

    public void autoPlay(final Activity activity, final AbsListView view, int scrollState,
                         final boolean scroll, final IVideoListController controller) {
        // Auto play is tried only when scrolling has stopped; nothing is started while dragging or
        // flinging.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mAutoPlayController == null) {
                mAutoPlayController = new AutoPlayController(activity);
            }
            mAutoPlayController.autoPlay(view, scroll);
        }
    }

    public void autoPlay(final Activity activity, final RecyclerView view, int scrollState,
                         final boolean scroll, int mCurrentVisibleItem, final IVideoListController controller) {
        // Compares a RecyclerView state with the AbsListView idle constant; both idle values are
        // 0, so this matches RecyclerView.SCROLL_STATE_IDLE.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mAutoPlayController == null) {
                mAutoPlayController = new AutoPlayController(activity);
            }
            // With a controller the overload that takes the current visible item is used; without
            // one it falls back to the two-argument form.
            if (controller != null) {
                mAutoPlayController.autoPlay(view, scroll, mCurrentVisibleItem, controller);
            } else {
                mAutoPlayController.autoPlay(view, scroll);
            }
        }
        // The controller hears about every state change, idle or not, after any auto play attempt.
        if (controller != null) {
            controller.onScrollStateChanged(view, scrollState);
        }
    }

    public void checkDestory(final RecyclerView view, final IVideoListController controller, final int lastVisibleItem, final int mCurrentVisibleItem, final boolean scroll) {
        VideoPlayManager.getInstance().checkDestory();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering with an AbstractActivity host is what lets that activity route back presses
        // here; other hosts get no registration.
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).attach(AutoPlayFragment.this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment created without the Builder, so onResume never calls through a null
        // controller.
        if (mAutoPlayController == null) {
            mAutoPlayController = new AutoPlayController(getActivity());
        }
        mAutoPlayController.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Passes the host activity to the manager's static stop hook; onDestroy does the same with
        // the destroy hook.
        VideoPlayManager.onActivityStop(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayManager.onActivityDestroy(getActivity());
    }

    @Override
    public void onPause() {
        // Playback is paused on leaving, unless the host is the video detail activity, which is
        // checked by class name.
        if (!checkIsVideoDetailActivity()) {
            VideoPlayManager.getInstance().pause();
        }
        super.onPause();
    }

    @Override
    public boolean intercepterBackPressed() {
        // Back is consumed only in full screen. A VideoListActivity host switches back to portrait
        // through its presenter, and any other host asks the manager to close by activity.
        // Returning false lets the host handle back as usual.
        if (VideoPlayManager.getInstance().isFullScrren()) {
            if (getActivity() instanceof VideoListActivity) {
                ((VideoListActivity) getActivity()).changeScreenOrientation(true);
            } else {
                VideoPlayManager.getInstance().closeByActivity(getActivity());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps full screen in step with device orientation: landscape enters full screen if not
        // already in it, and any other orientation leaves full screen if it is active.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!VideoPlayManager.getInstance().isFullScrren()) {
                VideoPlayManager.getInstance().enterFullScreen(false);
            }
        } else if (VideoPlayManager.getInstance().isFullScrren()) {
            VideoPlayManager.getInstance().exitFullScreenWithKey(getActivity(), false);
        }
    }

    public static class Builder {
        private FragmentActivity activity;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public AutoPlayFragment buildAndAdd() {
            return buildAndAddMedia(activity.getSupportFragmentManager());
        }

        public AutoPlayFragment buildAndAddMedia(FragmentManager supportFragmentManager) {
            // An existing fragment under the same tag is removed and the removal executed at once,
            // so one instance remains under this tag after the add.
            final AutoPlayFragment fragment = (AutoPlayFragment) supportFragmentManager.findFragmentByTag(AutoPlayFragment.class.getName());
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                supportFragmentManager.executePendingTransactions();
            }

            // The new fragment gets its controller before it is added, so onResume finds it
            // already set.
            final AutoPlayFragment autoPlayFragment = new AutoPlayFragment();
            autoPlayFragment.setAutoPlayController(new AutoPlayController(activity));
            // commitNow makes the fragment attached by the time the method returns; the
            // AllowingStateLoss variants let this run even after state has been saved.
            supportFragmentManager.beginTransaction().add(autoPlayFragment, AutoPlayFragment.class.getName())
                                .commitNowAllowingStateLoss();
            return autoPlayFragment;
        }
    }

    private boolean checkIsVideoDetailActivity() {
        Class clazz = null;
        try {
            // Loading by name means an absent class yields false instead of an error; a null
            // activity also yields false.
            clazz = Class.forName("com.sina.wbsupergroup.video.detail.VideoDetailActivity");
            if (getActivity() != null && clazz.isInstance(getActivity())) {
                return true;
            } else {
                return false;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the controller used by autoPlay and onResume; the Builder calls this before adding
     * the fragment.
     */
    public void setAutoPlayController(IAutoPlayController autoPlayController) {
        mAutoPlayController = autoPlayController;
    }
}
