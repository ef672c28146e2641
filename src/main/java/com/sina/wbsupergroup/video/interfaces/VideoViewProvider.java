package com.sina.wbsupergroup.video.interfaces;

import android.view.View;

/**
 * A card that holds a video view.
 */
public interface VideoViewProvider {
    View getVideoView();
}
