/*
 * Builds and shows toasts with custom layouts and, on SDK 25 and below, reflectively wraps each
 * toast's internal handler in ToastHandlerWarp so exceptions during showing are swallowed. The
 * String showToast keeps one shared toast below SDK 27, re-showing it or swapping its text; from
 * 27 up it makes a fresh toast each call. The static block resolves the reflected fields once, and
 * show, makeToast and the create methods apply the hook. ToastUtilRowStyle keeps a second shared
 * system toast of its own.
 */
package com.sina.weibo.wcfc.utils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.sina.weibo.widget.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类是提供显示一个 Toast.makeText保证Toast显示唯一性
 */
@SuppressLint("ToastUseError")
public class ToastUtilsNew {
    private static String oldMsg;
    protected static Toast toastInstance = null;
    private static long oneTime = 0;
    private static long twoTime = 0;

    /**
     * 显示str 类型字符串
     */
    public static void showToast(Context context, String s) {
        // Uses the application context so the stored toast holds no activity.
        if (toastInstance == null || Build.VERSION.SDK_INT >= 27) {
            toastInstance = makeToast(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
            // Bottom-aligned 150 pixels up; a reused toast keeps this gravity.
            toastInstance.setGravity(Gravity.BOTTOM, 0, 150);
            toastInstance.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // Same text as last time is only re-shown when the clock has moved past oneTime; new
            // text is written into the reused toast's toast_message view.
            if (s.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    show(toastInstance);
                }
            } else {
                oldMsg = s;
                TextView tv = (TextView) toastInstance.getView().findViewById(R.id.toast_message);
                tv.setText(s);
                show(toastInstance);
            }
        }
        oneTime = twoTime;
    }

    private static Field sFieldTN;
    private static Field sFiledHandler;

    static {
        // Resolves Toast.mTN and its mHandler once; if either is missing the fields stay null and
        // later hooks fail inside hookToastHandler's catch.
        if (deviceNeedHookToast()) {
            try {
                sFieldTN = Toast.class.getDeclaredField("mTN");
                sFieldTN.setAccessible(true);
                sFiledHandler = sFieldTN.getType().getDeclaredField("mHandler");
                sFiledHandler.setAccessible(true);
            } catch (NoSuchFieldException e) {
                //ignore
            }
        }
    }

    private static void checkIfNeedHookToastHandler(final Toast t) {
        if (deviceNeedHookToast()) {
            hookToastHandler(t);
        }
    }

    private static void hookToastHandler(final Toast t) {
        try {
            Object tn = sFieldTN.get(t);
            Handler oraHandler = (Handler) sFiledHandler.get(tn);
            // Skips handlers already wrapped, so repeated shows of a reused toast do not nest
            // wrappers.
            if (!(oraHandler instanceof ToastHandlerWarp)) {
                sFiledHandler.set(tn, new ToastHandlerWarp(oraHandler));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared toasts built outside makeToast, such as ToastUtilRowStyle's, get their hook here
     * before showing.
     */
    private static void show(Toast toast) {
        checkIfNeedHookToastHandler(toast);
        toast.show();
    }

    private static boolean deviceNeedHookToast() {
        return Build.VERSION.SDK_INT <= 25;
    }

    public static void showToast(Context context, @StringRes int textId) {
        String s = context.getString(textId);
        showToast(context, s);
    }

    public static void showToastInCenter(final Context context, int strId, final int duration) {
        Toast toast = makeToast(context, strId, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Inflates toast_text with a null parent, so the view normally has none; if it does, a plain
     * system toast is returned without the custom layout or the handler hook.
     */
    public static Toast makeToast(Context context, CharSequence text, final int duration) {
        final Toast toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast_text, null);
        TextView tv = (TextView) v.findViewById(R.id.toast_message);
        tv.setText(text);
        if (v.getParent() != null) {
            uploadError("makeToast");
            return Toast.makeText(context, text, duration);
        }
        toast.setView(v);
        toast.setDuration(duration);
        checkIfNeedHookToastHandler(toast);
        return toast;
    }

    private static void uploadError(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("toastError", " v has parent " + method);
    }

    public static Toast makeToast(Context context, int text, final int duration) {
        // getText keeps any styling in the string resource.
        CharSequence s = context.getResources().getText(text);
        return makeToast(context, s, duration);
    }

    /**
     * Shares one system toast across all calls. It is built on the application context of
     * whichever context first creates it.
     */
    public static class ToastUtilRowStyle {

        /**
         * Created once under mLock with double-checked locking, from the first caller's
         * application context; later calls only change text, duration and gravity.
         */
        private static Toast mToast;
        private static Object mLock = new byte[0];

        public static void showToast(Context context, String res) {
            // Duration 0 equals Toast.LENGTH_SHORT; gravity -1 leaves the toast's current gravity
            // unchanged.
            showToast(context, res, 0, -1);
        }

        public static void showToast(Context context, int res) {
            showToast(context, res, 0, -1);
        }

        public static void showToast(Context context, int res, int duration, int gravity) {
            showToast(context, context.getString(res), duration, gravity);
        }

        public static void showToast(Context context, String res, int duration, final int gravity) {
            if (mToast == null) {
                synchronized (mLock) {
                    if (mToast == null) {
                        mToast = Toast.makeText(context.getApplicationContext(), res, duration);
                    }
                }
            }
            mToast.setText(res);
            mToast.setDuration(duration);
            // Gravity set by an earlier call stays on the shared toast when -1 is passed.
            if (gravity != -1) {
                mToast.setGravity(gravity, 0, 0);
            }
            show(mToast);
        }
    }

    public static Toast createProgressToast(final int textResId, Context mContext) {
        final Toast toast = new Toast(mContext);
        View v = Utils.createLoadingLayout(textResId, mContext);
        // Same parent fallback as makeToast; the plain toast keeps default gravity, unlike the
        // centred custom one.
        if (v.getParent() != null) {
            uploadError("createProgressToast");
            return Toast.makeText(mContext, mContext.getString(textResId), Toast.LENGTH_SHORT);
        }
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        checkIfNeedHookToastHandler(toast);
        return toast;
    }

    public static Toast createCenterIconToast(Context context, CharSequence text, int resId, final int duration) {
        final Toast toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.center_toast_with_icon, null);
        // The check comes before text and icon are bound, so the fallback toast carries the text
        // but no icon.
        if (v.getParent() != null) {
            uploadError("createCenterIconToast");
            return Toast.makeText(context, text, duration);
        }
        TextView tv = (TextView) v.findViewById(R.id.content);
        tv.setText(text);
        ImageView loadingIcon = (ImageView) v.findViewById(R.id.icon);
        loadingIcon.setImageResource(resId);
        toast.setView(v);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        checkIfNeedHookToastHandler(toast);
        return toast;
    }

    public static void showToastInCenter(final Context context, CharSequence text, final int duration) {
        final Toast toast = makeToast(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int stringId, int duration) {
        Toast toast = makeToast(context, stringId, duration);
        toast.show();
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast toast = makeToast(context, text, duration);
        toast.show();
    }
}
