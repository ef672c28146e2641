/*
 * Captures the activity in front by drawing its decor view into a bitmap on the main thread,
 * compressing it to PNG and storing it as Base64 text in the model. The calling thread waits up to
 * ten seconds for this.
 */
package com.sina.weibo.rdt.core.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.interfaces.RDTContract;
import com.sina.weibo.rdt.core.model.ScreenShotModel;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Draws the screen in front into a PNG and hands it to the debugger as Base64 text. */
public class ScreenShotAction implements CMDAction<ScreenShotModel> {
    @Override
    public void act(RDTContext context, ScreenShotModel model) {
        // The current activity is only available when the context also implements RDTContract.
        if (model == null || !(context instanceof RDTContract)) {
            return;
        }
        Activity activity = ((RDTContract) context).getCurrentActivity();
        if (activity == null) {
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        // Views must be drawn on the main thread. The latch lets this thread wait for that work.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                View view = activity.getWindow().getDecorView();
                // A view not yet laid out has zero size and yields no image. A 1080×1920 view
                // needs a 1080 × 1920 × 4 = 8,294,400-byte ARGB_8888 bitmap.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    model.setImageCode(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                }
            } finally {
                // Counted down in finally, so an exception while drawing still releases the
                // waiting thread.
                done.countDown();
            }
        });
        try {
            // After ten seconds the method returns anyway, and the image may still be missing.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
