/*
 * Lets a list item expose its playable view, which AutoPlayController casts to IAutoPlayCard.
 */
package com.sina.wbsupergroup.video.interfaces;

import android.view.View;

public interface IVideoAction {


    View getVideoView();

    boolean enableAuto();
}
