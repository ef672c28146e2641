/*
 * Measures itself to the full screen size reported by DeviceUtils, keeping only the measure modes
 * from the parent's specs. It then measures every child at exactly that size. getVideoView locates
 * the player container by id, and enableAuto allows auto-play unconditionally.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.interfaces.IVideoAction;
import com.sina.weibo.wcfc.utils.DeviceUtils;

/** A screen-sized item of the video list; its player container is the one the list plays. */
public class VideoPlayFrameLayout extends FrameLayout implements IVideoAction {
    public static ChangeQuickRedirect patchRedirect;

    public VideoPlayFrameLayout(Context context) {
        super(context);
    }

    public VideoPlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, patchRedirect, false,
                10006, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The parent's size hints are ignored; only the screen dimensions are used, so the item is
        // screen-sized even inside a smaller parent.
        int viewWidth = DeviceUtils.getScreenWidth(getContext());
        int viewHeight = DeviceUtils.getScreenHeight(getContext());
        // rotation % 2 + 1: 1 is portrait, 2 is landscape
        if (1 + (DeviceUtils.getScreenRotation(getContext()) % 2) == 1) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec)));
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec)));
        // the player container inside is laid out at the size it is measured to
        measureChildren(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public View getVideoView() {
        // Searches this view and its descendants for R.id.video_container and returns null if the
        // layout has no such view.
        return findViewById(R.id.video_container);
    }

    @Override
    public boolean enableAuto() {
        // Items of this type never opt out of auto-play.
        return true;
    }
}
