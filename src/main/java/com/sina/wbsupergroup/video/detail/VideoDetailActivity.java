/*
 * Runs a video detail screen: a player sits in a collapsing AppBarLayout above a ViewPager of
 * tabs, with an overlay for sub-comments, a bottom bar and a prompt for the next video. initData
 * reads the post and the first tab from the Intent, and initView wires the views. Once both tab
 * fragments report onCreated, loadCurrentData uses the post from the Intent or fetches it through
 * a custom scheme URI, and may also fetch its long text. Each content change ends in update(),
 * which resets mOrderList to the current item, records it in mPlayList, resizes and starts the
 * player, and refreshes the fragments. Otto events switch content and append recommendations, and
 * static flags shared with KeepOutReceiver and the lifecycle methods decide when playback resumes
 * and when the next-play prompt shows.
 */
package com.sina.wbsupergroup.video.detail;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.utils.MblogShareUtils;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas;
import com.sina.wbsupergroup.sdk.video.VideoListLauncher;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.sdk.video.VideoUtils;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.detail.adapter.VideoDetailAdapter;
import com.sina.wbsupergroup.video.detail.event.CommentSendEvent;
import com.sina.wbsupergroup.video.detail.event.ShowOrHideSelectVIewEvent;
import com.sina.wbsupergroup.video.detail.event.SubCommentInOutEvent;
import com.sina.wbsupergroup.video.detail.event.VideoScrollUpEvent;
import com.sina.wbsupergroup.video.detail.interfaces.TabChangeListener;
import com.sina.wbsupergroup.video.detail.interfaces.VideoDetailContract;
import com.sina.wbsupergroup.video.detail.interfaces.VideoDetailListImpl;
import com.sina.wbsupergroup.video.detail.task.FetchLongStatusTask;
import com.sina.wbsupergroup.video.detail.task.FetchSingleblogTask;
import com.sina.wbsupergroup.video.detail.task.GetExtendTask;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.wbsupergroup.video.detail.view.SubCommentsFragment;
import com.sina.wbsupergroup.video.detail.view.VideoDetailAutoPlayTextureView;
import com.sina.wbsupergroup.video.detail.view.VideoDetailBottomView;
import com.sina.wbsupergroup.video.detail.view.VideoDetailTabView;
import com.sina.wbsupergroup.video.event.ChangeContentEvent;
import com.sina.wbsupergroup.video.interfaces.AudioFoucsChangeListener;
import com.sina.wbsupergroup.video.mediaplayer.AudioManagerHelper;
import com.sina.wbsupergroup.video.mediaplayer.AudioObserver;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.setting.VAutoPlayManager;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoDetailActivity extends AbstractActivity implements VideoDetailContract.FeedDetailState, TabChangeListener, View.OnClickListener, AudioObserver.VolumeChangeListener {

    /**
     * Receiver for "keep_out_detail_video_action" broadcasts, registered only between onResume and
     * onStop. Type 0 resumes playback and marks the composer as shown; type 1 pauses and clears
     * that mark. It has no reference to an activity, so it works only through the outer class's
     * static flags and the VideoPlayManager singleton.
     */
    public static class KeepOutReceiver extends BaseBroadcastReceiver {
        @Override
        public boolean onSyncReceive(WeiboContext context, Intent data) {
            if (data != null && data.getAction().equals("keep_out_detail_video_action")) {
                int type = data.getIntExtra("key_keep_out", 0);
                switch (type) {
                    case 0:
                        // Resumes only when the player is in a playback state and the video was
                        // playing when the activity paused, so a video the user had paused stays
                        // paused.
                        if (VideoPlayManager.getInstance().isInPlaybackState() && isPlayingOnPause) {
                            VideoPlayManager.getInstance().resume();
                        }
                        // With isComposerShow true, isNeedRePlay returns true, which hides the
                        // next-play prompt and stops the prompt from showing.
                        isInOnStop = false;
                        isComposerShow = true;
                        break;
                    case 1:
                        VideoPlayManager.getInstance().pause();
                        isComposerShow = false;
                        break;
                }
            }
            return super.onSyncReceive(context, data);
        }
    }

    /**
     * Duration in milliseconds for the sub-comment slide in and out; it overrides whatever
     * duration the loaded animation resources carry.
     */
    private static final int SUB_COMMENTS_TRANSLATE_TIME = 300;

    private View mViewPagerContainer;
    private View mSubCommentContainer;
    private ViewPager mViewPager;
    /**
     * Custom AppBarLayout behavior attached in initView; updateHeader resets its offset to 0 and
     * handleVideoScrollEvent moves it to collapse the player.
     */
    private MyBehavior behavior;
    private AppBarLayout mAppbarLayout;
    private FrameLayout mContainerLayout;
    private VideoDetailAutoPlayTextureView mVideoView;
    private VideoDetailBottomView mVdbBottom;
    private VideoDetailTabView mSlideTabStrip;

    private View mEmptyView, mReloadButton, mCloseView;
    /**
     * Counts onCreated calls from the tab fragments; the first data load waits until exactly two
     * have arrived.
     */
    private AtomicInteger fragmentCreateCount = new AtomicInteger(0);
    private KeepOutReceiver mKeepOutReceiver;
    private boolean isRegiestKeepOutReceiver;
    private boolean mIsShowingEnterOutAnim;
    private VideoDetailAdapter mAdapter;
    private VideoDetailInitDatas detailInitDatas;
    /**
     * Items already shown, deduplicated by blog equality; onPre walks back through it and
     * showSelectButton reads its size and order.
     */
    private List<VideoDetailInitDatas> mPlayList = new ArrayList<>();
    /**
     * Current item at index 0 followed by recommended items from TYPE_CONTENT_RECOMMEND events;
     * update() clears it back to the current item alone.
     */
    private List<VideoDetailInitDatas> mOrderList = new ArrayList<>();
    /**
     * Player height and width at zero app bar offset, computed by parseData; the offset listener
     * scales the live size down from these.
     */
    private float mVideoInitShowH = 0;

    private float mVideoInitShowW = 0;
    private float mVideoCurrentH = 0;
    private float mVideoCurrentW = 0;
    /**
     * Chooses the first tab (true means index 0); it is cleared after the first load that sets
     * showAll on the data.
     */
    private volatile boolean mShowInfoPageFirst = false;
    private String longTextExt;
    /**
     * Sound-on state; it changes only through setSoundON/setSoundOFF and is written to
     * VAutoPlayManager each time it flips.
     */
    private boolean mValue;
    private ConstraintLayout mNextLayout;
    private TextView mNextPlayTv, mNextPlayBtn;
    /**
     * Passed to autoPlay; set to false for content picked through an event or a click, and to true
     * after network loads and replay.
     */
    private boolean isAutoPlay = true;
    /**
     * Set by onLastSecond; updateNextPlay shows the prompt only while it is true.
     */
    private boolean isLastTime = false;
    /**
     * Static, so all instances of this activity and KeepOutReceiver share them; onStop and
     * onDestroy reset them so a new screen does not inherit old state.
     */
    public static boolean isCommentCurScroll, isInOnStop, isPlayingOnPause, isComposerShow;

    private AudioManagerHelper mAudioManagerHelper;
    private AudioObserver mVolumeChangeObserver;

    @Override
    public String getUICode() {
        return "30000790";
    }

    /**
     * Computes the player's first display size from the card's big picture size and returns the
     * card's media, or null when the blog has no video card. On a 1080x1920 screen the cap is
     * 940.8 and the minimum is 498. A 720x1280 portrait video gets 940.8 high by 529.2 wide. A
     * 2.5:1 landscape video starts at 498 high and 1245 wide, which is too wide, so it scales to
     * 432 by 1080.
     */
    private MediaDataObject parseData() {
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        MblogCardInfo card = null;
        if (detailInitDatas != null && detailInitDatas.getBlog() != null) {
            card = VideoSourceUtils.parseVideoCardInfo(detailInitDatas.getBlog());
        }
        if(card != null){
            float maxVideoH = screenHeight * 0.49f;
            // Minimum of about a quarter of the screen height, applied to both the player and its
            // container; handleVideoScrollEvent collapses down to the container's minimum.
            mVideoView.setMinimumHeight((int) (screenHeight * 0.2598f));
            mContainerLayout.setMinimumHeight((int) (screenHeight * 0.2598f));

            // Requires a card that has pic_info with pic_big; its pixel size sets the aspect ratio
            // for everything below.
            PicInfoSize size = card.getPic_info().getPic_big();
            int videoWidth = size.width;
            int videoHeight = size.height;
            float videoScale = (float) videoWidth / (float) videoHeight;
            // Portrait videos start from the height cap, and landscape or square ones start from
            // the minimum height; both then shrink to the screen width while keeping the ratio.
            if (videoWidth < videoHeight) {
                mVideoInitShowH = maxVideoH;
                mVideoInitShowW = videoScale * mVideoInitShowH;
                if (mVideoInitShowW > screenWidth) {
                    mVideoInitShowH = mVideoInitShowH / (mVideoInitShowW / screenWidth);
                    mVideoInitShowW = screenWidth;
                }
            } else {
                mVideoInitShowH = mVideoView.getMinimumHeight();
                mVideoInitShowW = videoScale * mVideoInitShowH;
                if (mVideoInitShowW > screenWidth) {
                    mVideoInitShowH = mVideoInitShowH / (mVideoInitShowW / screenWidth);
                    mVideoInitShowW = screenWidth;
                }
            }
            // Stored on the data so handleSubInOutEvent can pass the header heights to
            // SubCommentsFragment.
            if (mVideoInitShowH > 0 && detailInitDatas != null) {
                detailInitDatas.setVideoShowH(mVideoInitShowH);
                detailInitDatas.setVideoMinH(mVideoView.getMinimumHeight());
            }
            if (card.getMedia() != null) {
                card.getMedia().putStatistic("mid", detailInitDatas.getBlog().id);
            }
            return card.getMedia();
        }else{
            return null;
        }
    }

    /**
     * Applies the sizes from parseData and starts playback. The app bar gets at least the player's
     * minimum height even when a very wide video computes shorter, while the player view gets the
     * exact computed height. It then hands the media to the view, autoplays per isAutoPlay,
     * attaches mAutoPlayListener and refreshes the next-play prompt.
     */
    private void changeViewAndPlay(MediaDataObject data){
        ViewGroup.LayoutParams lp = mAppbarLayout.getLayoutParams();
        if(mVideoInitShowH < mVideoView.getMinimumHeight()){
            lp.height = mVideoView.getMinimumHeight();
        }else{
            lp.height = (int) mVideoInitShowH;
        }
        mAppbarLayout.setLayoutParams(lp);
        ViewGroup.LayoutParams lpVideoView = mVideoView.getLayoutParams();
        lpVideoView.height = (int) mVideoInitShowH;
        mVideoView.setLayoutParams(lpVideoView);
        mVideoView.setMediaData(data);
        mVideoView.autoPlay(isAutoPlay, true, VideoPlayManager.PlayType.NORMAL, new VideoDetailListImpl());
        mVideoView.setAutoListener(mAutoPlayListener);
        updateNextPlay(detailInitDatas);
    }

    @Override
    public void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        if (mAppbarLayout != null) {
            mAppbarLayout.addOnOffsetChangedListener(listener);
        }
    }

    /**
     * Called by the tab fragments and through onChanged; it forwards the scroll state to the tab
     * strip and records it statically, so isNeedRePlay returns true while comments are scrolling.
     */
    @Override
    public void changeState(boolean isScrollStart, int scrollY) {
        if (mSlideTabStrip != null) {
            mSlideTabStrip.changeState(isScrollStart, scrollY);
            isCommentCurScroll = isScrollStart;

        }
        updateNextPlay(detailInitDatas);
    }

    /**
     * Otto handler for content changes; the list in the event must be non-empty for the CURRENT
     * and VIDEO types. CURRENT makes the first entry current without autoplay and rebuilds the
     * screen. RECOMMEND appends to mOrderList. VIDEO looks up the matching item by mediaId and
     * posts it back as CURRENT, so it goes through the same path.
     */
    @Subscribe
    public void handleChangeContentEvent(ChangeContentEvent event) {
        if (event != null) {
            LogUtils.d("zbhdetail", "handleChangeContentEvent : type " + event.getType());
            switch (event.getType()) {
                case TYPE_CONTENT_CURRENT:
                    detailInitDatas = event.getPlaylist().get(0);

                    isAutoPlay = false;
                    update();
                    break;
                case TYPE_CONTENT_RECOMMEND:
                    mOrderList.addAll(event.getPlaylist());
                    // After update() the current item is at index 0, so index 1 is the first
                    // recommendation and becomes the next-play title.
                    if (mOrderList != null && mOrderList.size() > 1) {
                        VideoDetailInitDatas data = mOrderList.get(1);
                        updateNextPlay(data);
                    }

                    break;
                case TYPE_CONTENT_VIDEO:
                    VideoDetailInitDatas dataProfile = event.getPlaylist().get(0);
                    MediaDataObject mediaDataObject = dataProfile.video;
                    VideoDetailInitDatas videoDetailInitDatas =
                            findDataByMediaDatatObjectInOrderList(mediaDataObject);
                    if (videoDetailInitDatas != null) {
                        List<VideoDetailInitDatas> playlist = new ArrayList<>();
                        playlist.add(videoDetailInitDatas);
                        BusProvider.getInstance()
                                .post(new ChangeContentEvent(playlist, ChangeContentEvent.ContentType.TYPE_CONTENT_CURRENT));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Linear search of mOrderList by mediaId; the first match wins, and null comes back for a null
     * argument or no match.
     */
    private VideoDetailInitDatas findDataByMediaDatatObjectInOrderList(MediaDataObject mediaDataObjectInProfile) {
        if (mediaDataObjectInProfile == null) {
            return null;
        }
        for (VideoDetailInitDatas detailInitData : mOrderList) {
            MediaDataObject mediaDataObject = getMediaData(detailInitData);
            if (mediaDataObject != null && mediaDataObject.mediaId.equals(mediaDataObjectInProfile.mediaId)) {
                return detailInitData;
            }
        }
        return null;
    }

    /**
     * Parses media from the item's blog; the item itself must not be null.
     */
    private MediaDataObject getMediaData(VideoDetailInitDatas detailInitDatas) {
        return VideoSourceUtils.parseMediaInfo(detailInitDatas.getBlog());
    }

    /**
     * Switches to tab 1, the tab that onCreated selects when the info page is not requested first.
     */
    @Subscribe
    public void handleCommentSendEvent(CommentSendEvent event) {
        if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Shows or hides the sub-comment overlay with a slide. Events that arrive while a slide runs
     * are dropped, so animations never overlap. On entry, the fragment is committed right away and
     * the bottom bar hides. The pager stays visible under the slide until it ends. On exit, the
     * pager shows at once, and the overlay hides and the bottom bar returns only when the slide
     * finishes.
     */
    @Subscribe
    public void handleSubInOutEvent(SubCommentInOutEvent event) {
        if (mIsShowingEnterOutAnim) {
            return;
        }
        if (event.isIn()) {
            if (event.getBundle() == null) {
                return;
            }
            Fragment fragment = new SubCommentsFragment();
            // Passes the header heights saved by parseData so the sub-comment page can size itself
            // to the current player.
            event.getBundle().putFloat("detail_head_height", detailInitDatas.getVideoShowH());
            event.getBundle().putFloat("detail_min_head_height", detailInitDatas.getVideoMinH());
            fragment.setArguments(event.getBundle());
            // Commits synchronously, so the fragment exists before the animation starts; the
            // state-loss variant avoids an exception when state is already saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container2, fragment).commitNowAllowingStateLoss();
            Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.translate_enter_in);
            enterAnim.setDuration(SUB_COMMENTS_TRANSLATE_TIME);
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsShowingEnterOutAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewPagerContainer.setVisibility(View.GONE);
                    mIsShowingEnterOutAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mSubCommentContainer.startAnimation(enterAnim);
            mSubCommentContainer.setVisibility(View.VISIBLE);
            updateBottomState(false);
        } else {
            Animation enterOutAnim = AnimationUtils.loadAnimation(this, R.anim.translate_anim_out);
            enterOutAnim.setDuration(SUB_COMMENTS_TRANSLATE_TIME);
            enterOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsShowingEnterOutAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSubCommentContainer.setVisibility(View.GONE);
                    mIsShowingEnterOutAnim = false;
                    updateBottomState(true);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mSubCommentContainer.startAnimation(enterOutAnim);
            mViewPagerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the app bar until the player reaches its container's minimum height. With a
     * minimum of 498 and a player 940 high, the offset becomes -442. A player already at or below
     * the minimum gives a non-negative value and nothing changes.
     */
    @Subscribe
    public void handleVideoScrollEvent(VideoScrollUpEvent event) {
        if (mVideoView != null && mContainerLayout != null && behavior != null) {
            int scroll = mContainerLayout.getMinimumHeight() - mVideoView.getHeight();
            if (scroll < 0) {
                behavior.setTopAndBottomOffset(scroll);
            }
        }
    }

    @Override
    protected boolean immersiveStatus() {
        return false;
    }

    @Override
    protected boolean needUnregiestEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_detail_layout);
        initData();
        initView();

    }

    @Override
    public void onCreated() {
        if (fragmentCreateCount.incrementAndGet() == 2) {
            if (mShowInfoPageFirst) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(1);
            }
            loadCurrentData();
        }
    }

    /**
     * Hosts accepted by isSchemeValid for an incoming URI.
     */
    protected boolean checkSchemeHost(String host) {
        if ("detail".equals(host) || "videocontent".equals(host)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mNextPlayBtn || view == mNextPlayTv) {
            mNextLayout.setVisibility(View.GONE);
            mAutoPlayListener.onNext(true);
        } else if (view == mReloadButton) {
            loadCurrentData();
        } else if (view == mCloseView) {
            finish();
        }
    }

    /**
     * Fetches extra data for the current post and copies only its mblogMenus into the current blog
     * on success; failures are ignored.
     */
    private void loadExtend() {
        Status status = detailInitDatas.blog;
        if(status == null) {
            return;
        }
        GetExtendTask getExtendTask = new GetExtendTask(this, status.getId(),
                status.getRecomState(), "", status.getRid(),
                new CallBack<JsonMBlogCRNum>() {
                    @Override
                    public void onSuccess(JsonMBlogCRNum data) {
                        // Writes to whatever item is current when the callback runs.
                        detailInitDatas.blog.setMblogMenus(data.mblogMenus);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
        ConcurrentManager.getInsance().execute(getExtendTask);
    }

    /**
     * First load and reload. Without a post from the Intent, it fetches one by URI. Otherwise a
     * long post also starts a full-text fetch, and a short post applies the info-first request by
     * setting showAll. Either way the screen is built right away with the post at hand.
     */
    private void loadCurrentData() {
        if (detailInitDatas.getBlog() == null) {
            Intent intent = getIntent();
            getStatusFromNet(intent);
        } else {
            if (detailInitDatas.getBlog().isLongStatus()) {
                loadLongBlog();
            } else {
                if (mShowInfoPageFirst) {
                    mShowInfoPageFirst = false;
                    detailInitDatas.setShowAll(true);
                }
            }
            isAutoPlay = true;
            update();
        }
    }

    /**
     * Fetches the post named by the URI's mblogid query; it returns early on an invalid scheme or
     * an empty id. longtext_ext is saved for loadLongBlog. A serialized KEY_MBLOG extra, if
     * present, is set before the fetch, and the network result replaces it.
     */
    private void getStatusFromNet(Intent intent) {
        if (!isSchemeValid(intent)) {
            return;
        }
        Uri uri = intent.getData();
        String mPid =
                uri.getQueryParameter("mblogid");
        longTextExt = uri.getQueryParameter("longtext_ext");
        if (TextUtils.isEmpty(mPid)) return;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            detailInitDatas.setBlog((Status) bundle.getSerializable("KEY_MBLOG"));
        }
        ExtendedAsyncTask<String, Integer, Status> mFetchSingleblogTask = new FetchSingleblogTask(this, new CallBack<Status>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Status data) {
                detailInitDatas.setBlog(data);
                // A successful call that still yields no post is treated like a failure and shows
                // the error view.
                if (detailInitDatas.getBlog() == null) {
                    onError(null);
                    return;
                }
                // The full-text fetch runs alongside; update() runs now with the short post and
                // again when the long text arrives.
                if (detailInitDatas.getBlog().isLongStatus()) {
                    loadLongBlog();
                }
                isAutoPlay = true;
                update();
                showContentView();
                loadExtend();
            }

            @Override
            public void onError(Throwable e) {
                showErrorView();
            }

            @Override
            public void onCancelled() {

            }
        });
        // Task parameters are the mblogid and a fixed "0".
        mFetchSingleblogTask.setmParams(new String[]{mPid, "0"});
        ConcurrentManager.getInsance().execute(mFetchSingleblogTask);
    }

    /**
     * Replaces the current blog with its full-text version, applies a pending info-first request,
     * and rebuilds with autoplay. Errors leave the short post on screen.
     */
    private void loadLongBlog() {
        FetchLongStatusTask mFetchLongStatusTask = new FetchLongStatusTask(this, detailInitDatas.getBlog(), false, longTextExt, new CallBack<Status>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Status data) {
                detailInitDatas.setBlog(data);
                if (mShowInfoPageFirst) {
                    mShowInfoPageFirst = false;
                    detailInitDatas.setShowAll(true);
                }
                isAutoPlay = true;
                update();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCancelled() {

            }
        });
        ConcurrentManager.getInsance().execute(mFetchLongStatusTask);
    }

    /**
     * Valid only when all of these hold: a non-null Intent, the "wbchaohua" scheme, a data URI, a
     * host that checkSchemeHost accepts, and a hierarchical URI. The last check matters because
     * Uri.getQueryParameter throws on opaque URIs.
     */
    private boolean isSchemeValid(Intent intent) {
        if (intent == null) {
            return false;
        }
        String scheme = intent.getScheme();
        if (!"wbchaohua".equals(scheme)) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        if (!checkSchemeHost(host)) {
            return false;
        }
        if (!uri.isHierarchical()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isComposerShow = false;
        updateNextPlay(detailInitDatas);
        IntentFilter filter = new IntentFilter();
        filter.addAction("keep_out_detail_video_action");
        registerReceiver(mKeepOutReceiver, filter);
        isRegiestKeepOutReceiver = true;
        mVideoView.autoPlay(isAutoPlay, true, VideoPlayManager.PlayType.NORMAL, new VideoDetailListImpl());
        if (isPlayingOnPause) {
            VideoPlayManager.getInstance().resume();
        }else{
            VideoPlayManager.getInstance().pause();
        }
        mAudioManagerHelper.requestAudioFocus(this);
        mAudioManagerHelper.abandonAudioFocus(this);
        mVolumeChangeObserver.registerReceiver();
        mVolumeChangeObserver.setVolumeChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVolumeChangeObserver.unregisterReceiver();
        if (isRegiestKeepOutReceiver) {
            isRegiestKeepOutReceiver = false;
            unregisterReceiver(mKeepOutReceiver);
        }
        isCommentCurScroll = false;
        isComposerShow = false;
        isInOnStop = true;
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (VideoPlayManager.getInstance().isPlaying()) {
            VideoPlayManager.getInstance().pause();
            isPlayingOnPause = true;
        } else {
            isPlayingOnPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInOnStop = false;
        isPlayingOnPause = false;
    }

    /**
     * Builds the data holder, receiver and behavior, and takes the post from the KEY_MBLOG extra.
     * The tab choice comes from the key_tab_detail_info extra when present; otherwise a tab_index
     * query of "0" selects the info page, and anything else, including a missing value, selects
     * the other tab. The audio focus callbacks do nothing.
     */
    public void initData() {
        Intent intent = getIntent();
        detailInitDatas = new VideoDetailInitDatas();
        mKeepOutReceiver = new KeepOutReceiver();
        behavior  = new MyBehavior();
        detailInitDatas.setBlog((Status) intent.getSerializableExtra("KEY_MBLOG"));
        if (intent.hasExtra("key_tab_detail_info")) {
            mShowInfoPageFirst = intent.getBooleanExtra("key_tab_detail_info", false);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String showpage = uri.getQueryParameter("tab_index");
                mShowInfoPageFirst = TextUtils.equals(showpage, "0");
            }
        }
        mAudioManagerHelper = new AudioManagerHelper(this, new AudioFoucsChangeListener() {
            @Override
            public void loss() {

            }

            @Override
            public void gain() {

            }
        });
        mVolumeChangeObserver = new AudioObserver(this);
    }

    /**
     * Binds views and click listeners, connects the adapter and tab strip to the pager, and
     * installs the custom behavior and offset listener. The bottom bar stays hidden until update()
     * shows it.
     */
    public void initView() {
        mViewPagerContainer = findViewById(R.id.container);
        mSubCommentContainer = findViewById(R.id.container2);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAppbarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        mContainerLayout = (FrameLayout) findViewById(R.id.video_container_layout);
        mVideoView = (VideoDetailAutoPlayTextureView) findViewById(R.id.video_container);
        mSlideTabStrip = (VideoDetailTabView) findViewById(R.id.slide_tab);
        mNextLayout = (ConstraintLayout) findViewById(R.id.video_next_layout);
        mNextPlayTv = (TextView) findViewById(R.id.video_next_name);
        mNextPlayTv.setOnClickListener(this);
        mNextPlayBtn = (TextView) findViewById(R.id.video_next_btn);
        mNextPlayBtn.setVisibility(View.GONE);
        mNextPlayBtn.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        mReloadButton = findViewById(R.id.empty_button_text);
        mCloseView = findViewById(R.id.iv_media_control_close);
        mCloseView.setOnClickListener(this);
        mReloadButton.setOnClickListener(this);

        mVdbBottom = (VideoDetailBottomView) findViewById(R.id.vdb_bottom);
        mSlideTabStrip.setTabClickListener(new PageSlidingTabStrip.TabClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping the comments tab while it shows its arrow posts an event to the comment
                // fragment to toggle its selector.
                if (mSlideTabStrip.isCommentTab(position) && mSlideTabStrip.isShowingArrow()) {
                    BusProvider.getInstance().post(new ShowOrHideSelectVIewEvent());
                }
            }
        });
        mAdapter = new VideoDetailAdapter(getSupportFragmentManager(), detailInitDatas);
        final VideoDetailAdapter adapter = mAdapter;
        mViewPager.setAdapter(adapter);

        mSlideTabStrip.setViewPager(mViewPager);
        mSlideTabStrip.notifyDataSetChanged();
        mSlideTabStrip.setTextSize(DeviceInfo.convertDpToPx(18));

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbarLayout.getLayoutParams();
        params.setBehavior(behavior);
        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // verticalOffset is 0 when expanded and negative as the bar collapses. Height follows
            // the offset, and width keeps the starting ratio. With 940.8x529.2 and an offset of
            // -200, the height becomes 740.8 and the width 416.7. Both the view and the player's
            // texture update, but only when the whole-pixel height changes.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVideoCurrentH = mVideoInitShowH + verticalOffset;
                float videoScale = mVideoInitShowH / mVideoCurrentH;
                mVideoCurrentW = mVideoInitShowW / videoScale;
                relocateIvBack(verticalOffset);
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                if(lp.height == (int)mVideoCurrentH){
                    return;
                }
                lp.height = (int) mVideoCurrentH;
                mVideoView.setLayoutParams(lp);
                VideoPlayManager.getInstance().setPlayTextureViewSize(mVideoCurrentW, mVideoCurrentH);
            }
        });
        updateBottomState(false);

    }

    /**
     * 调整关闭按钮位置
     */
    private void relocateIvBack(int verticalOffset) {
        // Sets the close button's top margin to the distance the app bar has collapsed; an offset
        // of -200 gives a margin of 200. It skips the layout pass when the margin already matches.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCloseView.getLayoutParams();
        if (params.topMargin == -verticalOffset) {
            return;
        }
        params.topMargin = -verticalOffset;
        mCloseView.setLayoutParams(params);
    }

    /**
     * Pushes the new data to every pager fragment that implements the tab view contract. It also
     * closes an open sub-comment overlay, which belonged to the previous content.
     */
    public void refresh(VideoDetailInitDatas datas) {
        for (Fragment fragment : mAdapter.getFragments()) {
            if (fragment instanceof VideoDetailContract.FeedDetailTabView) {
                ((VideoDetailContract.FeedDetailTabView) fragment).refresh(datas);
            }
        }
        if (isInSubComment()) {
            FragmentSubCommentUtils.INSTANCE.dismissSubCommentFragment();
        }
    }

    @Override
    public void removeOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        if (mAppbarLayout != null) {
            mAppbarLayout.removeOnOffsetChangedListener(listener);
        }
    }

    @Override
    public void updateCommentCount(Status mblog) {
        if (mSlideTabStrip != null) {
            mSlideTabStrip.updateCommentCount(mblog);
        }
    }

    /**
     * Shows or hides the bottom bar; it is a no-op before initView has bound it.
     */
    private void updateBottomState(boolean isShow) {
        if (mVdbBottom != null) {
            mVdbBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void needShowOrderIcon(boolean isScrollStart) {
        if (mSlideTabStrip != null) {
            mSlideTabStrip.needShowOrderIcon(isScrollStart);
        }
    }

    /**
     * Returns false from onInterceptTouchEvent, so the app bar never takes over a touch gesture
     * from its children.
     */
    class MyBehavior extends AppBarLayout.Behavior {
        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            return false;
        }
    }

    /**
     * 显示错误提示页面
     */
    private void showErrorView() {
        // Leaves only the empty view with its reload button on screen.
        mEmptyView.setVisibility(View.VISIBLE);
        mAppbarLayout.setVisibility(View.GONE);
        mViewPagerContainer.setVisibility(View.GONE);
        mSubCommentContainer.setVisibility(View.GONE);
    }

    /**
     * Restores the player and pager and keeps the sub-comment overlay closed.
     */
    private void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mAppbarLayout.setVisibility(View.VISIBLE);
        mViewPagerContainer.setVisibility(View.VISIBLE);
        mSubCommentContainer.setVisibility(View.GONE);
    }

    /**
     * The overlay counts as open while its container is visible, which includes the slide-out
     * until it ends.
     */
    private boolean isInSubComment(){
        return mSubCommentContainer!=null && mSubCommentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * True when there is nothing after the current item: mOrderList is empty or holds one entry,
     * or its last entry's blog is the same object as the current blog. It returns false when no
     * current data exists.
     */
    private boolean isLast(){
        if(detailInitDatas == null){
            return false;
        }
        if(mOrderList == null || mOrderList.size() == 0 || mOrderList.size() == 1) {
            return true;
        }
        if(mOrderList.size() >= 2 && mOrderList.get(mOrderList.size()-1).blog != null){
            if(mOrderList.get(mOrderList.size()-1).blog == detailInitDatas.blog){
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the app bar offset to 0 so new content starts expanded, then sizes and plays it. If
     * the blog has no video card, the player keeps its old media.
     */
    public void updateHeader() {
        if (behavior.getTopAndBottomOffset() != 0) {
            behavior.setTopAndBottomOffset(0);
        }
        MediaDataObject data = parseData();
        if (data != null) {
            changeViewAndPlay(data);
        }
    }

    /**
     * Fills the next-play prompt with the successor's title, or hides it when isNeedRePlay is
     * true. The title falls back from the video title to the media's nextName to the blog text,
     * with newlines turned into spaces and the ends trimmed. The layout is made visible only in
     * the final stretch (isLastTime).
     */
    private void updateNextPlay(VideoDetailInitDatas videoDetailInitDatas) {
        if (videoDetailInitDatas == null || videoDetailInitDatas.blog == null) {
            return;
        }
        VideoDetailInitDatas next = null;
        next = findNextToPlay();
        if (next != null) {
            Status blog = next.blog;
            if (blog != null) {
                String title = null;
                MediaDataObject media = VideoSourceUtils.parseMediaInfo(blog);
                if (media == null) return;
                title = VideoUtils.getVideoTitle(next.blog);

                if (TextUtils.isEmpty(title)) {
                    title = media.nextName;
                }
                if (!TextUtils.isEmpty(title)) {
                    title = title.replaceAll("\\n", " ");
                } else {
                    title = "";
                }
                if (!TextUtils.isEmpty(title)) {
                    title = title.trim();
                } else {
                    title = "";
                }
                if (TextUtils.isEmpty(title) || title.equals("")) {
                    title = next.blog.text;
                }
                if (!mAutoPlayListener.isNeedRePlay()) {
                    // Only the first five characters of the formatted text (fewer if it is
                    // shorter) get the translucent white color; for a 3-character string the span
                    // covers 0 to 3.
                    String sourceTitle = String.format(getString(R.string.video_detail_next), title);
                    SpannableString spannableString = new SpannableString(sourceTitle);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#CCFFFFFF"));
                    int length = spannableString.length();
                    spannableString.setSpan(foregroundColorSpan, 0, length > 5 ? 5 : length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mNextPlayTv.setText(spannableString);
                    if(isLastTime){
                        mNextLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mNextLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Rebuilds the screen for detailInitDatas, and these steps must run in this order. mOrderList
     * is cut back to the current item, so no successor exists until a new RECOMMEND event arrives.
     * addToPlayStack then records the item, the header resizes and plays, and the bottom bar and
     * fragments refresh before the bar is shown.
     */
    private void update() {
        mNextLayout.setVisibility(View.GONE);
        mOrderList.clear();
        mOrderList.add(detailInitDatas);
        addToPlayStack(detailInitDatas);
        updateHeader();
        mVdbBottom.refresh(detailInitDatas);
        refresh(detailInitDatas);
        updateBottomState(true);

    }

    /**
     * Returns the entry right after the one whose blog is the same object as the current blog. For
     * [A, B, C] with B current it returns C, and it returns null when the current item is last or
     * missing.
     */
    private VideoDetailInitDatas findNextToPlay() {
        for (int i = 0; i < mOrderList.size(); i++) {
            VideoDetailInitDatas item = mOrderList.get(i);
            if (detailInitDatas.getBlog() == item.getBlog()) {
                int last = i + 1;
                if (last < mOrderList.size()) {
                    return mOrderList.get(last);
                }
            }
        }
        return null;
    }

    /**
     * Makes the argument current and appends it to mPlayList unless an entry with an equal blog is
     * already there. Revisiting A after [A, B] keeps the list as [A, B]. A null item or blog
     * changes nothing.
     */
    private void addToPlayStack(VideoDetailInitDatas list) {
        if (list == null || list.getBlog() == null) {
            return;
        }
        detailInitDatas = list;
        boolean isInPlayList = false;
        for (VideoDetailInitDatas mVideoDetailInitDatas : mPlayList) {
            if (mVideoDetailInitDatas.getBlog().equals(list.getBlog())) {
                isInPlayList = true;
            }
        }
        if (!isInPlayList) {
            mPlayList.add(list);
        }
    }

    VideoDetailAutoPlayTextureView.OnAutoPlayListener mAutoPlayListener = new VideoDetailAutoPlayTextureView.OnAutoPlayListener() {
        @Override
        public void onLastSecond(long curPosition, boolean isLast) {
            isLastTime = isLast;
            if(isLast && !isLast()){
                if(mAutoPlayListener != null && !mAutoPlayListener.isNeedRePlay()) {
                    mNextPlayBtn.setVisibility(View.GONE);
                    mNextLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            mNextPlayBtn.setVisibility(View.GONE);
            mNextLayout.setVisibility(View.GONE);

        }

        @Override
        public void showController(boolean isShow, boolean isFullScreen) {
            // Lifts the prompt to 50dp while the inline controls show, so it sits above them; it
            // uses 10dp otherwise or in full screen.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mNextLayout.getLayoutParams();
            if(isShow && !isFullScreen){
                lp.bottomMargin = SizeUtils.dp2px(50);
            }else{
                lp.bottomMargin = SizeUtils.dp2px(10);
            }
            mNextLayout.setLayoutParams(lp);
        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onStartPlay() {
            // Applies the size last computed by the offset listener, so a newly started video
            // matches the current collapse.
            VideoPlayManager.getInstance().setPlayTextureViewSize(mVideoCurrentW, mVideoCurrentH);
        }

        @Override
        public void onChangeContainer() {

        }

        @Override
        public void onVideoClick(int scrollY) {

        }

        @Override
        public void onClose(boolean needToSmall) {

        }

        @Override
        public void goToFull(int totalPlayTime) {
            final VideoDetailInitDatas data = detailInitDatas;
            if (data == null || data.getBlog() == null) {
                return;
            }
            MblogCardInfo cardInfo = VideoSourceUtils.parseVideoCardInfo(data.getBlog());
            if (cardInfo != null) {
                boolean isPortrait = false;
                PicInfo info = cardInfo.getPic_info();
                if (info != null) {
                    PicInfoSize bigSize = info.getPic_big();
                    PicInfoSize middlePlusSize = info.getMiddleplus();
                    PicInfoSize smallSize = info.getPic_small();
                    if (bigSize != null) {
                        isPortrait = bigSize.width <= bigSize.height ? true : false;
                    } else if (middlePlusSize != null) {
                        isPortrait = middlePlusSize.width <= middlePlusSize.height ? true : false;
                    } else if (smallSize != null) {
                        isPortrait = smallSize.width <= smallSize.height ? true : false;
                    } else {
                        isPortrait = true;
                    }
                } else {
                    isPortrait = true;
                }
                ArrayList<MediaDataObject> medias = new ArrayList<>();
                for (VideoDetailInitDatas videoData : mOrderList) {
                    if (null != videoData && null != videoData.blog) {
                        MblogCardInfo card = VideoSourceUtils.parseVideoCardInfo(videoData.getBlog());
                        if (card != null) {
                            medias.add(card.media_info);
                        }
                    }
                }
                // The orientation flag is 1 for portrait and 0 otherwise; the other argument is
                // passed as a fixed 8.
                VideoListLauncher.playVideos(VideoDetailActivity.this, medias, 8, isPortrait ? 1 : 0);
            }

        }

        @Override
        public void onFive() {

        }

        @Override
        public void onPre(boolean isClick) {
            Iterator<VideoDetailInitDatas> it = mPlayList.iterator();
            int i = 0;
            while (it.hasNext()) {
                VideoDetailInitDatas item = it.next();
                if (item.getBlog().equals(detailInitDatas.getBlog())) {
                    it.remove();
                    break;
                }
                i++;
            }
            if (i > 0) {
                detailInitDatas = mPlayList.get(i - 1);
                isAutoPlay = !isClick;
                update();
            }
        }

        @Override
        public void onNext(boolean isClick) {
            VideoDetailInitDatas next = findNextToPlay();
            if (next == null) {
                return;
            }
            detailInitDatas = next;
            isAutoPlay = !isClick;
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    for(Fragment fragment:mAdapter.getFragments()){
                        if(fragment instanceof CommentsFragment){
                            ((CommentsFragment)fragment).clearComment();
                        }
                    }
                    update();
                }
            });

        }

        @Override
        public boolean isNeedRePlay() {
            if (isCommentCurScroll || isComposerShow || isLast()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void showMore() {
            MblogShareUtils.ShareConfig shareConfig = new MblogShareUtils.ShareConfig(detailInitDatas.blog).setShowDetailExtra(true)
                    .setActCode("3855").setSource(2);
            ShareData shareData = MblogShareUtils.prepareShareData(VideoDetailActivity.this,
                    shareConfig, null);
            if (shareData != null) {

                new ShareBuilder(VideoDetailActivity.this).setShareData(shareData)
                        .setShareType(ShareManager.ShareType.TYPE_SHARE_BLOG)
                        .showShareDialog();
            }
        }

        @Override
        public void replay() {
            isAutoPlay = true;
            mNextLayout.setVisibility(View.GONE);
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoView.autoPlay(isAutoPlay, true, VideoPlayManager.PlayType.NORMAL, new VideoDetailListImpl());
                }
            });
        }

        @Override
        public boolean needToAutoPlayOnResume() {
            return isPlayingOnPause;
        }

        @Override
        public MediaController.SelectButtonType showSelectButton() {
            if (mPlayList != null && mPlayList.size() > 0) {
                LogUtils.d("zbhdetail", "showSelectButton   " + mPlayList.indexOf(detailInitDatas));
                if (mPlayList.size() == 1 || mPlayList.indexOf(detailInitDatas) == 0) {

                    return MediaController.SelectButtonType.SHOW_NEXT;
                } else if (mOrderList.size() > 1) {
                    return MediaController.SelectButtonType.ALL;
                } else {
                    return MediaController.SelectButtonType.NONE;
                }
            } else {
                return MediaController.SelectButtonType.NONE;
            }
        }
    };

    private void saveAudioValue(){
        // Writes the sound state through VAutoPlayManager.setAutoPlay.
        VAutoPlayManager.getInstance().setAutoPlay(mValue);
    }

    private void setSoundOFF(){
        // Acts only on a change, so repeated zero-volume events do not call the player or write
        // the setting again.
        if (mValue) {
            mValue = false;
            VideoPlayManager.getInstance().changeAudioStatus(mValue);
            saveAudioValue();
        }
    }

    private void setSoundON(){
        // Like setSoundOFF, it acts only when the sound was off.
        if(!mValue){
            mValue = true;
            VideoPlayManager.getInstance().changeAudioStatus(mValue);
            saveAudioValue();
        }
    }

    @Override
    public void onChanged(boolean isScrollStart, int scrollY) {
        changeState(isScrollStart, scrollY);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first closes an open sub-comment overlay and consumes the key; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isInSubComment()) {
            FragmentSubCommentUtils.INSTANCE.dismissSubCommentFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onVolumeChanged(int value) {
        if (value != 0) {
            setSoundON();
        } else {
            setSoundOFF();
        }
    }
}
