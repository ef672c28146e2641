/*
 * An empty LinearLayout that fills the DetectableItem contract: getDetectedView returns null, and
 * activate and deactivate do nothing.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.wbsupergroup.video.player.DetectableItem;

public class CommentTrendView extends LinearLayout implements DetectableItem{

    public CommentTrendView(Context context) {
        super(context);
    }

    @Override
    public View getDetectedView() {
        return null;
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }
}
