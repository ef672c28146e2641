/*
 * Pull-to-refresh: a header added at index 0 sits above the content child, and both are laid out
 * shifted by mPading. mPading is 0 when closed and negative while the header is pulled into view.
 * A gesture detector turns vertical drags that start with the content at its top into changes of
 * mPading and of the state. Releasing past the header's height starts an update and calls the
 * update handle; otherwise Flinger animates mPading back to 0. endUpdate records the time shown in
 * the header and closes it.
 */
package com.sina.wbsupergroup.foundation.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;

import java.util.Date;

/**
 * Pull-to-refresh container. Its first child is the header it adds itself, the second the list
 * given in the layout. mPading is the pulled distance, negative while the header shows.
 */
public class PullDownView extends FrameLayout implements IPullDownView, GestureDetector.OnGestureListener {

    /**
     * The states are closed, header partly shown, header fully shown (a release will refresh) and
     * refreshing.
     */
    protected static final int STATE_CLOSE = 1;
    protected static final int STATE_OPEN = 2;
    protected static final int STATE_OPEN_MAX = 3;
    protected static final int STATE_UPDATE = 4;

    /** Damping of the finger travel while pulling. */
    private static final float PULL_RATE = 0.5f;

    /**
     * Offset applied to both header and content in onLayout; onScroll and Flinger keep it at or
     * below 0.
     */
    protected int mPading;
    protected int mState = STATE_CLOSE;
    protected IUpdateHandle mUpdateHandle;
    protected Flinger mFlinger;
    protected ProgressBar mProgressBar;
    protected TextView mTitle;

    private LinearLayout mHeader;
    private final GestureDetector mDetector;
    private boolean mEnable = true;
    private boolean mShowLoadingStatus = true;
    /**
     * True from the first accepted drag until the finger lifts. While true, onInterceptTouchEvent
     * takes the events away from the content.
     */
    private boolean mPulling;
    /**
     * Time of the last finished refresh, shown while the header is open short of full height. It
     * stays null until endUpdate runs.
     */
    private Date mLastUpdate;

    public interface UpdateHandle extends IUpdateHandle {
    }

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, this);
        mFlinger = new Flinger();
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.pulldown_header_height);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        mHeader.addView(mProgressBar, new LinearLayout.LayoutParams(height / 2, height / 2));
        mTitle = new TextView(context);
        mTitle.setText(R.string.pulldown_pull_to_refresh);
        mHeader.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header is added in the constructor, before any children from the layout, so the
        // layout's child ends up at index 1, where getContentView looks.
        addView(mHeader, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private int getHeaderHeight() {
        return mHeader.getLayoutParams().height;
    }

    public View getContentView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's bottom edge sits at -mPading. For example, with a 120 px header and mPading
        // -60 it spans -60 to 60, so its lower half shows.
        mHeader.layout(0, -getHeaderHeight() - mPading, getWidth(), -mPading);
        View content = getContentView();
        if (content != null) {
            Rect rect = new Rect();
            getChildLayoutRect(rect);
            content.layout(rect.left, rect.top - mPading, rect.right, rect.bottom - mPading);
        }
    }

    /** Fills the rect the content child is laid out in, before the pull shifts it. */
    protected void getChildLayoutRect(Rect childLayoutRect) {
        childLayoutRect.set(0, 0, getWidth(), getHeight());
    }

    public void initSkin() {
        mTitle.setTextColor(Theme.getInstance(getContext()).getColorFromIdentifier(R.color.main_content_text_color));
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    public void showWholeLoadingStatus(boolean show) {
        mShowLoadingStatus = show;
    }

    @Override
    public void setUpdateHandle(IUpdateHandle updateHandle) {
        mUpdateHandle = updateHandle;
    }

    /**
     * Opens the header in the loading state, for a refresh started in code.
     */
    @Override
    public void update() {
        if (!mShowLoadingStatus) {
            return;
        }
        mState = STATE_UPDATE;
        mPading = -getHeaderHeight();
        updateView();
    }

    /**
     * Marks a refresh that a pull has already opened, without moving the header.
     */
    @Override
    public void updateWithoutOffset() {
        mState = STATE_UPDATE;
        updateView();
    }

    @Override
    public void endUpdate(Date curDate) {
        mLastUpdate = curDate != null ? curDate : new Date();
        scrollToClose();
    }

    public void scrollToClose() {
        mState = STATE_CLOSE;
        // Scrolls by -mPading, which lands mPading on 0; for example, mPading -90 gives a 90 px
        // scroll over 300 ms.
        mFlinger.startUsingDistance(-mPading, 300);
    }

    protected void scrollToUpdate() {
        mState = STATE_UPDATE;
        // Leaves mPading at minus the header height: with mPading -150 and a 120 px header it
        // moves 30 px, so the header rests fully shown. The handle is called at once, while the
        // header is still moving.
        mFlinger.startUsingDistance(-mPading - getHeaderHeight(), 300);
        updateHandler();
    }

    protected void updateHandler() {
        if (mUpdateHandle != null) {
            mUpdateHandle.onUpdate();
        }
    }

    protected void updateView() {
        if (mState == STATE_UPDATE) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.pulldown_loading);
        } else {
            mProgressBar.setVisibility(View.GONE);
            if (mState == STATE_OPEN_MAX) {
                mTitle.setText(R.string.pulldown_release_to_refresh);
            } else if (mLastUpdate != null) {
                mTitle.setText(getResources().getString(R.string.pulldown_last_update,
                        DateFormat.getTimeFormat(getContext()).format(mLastUpdate)));
            } else {
                mTitle.setText(R.string.pulldown_pull_to_refresh);
            }
        }
        // Each state or offset change passes through here, and the layout request is what moves
        // the header and content to the new mPading.
        requestLayout();
        invalidate();
    }

    private boolean contentAtTop() {
        View content = getContentView();
        // The content is at its top when it cannot scroll further up, which is when a pull may
        // begin; having no content counts as being at the top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A lift or cancel seen here with no pull in progress still closes a header left partly
        // open, unless a refresh is running.
        if (!mPulling && mPading != 0 && mState != STATE_UPDATE
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrollToClose();
        }
        // Returning true once a pull begins takes the rest of the gesture from the content, so
        // onTouchEvent sees the release.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mPulling) {
                mPulling = false;
                // A release past full height starts the refresh, a release during a refresh leaves
                // the header in place, and any other release closes it.
                if (mState == STATE_OPEN_MAX) {
                    scrollToUpdate();
                } else if (mState != STATE_UPDATE) {
                    scrollToClose();
                }
            } else if (mPading != 0 && mState != STATE_UPDATE) {
                scrollToClose();
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mFlinger.forceFinished();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mEnable || Math.abs(distanceY) < Math.abs(distanceX)) {
            return false;
        }
        // A pull starts only on a downward move (distanceY < 0) with the content at its top. Once
        // started, upward moves also count and shrink the pull.
        if (!mPulling && !(distanceY < 0 && contentAtTop())) {
            return false;
        }
        mPulling = true;
        // The pull follows half the finger's travel: dragging down 40 px adds -20 to mPading, and
        // the min keeps it from rising above 0.
        mPading = Math.min(0, mPading + (int) (distanceY * PULL_RATE));
        if (mState != STATE_UPDATE) {
            // Dragging does not change the state during a refresh, so a release keeps it
            // refreshing.
            mState = mPading == 0 ? STATE_CLOSE
                    : (-mPading >= getHeaderHeight() ? STATE_OPEN_MAX : STATE_OPEN);
        }
        updateView();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Moves mPading by a distance over a time, a frame at a time.
     */
    protected class Flinger implements Runnable {
        /**
         * The scroller moves y from 0 to the distance, and run adds each frame's step to mPading,
         * so its position is a delta rather than the offset itself.
         */
        private final Scroller mScroller = new Scroller(getContext());
        private int mLastY;

        public void startUsingDistance(int distance, int duration) {
            removeCallbacks(this);
            mLastY = 0;
            mScroller.startScroll(0, 0, 0, distance, duration);
            post(this);
        }

        void forceFinished() {
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
                removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            // Adds only this frame's change; the min keeps the offset at or below 0 if it
            // overshoots.
            mPading = Math.min(0, mPading + y - mLastY);
            mLastY = y;
            updateView();
            if (more) {
                post(this);
            }
        }
    }
}
