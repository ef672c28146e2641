package com.sina.wbsupergroup.account.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Root layout of the login screens that tells its listener when the soft keyboard opens or closes,
 * with the keyboard's height (the part of the screen that the window no longer shows).
 */
public class KeyboardLayout extends FrameLayout {
    private KeyboardLayoutListener mListener;
    private boolean mKeyboardActive;
    private int mKeyboardHeight;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int screenHeight = getRootView().getHeight();
                int height = screenHeight - visible.bottom;
                // a covered part of more than a quarter of the screen is the keyboard
                boolean active = height > screenHeight / 4;
                if (active != mKeyboardActive || (active && height != mKeyboardHeight)) {
                    mKeyboardActive = active;
                    mKeyboardHeight = active ? height : 0;
                    if (mListener != null) {
                        mListener.onKeyboardStateChanged(active, mKeyboardHeight);
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
