/*
 * Holds the click, long-click, pressed and background state of a view-like element that is not an
 * Android View. Instances come only from create() or copy(), each returning a Builder whose
 * setters write straight into one wrapped instance. build() returns that same instance, so later
 * Builder calls still change a built object. setPressed is the only mutator outside the Builder,
 * and it pushes the pressed state into the background drawable when that drawable is stateful.
 */
package com.sina.weibo.streamservice.virtualview;

import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.sina.weibo.streamservice.constract.IViewModel;

public class VirtualViewInfo implements Cloneable {

    private boolean mPressed;

    /**
     * Stores the flag and, only for a stateful background, switches the drawable between the
     * pressed state set and StateSet.NOTHING. A background assigned after this call keeps its old
     * state until setPressed runs again.
     */
    public void setPressed(boolean pressed) {
        this.mPressed = pressed;
        if (mBackground != null && mBackground.isStateful()) {
            Drawable background = mBackground;
            final int[] state = pressed ? PressedState : StateSet.NOTHING;
            background.setState(state);
        }
    }

    /**
     * One-element state set handed to Drawable.setState while pressed.
     */
    private static final int[] PressedState = {android.R.attr.state_pressed};

    private boolean mLongClickable;
    private boolean mClickable;

    private ClickListener mClickListener;
    private LongClickListener mLongClickListener;
    private Drawable mBackground;

    private VirtualViewInfo() {

    }

    public static Builder create() {
        return new Builder(new VirtualViewInfo());
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public ClickListener getClickListener() {
        return mClickListener;
    }

    public LongClickListener getLongClickListener() {
        return mLongClickListener;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public boolean isLongClickable() {
        return mLongClickable;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public interface ClickListener {
        void onClick(IViewModel vms);
    }

    public interface LongClickListener {
        void onLongClick(IViewModel vms);
    }

    /**
     * Object.clone makes a shallow copy, so the listeners and the background Drawable stay shared
     * with o, and setPressed on the copy also changes the drawable state o sees.
     * CloneNotSupportedException cannot arise because the class implements Cloneable; it is
     * rethrown unchecked only to satisfy the compiler.
     */
    public static Builder copy(VirtualViewInfo o) {
        try {
            VirtualViewInfo info = (VirtualViewInfo) o.clone();
            return new Builder(info);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public static class Builder {

        private VirtualViewInfo mInfo;

        private Builder(VirtualViewInfo info) {
            mInfo = info;
        }

        public VirtualViewInfo build() {
            return mInfo;
        }

        public Builder setBackground(Drawable background) {
            mInfo.mBackground = background;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            mInfo.mClickable = clickable;
            return this;
        }

        public Builder setLongClickable(boolean longClickable) {
            mInfo.mLongClickable = longClickable;
            return this;
        }

        /**
         * Setting a listener also turns clickable on; a later setClickable(false) turns it off
         * again but keeps the listener.
         */
        public Builder setClickListener(ClickListener listener) {
            mInfo.mClickListener = listener;
            mInfo.mClickable = true;
            return this;
        }

        /**
         * Like setClickListener, this also forces long-clickable to true.
         */
        public Builder setLongClickListener(LongClickListener longClickListener) {
            this.mInfo.mLongClickListener = longClickListener;
            this.mInfo.mLongClickable = true;
            return this;
        }
    }
}
