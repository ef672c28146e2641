/*
 * A TextureView that sizes itself from the video's dimensions, a container size and the screen
 * orientation, not from the space its parent offers. Callers set the video size, a scaling mode,
 * and optionally the container size and orientation, then request a layout. In portrait, onMeasure
 * fits the video to the container width. In landscape, it picks width and height by mode and by
 * whether the video is wider than tall. Until both video dimensions are positive, it measures like
 * a plain TextureView.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import com.sina.wbsupergroup.sdk.video.VideoUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;

public class VideoPlayTextureView extends TextureView {
    /**
     * Scaling modes set by setVideoMode and read only in onMeasure. MODE_PAGE_3_4 takes effect
     * only in portrait, for videos that are not wider than tall.
     */
    public static final int MODE_WRAP_CONTENT = 0;
    public static final int MODE_FILL_PARENT = 1;
    public static final int MODE_FIT_PARENT = 2;
    public static final int MODE_PAGE_3_4 = 3;

    private int videoWidth;
    private int videoHeight;

    /**
     * Bounds the video is scaled into. They start as the screen size and change through
     * setContainerSize.
     */
    private int screenWidth;
    private int screenHeight;

    private int mode = MODE_WRAP_CONTENT;

    /**
     * Compared with Configuration's portrait and landscape values. Any other value makes onMeasure
     * report 0 by 0.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Becomes true once setScreenOrientation is called. From then on, onMeasure no longer derives
     * the orientation from the display rotation.
     */
    private boolean isClick = false;

    private int mCurrentOrientation = -1;

    public VideoPlayTextureView(Context context) {
        super(context);
        init();
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());
    }

    public void adjustSize(){
        // Re-runs onMeasure with the current video size, mode and container size.
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isClick) {
            // Rotation % 2 + 1 gives 1 (portrait) for even rotation values and 2 (landscape) for
            // odd ones. When the orientation was set by the caller, the result goes to a separate
            // field so that setting is kept.
            mCurrentOrientation = DisplayUtils.getScreenRotation(getContext()) % 2 + 1;
        } else {
            screenOrientation = DisplayUtils.getScreenRotation(getContext()) % 2 + 1;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int newWidth = 0;
        int newHeight = 0;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait fits the container width and keeps the aspect ratio. For example, width
            // 1080 and a 1920x1080 video give height 1080 * 1080 / 1920 = 607 after integer
            // division.
            newWidth = screenWidth;
            newHeight = newWidth * videoHeight / videoWidth;
            if (videoWidth > videoHeight) {
                if (mode == MODE_WRAP_CONTENT) {
                    newHeight = newWidth * videoHeight / videoWidth;
                } else if (mode == MODE_FILL_PARENT) {
                    // Fill mode caps the height at the container height.
                    newHeight = screenHeight > newHeight ? newHeight : screenHeight;
                } else if (mode == MODE_FIT_PARENT) {
                    newHeight = newHeight;
                }
            } else {
                if (mode == MODE_WRAP_CONTENT) {
                    newHeight = newWidth * videoHeight / videoWidth;
                } else if (mode == MODE_FILL_PARENT) {
                    newHeight = screenHeight > newHeight ? newHeight : screenHeight;
                } else if (mode == MODE_FIT_PARENT) {
                    newHeight = newHeight;
                } else if (mode == MODE_PAGE_3_4){
                   // The width is fixed to VideoUtils.MODE_PAGE_3_4_WIDTH, and the height follows
                   // the aspect ratio.
                   newWidth = VideoUtils.MODE_PAGE_3_4_WIDTH;
                   newHeight = newWidth * videoHeight / videoWidth;
                }
            }
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            newWidth = screenWidth;
            // Used by the landscape branches other than wrap. These take screenWidth as the height
            // and scale the width from it.
            int scaledWidth = newWidth * videoWidth / videoHeight;
            if (videoWidth > videoHeight) {
                if (mode == MODE_WRAP_CONTENT) {
                    newHeight = videoHeight * newWidth / videoWidth;
                    // 超出容器高度时按比例缩小
                    if (newHeight > screenHeight) {
                        // Both sides shrink by the overflow ratio. For example, a 2340x1080
                        // container and a 1920x1080 video give height 1316, so the width becomes
                        // 2340 / (1316 / 1080) = 1920 and the height 1080.
                        newWidth = (int) (newWidth / (newHeight * 1.0f / screenHeight));
                        newHeight = screenHeight;
                    }
                } else if (mode == MODE_FILL_PARENT) {
                    newHeight = newWidth;
                    // Fill mode caps that width at the container height.
                    newWidth = scaledWidth > screenHeight ? screenHeight : scaledWidth;
                } else {
                    newHeight = newWidth;
                    newWidth = scaledWidth;
                }
            } else {
                if (mode == MODE_WRAP_CONTENT) {
                    // A video that is not wider than tall fills the container height. For example,
                    // a 1080x1920 video in a 1080-high container becomes 607x1080.
                    newHeight = screenHeight;
                    newWidth = videoWidth * screenHeight / videoHeight;
                } else {
                    newHeight = newWidth;
                    newWidth = scaledWidth;
                }
            }
        } else {
            newWidth = newHeight = 0;
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    public void setVideoSize(int width, int height) {
        // Does not request a layout, so call adjustSize afterwards.
        videoHeight = height;
        videoWidth = width;
    }

    public void setContainerSize(int width, int height) {
        // -1 for either side means use the display size: the screen width and height in portrait,
        // and the point from getScreenWHPoint otherwise. Because the choice follows the current
        // orientation, set the orientation first.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (width == -1) {
                screenWidth = DisplayUtils.getScreenWidth(getContext());
            } else {
                screenWidth = width;
            }
            if (height == -1) {
                screenHeight = DisplayUtils.getScreenHeight(getContext());
            } else {
                screenHeight = height;
            }

        } else {
            if (width == -1) {
                screenWidth = DisplayUtils.getScreenWHPoint(getContext()).x;
            } else {
                screenWidth = width;
            }
            if (height == -1) {
                screenHeight = DisplayUtils.getScreenWHPoint(getContext()).y;
            } else {
                screenHeight = height;
            }
        }
        requestLayout();
    }

    public void setVideoMode(int mode){
        this.mode = mode;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        // Setting the orientation requests no layout; the new value applies at the next measure.
        this.screenOrientation = screenOrientation;
        isClick = true;
    }
}
