/*
 * Stateless static helpers with no shared state and no required call order; each works only from
 * its arguments plus the context's resources, the shared ConcurrentManager pool or the current
 * clock.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sina.wbsupergroup.R;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DrawableUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28 rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs the task on the app's thread pool with the given parameters. */
    @SuppressWarnings("unchecked")
    public static <P> void executeTask(ExtendedAsyncTask<P, ?, ?> task, P[] params) {
        // The params are stored on the task before it is queued, so they are in place before the
        // pool can run it.
        task.setmParams(params);
        ConcurrentManager.getInsance().execute(task);
    }

    /** The time of day for today, month and day within this year, else the full date. */
    public static String formatDate(Context context, Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first because DAY_OF_YEAR alone matches the same calendar day of
        // another year; a date last year on today's day-of-year gets yyyy-MM-dd, not HH:mm.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter on each call, in the device locale and default time zone, which matches
        // the Calendar comparison above.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Drawable getCardBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.common_card_background);
    }

    /** The context of the screen that shows view. */
    public static Context getHostContext(View view) {
        return view.getContext();
    }

    /** The bitmap scaled to width x height with its corners rounded by radius. */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int width, int height, int radius) {
        // A bitmap already at the target size is used as it is; otherwise a filtered scaled copy
        // is made and the input is left unchanged.
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        // ARGB_8888 keeps an alpha channel, so the area outside the rounded rectangle stays
        // transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the bitmap's pixels through whatever shape is drawn; CLAMP only
        // matters past the bitmap's edges, and the rectangle never reaches them because it matches
        // the bitmap's size.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }
}
