/*
 * Bottom sheet container for a dialog: child 0 is treated as the content and child 2 as the sheet,
 * which slides by a translation measured up from this layout's bottom edge. onTouchEvent decides
 * on each gesture whether a drag moves the sheet or goes to the sheet view, and switches between
 * PEEKED and EXPANDED as the sheet crosses its maximum translation. Every position change goes
 * through setSheetTranslation, which damps and caps dragging past the maximum and records a strip
 * that onDraw paints in the damping color below the lifted sheet.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet.dialog;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sina.wbsupergroup.feed.view.bottomsheet.BottomSheetLayout;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class DialogBottomSheetLayout extends BottomSheetLayout {

    /**
     * Area onDraw fills with the damping color: the bottom mDampingHeight pixels while the sheet
     * is over-dragged, empty otherwise.
     */
    private Rect mBottomSpace = new Rect();
    /**
     * 粘性阻尼条反馈颜色
     */
    private int mDampingColor;

    /**
     * 粘性阻尼条反馈高度
     */
    private int mDampingHeight;

    /**
     * 下滑可响应下滑手势区域的额外高度
     */
    private int mExtraPadding;

    public DialogBottomSheetLayout(Context context) {
        super(context);
    }

    public DialogBottomSheetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBottomSheetLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DialogBottomSheetLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public float getPeekSheetTranslation() {
        // A zero peek falls back to the base default; otherwise the sheet's bottom padding is
        // added, e.g. peek 300 with padding 40 gives 340.
        return peek == 0 ? getDefaultPeekTranslation() : peek + (getSheetView() == null ? 0 : getSheetView().getPaddingBottom());
    }

    @Override
    public View getSheetView() {
        // Null until three children are attached; onTouchEvent and setSheetTranslation call the
        // result without a null check, so they expect it to be present.
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    /**
     * Room for over-dragging past the maximum: zero for a full-height sheet, else the smaller of
     * mDampingHeight and the height left above the sheet, e.g. 210 against 1920 - 1800 = 120 gives
     * 120.
     */
    public int getAvailableDampingHeight() {
        if (hasFullHeightSheet()) return 0;
        int sheetHeight = getSheetView() != null ? getSheetView().getHeight() : 0;
        int freeHeight = getHeight() - sheetHeight;
        return Math.min(mDampingHeight, freeHeight);
    }

    @Override
    protected void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0);
        dimView.setVisibility(INVISIBLE);
        setFocusableInTouchMode(true);
        Point screenSize = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        screenWidth = screenSize.x;
        sheetEndX = screenWidth;
        peek = 0;
        // One 16:9 height of the screen width above the screen bottom, e.g. 1920 - 1080 /
        // 1.7777778 = 1312.5 on a 1080x1920 display.
        peekKeyline = screenSize.y - screenWidth / 1.7777778f;
        // onDraw has to run to paint the damping strip.
        setWillNotDraw(false);
        mBottomSpace = new Rect();
        // Zero is fully transparent, so the strip stays invisible until setDampingColor is called.
        mDampingColor = 0;
        mDampingHeight = DeviceInfo.convertDpToPx(70);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(mDampingColor);
        if (mBottomSpace != null) canvas.drawRect(mBottomSpace, paint);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false leaves the event unconsumed while the sheet is hidden or animating.
        if (!isSheetShowing() || isAnimating()) {
            return false;
        } else if (!hasIntercepted) {
            return onInterceptTouchEvent(event);
        } else {
            // A new gesture resets ownership and snapshots position, translation and state; later
            // deltas are measured from these.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                bottomSheetOwnsTouch = sheetViewOwnsTouch = false;
                downY = event.getY();
                downX = event.getX();
                downSheetTranslation = sheetTranslation;
                downState = state;
                velocityTracker.clear();
            }
            velocityTracker.addMovement(event);
            float maxTranslation = getMaxSheetTranslation();
            float peekTranslation = getPeekSheetTranslation();
            float eventDeltaY = downY - event.getY();
            float eventDeltaX = downX - event.getX();
            float currentSheetTranslation;
            if (!bottomSheetOwnsTouch && !sheetViewOwnsTouch) {
                // Whichever axis first passes touchSlop takes the gesture: vertical gives it to
                // this layout, horizontal leaves it with the sheet view.
                bottomSheetOwnsTouch = Math.abs(eventDeltaY) > touchSlop;
                sheetViewOwnsTouch = Math.abs(eventDeltaX) > touchSlop;
                if (bottomSheetOwnsTouch) {
                    if (state == State.PEEKED) {
                        // The sheet view already saw the start of this gesture, so it gets a
                        // cancel shifted into its own coordinates.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.offsetLocation(0, sheetTranslation - getHeight() - sheetTouchOffset);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        getSheetView().dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    sheetViewOwnsTouch = false;
                    // Rebasing the start point keeps the sheet from jumping by the slop distance
                    // on the first move.
                    downY = event.getY();
                    downX = event.getX();
                    eventDeltaY = 0;
                }
            }

            // An upward finger move makes eventDeltaY positive and raises the sheet, e.g. start
            // 800 plus a 50px upward move gives 850.
            currentSheetTranslation = downSheetTranslation + eventDeltaY;
            if (bottomSheetOwnsTouch) {
                boolean isScrollingUp = eventDeltaY < 0;
                boolean canScrollUp = canScrollUp(getSheetView(), event.getX(), event.getY() + (sheetTranslation - getHeight()));

                if (state == State.EXPANDED) {
                    // A downward drag on an expanded sheet whose content is at its top hands the
                    // gesture back to the sheet: state becomes PEEKED, the start is rebased and
                    // the content's touch is cancelled.
                    if (isScrollingUp && !canScrollUp) {
                        downY = event.getY();
                        downSheetTranslation = sheetTranslation;
                        currentSheetTranslation = sheetTranslation;
                        velocityTracker.clear();

                        setState(State.PEEKED);
                        setSheetLayerTypeIfEnabled(LAYER_TYPE_HARDWARE);

                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        getSheetView().dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }

                boolean expand = false;
                // Dragging a peeked sheet past its maximum pins it there, switches to EXPANDED and
                // sends the sheet view a synthetic down so it can scroll with the same finger.
                if (state == State.PEEKED && currentSheetTranslation > maxTranslation) {
                    expand = true;
                    setSheetTranslation(maxTranslation);
                    currentSheetTranslation = Math.min(maxTranslation, currentSheetTranslation);

                    MotionEvent down = MotionEvent.obtain(event);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    getSheetView().dispatchTouchEvent(down);
                    down.recycle();

                    setState(State.EXPANDED);
                    setSheetLayerTypeIfEnabled(LAYER_TYPE_NONE);
                }

                if (state == State.EXPANDED && !expand) {

                    // A sheet shorter than full height moves itself instead of scrolling its
                    // content; a release at or above the maximum calls expandSheet to settle it
                    // back from the damped overshoot.
                    if (!hasFullHeightSheet()) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        getSheetView().dispatchTouchEvent(cancel);
                        cancel.recycle();

                        setSheetTranslation(currentSheetTranslation);
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (currentSheetTranslation >= maxTranslation) {
                                expandSheet();
                                return true;
                            }
                        }
                    } else {
                        // A full-height sheet passes the drag to its content in sheet coordinates,
                        // except that a release with nothing left to scroll up becomes a cancel.
                        if (event.getAction() == MotionEvent.ACTION_UP && !canScrollUp) {
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            getSheetView().dispatchTouchEvent(cancel);
                            cancel.recycle();
                        } else {
                            event.offsetLocation(0, sheetTranslation - getHeight() - sheetTouchOffset);
                            getSheetView().dispatchTouchEvent(event);
                        }
                    }
                } else {
                    setSheetTranslation(currentSheetTranslation);

                    // A cancelled drag restores the state the gesture started in.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (downState == State.EXPANDED) expandSheet();
                        else peekSheet();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        // Dismisses on release below half the starting height, both measured above
                        // mExtraPadding: a start of 800 with padding 100 dismisses under 450.
                        if (currentSheetTranslation - mExtraPadding < (downSheetTranslation - mExtraPadding) / 2)// 下滑到一半距离时直接退出
                            dismissSheet();
                        else {

                            // Velocity is in pixels per second; below ten times the minimum fling
                            // speed the sheet settles by position, faster releases by direction.
                            velocityTracker.computeCurrentVelocity(1000);
                            float velocity = velocityTracker.getYVelocity();
                            if (Math.abs(velocity) < minFlingVelocity * 10) {
                                if (currentSheetTranslation > peekTranslation &&
                                        downState == State.PEEKED) expandSheet();
                                else peekSheet();
                            } else {
                                if (velocity < 0) expandSheet();
                                else dismissSheet();
                            }
                        }
                    }
                }
            } else {
                // Without vertical ownership, a release above the sheet's top or outside its
                // horizontal span dismisses when interceptContentTouch is set; other events are
                // shifted into sheet coordinates and forwarded.
                boolean touchOutsideSheet = event.getY() < getHeight() - sheetTranslation ||
                        !isXInSheet(event.getX());
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        touchOutsideSheet && interceptContentTouch) {
                    dismissSheet();
                    return true;
                } else {
                    event.offsetLocation(0, sheetTranslation - getHeight() - sheetTouchOffset);
                    getSheetView().dispatchTouchEvent(event);
                }
            }
        }
        return true;
    }

    @Override
    protected void setSheetTranslation(float sheetTranslation) {
        // While no animator runs, only a fifth of the excess over the maximum is applied, e.g. max
        // 1000 and 1100 requested gives 1020.
        if (sheetTranslation > getMaxSheetTranslation()) {

            if (currentAnimator == null || !currentAnimator.isRunning()) {
                float maxT = getMaxSheetTranslation();
                sheetTranslation = maxT + (sheetTranslation - getMaxSheetTranslation()) / 5f;
            }
        }
        // The result is then capped at the maximum plus getAvailableDampingHeight.
        this.sheetTranslation = Math.min(sheetTranslation, getMaxSheetTranslation() + getAvailableDampingHeight());
        // Rounding the translation up clips the content to the area above the sheet's top edge.
        int clipBottom = (int) (getHeight() - Math.ceil(this.sheetTranslation));
        contentClipRect.set(0, 0, getWidth(), clipBottom);
        getSheetView().setTranslationY(getHeight() - this.sheetTranslation);
        transformView(this.sheetTranslation);
        // Dim alpha changes only within the normal range and keeps its last value during
        // over-drag.
        if (shouldDimContentView && sheetTranslation <= getMaxSheetTranslation()) {
            float alpha = getDimAlpha(this.sheetTranslation);
            dimView.setAlpha(alpha);
            dimView.setVisibility(alpha > 0 ? VISIBLE : INVISIBLE);
        }
        // The strip is set or cleared here, and invalidate below makes onDraw repaint it.
        if (sheetTranslation <= getMaxSheetTranslation()) {
            mBottomSpace.setEmpty();
        } else {
            mBottomSpace.set(0, getHeight() - mDampingHeight, getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setDampingColor(int dampingColor) {
        this.mDampingColor = dampingColor;
    }

    /**
     * Limits both the over-drag cap, through getAvailableDampingHeight, and the height of the
     * painted strip.
     */
    public void setDampingHeight(int dampingHeight) {
        this.mDampingHeight = dampingHeight;
    }

    /**
     * Only shifts the half-distance dismissal test in onTouchEvent.
     */
    public void setExtraPadding(int extraPadding) {
        mExtraPadding = extraPadding;
    }
}
