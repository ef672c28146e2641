/*
 * Draws a skip button, 43 by 24 dp, once on a transparent SurfaceView and reports a skip when it
 * is touched. The constructor computes the button and text metrics in pixels, places the surface
 * on top with an RGBA format and registers itself for surface callbacks. Each time the surface is
 * created, a new thread runs drawFrame, which locks the canvas, clears it, paints a translucent
 * black rounded rectangle with white text and posts it. onTouchEvent calls the OnSkipListener with
 * true on each DOWN.
 */
package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.weibo.ad.DeviceUtil;
import com.sina.weibo.ad.OnSkipListener;

public class WeiboSkipProgressBar extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SurfaceHolder surfaceHolder = null;
    private Canvas canvas;
    /**
     * The paint is reused for every shape. drawFrame resets its colour and style before drawing
     * each part.
     */
    private Paint paint = new Paint();
    /**
     * Pixel metrics computed once by initSize from the display density at construction. drawFrame
     * reads them.
     */
    private float barWidth;
    private float barHeight;
    private float textSize;
    private float textX;
    private float textY;
    /**
     * While this is null, touches are still consumed but nothing is reported.
     */
    private OnSkipListener skipListener = null;
    private Context context;

    public WeiboSkipProgressBar(Context context) {
        super(context);
        this.context = context;
        initSize(context);
        surfaceHolder = getHolder();
        if (DeviceUtil.isSdkAtLeast(5)) {
            setZOrderOnTop(true);        //使窗口支持透明度
        }
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);        //使窗口支持透明度
        // Registering the callback is what triggers drawing, because surfaceCreated starts the
        // draw thread.
        surfaceHolder.addCallback(this);
    }

    private void initSize(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 571, new Class[]{Context.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 571,
                    new Class[]{Context.class}, Void.TYPE);
            return;
        }
        barHeight = dipToPx(context, 24);
        barWidth = dipToPx(context, 43);
        textSize = dipToPx(context, 12);
        // Example at density 3.0: the bar is 129x72 px and the text 36 px. textX = 64.5 - 33 =
        // 31.5, and textY = 36 + 12 = 48 is the text baseline.
        float padding = barWidth / 2 - dipToPx(context, 11);
        textX = padding;
        textY = barHeight / 2 + dipToPx(context, 4);
    }

    @SuppressWarnings("WeakerAccess")
    public OnSkipListener getFlashAd() {
        return skipListener;
    }

    @SuppressWarnings("WeakerAccess")
    public void setOnSkipListener(OnSkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 572, new Class[]{SurfaceHolder.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 572,
                    new Class[]{SurfaceHolder.class}, Void.TYPE);
            return;
        }
        // The new thread draws a single frame and then ends. Nothing is redrawn until the surface
        // is created again.
        new Thread(this).start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * No work on resize or destroy, since the only drawing happens once per surfaceCreated.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 573, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 573, new Class[0], Void.TYPE);
            return;
        }
        drawFrame();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 575, new Class[]{MotionEvent.class},
                Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 575,
                    new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Only DOWN triggers the skip, so one touch reports once. Returning true keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (skipListener != null) {
                skipListener.onSkip(true);
            }
        }
        return true;
    }

    public int dipToPx(Context context, float dipValue) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(dipValue)}, this, changeQuickRedirect, false, 574,
                new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, new Float(dipValue)}, this, changeQuickRedirect,
                    false, 574, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)).intValue();
        }
        // Same rounding as ClickView.dipToPx, but the density is read through
        // DeviceUtil.getDisplayMetrics.
        final float scale = DeviceUtil.getDisplayMetrics(context).density;
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * @描述 绘制跳过按钮
     */
    @SuppressWarnings("deprecation")
    private void drawFrame() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 576, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 576, new Class[0], Void.TYPE);
            return;
        }
        paint.setAntiAlias(true);
        // lockCanvas returns null when the surface cannot be drawn. The frame is then skipped with
        // no retry.
        canvas = surfaceHolder.lockCanvas(null);
        if (canvas == null)
            return;
        // CLEAR mode wipes the surface to fully transparent pixels, so only the rounded button is
        // visible.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Black at alpha 0x66 with 3 dp corner radii forms the button background.
        paint.setARGB(0x66, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        RectF rect = new RectF(0, 0, barWidth, barHeight);
        canvas.drawRoundRect(rect, dipToPx(context, 3), dipToPx(context, 3), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        paint.setTextSize(textSize);
        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        // The label string is drawn at the left edge and baseline set in initSize, in opaque
        // white.
        canvas.drawText("\u8df3\u8fc7", textX, textY, paint);

        // Posting shows the frame and releases the lock taken by lockCanvas.
        surfaceHolder.unlockCanvasAndPost(canvas);
    }
}
