/*
 * Wraps a FeedVideoPlayerView that fills this page and forwards binding, theme refresh and
 * playback detection calls to it.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.video.feed.FeedVideoPlayerView;
import com.sina.wbsupergroup.video.player.DetectableItem;

public class SmallPageVideoPlayerView extends BaseSmallPageView implements DetectableItem {

    private FeedVideoPlayerView mPlayerView;

    public SmallPageVideoPlayerView(Context context) {
        super(context);
    }

    public SmallPageVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void activate() {
        // Relies on initViews() having created the player; the other forwarding methods rely on it
        // the same way.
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

    @Override
    protected void initViews() {
        mPlayerView = new FeedVideoPlayerView(getContext());
        // Adds the player at index 0 through addViewInLayout, with the layout request suppressed.
        addViewInLayout(mPlayerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), true);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void release() {

    }

    @Override
    protected void refreshThemeCache() {
        mPlayerView.refreshTheme();
    }

    @Override
    protected void update() {
        mPlayerView.onBindData(mStatus, mCardInfo);
        // After binding, copies the player's width into this view's layout params, so the page
        // takes the width the player chose; this view must already have layout params.
        getLayoutParams().width = mPlayerView.getLayoutParams().width;
    }
}
