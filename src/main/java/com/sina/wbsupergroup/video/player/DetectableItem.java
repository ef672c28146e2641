/*
 * Contract for an item that can be switched on or off and exposes the view to detect.
 */
package com.sina.wbsupergroup.video.player;

import android.view.View;

public interface DetectableItem {
    void activate();
    void deactivate();
    View getDetectedView();
}
