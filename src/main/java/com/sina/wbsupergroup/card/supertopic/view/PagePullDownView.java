/*
 * Adds a cover image and background behind the content list of a pull-down container, and moves
 * them as the list is pulled. It also drives a spinning loading indicator through a LoadingState
 * listener. When pull-origin mode is on, drawing, taps and update handling go straight to
 * PullDownView. Otherwise dispatchDraw paints the background and cover under the children, and
 * updateView turns pull distance into indicator rotation. scrollToUpdate and startUpdate start a
 * self-reposting tick that rotates the indicator until completeUpdate, detachment or a mode switch
 * removes it. The view and the listener read and write the same public flags and degree on the
 * listener.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.card.supertopic.PullDownBackground;
import com.sina.wbsupergroup.card.supertopic.PullDownBitmap;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.DisplayUtils;

public class PagePullDownView extends PullDownView {
    /**
     * Cover height left visible at rest, nick band included; initData sets it to the portrait top
     * margin plus the nick height, while setDisplayHeight sets it to a single value.
     */
    protected int mCoverDisplayHeight;
    /**
     * Visible cover height without the nick band; onSingleTapUp uses it as the bottom of the area
     * where taps are consumed.
     */
    protected int mCoverDisplayHeightWithoutNick;
    /**
     * Cover height after scaling to screen width; subtracting mCoverDisplayHeight gives the hidden
     * part that drawAttachment offsets by.
     */
    protected int mCoverDstHeight;
    protected int mCoverDestWidth;
    /**
     * Ratio of screen width to cover bitmap width, applied to both axes in drawCover.
     */
    protected float mCoverScale;
    protected int mInitHideHeight;
    protected PullDownBackground mBackground;
    protected PullDownBitmap mCover;

    /**
     * Screen bounds filled by DisplayUtils in resetMatrix; only the width is used.
     */
    protected Rect mRcreenSize;

    protected LoadingState mListener;
    /**
     * Loading tick: each run calls updateLoading, which posts this same runnable again, so
     * removeCallbacks(mRunnable) is what stops the loop.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateLoading();
        }
    };
    /**
     * When true, the overrides below defer to PullDownView and skip the cover, tap and loading
     * logic.
     */
    private boolean isPullOriginMode = false;

    public PagePullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * Clears updating, but stops the loop only if the user is not pulling at that moment; while
     * pulling, the tick keeps running and updateLoading leaves the degree unchanged.
     */
    public void completeUpdate() {
        if (mListener != null) {
            mListener.updating = false;
            if (!mListener.pulling) {
                this.updateView();
                removeCallbacks(mRunnable);
                mListener.running = false;
            }
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Runtime exceptions thrown while drawing are swallowed
        try {
            // In origin mode only the children are drawn.
            if (isPullOriginMode()) {
                super.dispatchDraw(canvas);
                return;
            }
            // Background and cover are drawn before super.dispatchDraw so the children paint over
            // them.
            drawAttachment(canvas);
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    protected void drawAttachment(final Canvas canvas) {
        if (mCover != null) {
            // Part of the scaled cover that does not fit the display height, e.g. 600 - 400 = 200
            // pixels.
            int coverbg = mCoverDstHeight - mCoverDisplayHeight;
            // Bounds are written into the RectF returned by mCover.getRect(), the same call
            // drawCover reads its clip bottom from.
            RectF tempRect = mCover.getRect();
            // At rest the cover follows the list header and is drawn only while item 0 is visible;
            // otherwise nothing is drawn.
            if (mPading == 0) {
                if (getContentView() instanceof ListView
                        && ((ListView) getContentView()).getFirstVisiblePosition() == 0) {
                    // Half of the overflow sits above the header top, e.g. coverbg 200 with header
                    // top 0 gives bgstart -100.
                    int bgstart = -coverbg / 2 + getCoverHeaderTop();
                    tempRect.left = 0;
                    tempRect.top = 0;
                    tempRect.right = mCoverDestWidth;
                    int bottom = mCoverDstHeight + bgstart;
                    int rootBottom = getCoverHeaderBottom() - 1;
                    // The clip bottom is capped one pixel above getCoverHeaderBottom, so the cover
                    // does not extend below that point.
                    tempRect.bottom = bottom < rootBottom ? bottom
                            : rootBottom;
                    mBackground.drawBackground(canvas, bgstart, false, true);
                    drawCover(canvas, bgstart);
                } else if (getContentView() instanceof RecyclerView
                        && findFirstVisibleItemPosition(((RecyclerView) getContentView()).getLayoutManager()) == 0) {
                    // Same placement as the ListView branch, for RecyclerView content.
                    int bgstart = -coverbg / 2 + getCoverHeaderTop();
                    tempRect.left = 0;
                    tempRect.top = 0;
                    tempRect.right = mCoverDestWidth;
                    int bottom = mCoverDstHeight + bgstart;
                    int rootBottom = getCoverHeaderBottom() - 1;
                    tempRect.bottom = bottom < rootBottom ? bottom
                            : rootBottom;
                    mBackground.drawBackground(canvas, bgstart, false, true);
                    drawCover(canvas, bgstart);
                }
            } else {
                // While -mPading is below the overflow, the cover moves at half the offset rate:
                // coverbg 200 and mPading -100 give bgstart -(200-100)/2 = -50.
                if (-mPading < coverbg) {
                    int bgstart = -(coverbg + mPading) / 2;
                    tempRect.left = 0;
                    tempRect.top = 0;
                    tempRect.right = mCoverDestWidth;
                    int bottom = mCoverDstHeight + bgstart;
                    int rootBottom = getCoverHeaderBottom() - 1;
                    tempRect.bottom = bottom < rootBottom ? bottom
                            : rootBottom;
                    mBackground.drawBackground(canvas, bgstart, false, true);
                    drawCover(canvas, bgstart);
                } else {
                    // Past the overflow the cover moves one-to-one with the offset, e.g. mPading
                    // -300 gives bgstart 100; at mPading -200 both formulas give 0, so the switch
                    // has no jump.
                    int bgstart = -(coverbg + mPading);
                    tempRect.left = 0;
                    // Here the rect moves with bgstart and spans the full scaled height, with no
                    // header cap.
                    tempRect.top = bgstart;
                    tempRect.right = mCoverDestWidth;
                    tempRect.bottom = tempRect.top + mCoverDstHeight;
                    mBackground.drawBackground(canvas, bgstart, true, true);
                    drawCover(canvas, bgstart);
                }
            }
        } else {
            // Without a cover only the shadowless background is drawn, starting one display height
            // below the header top.
            if (mPading == 0) {
                if (getContentView() instanceof ListView
                        && ((ListView) getContentView()).getFirstVisiblePosition() == 0) {
                    int bgstart = mCoverDisplayHeight + getCoverHeaderTop();
                    mBackground.drawBackgroundWithoutShadow(canvas, bgstart, true, false);
                } else if (getContentView() instanceof RecyclerView
                        && findFirstVisibleItemPosition(((RecyclerView) getContentView()).getLayoutManager()) == 0) {
                    int bgstart = mCoverDisplayHeight + getCoverHeaderTop();
                    mBackground.drawBackgroundWithoutShadow(canvas, bgstart, true, false);
                }
            } else {

                // The background start shifts by -mPading, e.g. display height 400 and mPading
                // -100 give 500.
                int bgstart = mCoverDisplayHeight - mPading;
                mBackground.drawBackgroundWithoutShadow(canvas, bgstart, true, false);
            }
        }
    }

    /**
     * Clips to the screen width and to the rect bottom set by drawAttachment, then draws the
     * bitmap scaled by mCoverScale with its top at bgstart; save/restore keeps the clip out of
     * child drawing.
     */
    protected void drawCover(final Canvas canvas, int bgstart) {
        if (mCover != null) {
            canvas.save();
            canvas.clipRect(0, 0, mCoverDestWidth, mCover.getRect().bottom);
            mCover.drawBitmap(canvas, mCoverScale, mCoverScale, 0, bgstart);
            canvas.restore();
        }
    }

    /**
     * Returns -1 for a null or unsupported manager, which makes every position-0 check in drawing
     * and tap handling fail.
     */
    public int findFirstVisibleItemPosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gLayoutManager = (StaggeredGridLayoutManager) manager;
            // Staggered layouts report one position per span and the smallest is kept, e.g. {4, 2,
            // 3} gives 2; a null or empty array falls through to -1.
            int[] lastPositions = gLayoutManager.findFirstVisibleItemPositions(null);
            if (lastPositions != null && lastPositions.length > 0) {
                int first = lastPositions[0];
                for (int pos : lastPositions) {
                    if (first >= pos) {
                        first = pos;
                    }
                }
                return first;
            }
        }
        return -1;
    }

    /**
     * Content top plus the first child's top plus the bottom of that child's own first child; only
     * the content top when the first child is not a ViewGroup, and 0 with no content view.
     */
    protected int getCoverHeaderBottom() {
        ViewGroup group = (ViewGroup) getContentView();
        if (group == null) {
            return 0;
        }
        View vv = group.getChildAt(0);
        if (vv != null && vv instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) vv;
            return group.getTop() + viewGroup.getTop()
                    + viewGroup.getChildAt(0).getBottom();
        } else {
            return group.getTop() + 0;
        }
    }

    /**
     * Top of the first child in the parent's coordinates; the content top alone when there are no
     * children, and 0 with no content view.
     */
    protected int getCoverHeaderTop() {
        ViewGroup group = (ViewGroup) getContentView();
        if (group == null) {
            return 0;
        }
        View vv = group.getChildAt(0);
        if (vv == null) {
            return group.getTop() + 0;
        }
        return group.getTop() + vv.getTop();
    }

    /**
     * Runs from the constructor and from setPullOriginMode, so a mode switch overwrites any
     * setDisplayHeight values and replaces mBackground.
     */
    protected void initData() {
        mCoverDisplayHeightWithoutNick = getContext().getApplicationContext()
                .getResources().getDimensionPixelOffset(R.dimen.page_info_portrait_margintop);
        mCoverDisplayHeight = getContext().getApplicationContext().getResources()
                .getDimensionPixelOffset(R.dimen.page_info_portrait_margintop) +
                getContext().getApplicationContext().getResources()
                        .getDimensionPixelOffset(R.dimen.page_info_nick_height);

        mBackground = new PullDownBackground(getContext());
        // resetMatrix calls into mBackground, so it must run after the background is created.
        resetMatrix();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loading tick and releases the cover once the view leaves the window.
        super.onDetachedFromWindow();
        removeCallbacks(mRunnable);
        if (mListener != null) {
            mListener.running = false;
        }
        if (mCover != null) {
            mCover.release();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isPullOriginMode()) {
            return super.onSingleTapUp(e);
        }
        // Taps above the visible cover bottom are consumed while item 0 is shown: with
        // mCoverDisplayHeightWithoutNick 300, mPading -100 and first child top 0, any y under 200
        // returns true.
        int y = (int) e.getY();
        boolean firstShow = false;
        if (getContentView() instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) getContentView();
            // An empty adapter or no laid-out children returns false without reaching super.
            if (adapterView == null || adapterView.getCount() == 0 || adapterView.getChildCount() == 0) {
                return false;
            }
            View firstView = adapterView.getChildAt(0);
            firstShow = adapterView.getFirstVisiblePosition() == 0;
            if (y < mCoverDisplayHeightWithoutNick + mPading + firstView.getTop()
                    && Math.abs(mPading) >= 0 && firstShow) {
                return true;
            }
        } else if (getContentView() instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) getContentView();
            if (list == null || list.getChildCount() == 0) {
                return false;
            }
            View firstView = list.getChildAt(0);
            firstShow = findFirstVisibleItemPosition(list.getLayoutManager()) == 0;
            if (y < mCoverDisplayHeightWithoutNick + mPading + firstView.getTop()
                    && Math.abs(mPading) >= 0 && firstShow) {
                return true;
            }
        }
        // Taps below the cover, or taps while item 0 is off screen, go to PullDownView.
        return super.onSingleTapUp(e);
    }

    /**
     * Recomputes sizes from the screen width: screen 1080 and a 540x300 bitmap give scale 2.0 and
     * height 600, and with display height 400 mInitHideHeight becomes 200. Without a cover only
     * the width and background size change.
     */
    public void resetMatrix() {
        mRcreenSize = new Rect();
        DisplayUtils.getScreenRect(getContext().getApplicationContext(), mRcreenSize);
        mCoverDestWidth = mRcreenSize.width();
        mBackground.setSreenSize(mCoverDestWidth);
        if (mCover != null) {
            mCoverScale = (float) mCoverDestWidth / mCover.getWidth();
            mCoverDstHeight = (int) (mCover.getHeight() * mCoverScale);
            mInitHideHeight = mCoverDstHeight - mCoverDisplayHeight;
        }

    }

    @Override
    public void scrollToClose() {
        if (isPullOriginMode()) {
            super.scrollToClose();
            return;
        }
        if (mListener != null) {
            // Ending the pull lets updateLoading resume rotating the indicator.
            mListener.pulling = false;
            mListener.startTime = System.currentTimeMillis();
        }
        super.scrollToClose();
    }

    @Override
    protected void scrollToUpdate() {

        if (isPullOriginMode()) {
            super.scrollToUpdate();
            return;
        }
        // Starts the indicator, animates the offset by -mPading with length 300, and posts
        // onUpdate with the same 300 ms delay.
        startUpdate();
        mFlinger.startUsingDistance(-mPading, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUpdateHandle != null) {
                    mUpdateHandle.onUpdate();
                }

            }
        }, 300);
    }

    /**
     * Both heights get one value, so the tap area and the drawing offsets use the same height; a
     * later initData call overwrites them.
     */
    public void setDisplayHeight(int coverDisplayHeight) {
        mCoverDisplayHeightWithoutNick = coverDisplayHeight;
        mCoverDisplayHeight = coverDisplayHeight;
    }

    /**
     * Stops the tick, reloads dimensions and background, then redraws in the new mode.
     */
    public void setPullOriginMode(boolean pullOriginMode) {
        isPullOriginMode = pullOriginMode;
        removeCallbacks(mRunnable);
        if (mListener != null) {
            mListener.running = false;
        }
        initData();
        invalidate();

    }

    /**
     * Posts the tick only if it is not already running, so repeated calls don't start parallel
     * loops; the first tick comes after 10 ms.
     */
    public void startUpdate() {
        if (mListener != null) {
            mListener.pulling = false;
            mListener.updating = true;
            mListener.startTime = System.currentTimeMillis();
            if (!mListener.running) {
                postDelayed(mRunnable, 10);
            }
            mListener.running = true;
        }
    }

    @Override
    public void update() {
        if (isPullOriginMode()) {
            super.update();
            return;
        }
        // Cover mode resets the offset to 0 and mState to 1 directly, without calling
        // super.update.
        mPading = 0;
        mState = 1;
    }

    @Override
    protected void updateHandler() {
        // Outside origin mode this does nothing.
        if (isPullOriginMode()) {
            super.updateHandler();
        }
    }

    /**
     * Each tick advances degree by 30 unless pulling, e.g. 350 becomes 20, then notifies the
     * listener and reposts itself after 100 ms.
     */
    protected void updateLoading() {
        if (mListener == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!mListener.pulling) {
            mListener.degree = (mListener.degree + 30) % 360;
        }
        mListener.startTime = now;
        mListener.update();
        postDelayed(mRunnable, 100);
        mListener.running = true;
    }

    @Override
    protected void updateView() {
        if (isPullOriginMode()) {
            if (mPading == 0) {
                // In origin mode, an offset of 0 resumes the async_card thread pool before the
                // superclass update.
                ConcurrentManager.getInsance().resumeThreadPool("async_card");
            }
            super.updateView();
            return;
        }
        super.updateView();
        if (mListener != null) {
            // Any nonzero offset counts as pulling.
            if (mPading == 0) {
                mListener.pulling = false;
            } else {
                mListener.pulling = true;
            }
            if (mListener.pulling) {
                // Rotation follows the change in offset, scaled by V_PULL_NUME/V_PULL_DENO with
                // integer division: going from -50 to -150 adds -100*3/10 = -30, so 90 becomes 60.
                mListener.degree = (mListener.degree + ((mPading - mListener.oldHeight)
                        * LoadingState.V_PULL_NUME / LoadingState.V_PULL_DENO))
                        % 360;
            }
            // Stores the offset so the next call measures only the new movement.
            mListener.oldHeight = mPading;
            mListener.pull();
        }
    }

    /**
     * Half the hidden cover height, the amount drawAttachment shifts the cover up at rest.
     */
    public int getHideTopHeight() {
        return (mCoverDstHeight - mCoverDisplayHeight) / 2;
    }

    public int getmPading() {
        return mPading;
    }

    public boolean isPullOriginMode() {
        return isPullOriginMode;
    }

    public void setPullDownListener(LoadingState listener) {
        mListener = listener;
    }

    public void setmPading(int mPading) {
        this.mPading = mPading;
    }

    public void showInfos(boolean showInfos) {
        mProgressBar.setVisibility(showInfos ? View.VISIBLE : View.GONE);
    }

    /**
     * State shared with the view: the view writes pulling, updating, running, degree and
     * oldHeight, calls pull() from updateView and update() on each loading tick.
     */
    public static abstract class LoadingState {

        /**
         * Public and non-final, so changing either alters the offset-to-rotation ratio for every
         * instance.
         */
        public static int V_PULL_NUME = 3;
        public static int V_PULL_DENO = 10;
        public boolean pulling;
        public boolean updating;
        public int oldHeight;
        public int degree;
        /**
         * True while the tick is posted; startUpdate checks it to avoid posting twice.
         */
        public boolean running;

        /**
         * Written by startUpdate, scrollToClose and each tick; nothing in this class reads it.
         */
        public long startTime;

        public abstract void pull();

        public abstract void update();

        public int getDegree() {
            return degree;
        }

        public int getOldHeight() {
            return oldHeight;
        }

        public boolean isPulling() {
            return pulling;
        }

        public boolean isUpdating() {
            return updating;
        }
    }

}
