/*
 * Wraps a card video player in a relative layout, binds a card's data to it and passes the
 * recycler and visibility-detection calls through to it. init() creates the player once and
 * attaches a listener that hides the cover when playback starts, shows it again on close, and may
 * open the full-size video on click. update(MblogCardInfo) stores the card, sets the background
 * and rebinds the player, and the wrapper then takes the player's width.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.wbsupergroup.video.view.AutoPlayTextureView;

public class CardVideoPlayerWrapView extends RelativeLayout implements RecyclerInterface, DetectableItem {

    protected MblogCardInfo mCardInfo;
    private CardVideoPlayerView mPlayerView;
    /**
     * Gates opening the full-size video on a video click; it is true until setCanToBigShow(false)
     * is called.
     */
    private boolean canToBigShow = true;

    private void toShowBigVideo() {
        if (canToBigShow) {
            mPlayerView.toShowBigVideo();
        }
    }

    public CardVideoPlayerWrapView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs on every bind from update(MblogCardInfo); the base version applies the list background,
     * and subclasses can override it.
     */
    protected void adjustBackgroudByType() {
        setBackground(Utils.getListBackground(getContext()));
    }

    public void autoPlay() {
        if (mPlayerView != null) {
            mPlayerView.autoPlay();
        }
    }

    /**
     * Shows the state icon on the player's cover controller, or sets it to GONE so it takes no
     * space; nothing happens when the controller or the icon is null.
     */
    public void canShowState(boolean isCanShowState) {
        if (mPlayerView.getmCoverController() != null) {
            ImageView imageView = mPlayerView.getmCoverController().getmStateView();
            if (imageView != null) {
                if (isCanShowState) {
                    imageView.setVisibility(VISIBLE);
                } else {
                    imageView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Hides controls through the shared VideoPlayManager instance rather than through this
     * wrapper's player.
     */
    public void clearController() {
        if (mPlayerView != null) {
            VideoPlayManager.getInstance().showController(false);
        }
    }

    protected void init() {
        mPlayerView = new CardVideoPlayerView(getContext());
        mPlayerView.setOnAutoPlayListener(new AutoPlayTextureView.OnAutoPlayListener() {
            @Override
            public void onStartPlay() {
                mPlayerView.hideCover();
            }

            @Override
            public MediaDataObject getNextPlayMediaData(String vId) {
                // No next clip is supplied, and isLastVideo below returns false for every id.
                return null;
            }

            @Override
            public void onClose(boolean release) {
                mPlayerView.showCover(true);
            }

            @Override
            public boolean isLastVideo(String vId) {
                return false;
            }

            @Override
            public void onVideoClick() {
                // Goes through toShowBigVideo so that canToBigShow can block it.
                toShowBigVideo();
            }
        });
        // Passing true to addViewInLayout adds the player at index 0 without requesting a new
        // layout; the player fills the width and wraps its height.
        addViewInLayout(mPlayerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), true);
    }

    /**
     * Does nothing, so recycling leaves the player and its bound data in place.
     */
    @Override
    public void release() {
    }

    public void setCanToBigShow(boolean canToBigShow) {
        this.canToBigShow = canToBigShow;
    }

    public void setRadius(int radius) {
        if (mPlayerView != null) {
            mPlayerView.setRadius(radius);
        }
    }

    public void setVideoLooping(boolean isLooping) {
        if (mPlayerView != null) {
            mPlayerView.setLooping(isLooping);
        }
    }

    public void update(MblogCardInfo blogCardInfo) {
        mCardInfo = blogCardInfo;
        adjustBackgroudByType();
        update();
    }

    public CardVideoPlayerWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * This view must already have layout params, because the player's width is written into them
     * after onBindData. Setting the field directly does not request a layout by itself.
     */
    protected void update() {
        mPlayerView.onBindData(mCardInfo);
        getLayoutParams().width = mPlayerView.getLayoutParams().width;
    }

    @Override
    public void activate() {
        mPlayerView.activate();
    }

    @Override
    public void deactivate() {
        mPlayerView.deactivate();
    }

    @Override
    public View getDetectedView() {
        return mPlayerView.getDetectedView();
    }

    protected void refreshThemeCache() {
        mPlayerView.refreshTheme();
    }
}
