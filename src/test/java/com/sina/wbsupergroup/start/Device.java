package com.sina.wbsupergroup.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone's display and system give the app's screens and Robolectric does not: a shown
 * TextureView gets its SurfaceTexture when it is first drawn; the screen in front has the window
 * focus, which it loses when another one comes in front; the app's activities are in an app task
 * (ActivityManager.getAppTasks) whose finishAndRemoveTask finishes them; the popup windows shown
 * over a window can be read.
 */
final class Device {
    private final ActivityManager.AppTask task;
    private Activity focused;

    Device(List<ActivityController<? extends Activity>> activities) {
        task = new ActivityManager.AppTask(null) {
            @Override
            public void finishAndRemoveTask() {
                for (ActivityController<? extends Activity> c : activities) {
                    if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                        c.get().finish();
                    }
                }
                List<ActivityManager.AppTask> tasks = new ArrayList<>(activityManager().getAppTasks());
                tasks.remove(this);
                shadowOf(activityManager()).setAppTasks(tasks);
            }
        };
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** An activity starts in the app's task: the task is listed while it has one. */
    void inTask() {
        List<ActivityManager.AppTask> tasks = new ArrayList<>(activityManager().getAppTasks());
        if (!tasks.contains(task)) {
            tasks.add(task);
            shadowOf(activityManager()).setAppTasks(tasks);
        }
    }

    /**
     * A frame after a round of the main looper: the resumed screen in front has the window focus
     * (the one that had it loses it), and its windows (with its dialogs and popups) are drawn.
     */
    void frame(Activity front, boolean resumed) {
        Activity focus = resumed ? front : null;
        if (focus != focused) {
            if (focused != null && !focused.isDestroyed()) {
                focus(focused, false);
            }
            if (focus != null) {
                focus(focus, true);
            }
            focused = focus;
        }
        if (front != null && !front.isDestroyed()) {
            for (ViewRootImpl root : WindowManagerGlobal.getInstance().getRootViews(front.getWindow().getAttributes().token)) {
                draw(root.getView());
            }
        }
    }

    private static void focus(Activity activity, boolean hasFocus) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root != null) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(hasFocus);
        }
    }

    /** A shown TextureView without a surface gets one as it is drawn, and its listener hears of it. */
    private static void draw(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) {
            return;
        }
        if (v instanceof TextureView && ((TextureView) v).getSurfaceTexture() == null && v.isLaidOut()) {
            TextureView texture = (TextureView) v;
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurfaceTexture(surface);
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, v.getWidth(), v.getHeight());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            draw(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The popup windows shown over this window, oldest first. */
    static List<View> popups(View window) {
        List<View> popups = new ArrayList<>();
        for (View v : window == null || window.getWindowToken() == null ? new ArrayList<View>()
                : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).token == window.getWindowToken()
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                popups.add(v);
            }
        }
        return popups;
    }
}
