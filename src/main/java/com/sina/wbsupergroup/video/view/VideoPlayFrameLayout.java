/*
 * Frame layout that measures itself from the screen instead of from the size its parent offers.
 * onMeasure reads the screen width, height and rotation from DisplayUtils. It pairs each screen
 * dimension with the mode of the matching parent spec and records the result as its measured size.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.weibo.wcfc.utils.DisplayUtils;

public class VideoPlayFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VideoPlayFrameLayout(@NonNull Context context) {
        super(context);
    }

    public VideoPlayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 13858, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int width = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.getScreenHeight(getContext());
        // isLand is true when the rotation value is even. Rotation 0 gives 0 + 1 = 1, so true;
        // rotation 1 gives 1 + 1 = 2, so false.
        boolean isLand = 1 == (DisplayUtils.getScreenRotation(getContext()) % 2) + 1;
        if (isLand) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
        }
        // This call runs whatever isLand is, so the final measured size is the same in every
        // orientation. It is built from the screen width and height together with the parent's
        // modes.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
