package com.sina.wbsupergroup.video.autoplay;

import android.view.View;

/**
 * A card that hands out the view that auto play watches.
 */
public interface DetectedViewProvider {
    View getDetectedView();
}
