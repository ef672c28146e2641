/*
 * A message bar attached to an activity's content view: make inflates the layout and sets its
 * text, show adds it at the bottom and schedules dismissRunnable, and dismiss removes the view and
 * any pending dismiss.
 */
package com.weibo.caiyuntong.boot.base.download;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weibo.caiyuntong.boot.R;

/**
 * A short message bar at the bottom of an activity, with an optional action; it goes away by
 * itself after a few seconds.
 */
public class NotifyBar {

    public static final long DURATION_MS = 3000;

    public interface OnLayoutChangeListener {
        void onLayoutChanged();
    }

    public interface OnAttachStateChangeListener {
        void onDetached();
    }

    public final ViewGroup parent;
    public final MockSnackbarContentLayout layout;

    private NotifyBar(ViewGroup parent, MockSnackbarContentLayout layout) {
        this.parent = parent;
        this.layout = layout;
    }

    /**
     * @throws IllegalArgumentException when the activity has no content view to show it in.
     */
    public static NotifyBar make(Activity activity, CharSequence text) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found for the bar.");
        }
        // Inflating with the parent but without attaching lets the layout resolve its parameters;
        // show attaches it later.
        MockSnackbarContentLayout layout = (MockSnackbarContentLayout) LayoutInflater.from(activity)
                .inflate(R.layout.cyt_notify_bar, parent, false);
        layout.getMessageView().setText(text);
        return new NotifyBar(parent, layout);
    }

    /**
     * Adds the view only once, so repeated calls do not stack bars; each call restarts the 3000 ms
     * timer, e.g. show at 0 ms and again at 2000 ms dismisses at 5000 ms.
     */
    public void show() {
        if (layout.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(layout, params);
        }
        layout.removeCallbacks(dismissRunnable);
        layout.postDelayed(dismissRunnable, DURATION_MS);
    }

    /**
     * Can be called again after the bar is gone: the view is removed only while attached, and
     * pending dismiss callbacks are dropped either way.
     */
    public void dismiss() {
        layout.removeCallbacks(dismissRunnable);
        if (layout.getParent() != null) {
            parent.removeView(layout);
        }
    }

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
