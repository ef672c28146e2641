/*
 * Declares three hooks that turn an AdInfo into display pieces: an AdClickCallback built for one
 * click source and an internal click listener, a View bound to an IAd, and a Rect used for
 * zooming.
 */
package com.sina.weibo.mobileads.display;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.sina.weibo.ad.AdClickCallback;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.view.AdClickView;
import com.sina.weibo.mobileads.view.IAd;

public interface ExternalViewCreator {
    /**
     * @param sources  用于区分是基于哪块区域创建的外链信息
     */
    AdClickCallback createAdExternalClickView(Context activity, AdInfo adInfo, AdInfo.AdClickSource sources, AdClickView.InternalAdClickListener adClickListener);
    View createAdView(AdInfo adInfo, IAd ad);
    Rect getZoomLocation(AdInfo adInfo);
}
