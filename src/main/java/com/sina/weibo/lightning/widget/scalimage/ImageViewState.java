package com.sina.weibo.lightning.widget.scalimage;

import android.graphics.PointF;

/**
 * The scale, centre (in picture pixels) and orientation a picture opens with.
 */
public class ImageViewState extends com.davemorrissey.labs.subscaleview.ImageViewState {

    public ImageViewState(float scale, PointF center, int orientation) {
        super(scale, center, orientation);
    }
}
