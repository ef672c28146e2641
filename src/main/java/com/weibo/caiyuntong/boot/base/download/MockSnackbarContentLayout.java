/*
 * A horizontal or vertical row that holds a message text view and an action text view, taken from
 * its inflated children once inflation finishes. It passes its own layout passes and its removal
 * from the window to listeners that code in this package installs. Both view fields stay null
 * until onFinishInflate runs, so the getters return null before that.
 */
package com.weibo.caiyuntong.boot.base.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.weibo.caiyuntong.boot.R;

public class MockSnackbarContentLayout extends LinearLayout {
    TextView messageView;
    TextView actionView;
    private NotifyBar.OnLayoutChangeListener layoutChangeListener;
    private NotifyBar.OnAttachStateChangeListener attachStateListener;

    public MockSnackbarContentLayout(Context context) {
        this(context, null);
    }

    public MockSnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getActionView() {
        return actionView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for window insets to be sent again each time the view is attached, so inset
        // handling runs for this view on every attach.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachStateListener != null) {
            // Runs after the view has left the window, because super is called first.
            attachStateListener.onDetached();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids must exist in the inflated layout, or these fields and the getters stay null.
        messageView = (TextView) findViewById(R.id.mocksnackbar_text);
        actionView = (TextView) findViewById(R.id.mocksnackbar_action);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fires after every layout pass, whether or not changed is true.
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutChanged();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the detach callbacks.
     */
    void setOnAttachStateChangeListener(NotifyBar.OnAttachStateChangeListener listener) {
        attachStateListener = listener;
    }

    void setOnLayoutChangeListener(NotifyBar.OnLayoutChangeListener listener) {
        layoutChangeListener = listener;
    }
}
