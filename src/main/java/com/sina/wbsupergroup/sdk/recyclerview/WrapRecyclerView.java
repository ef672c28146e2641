/*
 * A RecyclerView that always renders through a WrapRecyclerAdapter, wrapping any plain adapter
 * passed to setAdapter, so header and footer views can be managed from the view. The caller's
 * adapter lives in mAdapter and the wrapper in mWrapRecyclerAdapter, and mDataObserver passes each
 * change on the caller's adapter on to the wrapper. Header, footer and click calls delegate to the
 * wrapper, so they need setAdapter to have run first; only the click listener is also stored for
 * later.
 */
package com.sina.wbsupergroup.sdk.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WrapRecyclerView extends RecyclerView {

    /**
     * The adapter actually installed in the RecyclerView; null until setAdapter is first called.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * The adapter supplied by the caller, observed for changes and returned by getAdapter; it can
     * be the same object as the wrapper.
     */
    private Adapter mAdapter;
    /**
     * Kept so that a listener set before setAdapter reaches the wrapper created later.
     */
    private OnItemClickListener onItemClickListener;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored with no warning before setAdapter, because there is no wrapper yet to hold the view;
     * the other header and footer methods behave the same way.
     */
    public void addFooterView(View v) {
        if (mWrapRecyclerAdapter != null) {
            mWrapRecyclerAdapter.addFooterView(v);
        }
    }

    public void addHeaderView(View v) {
        if (mWrapRecyclerAdapter != null) {
            mWrapRecyclerAdapter.addHeaderView(v);
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take this branch.
     */
    public int findFirstVisibleItemPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Each span reports its own first visible position, and the smallest wins: spans [3,
            // 1, 2] give 1.
            int[] firstItemPositions = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(null);
            if (firstItemPositions != null && firstItemPositions.length > 0) {
                int firstVisibleItem = firstItemPositions[0];
                for (int t : firstItemPositions) {
                    if (firstVisibleItem >= t) {
                        firstVisibleItem = t;
                    }
                }
                return firstVisibleItem;
            }
        }

        // Returned when there is no layout manager, when it is of another kind, or when the span
        // array is empty.
        return RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // The largest per-span position wins: spans [5, 7, 6] give 7.
            int[] lastItemPositions = ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(null);
            if (lastItemPositions != null && lastItemPositions.length > 0) {
                int lastVisibleItem = lastItemPositions[0];
                for (int t : lastItemPositions) {
                    if (lastVisibleItem < (t)) {
                        lastVisibleItem = t;
                    }
                }
                return lastVisibleItem;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int getFirstVisiblePositionAsListView() {

        // Child 0 is the first attached child, which can be only partly on screen. Its layout
        // position is counted in the wrapper's positions, not the caller's adapter; -1 means
        // nothing is laid out.
        View v = getChildAt(0);
        if (v != null) {
            return getChildLayoutPosition(v);
        }
        return -1;
    }

    public void removeFooterView(View v) {
        if (mWrapRecyclerAdapter != null) {
            mWrapRecyclerAdapter.removeFooterView(v);
        }
    }

    public void removeHeaderView(View v) {
        if (mWrapRecyclerAdapter != null) {
            mWrapRecyclerAdapter.removeHeaderView(v);
        }
    }

    private AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mAdapter == null) {
                return;
            }
            // When the caller passed a WrapRecyclerAdapter itself, both fields hold one object and
            // the RecyclerView already received this notification. Forwarding it would notify that
            // same adapter from inside its own notification and re-enter this observer without
            // end.
            if (mWrapRecyclerAdapter != mAdapter) {
                mWrapRecyclerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mAdapter == null) {
                return;
            }
            if (mWrapRecyclerAdapter != mAdapter) {
                mWrapRecyclerAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (mAdapter == null) {
                return;
            }
            if (mWrapRecyclerAdapter != mAdapter) {
                mWrapRecyclerAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (mAdapter == null) {
                return;
            }
            if (mWrapRecyclerAdapter != mAdapter) {
                mWrapRecyclerAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mAdapter == null) {
                return;
            }
            if (mWrapRecyclerAdapter != mAdapter) {
                mWrapRecyclerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (mAdapter == null) {
                return;
            }
            if (mWrapRecyclerAdapter != mAdapter) {
                mWrapRecyclerAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the previous adapter first, so its later changes are no longer forwarded to
        // the new wrapper.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
            mAdapter = null;
        }
        mAdapter = adapter;
        if (adapter instanceof WrapRecyclerAdapter) {
            mWrapRecyclerAdapter = (WrapRecyclerAdapter) adapter;
        } else {
            mWrapRecyclerAdapter = new WrapRecyclerAdapter(adapter);
        }
        // Applies any listener stored earlier by setOnItemClickListener before the wrapper is
        // installed.
        mWrapRecyclerAdapter.setOnItemClickListener(onItemClickListener, this);
        super.setAdapter(mWrapRecyclerAdapter);
        // Only the caller's adapter is observed here; the RecyclerView observes the wrapper
        // itself.
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Requires setAdapter to have run, because mWrapRecyclerAdapter is null before that.
     */
    public int getItemCount() {
        return mWrapRecyclerAdapter.getItemCount();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        if (mWrapRecyclerAdapter != null) {
            mWrapRecyclerAdapter.setOnItemClickListener(onItemClickListener, this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

}
