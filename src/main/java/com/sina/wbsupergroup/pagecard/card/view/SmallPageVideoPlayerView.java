/*
 * Wraps a single feed video player. Binding passes the inherited status and cardInfo to the player
 * and then adopts the player's layout width. Autoplay detection is delegated to the player.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.video.autoplay.DetectedViewProvider;
import com.sina.wbsupergroup.video.feed.FeedVideoPlayerView;

public class SmallPageVideoPlayerView extends BaseSmallPageView implements DetectedViewProvider {
    private FeedVideoPlayerView videoPlayer;

    public SmallPageVideoPlayerView(Context context) {
        super(context);
    }

    public SmallPageVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildViews() {
        videoPlayer = new FeedVideoPlayerView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added at index 0 through addViewInLayout with true, so inserting the child does not
        // request a new layout.
        addViewInLayout(videoPlayer, 0, params, true);
    }

    @Override
    public void release() {
    }

    @Override
    protected void refreshViews() {
        videoPlayer.setData(status, cardInfo);
        // Requires this view to already have layout params; it copies the width the player's
        // params hold once setData has run.
        getLayoutParams().width = videoPlayer.getLayoutParams().width;
    }

    @Override
    public View getDetectedView() {
        return videoPlayer.getDetectedView();
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
