/*
 * Sizes a TextureView to a video's aspect ratio on the current screen. setVideoSize and
 * setVideoMode store the video's pixel size and a scaling mode, and refreshLayout requests a new
 * layout so that onMeasure recomputes the size from the screen size, orientation and those values.
 * Until both video dimensions are positive, it measures like a plain TextureView. Once
 * setScreenOrientation has been called, device rotation no longer changes the orientation used for
 * sizing.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.sdk.video.VideoSizeConfig;
import com.sina.weibo.wcfc.utils.DeviceUtils;

public class VideoPlayTextureView extends TextureView {
    public static ChangeQuickRedirect patchRedirect;
    private int videoHeight;
    private int videoWidth;
    /**
     * The value 1 means portrait and 2 means landscape, matching the rotation formula in
     * onMeasure.
     */
    private int screenOrientation = 1;
    /**
     * Selects a scaling rule in onMeasure. Only 0, 1 and 3 change the base fit, and 3 applies only
     * to portrait screens with videos no wider than they are tall.
     */
    private int videoMode = 0;
    /**
     * These fields cache the screen size on each measure; the same-named locals in onMeasure hold
     * the computed result.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Set by setScreenOrientation and never cleared in this class.
     */
    private boolean orientationOverride = false;
    private int lockedOrientation = -1;

    public VideoPlayTextureView(Context context) {
        super(context);
        init();
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, patchRedirect, false, 10007, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, patchRedirect, false, 10008, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int viewWidth = 0;
        int viewHeight = 0;
        // rotation % 2 + 1: 1 is portrait, 2 is landscape
        if (!orientationOverride) {
            screenOrientation = 1 + (DeviceUtils.getScreenRotation(getContext()) % 2);
        } else {
            lockedOrientation = 1 + (DeviceUtils.getScreenRotation(getContext()) % 2);
        }

        this.viewWidth = DeviceUtils.getScreenWidth(getContext());
        this.viewHeight = DeviceUtils.getScreenHeight(getContext());
        // A zero or negative video size falls back to TextureView's own measurement, which also
        // avoids dividing by zero below.
        if (videoWidth > 0 && videoHeight > 0) {
            if (screenOrientation == 1) {
                // Portrait base fit takes the full screen width and derives the height from the
                // aspect ratio. For example, a screen width of 1080 and a 1920x1080 video give
                // 1080 by 1080*1080/1920 = 607.
                viewWidth = this.viewWidth;
                viewHeight = viewWidth * videoHeight / videoWidth;
                if (videoWidth > videoHeight) {
                    switch (videoMode) {
                        case 0:
                            viewWidth = this.viewWidth;
                            viewHeight = viewWidth * videoHeight / videoWidth;
                            break;
                        case 1:
                            // Mode 1 only caps the height at the screen height; for wide videos
                            // the fitted height is normally already below it.
                            if (viewHeight > this.viewHeight) {
                                viewHeight = this.viewHeight;
                            }
                            break;
                    }
                } else {
                    switch (videoMode) {
                        case 3:
                            // Mode 3 uses the fixed width from VideoSizeConfig and scales the
                            // height to match.
                            viewWidth = VideoSizeConfig.fixedWidth;
                            viewHeight = viewWidth * videoHeight / videoWidth;
                            break;
                        case 0:
                            viewWidth = this.viewWidth;
                            viewHeight = viewWidth * videoHeight / videoWidth;
                            break;
                        case 1:
                            // The width is not reduced with the height, so the aspect ratio
                            // breaks. For example, a 1080x2400 screen and a 1080x2700 video give
                            // 1080x2400.
                            if (viewHeight > this.viewHeight) {
                                viewHeight = this.viewHeight;
                            }
                            break;
                    }
                }

            } else if (screenOrientation == 2) {
                // Landscape base fit sets the height to the screen width value and derives the
                // width from the aspect ratio. For example, a width value of 1080 and a 1920x1080
                // video give 1920x1080.
                viewHeight = this.viewWidth;
                viewWidth = videoWidth * viewHeight / videoHeight;
                if (videoWidth > videoHeight) {
                    switch (videoMode) {
                        case 0:
                            // Mode 0 for a wide video refits it to the screen width value instead.
                            viewWidth = this.viewWidth;
                            viewHeight = viewWidth * videoHeight / videoWidth;
                            break;
                        case 1:
                            // Mode 1 caps the width at the screen height value.
                            if (viewWidth > this.viewHeight) {
                                viewWidth = this.viewHeight;
                            }
                            break;
                    }
                } else {
                    switch (videoMode) {
                        case 0:
                            // For a tall video in mode 0, the height becomes the screen height and
                            // the width follows the aspect ratio.
                            viewHeight = this.viewHeight;
                            viewWidth = videoWidth * viewHeight / videoHeight;
                            break;
                    }
                }
            }

            // The computed size is paired with the parent's measure modes.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new size takes effect only on the next measure, so call refreshLayout after changing it.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
    }

    public void refreshLayout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10009, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // requestLayout leads to a new onMeasure pass that uses the stored video size, mode and
        // orientation.
        requestLayout();
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    /**
     * set VideoPlayTextureView current is vertical_oriention or hortizontal_oriention mode
     *
     */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        // From now on onMeasure stops taking the orientation from the device rotation, so the
        // value set here is used until it is replaced by another call.
        this.orientationOverride = true;
    }

}
