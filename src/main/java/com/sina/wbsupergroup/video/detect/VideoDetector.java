package com.sina.wbsupergroup.video.detect;

import android.view.View;

/**
 * A card view that hands out the video view that auto play watches.
 */
public interface VideoDetector {
    View getDetectedView();
}
