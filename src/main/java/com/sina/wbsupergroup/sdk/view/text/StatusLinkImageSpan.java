/*
 * Draws a loaded bitmap as an inline image shifted one dp to the right and sitting one dp below
 * the text baseline, reusing WeiboImageSpan for loading and sizing.
 */
package com.sina.wbsupergroup.sdk.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class StatusLinkImageSpan extends WeiboImageSpan {
    /**
     * Computed once when the class loads and shared by every instance.
     */
    static final int dp1 = DeviceInfo.convertDpToPx(1);

    public StatusLinkImageSpan(Drawable drawable) {
        super(drawable);
    }

    public StatusLinkImageSpan(View targetView, Drawable defaultDrawable, String iconUrlStr, ImageSize imgSize) {
        super(targetView, defaultDrawable, iconUrlStr, imgSize);
    }

    @Override
    protected Drawable createBitmapDrawable(Bitmap bitmap, ImageSize imgSize) {
        Drawable drawable = new BitmapDrawable(null, bitmap);
        // The left offset also widens the span, because getSize returns bounds.right, which is the
        // image width plus dp1.
        drawable.setBounds(dp1, 0, imgSize.getWidth() + dp1, imgSize.getHeight());
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        canvas.save();
        // The image bottom is anchored dp1 under baseline y whatever setAlign chose; with a bounds
        // bottom of 40, y of 100 and dp1 of 3, the canvas moves to 63 and the image ends at 103.
        canvas.translate(x, y - drawable.getBounds().bottom + dp1);
        drawable.draw(canvas);
        canvas.restore();
    }
}
