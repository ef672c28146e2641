/*
 * Deprecated Glide GifDrawable subclass that clips every frame to a rounded rectangle with 6dp
 * corners. The rectangle is taken from the canvas clip bounds at draw time. transferByGifDrawable
 * builds one from an existing GifDrawable. It reaches the private decoder by reflection, through
 * the fields state, then frameLoader, then gifDecoder. It then reuses the source's frame
 * transformation, intrinsic size and first frame. recycle is overridden as a no-op.
 */
package com.sina.wbsupergroup.widget.rounded;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sina.weibo.wcfc.utils.SizeUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.reflect.Field;

@Deprecated
public class RoundedGifDrawable extends GifDrawable {
    /**
     * Reused on every draw to avoid allocating a rect per frame.
     */
    private RectF rectF = new RectF();

    public RoundedGifDrawable(@NonNull Context context,
                              @NonNull GifDecoder gifDecoder,
                              @NonNull BitmapPool bitmapPool,
                              @NonNull Transformation<Bitmap> frameTransformation,
                              int targetFrameWidth,
                              int targetFrameHeight,
                              Bitmap firstFrame) {
        super(context, gifDecoder, bitmapPool, frameTransformation, targetFrameWidth, targetFrameHeight, firstFrame);
    }

    public RoundedGifDrawable(@NonNull Context context,
                              @NonNull GifDecoder gifDecoder,
                              @NonNull Transformation<Bitmap> frameTransformation,
                              int targetFrameWidth,
                              int targetFrameHeight,
                              Bitmap firstFrame,
                              GifDrawable oldDrawable) {
        super(context, gifDecoder, frameTransformation, targetFrameWidth, targetFrameHeight, firstFrame);
    }

    public RoundedGifDrawable(@NonNull Context context,
                              @NonNull GifDecoder gifDecoder,
                              @NonNull Transformation<Bitmap> frameTransformation,
                              int targetFrameWidth,
                              int targetFrameHeight,
                              Bitmap firstFrame) {
        super(context, gifDecoder, frameTransformation, targetFrameWidth, targetFrameHeight, firstFrame);
    }

    /**
     * getDeclaredField only sees fields declared on that exact class, not inherited ones. So each
     * field name must be declared on the runtime class of the object it is read from, or
     * NoSuchFieldException is thrown. The three checked exceptions from the reflection steps are
     * passed to the caller.
     */
    public static RoundedGifDrawable transferByGifDrawable(@NonNull Context context, @NonNull GifDrawable drawable) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> targetClass = Class.forName(drawable.getClass().getName());
        Field stateField = targetClass.getDeclaredField("state");
        stateField.setAccessible(true);

        Object stateObj = stateField.get(drawable);
        Class<?> stateClass = Class.forName(stateObj.getClass().getName());
        Field frameLoaderField = stateClass.getDeclaredField("frameLoader");
        frameLoaderField.setAccessible(true);
        Object frameLoaderObj = frameLoaderField.get(stateObj);

        Class<?> loaderClass = Class.forName(frameLoaderObj.getClass().getName());
        Field gifDecoderField = loaderClass.getDeclaredField("gifDecoder");
        gifDecoderField.setAccessible(true);
        GifDecoder decoder = (GifDecoder) gifDecoderField.get(frameLoaderObj);

        return new RoundedGifDrawable(context,decoder,drawable.getFrameTransformation(),drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),drawable.getFirstFrame(),drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The clip bounds give the area being drawn, so the corners follow whatever region the
        // canvas currently allows.
        rectF.set(canvas.getClipBounds());
        Path path = new Path();
        path.addRoundRect(rectF,
                SizeUtils.dp2px(6.0f),
                SizeUtils.dp2px(6.0f),
                Path.Direction.CW);
        // Saving and restoring to that count undoes the rounded clip, so drawing after this frame
        // is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void recycle() {
        // 空实现，不执行回收
    }
}
