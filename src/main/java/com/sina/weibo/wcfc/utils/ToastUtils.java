/*
 * Every public method funnels into show(), which builds each toast on Utils' application context.
 * A call on the main thread shows its toast before returning. A toast posted to sHandler appears
 * only once the main thread reaches it, in post order. The resource-id overloads call getText
 * before show, so the lookup runs on the caller's thread even when the toast is posted.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.wcfc.Constants;

/**
 * Toasts on the application context. Calls from a background thread are posted to the main
 * thread; an empty text shows nothing.
 */
public final class ToastUtils {
    /**
     * Created when the class loads, and bound to the main looper whichever thread first touches
     * the class.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        show(Utils.getContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(Utils.getContext().getText(resId), Toast.LENGTH_LONG);
    }

    public static void showShortToastSafe(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastSafe(int resId) {
        showShortToast(resId);
    }

    /** Shown only in debug builds. */
    public static void showDebugToast(CharSequence text) {
        if (Constants.DEBUG) {
            show(text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        // The given context is used only to resolve the text; the toast itself is still built on
        // the application context.
        show(context.getText(resId), duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(text, duration);
    }

    private static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getContext(), text, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getContext(), text, duration).show();
                }
            });
        }
    }
}
