/*
 * A FrameLayout card that plays a video in place through AutoPlayUtils. Its media is either set
 * directly or parsed from a VideoSource on first play. The anonymous VideoCardListener receives
 * the playback callbacks and passes close, start and click events to one optional primary listener
 * and then to a list of extra listeners. The value given to setFrom chooses the behavior. With 7
 * or 8 the card replays on completion, and with 8 it also advances to the next media supplied by
 * the listeners. With 8 it also shows a "next" overlay, which is inflated on demand and removed by
 * releaseNextView on close or completion.
 */
package com.sina.wbsupergroup.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.autoplay.VideoListActivity;
import com.sina.wbsupergroup.video.event.ChangeContentEvent;
import com.sina.wbsupergroup.video.interfaces.IAutoPlayCard;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.interfaces.VideoCardAdapter;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.AutoPlayController;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoPlayTextureView extends FrameLayout implements IAutoPlayCard {

    private MediaDataObject mMediaData;
    private VideoSource mVideoSource;
    private TextView mNextTv;
    private View mNextLayout;

    public AutoPlayTextureView(Context context) {
        super(context);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In any orientation other than portrait, the requested sizes are replaced with the full
     * screen width and height while the parent's measure modes are kept. Portrait measurement uses
     * the parent's specs unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            Point point = DisplayUtils.getScreenWHPoint(getContext());
            int width = point.x;
            int height = point.y;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void autoPlay(boolean autoPlay, boolean userable, VideoPlayManager.PlayType playType) {
        // The local shadows the field. Media parsed from mVideoSource is stored in both the local
        // and the field. With neither media nor source set, nothing plays.
        MediaDataObject mMediaData = this.mMediaData;
        if (mMediaData == null) {
            if (mVideoSource == null) {
                return;
            }
            mMediaData = this.mMediaData = VideoSourceUtils.parseMediaInfo(mVideoSource);
            mMediaData.objectId = mMediaData.mediaId;
            mMediaData.videoMode = mVideoSource.getVideoMode();
        }
        // An empty mediaId falls back to objectId. This applies both to media given by
        // setMediaData and to freshly parsed media.
        if (TextUtils.isEmpty(mMediaData.mediaId)) {
            mMediaData.mediaId = mMediaData.objectId;
        }
        // The card itself is passed as the play container along with mVideoCardListener, which
        // receives every playback callback. The context must be a WeiboContext, otherwise the cast
        // throws ClassCastException.
        AutoPlayUtils.play(mMediaData, this, mVideoCardListener, true, playType, null, (WeiboContext) getContext());
    }

    @Override
    public void autoPlay(boolean autoPlay, boolean userable, VideoPlayManager.PlayType playType, IVideoListController listController) {
        // Works the same as the three-argument overload, except that the list controller is passed
        // to AutoPlayUtils instead of null.
        MediaDataObject mMediaData = this.mMediaData;
        if (mMediaData == null) {
            if (mVideoSource == null) {
                return;
            }
            mMediaData = this.mMediaData = VideoSourceUtils.parseMediaInfo(mVideoSource);
            mMediaData.objectId = mMediaData.mediaId;
            mMediaData.videoMode = mVideoSource.getVideoMode();
        }
        if (TextUtils.isEmpty(mMediaData.mediaId)) {
            mMediaData.mediaId = mMediaData.objectId;
        }
        AutoPlayUtils.play(mMediaData, this, mVideoCardListener, true, playType, listController, (WeiboContext) getContext());
    }

    @Override
    public ViewGroup getAutoPlayContainer() {
        return this;
    }

    @Override
    public boolean fitAutoPlay() {
        return AutoPlayController.fitAutoPlay(getAutoPlayContainer());
    }

    public void setVideoSource(VideoSource mVideoSource) {
        this.mVideoSource = mVideoSource;
        // Media parsed from the previous source must not play for this one.
        this.mMediaData = null;
    }

    /**
     * Leaves mVideoSource untouched. Because autoPlay parses the source only when mMediaData is
     * null, media set here takes precedence over the source.
     */
    public void setMediaData(MediaDataObject mMediaData) {
        this.mMediaData = mMediaData;
    }


    /**
     * Reads mFrom, fullScreen, customTitleBarHeight and both listener fields when each callback
     * runs, so changes made through the setters apply to the next callback.
     */
    private VideoCardListener mVideoCardListener = new VideoCardAdapter() {
        @Override
        public int customTitleBarHeight() {
            return customTitleBarHeight;
        }

        @Override
        public void onClose(boolean needFinish) {
            if (mAutoListener != null) {
                mAutoListener.onClose(needFinish);
            }
            for (OnAutoPlayListener listener : mAutoListeners) {
                listener.onClose(needFinish);
            }

            releaseNextView();
        }

        @Override
        public void onStartPlay() {
            VideoPlayManager.getInstance().setPlayTextureViewSize(-1, -1);
            if (mAutoListener != null) {
                mAutoListener.onStartPlay();
            }
            for (OnAutoPlayListener listener : mAutoListeners) {
                listener.onStartPlay();
            }
            // Starting playback hides any next overlay still showing from the previous item.
            if (mNextLayout != null) {
                LogUtils.d("zbhzbh", "NextView gone in start play");
                mNextLayout.setVisibility(GONE);
            }
        }

        @Override
        public void onVideoClick() {
            if (mAutoListener != null) {
                mAutoListener.onVideoClick();
            }
            for (OnAutoPlayListener listener : mAutoListeners) {
                listener.onVideoClick();
            }
        }

        @Override
        public boolean needTouchSetting() {
            // Touch settings are turned off only when mFrom is 1.
            return mFrom != 1;
        }

        @Override
        public boolean needReplay() {
            return mFrom == 7 || mFrom == 8;
        }

        @Override   //子类根据需求判断是否播放下一个
        public boolean needPlayNext() {
            // With mFrom 8 the next item plays unless isLastVideo reports the current id as last.
            // With no listeners at all, isLastVideo returns true, so nothing advances.
            return mFrom == 8 && !isLastVideo(mMediaData.mediaId);
        }


        @Override
        public void onCompletion(boolean lastinClose, boolean fullScreen) {
            // Example: with mFrom 8 and a current item that is not last, the next media is
            // fetched, broadcast by notifyPlayNext, played by autoPlay, and updateNextTv shows the
            // item after it. With mFrom 7 the same media replays. Any other value finishes a
            // VideoListActivity host and closes all listeners.
            if (needReplay()) {
                if (needPlayNext()) {
                    //播放下一个
                    if (mAutoListener != null) {
                        // The primary listener is asked first. After that, only the first extra
                        // listener is asked, and it receives the id the primary returned, so its
                        // answer replaces the primary's.
                        mMediaData = mAutoListener.getNextPlayMediaData(mMediaData.mediaId);
                    }
                    Iterator<OnAutoPlayListener> iterator = mAutoListeners.iterator();
                    if (iterator.hasNext()) {
                        mMediaData = iterator.next().getNextPlayMediaData(mMediaData.mediaId);
                    }
                    notifyPlayNext();
                }
                autoPlay(true, false, VideoPlayManager.PlayType.NORMAL);
                updateNextTv();
            } else {
                if ((Activity) getContext() instanceof VideoListActivity) {
                    Activity activity = (Activity) getContext();
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
                if (mAutoListener != null) {
                    mAutoListener.onClose(true);
                }
                for (OnAutoPlayListener listener : mAutoListeners) {
                    listener.onClose(true);
                }
            }

            // The overlay is removed after both branches, so onLastSecond inflates a new one for
            // the next item.
            releaseNextView();

        }

        @Override
        public void onLastSecond(long seconds, boolean lastinClose) {
            // The overlay shows only when mFrom is 8, lastinClose is true and the value is at most
            // 5000. For example, 4000 shows it, while 6000 hides an existing overlay.
            if (mFrom == 8 && lastinClose && seconds <= 5000) {
                if (mNextLayout == null) {
                    createNextlayout();
                }
                if (mNextLayout != null) {
                    LogUtils.d("zbhzbh", "NextView visible in last");
                    //显示播放下一个view
                    mNextLayout.setVisibility(VISIBLE);
                }
            } else if (mNextLayout != null) {
                LogUtils.d("zbhzbh", "NextView gone in last : " + lastinClose + "  lasttime: " + seconds + " from: " + mFrom);
                //隐藏播放下一个view
                mNextLayout.setVisibility(GONE);
            }
        }

        @Override
        public boolean isFullScreen() {
            return fullScreen;
        }

        @Override
        public boolean canTurnPage() {
            // Page turning is off for exactly the two values that replay.
            return !(mFrom == 7 || mFrom == 8);
        }

        @Override   //子类根据需求判断是否显示重播
        public boolean needShowReplayView() {
            return mFrom == 7;
        }

        @Override
        public void onDoubleCLick(IMediaController mMediaController) {
            if (mMediaController != null) {
                mMediaController.doPauseResume();
            }
        }

        @Override
        public MediaController.SelectButtonType showSelectButton() {
            return MediaController.SelectButtonType.NONE;
        }

        @Override
        public void showController(boolean show, boolean isControllerShowed) {
            // The overlay's bottom margin is 50dp while the controller is shown and 20dp while it
            // is hidden, replacing the 60dp set at creation.
            if (mFrom == 8) {
                if (mNextLayout == null) {
                    createNextlayout();
                }

                FrameLayout.LayoutParams lp = (LayoutParams) mNextLayout.getLayoutParams();
                if (show) {
                    lp.bottomMargin = SizeUtils.dp2px(50);
                } else {
                    lp.bottomMargin = SizeUtils.dp2px(20);
                }
                mNextLayout.setLayoutParams(lp);
            }
        }


        // Wraps the current mMediaData in a one-item list and posts it on the bus as a video
        // ChangeContentEvent. It must be called after mMediaData has been moved to the new item.
        private void notifyPlayNext() {
            List<VideoDetailInitDatas> videoDetailInitList = new ArrayList<>();
            VideoDetailInitDatas initDatas = new VideoDetailInitDatas();
            initDatas.video = mMediaData;
            videoDetailInitList.add(initDatas);
            BusProvider.getInstance().post(new ChangeContentEvent(videoDetailInitList,
                    ChangeContentEvent.ContentType.TYPE_CONTENT_VIDEO));
        }


        // Looks up the item after the current one. The primary listener is queried first, then
        // each extra listener, and the last listener in the list decides the result. The name
        // comes from the first title, or from nextName if that is empty. With no name, the text is
        // left as it was.
        private void updateNextTv() {
            if (mNextTv == null) {
                return;
            }

            MediaDataObject nextMedia = null;
            if (mAutoListener != null) {
                nextMedia = mAutoListener.getNextPlayMediaData(mMediaData.mediaId);
            }
            for (OnAutoPlayListener listener : mAutoListeners) {
                nextMedia = listener.getNextPlayMediaData(mMediaData.mediaId);
            }
            if (nextMedia == null) {
                return;
            }

            String name = "";
            if (nextMedia.getTitles() != null && nextMedia.getTitles().size() > 0) {
                name = nextMedia.getTitles().get(0).getTitle();
            }

            if (TextUtils.isEmpty(name)) {
                name = nextMedia.nextName;
            }

            if (TextUtils.isEmpty(name)) {
                return;
            }
            // Zero-width spaces and plain spaces are stripped from the name before it is put into
            // the formatted string.
            name = name.replaceAll("\u200B", "");
            name = name.replaceAll(" ", "");
            String nameContent = String.format(getContext().getString(R.string.video_detail_next),
                    name);

            SpannableString string = new SpannableString(nameContent);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#CCFFFFFF"));
            int spanLen = string.length();
            // Only the first five characters are colored, or the whole string if it is shorter.
            // For example, 12 characters get the span over 0 to 5.
            if (spanLen > 5) {
                spanLen = 5;
            }
            string.setSpan(colorSpan, 0, spanLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mNextTv.setText(string);
        }

        private void createNextlayout() {
            LogUtils.d("zbhzbh", "create NextView start");
            // The layout is inflated with no parent, so the layout params are built below before
            // addView.
            mNextLayout = LayoutInflater.from(getContext()).inflate(R.layout.video_next_layout, null);
            mNextLayout.setVisibility(GONE);
            mNextTv = mNextLayout.findViewById(R.id.video_next_name);
            mNextTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name advances just as completion does. Here every extra listener
                    // is asked in turn, each receiving the id the previous one returned.
                    if (mMediaData == null) {
                        return;
                    }
                    if (mAutoListener != null) {
                        mMediaData = mAutoListener.getNextPlayMediaData(mMediaData.mediaId);
                    }
                    for (OnAutoPlayListener listener : mAutoListeners) {
                        mMediaData = listener.getNextPlayMediaData(mMediaData.mediaId);
                    }

                    notifyPlayNext();
                    autoPlay(true, false, VideoPlayManager.PlayType.NORMAL);
                }
            });

            View btn = mNextLayout.findViewById(R.id.video_next_btn);
            // The separate next button stays hidden, so the name text is the only tap target.
            btn.setVisibility(GONE);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            lp.leftMargin = SizeUtils.dp2px(10);
            lp.bottomMargin = SizeUtils.dp2px(60);
            addView(mNextLayout, lp);
            // Runs after mNextTv is assigned, because updateNextTv returns early while it is null.
            updateNextTv();
            LogUtils.d("zbhzbh", "create NextView end");

        }
    };

    /**
     * Hides and detaches the overlay, then drops the reference so that createNextlayout builds a
     * new one. It does nothing when no overlay exists.
     */
    private void releaseNextView() {
        if (mNextLayout != null) {
            mNextLayout.setVisibility(GONE);
            removeView(mNextLayout);
            mNextLayout = null;
            LogUtils.d("zbhzbh", "remove next view and null");
        }
    }

    public void setLooping(boolean looping) {
        AutoPlayUtils.setLooping(looping);
    }

    public interface OnAutoPlayListener {
        MediaDataObject getNextPlayMediaData(String curMediaId);

        boolean isLastVideo(String curMediaId);

        void onClose(boolean needfinish);

        void onStartPlay();

        void onVideoClick();
    }

    private List<OnAutoPlayListener> mAutoListeners = new ArrayList<>();

    public void addAutoListener(OnAutoPlayListener listener) {
        // A listener already in the list (by equals) is not added again, so it receives each
        // callback once.
        if (!mAutoListeners.contains(listener)) {
            mAutoListeners.add(listener);
        }
    }

    /**
     * The primary listener, replaced on each setAutoListener call. It may be null, and when set it
     * is always consulted before mAutoListeners.
     */
    private OnAutoPlayListener mAutoListener;

    public void setAutoListener(OnAutoPlayListener listener) {
        mAutoListener = listener;
    }

    /**
     * When the primary listener is set, it decides alone. Otherwise the first extra listener
     * answers, and with no listeners the result is true.
     */
    private boolean isLastVideo(String mediaId) {
        if (mAutoListener != null) {
            return mAutoListener.isLastVideo(mediaId);
        }
        for (OnAutoPlayListener listener : mAutoListeners) {
            return listener.isLastVideo(mediaId);
        }
        return true;
    }


    /**
     * Set only by enableFullScreen and never reset here. The listener's isFullScreen reads it.
     */
    private boolean fullScreen = false;

    public void enableFullScreen() {
        fullScreen = true;
    }

    private int mFrom = 0;

    public void setFrom(int from) {
        mFrom = from;
    }

    /**
     * Nothing in this class assigns it again, so customTitleBarHeight reports -1.
     */
    private int customTitleBarHeight = -1;
}
