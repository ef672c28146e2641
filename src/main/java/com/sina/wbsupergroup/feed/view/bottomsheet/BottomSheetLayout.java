/*
 * showWithSheetView adds the sheet and waits for its first pre-draw, then peeks it. peekSheet,
 * expandSheet and dismissSheet all go through animateTo, whose ValueAnimator feeds
 * setSheetTranslation on every frame. Each of those updates moves the sheet, re-clips the content
 * and sets the dim and transformer. When the animator ends it sets the final state, or removes the
 * sheet and tells the dismiss listeners. While the sheet shows and nothing animates, touch
 * handling either drags the sheet itself or forwards events shifted into the sheet's coordinates.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.VelocityTracker;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that slides a sheet view up over its content. Child 0 is the content, child 1 the dim
 * view laid over it and child 2 the sheet, which is laid out at the top and moved by translation:
 * {@code sheetTranslation} is how much of the sheet shows above the bottom edge. The sheet peeks,
 * expands to its full height and is dismissed by dragging, flinging or tapping outside it.
 */
public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PREPARING,
        PEEKED,
        EXPANDED
    }

    /**
     * Used for every peek, expand and dismiss animation.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * The dim alpha at full translation when no transformer is set.
     */
    private static final float MAX_DIM_ALPHA = 0.7f;

    /**
     * The part of the content above the sheet's top edge; drawChild clips the content to it.
     */
    protected Rect contentClipRect = new Rect();
    protected State state = State.HIDDEN;
    protected boolean shouldDimContentView = true;
    /**
     * When false, a tap outside the sheet is forwarded to the sheet instead of dismissing it.
     */
    protected boolean interceptContentTouch = true;
    protected boolean useHardwareLayerWhileAnimating = true;
    protected Animator currentAnimator;
    protected ViewTransformer defaultViewTransformer;
    /**
     * Recycled and nulled on detach, then obtained again on the next attach.
     */
    protected VelocityTracker velocityTracker = VelocityTracker.obtain();
    protected float minFlingVelocity;
    protected float touchSlop;
    protected View dimView;
    protected int screenWidth;
    /**
     * Together with sheetEndX, bounds the x range that counts as inside the sheet: 0 to the screen
     * width.
     */
    protected int sheetStartX = 0;
    protected int sheetEndX = 0;
    /**
     * 0 means the default peek computed from the sheet's size.
     */
    protected float peek;
    /**
     * The screen height less a 16:9 box as wide as the screen: on a 1080×1920 screen, 1920 − 607.5
     * = 1312.5.
     */
    protected float peekKeyline;
    protected float sheetTranslation;
    /**
     * The sheet's laid-out top, subtracted along with the translation when mapping points into the
     * sheet.
     */
    protected int sheetTouchOffset;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of that gesture.
     */
    protected boolean hasIntercepted;
    /**
     * Once movement passes the touch slop, this layout or the sheet takes the gesture; only one of
     * them keeps it.
     */
    protected boolean bottomSheetOwnsTouch;
    protected boolean sheetViewOwnsTouch;
    protected float downY;
    protected float downX;
    /**
     * Captured at the down event so the drag is measured from where it began.
     */
    protected float downSheetTranslation;
    protected State downState;
    /**
     * Copied before each notification, so a listener can add another without disturbing the loop.
     */
    private final List<OnSheetDismissedListener> onSheetDismissedListeners = new ArrayList<>();

    public BottomSheetLayout(Context context) {
        super(context);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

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
        peekKeyline = screenSize.y - screenWidth / (16f / 9f);
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public View getSheetView() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    public State getState() {
        return state;
    }

    protected void setState(State state) {
        this.state = state;
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public boolean isAnimating() {
        return currentAnimator != null;
    }

    public void setDefaultViewTransformer(ViewTransformer viewTransformer) {
        defaultViewTransformer = viewTransformer;
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        if (listener != null) {
            onSheetDismissedListeners.add(listener);
        }
    }

    public void setPeekSheetTranslation(float peekTranslation) {
        peek = peekTranslation;
    }

    public float getPeekSheetTranslation() {
        // A peek of 0 falls back to the default.
        return peek == 0 ? getDefaultPeekTranslation() : peek;
    }

    /**
     * A sheet shorter than the layout peeks at its full height; a full-height one at a third of
     * it, or down to the 16:9 keyline below the top when that shows more.
     */
    protected float getDefaultPeekTranslation() {
        if (hasFullHeightSheet()) {
            // Layout 1800 high with keyline 1312.5: max(600, 1312.5) = 1312.5. With no sheet,
            // hasFullHeightSheet is also true.
            return Math.max(getHeight() / 3f, peekKeyline);
        }
        return getSheetView() == null ? 0 : getSheetView().getHeight();
    }

    public float getMaxSheetTranslation() {
        if (hasFullHeightSheet()) {
            return getHeight() - getPaddingTop();
        }
        return getSheetView() == null ? 0 : getSheetView().getHeight();
    }

    protected boolean hasFullHeightSheet() {
        View sheet = getSheetView();
        // No sheet counts as full height.
        return sheet == null || sheet.getHeight() >= getHeight();
    }

    protected boolean isXInSheet(float x) {
        return x >= sheetStartX && x <= sheetEndX;
    }

    protected void setSheetLayerTypeIfEnabled(int layerType) {
        if (useHardwareLayerWhileAnimating && getSheetView() != null) {
            getSheetView().setLayerType(layerType, null);
        }
    }

    protected void setSheetTranslation(float sheetTranslation) {
        // Capped at the maximum but not floored here; the drag path floors at 0 itself. The ceil
        // keeps the clip from reaching a fractional pixel into the sheet.
        this.sheetTranslation = Math.min(sheetTranslation, getMaxSheetTranslation());
        int clipBottom = (int) (getHeight() - Math.ceil(this.sheetTranslation));
        contentClipRect.set(0, 0, getWidth(), clipBottom);
        if (getSheetView() != null) {
            // Height 1800 and translation 600 put the sheet 1200 down from its laid-out top.
            getSheetView().setTranslationY(getHeight() - this.sheetTranslation);
        }
        transformView(this.sheetTranslation);
        if (shouldDimContentView) {
            float alpha = getDimAlpha(this.sheetTranslation);
            dimView.setAlpha(alpha);
            // Hidden at zero alpha, so a fully lowered sheet leaves no dim view over the content.
            dimView.setVisibility(alpha > 0 ? VISIBLE : INVISIBLE);
        }
    }

    protected void transformView(float sheetTranslation) {
        View content = getContentView();
        if (defaultViewTransformer != null && content != null) {
            float max = getMaxSheetTranslation();
            defaultViewTransformer.transformView(sheetTranslation, max, progress(sheetTranslation), this, content);
        }
    }

    protected float getDimAlpha(float sheetTranslation) {
        float max = getMaxSheetTranslation();
        if (defaultViewTransformer != null) {
            return defaultViewTransformer.getDimAlpha(sheetTranslation, max, progress(sheetTranslation), this, getContentView());
        }
        // Max 1200 and translation 600 give 0.7 × 0.5 = 0.35, clamped to 0..0.7.
        return max <= 0 ? 0 : MAX_DIM_ALPHA * Math.max(0, Math.min(1, sheetTranslation / max));
    }

    private float progress(float sheetTranslation) {
        float peekTranslation = getPeekSheetTranslation();
        float max = getMaxSheetTranslation();
        // 0 at the peek, 1 at the maximum and negative below the peek; equal peek and max return 1
        // instead of dividing by zero.
        return max == peekTranslation ? 1 : (sheetTranslation - peekTranslation) / (max - peekTranslation);
    }

    /**
     * Adds the sheet over the content and lets it rise to its peek once it has been measured.
     */
    public void showWithSheetView(final View sheetView) {
        // Only a hidden layout accepts a sheet; any other call is ignored and the view is not
        // added.
        if (state != State.HIDDEN) {
            return;
        }
        setState(State.PREPARING);
        if (dimView.getParent() == null) {
            // Index 1 puts the dim between the content and the sheet, matching the child order
            // that getContentView and getSheetView assume.
            addView(dimView, Math.min(1, getChildCount()),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        // The sheet is always full width and laid out at the top, keeping the caller's height or
        // wrapping its content.
        LayoutParams sheetParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height, Gravity.TOP);
        // Appended last, so it is child 2 once content and dim exist.
        super.addView(sheetView, -1, sheetParams);
        sheetTranslation = 0;
        // Starts below the bottom edge so it is not seen before it rises.
        sheetView.setTranslationY(getHeight());
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // One-shot listener: by now the sheet is measured, so its peek comes from its real
                // height.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // If the sheet was removed or replaced before this draw, nothing animates.
                if (getSheetView() == sheetView) {
                    setSheetTranslation(0);
                    peekSheet();
                }
                return true;
            }
        });
    }

    public void peekSheet() {
        animateTo(getPeekSheetTranslation(), State.PEEKED, false);
    }

    public void expandSheet() {
        animateTo(getMaxSheetTranslation(), State.EXPANDED, false);
    }

    public void dismissSheet() {
        if (state == State.HIDDEN || getSheetView() == null) {
            return;
        }
        for (OnSheetDismissedListener listener : new ArrayList<>(onSheetDismissedListeners)) {
            listener.onDismissStart(this);
        }
        animateTo(0, State.HIDDEN, true);
    }

    private void animateTo(float target, final State endState, final boolean removeSheet) {
        if (getSheetView() == null) {
            return;
        }
        if (currentAnimator != null) {
            // The cancelled animator's end handler sees its cancel flag and applies neither state
            // nor removal.
            currentAnimator.cancel();
        }
        // Starts from the current translation, so an interrupted move carries on without a jump.
        ValueAnimator animator = ValueAnimator.ofFloat(sheetTranslation, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator(1.6f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSheetTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only clears the field when it still holds this animator, so a newer animator
                // stays recorded.
                if (currentAnimator == animation) {
                    currentAnimator = null;
                }
                if (canceled) {
                    // A cancelled run leaves the state and the sheet to the animation that
                    // replaced it.
                    return;
                }
                setSheetLayerTypeIfEnabled(LAYER_TYPE_NONE);
                if (removeSheet) {
                    View sheet = getSheetView();
                    if (sheet != null) {
                        removeView(sheet);
                    }
                    // HIDDEN is set only after the sheet is removed, so isSheetShowing stays true
                    // for the whole dismiss animation.
                    setState(State.HIDDEN);
                    for (OnSheetDismissedListener listener : new ArrayList<>(onSheetDismissedListeners)) {
                        listener.onDismissed(BottomSheetLayout.this);
                    }
                } else {
                    setState(endState);
                }
            }
        });
        // The hardware layer is turned off again only by an end that was not cancelled.
        setSheetLayerTypeIfEnabled(LAYER_TYPE_HARDWARE);
        currentAnimator = animator;
        animator.start();
    }

    /**
     * Whether a view under the point (in the view's own coordinates) can still scroll its content
     * towards the top.
     */
    protected boolean canScrollUp(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                float childLeft = child.getLeft() + child.getTranslationX();
                float childTop = child.getTop() + child.getTranslationY();
                // Descends only into children that contain the point, shifting it into each
                // child's coordinates. Any child that can scroll makes the whole result true.
                if (x >= childLeft && x < childLeft + child.getWidth()
                        && y >= childTop && y < childTop + child.getHeight()
                        && canScrollUp(child, x - childLeft, y - childTop)) {
                    return true;
                }
            }
        }
        // Falls back to whether this view itself can scroll towards the top (direction −1).
        return view.canScrollVertically(-1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View sheet = getSheetView();
        sheetTouchOffset = sheet == null ? 0 : sheet.getTop();
        // Recomputed so the clip follows size changes at the current translation.
        contentClipRect.set(0, 0, getWidth(), (int) (getHeight() - Math.ceil(sheetTranslation)));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The content is clipped only while a sheet shows; otherwise it draws whole.
        if (child == getContentView() && isSheetShowing()) {
            canvas.save();
            canvas.clipRect(contentClipRect);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * While the sheet shows, every gesture goes to this layout, which moves the sheet or hands the
     * events on to it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A hidden or animating sheet leaves the whole gesture to the children.
            hasIntercepted = isSheetShowing() && !isAnimating() && getSheetView() != null;
        }
        return hasIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a sheet animates.
        if (!isSheetShowing() || isAnimating()) {
            return false;
        }
        if (!hasIntercepted) {
            // A gesture not intercepted at its down event is claimed only when that down passes
            // the intercept test.
            return onInterceptTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            bottomSheetOwnsTouch = sheetViewOwnsTouch = false;
            downY = event.getY();
            downX = event.getX();
            downSheetTranslation = sheetTranslation;
            downState = state;
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
        // Positive when the finger has moved up since the down event.
        float deltaY = downY - event.getY();
        if (!bottomSheetOwnsTouch && !sheetViewOwnsTouch) {
            bottomSheetOwnsTouch = Math.abs(deltaY) > touchSlop;
            sheetViewOwnsTouch = Math.abs(downX - event.getX()) > touchSlop;
            if (bottomSheetOwnsTouch && state == State.EXPANDED && (deltaY > 0
                    || canScrollUp(getSheetView(), downX, downY + sheetTranslation - getHeight() - sheetTouchOffset))) {
                bottomSheetOwnsTouch = false;
                sheetViewOwnsTouch = true;
            }
            if (bottomSheetOwnsTouch) {
                // The sheet gets a cancel so any press or scroll it began ends.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                cancelEvent.offsetLocation(0, sheetTranslation - getHeight() - sheetTouchOffset);
                getSheetView().dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                sheetViewOwnsTouch = false;
                // Resetting the origin stops the sheet jumping by the slop distance when the drag
                // takes over.
                downY = event.getY();
                deltaY = 0;
            }
        }
        if (bottomSheetOwnsTouch) {
            // Down at 600, finger 200 px higher gives 800, capped at the maximum; the floor here
            // is 0.
            setSheetTranslation(Math.max(0, downSheetTranslation + deltaY));
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // Y velocity is positive downward. With peek 900, a release at 400 (below 450)
                // dismisses, as does a fast downward fling.
                if (sheetTranslation < getPeekSheetTranslation() / 2 || velocity > minFlingVelocity * 10) {
                    dismissSheet();
                } else if (sheetTranslation > getPeekSheetTranslation() || velocity < -minFlingVelocity * 10) {
                    expandSheet();
                } else {
                    peekSheet();
                }
            }
        } else {
            // Outside means above the sheet's top edge or beyond its x range.
            boolean outside = event.getY() < getHeight() - sheetTranslation || !isXInSheet(event.getX());
            if (action == MotionEvent.ACTION_UP && outside && interceptContentTouch) {
                dismissSheet();
            } else {
                // Shifts the event in place into the sheet's coordinates before passing it on.
                event.offsetLocation(0, sheetTranslation - getHeight() - sheetTouchOffset);
                getSheetView().dispatchTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tracker is released here and the animator cancelled, so no callback moves the sheet
        // of a detached view.
        velocityTracker.recycle();
        velocityTracker = null;
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }
}
