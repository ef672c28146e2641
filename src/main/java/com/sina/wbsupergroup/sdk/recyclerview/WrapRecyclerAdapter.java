/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them, so positions run headers, then inner items, then footers. Each added header or
 * footer gets its own view type key from a counter; onCreateViewHolder maps that key back to the
 * stored view, and every other type goes to the inner adapter. Item clicks are forwarded through
 * OnItemClickWrapListener with the inner adapter's item id. When a holder is attached, its span is
 * set for a StaggeredGridLayoutManager.
 */
package com.sina.wbsupergroup.sdk.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.page.CardListRecyclerViewAdapter;

public class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "WrapRecyclerAdapter";
    private SparseArray<View> mHeaderViews;
    private SparseArray<View> mFooterViews;

    // 用于标记Item类型
    private int BASE_ITEM_TYPE_HEADER = 10000000;
    /**
     * Both counters go up on every add and never go back, so a removed view's key is not reused;
     * the inner adapter must not return a view type equal to any live header or footer key, or
     * onCreateViewHolder will hand out that view instead.
     */
    private int BASE_ITEM_TYPE_FOOTER = 20000000;
    private RecyclerView.Adapter mAdapter;
    private OnItemClickWrapListener mOnItemClickWrapListener;

    public WrapRecyclerAdapter(RecyclerView.Adapter adapter) {
        super();
        this.mAdapter = adapter;
        mHeaderViews = new SparseArray<View>();
        mFooterViews = new SparseArray<View>();
    }

    /**
     * Headers, footers and most inner items span the full width; an inner item is laid out in a
     * single column only when the inner adapter is a CardListRecyclerViewAdapter and the item's
     * parent card has flow type 1.
     */
    private boolean isFullSpan(int position) {

        if (!(isHeaderPosition(position) || isFooterPosition(position))) {
            int adjPosition = position - mHeaderViews.size();
            if (mAdapter instanceof CardListRecyclerViewAdapter) {
                CardListRecyclerViewAdapter adapter = (CardListRecyclerViewAdapter) mAdapter;
                // cards whose parent card has flow type 1 are laid out side by side
                if (adapter.getItem(adjPosition).getParentCard() != null
                        && adapter.getItem(adjPosition).getParentCard().getFlowType() == 1) {
                    return false;
                }
            }
        }

        return true;
    }

    private void setFullSpan(RecyclerView.ViewHolder holder, boolean isFullSpan) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only acts under a StaggeredGridLayoutManager; other layout managers are left untouched.
        if (params == null || !(params instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
        p.setFullSpan(isFullSpan);
    }

    public void addFooterView(View content) {

        // indexOfValue compares views with ==, so adding the same view again adds nothing, though
        // notifyDataSetChanged still runs.
        int index = mFooterViews.indexOfValue(content);

        if (index < 0) {
            // Post-increment: the first footer gets key 20000000 and the next one 20000001.
            mFooterViews.put(BASE_ITEM_TYPE_FOOTER++, content);
        }

        notifyDataSetChanged();
    }

    public void addHeaderView(View content) {
        int index = mHeaderViews.indexOfValue(content);

        if (index < 0) {
            mHeaderViews.put(BASE_ITEM_TYPE_HEADER++, content);
        }

        notifyDataSetChanged();
    }

    /**
     * SparseArray keeps keys in ascending order, and keys only grow, so keyAt follows insertion
     * order. With 2 headers, 5 items and 1 footer: positions 0 and 1 give header keys, 2 through 6
     * map to inner positions 0 through 4, and 7 becomes 7-2-5=0 and gives the first footer key.
     */
    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {
            return mHeaderViews.keyAt(position);

        }

        if (isFooterPosition(position)) {

            position = position - mHeaderViews.size() - mAdapter.getItemCount();
            return mFooterViews.keyAt(position);

        }
        position = position - mHeaderViews.size();
        return mAdapter.getItemViewType(position);
    }

    /**
     * Takes a position in the wrapped list; header and footer positions yield RecyclerView.NO_ID.
     */
    public long getOnItemClickId(int position) {

        int headersCount = getHeadersCount();
        if ((mAdapter != null) && (position >= headersCount)) {
            position -= headersCount;
            if (position < mAdapter.getItemCount()) {
                return mAdapter.getItemId(position);
            }
        }

        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Header and footer views are shown as they were added, so there is nothing to bind.
        if (isHeaderPosition(position)) {
            return;
        }

        if (isFooterPosition(position)) {
            return;
        }

        position = position - mHeaderViews.size();
        final int adjPosition = position; // Always bind with original adapter's position

        // The listener is replaced on each bind; it reads the layout position when clicked rather
        // than capturing one, so a click reports the current wrapped position, headers included,
        // and getOnItemClickId turns it into an inner item id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemClickWrapListener != null) {
                    int adapterPosition = holder.getLayoutPosition();
                    mOnItemClickWrapListener.onItemClick(v, adapterPosition, getOnItemClickId(adapterPosition));
                }
            }
        });

        mAdapter.onBindViewHolder(holder, adjPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header keys are checked first, then footer keys, and only then does the inner adapter
        // create the holder.
        if (isHeaderViewType(viewType)) {
            View headerView = mHeaderViews.get(viewType);
            return createHeaderFooterViewHolder(headerView);
        }

        if (isFooterViewType(viewType)) {
            View footerView = mFooterViews.get(viewType);
            return createHeaderFooterViewHolder(footerView);
        }

        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // getAdapterPosition can return -1; with no headers -1 still counts as a header position,
        // so such a holder gets full span.
        if (isFullSpan(holder.getAdapterPosition())) {
            setFullSpan(holder, true);
        } else {
            setFullSpan(holder, false);
        }
        super.onViewAttachedToWindow(holder);
    }

    public void removeFooterView(View content) {

        int index = mFooterViews.indexOfValue(content);

        if (index < 0) {
            return;
        }

        // Only the entry is removed; its key is not handed out again.
        mFooterViews.removeAt(index);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View content) {

        int index = mHeaderViews.indexOfValue(content);

        if (index < 0) {
            return;
        }

        mHeaderViews.removeAt(index);
        notifyDataSetChanged();
    }

    private RecyclerView.ViewHolder createHeaderFooterViewHolder(View view) {

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private boolean isFooterPosition(int position) {

        return (position >= mHeaderViews.size() + mAdapter.getItemCount());
    }

    private boolean isFooterViewType(int viewType) {
        return mFooterViews.indexOfKey(viewType) >= 0;
    }

    private boolean isHeaderPosition(int position) {

        return position < mHeaderViews.size();
    }

    private boolean isHeaderViewType(int viewType) {
        return mHeaderViews.indexOfKey(viewType) >= 0;
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + mHeaderViews.size() + mFooterViews.size();
    }

    /**
     * The RecyclerView is kept only to be passed back to the listener as the parent argument.
     */
    public void setOnItemClickListener(WrapRecyclerView.OnItemClickListener listener, RecyclerView recyclerView) {
        this.mOnItemClickWrapListener = new OnItemClickWrapListener(recyclerView, listener);
    }

    /**
     * Adapts the internal click call to WrapRecyclerView.OnItemClickListener by adding the parent
     * RecyclerView; a null listener makes clicks do nothing.
     */
    private class OnItemClickWrapListener {

        private WrapRecyclerView.OnItemClickListener listener;
        private RecyclerView parent;

        public OnItemClickWrapListener(RecyclerView parent, WrapRecyclerView.OnItemClickListener listener) {
            super();
            this.parent = parent;
            this.listener = listener;
        }

        public void onItemClick(View view, int position, long id) {
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        }
    }
}
