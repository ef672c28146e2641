package com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose cells are moved by dragging: a long press (or edit mode turned on by the owner)
 * lifts a cell as a hover image, drawn on the DynamicGridFrameLayout that holds the page; moving it
 * over another cell reorders the adapter, and letting go drops it there (or, outside the grid,
 * reports it for deletion).
 */
public class DynamicGridView extends GridView {

    /** Told when a dragged cell is let go. */
    public interface OnDropListener {
        void onActionDrop();
    }

    /** Told when a drag starts, moves an item to another position, and ends. */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);

        void onDragEnd(boolean isOutOfSide, Object item);
    }

    /** Told when edit mode starts or stops. */
    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean isEdit);
    }

    private boolean mWobbleInEditMode = true;
    private boolean mEditModeEnabled = true;
    private boolean mEditMode;
    private boolean mDeleteWhenOutOfSide = true;

    private OnDropListener mOnDropListener;
    private OnDragListener mOnDragListener;
    private OnEditModeChangeListener mOnEditModeChangeListener;
    private int mMaxItemSize;
    private OnItemLongClickListener mUserLongClickListener;
    private DynamicGridFrameLayout mFrameLayout;

    private BitmapDrawable mHoverDrawable;
    private final Rect mHoverBounds = new Rect();
    private final Rect mHoverOriginalBounds = new Rect();
    private int mDragPosition = INVALID_POSITION;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mLastY;
    private boolean mOutOfSide;

    public DynamicGridView(Context context) {
        super(context);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = false;
                if (mUserLongClickListener != null) {
                    handled = mUserLongClickListener.onItemLongClick(parent, view, position, id);
                }
                DynamicGridAdapterInterface adapter = getDynamicAdapter();
                if (adapter != null && adapter.needLongPressCheck()) {
                    setEditMode(true);
                }
                if (mEditMode && mEditModeEnabled && startDrag(position)) {
                    return true;
                }
                return handled;
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mUserLongClickListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        mOnDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        mOnEditModeChangeListener = listener;
    }

    /** The most items the grid holds. */
    public void setMaxItemSize(int maxItemSize) {
        mMaxItemSize = maxItemSize;
    }

    /** True while a cell is being dragged. */
    public boolean isCellIsMobile() {
        return mDragPosition != INVALID_POSITION;
    }

    /** Shows every cell again (a dragged cell is hidden while its hover image moves). */
    public void resetVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    private void setEditMode(boolean editMode) {
        boolean changed = mEditMode != editMode;
        mEditMode = editMode;
        if (changed && mOnEditModeChangeListener != null) {
            mOnEditModeChangeListener.onEditModeChanged(editMode);
        }
    }

    public void setFrameLayout(DynamicGridFrameLayout frameLayout) {
        mFrameLayout = frameLayout;
    }

    public boolean isWobbleInEditMode() {
        return mWobbleInEditMode;
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        mWobbleInEditMode = wobbleInEditMode;
    }

    public boolean isEditModeEnabled() {
        return mEditModeEnabled;
    }

    public void setEditModeEnabled(boolean enabled) {
        mEditModeEnabled = enabled;
    }

    public void setIsDeleteWhenOutOfSide(boolean delete) {
        mDeleteWhenOutOfSide = delete;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void startEditMode() {
        if (mEditModeEnabled) {
            setEditMode(true);
        }
    }

    /** Forgets any drag of an earlier edit session, so the next long press starts afresh. */
    public void initStartEditState() {
        mDragPosition = INVALID_POSITION;
        mOutOfSide = false;
    }

    public void stopEditMode() {
        setEditMode(false);
        invalidHoverCell();
    }

    public BitmapDrawable getHoverDrawable() {
        return mHoverDrawable;
    }

    /** Drops the hover image; the frame layout stops drawing it. */
    public void invalidHoverCell() {
        if (mDragPosition != INVALID_POSITION) {
            View cell = getViewForPosition(mDragPosition);
            if (cell != null) {
                cell.setVisibility(VISIBLE);
            }
        }
        mHoverDrawable = null;
        mDragPosition = INVALID_POSITION;
        if (mFrameLayout != null) {
            mFrameLayout.setHoverInvisible();
        }
        invalidate();
    }

    private DynamicGridAdapterInterface getDynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    private View getViewForPosition(int position) {
        int index = position - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** Whether the cell at this position holds an item that may move (not the trailing add cell). */
    private boolean isMovable(int position) {
        if (position == INVALID_POSITION || getAdapter() == null) {
            return false;
        }
        DynamicGridAdapterInterface adapter = getDynamicAdapter();
        boolean lastIsItem = adapter == null || adapter.lastIsEnabled();
        return lastIsItem || position < getAdapter().getCount() - 1;
    }

    private boolean startDrag(int position) {
        View cell = getViewForPosition(position);
        if (cell == null || !isMovable(position) || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        mHoverDrawable = new BitmapDrawable(getResources(), bitmap);
        mHoverOriginalBounds.set(getLeft() + cell.getLeft(), getTop() + cell.getTop(),
                getLeft() + cell.getRight(), getTop() + cell.getBottom());
        mHoverBounds.set(mHoverOriginalBounds);
        mHoverDrawable.setBounds(mHoverBounds);
        mDragPosition = position;
        mOutOfSide = false;
        mDownX = mLastX;
        mDownY = mLastY;
        cell.setVisibility(INVISIBLE);
        if (mOnDragListener != null) {
            mOnDragListener.onDragStarted(position);
        }
        invalidateHover();
        return true;
    }

    private void invalidateHover() {
        if (mFrameLayout != null) {
            mFrameLayout.invalidate();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getX();
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = (int) event.getX();
                mLastY = (int) event.getY();
                if (mHoverDrawable != null && mDragPosition != INVALID_POSITION) {
                    mHoverBounds.offsetTo(mHoverOriginalBounds.left + mLastX - mDownX,
                            mHoverOriginalBounds.top + mLastY - mDownY);
                    mHoverDrawable.setBounds(mHoverBounds);
                    mOutOfSide = mLastX < 0 || mLastY < 0 || mLastX > getWidth() || mLastY > getHeight();
                    moveTo(pointToPosition(mLastX, mLastY));
                    invalidateHover();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHoverDrawable != null && mDragPosition != INVALID_POSITION) {
                    drop();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(int target) {
        if (target == INVALID_POSITION || target == mDragPosition || !isMovable(target)) {
            return;
        }
        DynamicGridAdapterInterface adapter = getDynamicAdapter();
        if (adapter == null) {
            return;
        }
        int from = mDragPosition;
        View oldCell = getViewForPosition(from);
        if (oldCell != null) {
            oldCell.setVisibility(VISIBLE);
        }
        adapter.reorderItems(from, target);
        mDragPosition = target;
        if (mOnDragListener != null) {
            mOnDragListener.onDragPositionsChanged(from, target);
        }
        post(new Runnable() {
            @Override
            public void run() {
                View cell = getViewForPosition(mDragPosition);
                if (cell != null && mHoverDrawable != null) {
                    cell.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private void drop() {
        int position = mDragPosition;
        Object item = position < getAdapter().getCount() ? getAdapter().getItem(position) : null;
        DynamicGridAdapterInterface adapter = getDynamicAdapter();
        boolean outOfSide = mOutOfSide && mDeleteWhenOutOfSide
                && (adapter == null || adapter.needOutSideToDelete());
        invalidHoverCell();
        if (mOnDragListener != null) {
            mOnDragListener.onDragEnd(outOfSide, item);
        }
        if (mOnDropListener != null) {
            mOnDropListener.onActionDrop();
        }
    }
}
