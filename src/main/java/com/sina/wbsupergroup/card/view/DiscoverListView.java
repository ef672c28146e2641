/*
 * A ListView that recovers from layout failures by asking the adapter to refresh, reports every
 * vertical offset change to a listener, and can be told to ignore scroll drags while still taking
 * taps.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DiscoverListView extends ListView {
    private boolean enableScroll = true;
    private static final String TAG = "discover-listview";
    /**
     * Counts adapter refreshes after failed layouts; a successful layout resets it to 0.
     */
    private int notifyCount;
    private PosChangeListener posChangeListener;

    public DiscoverListView(Context context) {
        super(context);
    }

    /**
     * When the list's layout throws IllegalStateException, the error is logged and a later
     * notifyDataSetChanged is posted to retry. The count is checked when posting but only raised
     * inside the posted runnable, so several failures before the first runnable runs can queue
     * more than three refreshes. Adapters that are not BaseAdapter get no refresh and never raise
     * the count.
     */
    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
            notifyCount = 0;
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
            if (notifyCount < 3) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ListAdapter adapter = getAdapter();
                        if (adapter != null && adapter instanceof BaseAdapter) {
                            BaseAdapter baseAdapter = (BaseAdapter) adapter;
                            baseAdapter.notifyDataSetChanged();
                            notifyCount++;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (posChangeListener != null) {
            posChangeListener.onPositionChange();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled the list never takes gestures from its children.
        if (!enableScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only MOVE events are refused, so DOWN and UP still reach the list and taps keep working
        // while drags do nothing.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !enableScroll) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public DiscoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableScroll(boolean isEnable) {
        this.enableScroll = isEnable;
    }

    public interface PosChangeListener {
        void onPositionChange();
    }

    public void setPosChangeListener(PosChangeListener l) {
        this.posChangeListener = l;
    }

}
