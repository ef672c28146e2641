package com.sina.wbsupergroup.composer.view.dragselectrecyclerview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Selects a range of cells by dragging: once a start position is set (on a long press), moving the
 * finger over the list selects every cell from the start to the one under the finger and
 * unselects those it leaves again; lifting the finger ends it.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    /** Told of each range of positions that became selected or unselected. */
    public interface OnSelectListener {
        void onSelectChange(int start, int end, boolean isSelected);
    }

    private OnSelectListener mSelectListener;
    private boolean mActive;
    private int mStart = RecyclerView.NO_POSITION;
    private int mLastStart = RecyclerView.NO_POSITION;
    private int mLastEnd = RecyclerView.NO_POSITION;

    public void setSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    /** Starts a drag selection anchored at this position; the anchor itself is already chosen. */
    public void setStartSelectPosition(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mActive = true;
        mStart = position;
        mLastStart = position;
        mLastEnd = position;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mActive || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            reset();
            return false;
        }
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mActive) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        selectTo(position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void selectTo(int position) {
        int newStart = Math.min(mStart, position);
        int newEnd = Math.max(mStart, position);
        if (newStart == mLastStart && newEnd == mLastEnd) {
            return;
        }
        if (mSelectListener != null) {
            // cells newly inside the range
            if (newStart < mLastStart) {
                mSelectListener.onSelectChange(newStart, mLastStart - 1, true);
            }
            if (newEnd > mLastEnd) {
                mSelectListener.onSelectChange(mLastEnd + 1, newEnd, true);
            }
            // cells the range has left
            if (newStart > mLastStart) {
                mSelectListener.onSelectChange(mLastStart, newStart - 1, false);
            }
            if (newEnd < mLastEnd) {
                mSelectListener.onSelectChange(newEnd + 1, mLastEnd, false);
            }
        }
        mLastStart = newStart;
        mLastEnd = newEnd;
    }

    private void reset() {
        mActive = false;
        mStart = RecyclerView.NO_POSITION;
        mLastStart = RecyclerView.NO_POSITION;
        mLastEnd = RecyclerView.NO_POSITION;
    }
}
