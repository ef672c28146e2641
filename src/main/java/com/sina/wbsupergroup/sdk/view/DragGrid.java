/*
 * Reorders grid items by long-press and drag. A press starts a delayed handler message, and after
 * DRAG_TRIGGER_TIME without moving past TRIGGER_SCROLL_DISTANCE, triggerMoveMode snapshots the
 * pressed child into a bitmap. startDrag shows that bitmap in a floating WindowManager view and
 * hides the original cell. While the finger moves, onDrag repositions the floating view and OnMove
 * slides the cells between the dragged slot and the slot under the finger, then asks the adapter
 * to exchange the two positions. On up or cancel, stopDrag removes the floating view and onDrop
 * restores the adapter. Only DragAdapter and AbsDraggableTabAdapter adapters receive these
 * callbacks; the methods share dragMode, startPosition, dragPosition, dropPosition and isMoving.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.adapter.DragAdapter;
import com.sina.wbsupergroup.sdk.adapter.draggabletab.AbsDraggableTabAdapter;
import com.sina.wbsupergroup.sdk.adapter.draggabletab.BaseTabView;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.io.Serializable;

public class DragGrid extends GridView {

    /**
     * Message what value for the delayed drag start; mHandler reacts to no other value.
     */
    private static final int TRIGGER_LONG_ITEM_CLICK = 100;
    /**
     * 触发拖动事件的距离，在滑动listview时，如果位移大于这个距离，则撤销长按事件
     */
    private static final int TRIGGER_SCROLL_DISTANCE = SizeUtils.dp2px(10);
    /**
     * 触发拖动模式的时间，单位：毫秒
     */
    private static int DRAG_TRIGGER_TIME = 200;
    //对应静态列表显示[我的频道]数量
    private int mMustShowCount;
    //移动的位置
    public int dragPosition;
    /**
     * Holds the toString of the animation started for the cell at dropPosition in OnMove.
     */
    private String LastAnimationID;

    /**
     * Position of the cell being shifted in the current OnMove loop step.
     */
    private int holdPosition;
    /**
     * Slot under the finger, used as the exchange target once every shift animation has ended.
     */
    private int dropPosition;
    /**
     * Adapter position of the dragged item; set to dropPosition after each finished exchange, so
     * later moves count from the item's new slot.
     */
    private int startPosition;
    //总列数
    private int nColumns = 4;
    //总行数
    private int nRows;
    /**
     * Cells in the last, partial row, used to round nRows up; e.g. 10 items in 4 columns give 2
     * rows with remainder 2, so nRows becomes 3.
     */
    private int Remainder;

    /**
     * Set on every ACTION_DOWN, in both onInterceptTouchEvent and onTouchEvent.
     */
    public int downX;
    public int downY;
    /**
     * Down point in view coordinates; triggerMoveMode subtracts the item's left and top from it to
     * find where the finger grips the item.
     */
    public int windowX;
    public int windowY;
    /**
     * Difference between raw screen and view coordinates at the moment the drag starts.
     */
    int dragOffsetX;
    int dragOffsetY;
    //拖动的图像
    private View dragImageView = null;
    /**
     * Child view captured when the drag starts; it stays invisible while its floating copy is
     * shown.
     */
    private ViewGroup dragItemView = null;
    /**
     * Obtained in startDrag, so it is only used after a drag has begun (onDrag and stopDrag check
     * dragImageView first).
     */
    private WindowManager windowManager = null;
    /**
     * Layout of the floating image; onDrag changes its position and alpha on every move.
     */
    private WindowManager.LayoutParams windowParams = null;
    //移动时相对item的定位
    private int win_view_x;
    private int win_view_y;
    /**
     * 是否正在执行移动动画
     */
    private boolean isMoving = false;
    //item的高度和宽度
    private int itemWidth;
    private int itemHeight;
    //item的总数
    private int itemTotalCount;

    /**
     * Floating image size relative to the snapshot; e.g. a 100x50 bitmap gives a 120x60 window.
     */
    private double dragScale = 1.2;

    private Vibrator mVibrator;
    /**
     * In dp until init converts it to px; OnMove shifts cells by itemWidth plus this value, so it
     * must equal the grid's real spacing for cells to land exactly on their neighbours.
     */
    private int mHorizontalSpacing = 4;
    //垂直间距
    private int mVerticalSpacing = 12;

    /**
     * Called with the pressed position whenever drag mode starts, including for fixed items that
     * cannot move.
     */
    private LongClickListener listener;
    /**
     * Time of ACTION_DOWN; Long.MAX_VALUE means the finger moved too far and the long press is
     * cancelled for this gesture; reset to 0 on up or cancel.
     */
    private long downPressTimeStamp = 0;
    /**
     * Down coordinates, compared on each move against TRIGGER_SCROLL_DISTANCE.
     */
    private MotionEventInfo downPressMotionEventInfo;
    /**
     * Set true once triggerMoveMode finds an item under the finger, even if that item is fixed;
     * ACTION_UP then runs stopDrag and onDrop.
     */
    private boolean dragMode = false;
    /**
     * When false, triggerMoveMode consumes the event without starting a drag.
     */
    private boolean canEdit = true;
    /**
     * Uses the looper of the thread that builds the view; dispatchMessage runs the normal handling
     * first, then starts drag mode for the delayed trigger message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TRIGGER_LONG_ITEM_CLICK) {
                triggerMoveMode((MotionEventInfo) msg.obj);
            }
        }
    };

    public DragGrid(Context context) {
        super(context);
        // Every constructor goes through init, so spacings are always converted to px once.
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public int getMustShowCount() {
        return mMustShowCount;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setLongClickListener(LongClickListener listener) {
        this.listener = listener;
    }

    public void setMustShowCount(int mustShowCount) {
        this.mMustShowCount = mustShowCount;
    }

    /**
     * Hides the content of the dragged cell while its floating copy is shown; the tab adapter also
     * needs to know which position is being dragged.
     */
    private void hideDropItem(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragAdapter) {
            ((DragAdapter) adapter).setShowDropItem(false);
        } else if (adapter instanceof AbsDraggableTabAdapter) {
            AbsDraggableTabAdapter draggableTabAdapter = (AbsDraggableTabAdapter) adapter;
            draggableTabAdapter.setMovingState(true);
            draggableTabAdapter.setDraggingViewPosition(position);
        }
    }

    /**
     * Keeps the finger at the same offset inside the floating image, by subtracting the grip
     * offset from the raw screen point.
     */
    private void onDrag(int x, int y, int rawX, int rawY) {
        if (dragImageView != null) {
            windowParams.alpha = 0.6f;
            windowParams.x = rawX - win_view_x;
            windowParams.y = rawY - win_view_y;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

    /**
     * Undoes hideDropItem and refreshes the adapter so the cell at its new slot draws again.
     */
    private void onDrop(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragAdapter) {
            ((DragAdapter) adapter).setShowDropItem(true);
            ((DragAdapter) adapter).notifyDataSetChanged();
        } else if (adapter instanceof AbsDraggableTabAdapter) {
            AbsDraggableTabAdapter draggableTabAdapter = (AbsDraggableTabAdapter) adapter;
            draggableTabAdapter.setMovingState(false);
            draggableTabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reschedules the trigger so it fires DRAG_TRIGGER_TIME after the original press, not after
     * this event. E.g. with a press 150 ms ago the delay is 50 ms; at 200 ms or more it is 0, and
     * a negative gap gives the full 200 ms.
     */
    private void setDragTriggerClock(MotionEvent ev) {
        // A cancelled press only clears any pending trigger.
        if (downPressTimeStamp == Long.MAX_VALUE) {
            mHandler.removeMessages(TRIGGER_LONG_ITEM_CLICK);
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = TRIGGER_LONG_ITEM_CLICK;
        // The message carries this event's coordinates, so the drag starts where the finger is
        // now.
        msg.obj = new MotionEventInfo(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
        // Keeps at most one trigger pending.
        mHandler.removeMessages(TRIGGER_LONG_ITEM_CLICK);
        long offset = System.currentTimeMillis() - downPressTimeStamp;
        if (offset < 0) {
            offset = 0;
        } else if (offset >= DRAG_TRIGGER_TIME) {
            offset = DRAG_TRIGGER_TIME;
        }
        mHandler.sendMessageDelayed(msg, DRAG_TRIGGER_TIME - offset);
    }

    private void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Returns whether the touch event is consumed. It can be reached from the delayed message or
     * directly from ACTION_MOVE.
     */
    private boolean triggerMoveMode(MotionEventInfo obj) {
        if (!canEdit) {
            return true;
        }

        // Stops a pending delayed trigger from firing again after a direct call.
        mHandler.removeMessages(TRIGGER_LONG_ITEM_CLICK);
        // A second trigger during the same gesture is ignored.
        if (dragMode) {
            return true;
        }
        int x = (int) obj.getX();
        int y = (int) obj.getY();

        int tempPosition = pointToPosition(x, y);
        if (tempPosition == INVALID_POSITION) {
            return false;
        }
        dragMode = true;

        startPosition = tempPosition;
        dragPosition = startPosition; // 正在拖动实例
        if (null != listener) {
            listener.onItemLongClick(tempPosition);
        }

        // Fixed leading items: the listener has been told and dragMode is set, but no floating
        // image is created.
        if (startPosition < mMustShowCount) {

            return false; // 移动我的频道中的默认频道
        }

        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted.
        ViewGroup dragItemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
        // A BaseTabView can refuse to be moved.
        if ((dragItemView instanceof BaseTabView) && !((BaseTabView) dragItemView).isMoveable()) {
            return false;
        }

        TextView tabTitleTv = (TextView) dragItemView.findViewById(R.id.text_item);
        if (tabTitleTv != null) {
            tabTitleTv.setSelected(true);
        }

        itemHeight = dragItemView.getHeight();
        itemWidth = dragItemView.getWidth();
        itemTotalCount = getCount();
        nRows = itemTotalCount / nColumns;
        Remainder = itemTotalCount % nColumns;
        if (Remainder != 0) {
            nRows = nRows + 1;
        }

        if (dragPosition != INVALID_POSITION) {
            // Grip offset inside the item; e.g. a press at (130, 70) on an item at left 100 and
            // top 50 gives (30, 20), so the image is drawn 30 px left of and 20 px above the raw
            // finger point.
            win_view_x = windowX - dragItemView.getLeft();
            win_view_y = windowY - dragItemView.getTop();
            dragOffsetX = (int) (obj.getRawX() - x);
            dragOffsetY = (int) (obj.getRawY() - y);
            this.dragItemView = dragItemView;

            // Rebuilds the cache so the snapshot includes the selected title set just above.
            dragItemView.destroyDrawingCache();
            dragItemView.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());

            // 50 ms haptic cue that drag mode has started.
            mVibrator.vibrate(50);

            startDrag(bm, (int) obj.getRawX(), (int) obj.getRawY());
            hideDropItem(tempPosition);
            // The floating copy stands in for this cell until the drop.
            dragItemView.setVisibility(INVISIBLE);
            isMoving = false;

            // Stops ancestors from taking over the gesture while dragging; undone on ACTION_UP or
            // ACTION_CANCEL.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }


    /**
     * Animates every cell between the dragged item and the slot under (x, y) one place toward the
     * dragged item's old slot, then exchanges the positions in the adapter.
     */
    public void OnMove(int x, int y) {
        final int tmpPosition = pointToPosition(x, y);
        View tmpView = getChildAt(tmpPosition);
        if (tmpView instanceof BaseTabView && !((BaseTabView) tmpView).isMoveable()) {
            return;
        }
        if (tmpPosition < mMustShowCount || tmpPosition == INVALID_POSITION) {
            return;
        } else {
            if (tmpPosition == dragPosition) {
                return;
            }
            dropPosition = tmpPosition;
            // Offsets are always counted from the item's adapter position, not from a previous
            // hover target.
            if (dragPosition != startPosition) {

                dragPosition = startPosition;
            }
            final int offset;
            if (dragPosition != startPosition && tmpPosition == dragPosition) {
                offset = 0;
            } else {
                offset = tmpPosition - dragPosition;
            }
            if (offset == 0) {
                return;
            }
            // One counter shared by all listeners of this move, so only the last animation to end
            // performs the exchange.
            final AnimationFinishCount finishCount = new AnimationFinishCount();
            final int moveCount = Math.abs(offset);
            if (tmpPosition != dragPosition) {
                ((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);
                // Shift in units of the cell's own size; e.g. 8 px spacing and 160 px width give
                // 1.05 widths, which is one cell plus the gap.
                float aspect = (float) mHorizontalSpacing / itemWidth;
                float aspectH = 1 + aspect;
                float aspectY = 1.0f + (float)mVerticalSpacing / itemHeight;
                float disX;
                float disY;
                for (int i = 0; i < moveCount; i++) {
                    disX = 0.0f;
                    disY = 0.0f;
                    // Moving right, the cells in between step left by one.
                    if (offset > 0) { //右移
                        holdPosition = dragPosition + i + 1;
                        if (dragPosition / nColumns != holdPosition / nColumns) {
                            //自动换行
                            disX = -aspectH;
                            // A cell in column 0 wraps to the end of the row above: -1.05 times -3
                            // gives +3.15 widths and disY moves it up one row. E.g. dragging 2 to
                            // 5 shifts 3 left, moves 4 to the previous row's column 3, and shifts
                            // 5 left.
                            if(holdPosition%4 == 0) {
                                disX *= -3;
                                disY = -aspectY;
                            }
                        } else {
                            disX = -aspectH;
                        }

                    } else { //左移
                        // Moving left, the cells in between step right by one.
                        holdPosition = dragPosition - i - 1;
                        if (dragPosition / nColumns != holdPosition / nColumns) {

                            disX = aspectH;
                            // A cell in the last column (index 3 of 4) wraps to column 0 of the
                            // next row, moving -3.15 widths and down one row.
                            if(holdPosition%4 == 3) {
                                disX *= -3;
                                disY = aspectY;
                            }
                        } else {
                            disX = aspectH;
                        }
                    }
                    ViewGroup moveView = (ViewGroup) getChildAt(holdPosition);
                    final Animation moveAnimation = getMoveAnimation(disX, disY);
                    moveView.startAnimation(moveAnimation);
                    // Records the animation of the drop target cell.
                    if (holdPosition == dropPosition) {
                        LastAnimationID = moveAnimation.toString();
                    }
                    moveAnimation.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                            // Blocks further OnMove calls from onTouchEvent until this batch
                            // finishes.
                            isMoving = true;
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Only the last of moveCount ends performs the exchange, then the dragged
                        // item's start and current positions both become the drop slot.
                        public void onAnimationEnd(Animation animation) {
                            finishCount.finishCount++;
                            if (finishCount.finishCount != moveCount) {
                                return;
                            }
                            ListAdapter adapter = getAdapter();
                            if (adapter instanceof DragAdapter) {
                                ((DragAdapter) adapter).exchange(startPosition, dropPosition);
                            } else if (adapter instanceof AbsDraggableTabAdapter) {
                                ((AbsDraggableTabAdapter) adapter).exchange(startPosition, dropPosition);
                            }
                            startPosition = dropPosition;
                            dragPosition = dropPosition;
                            isMoving = false;
                        }
                    });
                }
            }
        }
    }
    /**
     * Values are fractions of the view's own size, so 1.0 is one full width or height; fillAfter
     * keeps the view at its end point after 300 ms.
     */
    public Animation getMoveAnimation(float toXValue, float toYValue) {
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toYValue);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300);
        return mTranslateAnimation;
    }

    /**
     * Converts the dp spacings to px and gets the vibrator used at drag start.
     */
    public void init(Context context) {
        mVibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);

        mHorizontalSpacing = SizeUtils.dp2px(mHorizontalSpacing);
        mVerticalSpacing = SizeUtils.dp2px(mVerticalSpacing);
    }


    /**
     * Records the down point before children handle it, and clears any item long-click listener so
     * it cannot fire alongside the drag trigger.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        //Intercept child's ontouch event
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            windowX = (int) ev.getX();
            windowY = (int) ev.getY();
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A very large AT_MOST height lets the grid measure its full content height; the shift by 2
     * keeps the value clear of the two mode bits in a MeasureSpec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragAdapter) {
            ((DragAdapter) adapter).measureItemWidth();
        }
    }


    /**
     * Always passes the event on to GridView, so scrolling and clicks still work when no drag is
     * active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPressTimeStamp = System.currentTimeMillis();
            downPressMotionEventInfo = new MotionEventInfo(x, y, ev.getRawX(), ev.getRawY());
            // Each new gesture starts outside drag mode.
            dragMode = false;
            downX = (int) ev.getX();
            windowX = (int) ev.getX();
            downY = (int) ev.getY();
            windowY = (int) ev.getY();
            setDragTriggerClock(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving past the threshold cancels the long press for the rest of the gesture.
            if (downPressMotionEventInfo != null &&
                    (Math.abs(this.downPressMotionEventInfo.getX() - ev.getX()) >= TRIGGER_SCROLL_DISTANCE
                            ||
                            Math.abs(this.downPressMotionEventInfo.getY() - ev.getY()) >= TRIGGER_SCROLL_DISTANCE)) {
                mHandler.removeMessages(TRIGGER_LONG_ITEM_CLICK);
                downPressTimeStamp = Long.MAX_VALUE;
            }
            // If the press has already lasted long enough, drag mode starts at once; otherwise the
            // trigger is rescheduled with the current coordinates.
            if (isLongClickable() && !dragMode && downPressTimeStamp != Long.MAX_VALUE) {
                if ((System.currentTimeMillis() - downPressTimeStamp) >= DRAG_TRIGGER_TIME) {
                    return triggerMoveMode(new MotionEventInfo(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY()));
                } else {
                    setDragTriggerClock(ev);
                }
            } else if (dragImageView != null && dragPosition != INVALID_POSITION) {
                int moveX = x;
                int moveY = y;
                onDrag(moveX, moveY, (int) ev.getRawX(), (int) ev.getRawY());
                // Reordering is skipped while shift animations run, but the floating image keeps
                // following the finger.
                if (!isMoving) {
                    OnMove(x, y);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clears any pending trigger so a lifted finger never starts a drag.
            mHandler.removeMessages(TRIGGER_LONG_ITEM_CLICK);
            downPressTimeStamp = 0;
            downPressMotionEventInfo = null;
            if (dragMode) {
                dragMode = false;
                stopDrag();
                onDrop(x, y);
                requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.onTouchEvent(ev);
    }


    /**
     * Removes any earlier floating view first, so at most one is attached to the window.
     */
    public void startDrag(Bitmap bm, int x, int y) {
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x - win_view_x;
        windowParams.y = y - win_view_y;
        windowParams.width = (int) (dragScale * bm.getWidth());
        windowParams.height = (int) (dragScale * bm.getHeight());
        // Not touchable and not focusable, so touches keep reaching the grid while the image
        // floats above it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    /**
     * Clears the item long-click listener; ev is ignored.
     */
    public void setOnItemClickListener(MotionEvent ev) {
        setOnItemLongClickListener(null);
    }

    public interface LongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Copies the coordinates of a motion event so they can ride on a delayed message after the
     * original event has been recycled.
     */
    private class MotionEventInfo implements Serializable {

        private float x;
        private float y;
        private float rawX;
        private float rawY;

        public MotionEventInfo(float x, float y, float rawX, float rawY) {
            this.x = x;
            this.y = y;
            this.rawX = rawX;
            this.rawY = rawY;
        }

        public float getRawX() {
            return rawX;
        }

        public float getRawY() {
            return rawY;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setRawX(float rawX) {
            this.rawX = rawX;
        }

        public void setRawY(float rawY) {
            this.rawY = rawY;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Mutable holder, because anonymous listeners can only capture final locals but must share one
     * counter.
     */
    private static class AnimationFinishCount {
        private int finishCount = 0;
    }
}
