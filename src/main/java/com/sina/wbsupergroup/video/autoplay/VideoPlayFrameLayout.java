package com.sina.wbsupergroup.video.autoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.weibo.wcfc.utils.DeviceUtils;

public class VideoPlayFrameLayout extends FrameLayout {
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
        // The size always comes from the full screen, whatever the parent offers; only the
        // parent's measure modes are kept.
        int viewWidth = DeviceUtils.getScreenWidth(getContext());
        int viewHeight = DeviceUtils.getScreenHeight(getContext());
        // rotation % 2 + 1: 1 is portrait, 2 is landscape
        if (1 + (DeviceUtils.getScreenRotation(getContext()) % 2) == 1) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec)));
        }
        // This call runs in every orientation and decides the final measured size.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
