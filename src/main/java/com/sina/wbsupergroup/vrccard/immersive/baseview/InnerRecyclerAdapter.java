/*
 * Wraps a card list adapter so a RecyclerView shows registered header views before the adapter's
 * rows and footer views after them. Headers and footers are kept in SparseArrays whose keys double
 * as view types. getItemViewType, onCreateViewHolder and onBindViewHolder use those keys, or the
 * row's position, to tell a wrapped view from a real card row. For real rows they subtract the
 * header count before delegating to the wrapped adapter. When a holder is attached it is given
 * full or partial span in a staggered grid, so cards whose parent has flow type 1 sit in columns
 * and every other row fills the width.
 */
package com.sina.wbsupergroup.vrccard.immersive.baseview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.CardListRecyclerViewAdapter;
import com.sina.wbsupergroup.page.cardlist.adapter.DefaultCardListRecyclerViewAdapter;
import com.sina.weibo.wcfc.utils.DisplayUtils;

import java.util.List;

public class InnerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "InnerRecyclerAdapter";

    private SparseArray<View> mHeaderViews;
    private SparseArray<View> mFooterViews;

    //for empty_layout、header/footer/completion's
    private int BASE_ITEM_TYPE_HEADER = 10000000;
    /**
     * The header and footer bases are post-incremented on each add, so every added view gets its
     * own key, e.g. the first footer is 20000000 and the second 20000001. These keys are returned
     * as view types, and onCreateViewHolder checks them before the wrapped adapter's types.
     */
    private int BASE_ITEM_TYPE_FOOTER = 20000000;
    private int BASE_ITEM_TYPE_EMPTY = 30000000;
    private int BASE_ITEM_TYPE_AUTO = 40000000;

    //real adapter
    private DefaultCardListRecyclerViewAdapter mAdapter;

    private InnerWrapRecyclerView innerWrapRecyclerView;

    public InnerRecyclerAdapter(DefaultCardListRecyclerViewAdapter adapter, InnerWrapRecyclerView innerWrapRecyclerView) {
        this.mAdapter = adapter;
        this.innerWrapRecyclerView = innerWrapRecyclerView;
        this.mHeaderViews = new SparseArray<>();
        mFooterViews = new SparseArray<>();
    }

    private View getAutoEmptyCompletionView() {
        innerWrapRecyclerView.mDataStatus = InnerWrapRecyclerView.DataStatus.IDLE;
        return innerWrapRecyclerView.configureAutoEmptyCompletionView(innerWrapRecyclerView.mOuterScroller.getContentAreaMaxVisibleHeight());
    }

    private View getEmptyHeader() {
        View view = innerWrapRecyclerView.getInnerEmptyViewSafely();
        view.setTag(R.id.id_for_empty_content, "");
        view.getLayoutParams().width = DisplayUtils.getScreenWidth(view.getContext());
        view.getLayoutParams().height = innerWrapRecyclerView.getCustomEmptyViewHeight();
        return view;
    }


    /**
     * 是否占满整行；瀑布流卡片（flowType 为 1）不占满
     */
    private boolean isFullSpan(int position) {
        // Headers and footers always span the full row. For a card row, subtracting the header
        // count gives the wrapped adapter's index, e.g. with 2 headers position 5 is item 3.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return true;
        }
        int realPos = position - mHeaderViews.size();
        // Only a CardListRecyclerViewAdapter can return a partial span, and only for a card whose
        // parent card exists and has flow type 1.
        if (mAdapter instanceof CardListRecyclerViewAdapter &&
                mAdapter.getItem(realPos).getParentCard() != null &&
                mAdapter.getItem(realPos).getParentCard().getFlowType() == 1) {
            return false;
        }
        return true;
    }

    public DefaultCardListRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public void addFooterView(View v) {
        if (mFooterViews.indexOfValue(v) < 0) {
            // A view already present is not added again, so adding the same view twice leaves one
            // entry, but the list is refreshed either way.
            mFooterViews.put(BASE_ITEM_TYPE_FOOTER++, v);
        }
        notifyDataSetChanged();
    }

    public void removeFooterView(View v) {
        int indexOfViewByCard = mFooterViews.indexOfValue(v);
        if (indexOfViewByCard < 0) {
            return;
        }
        // removeAt keeps the other keys unchanged, so the remaining footers keep their view types.
        mFooterViews.removeAt(indexOfViewByCard);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int indexOfViewByCard = mHeaderViews.indexOfValue(view);
        if (indexOfViewByCard < 0) {
            return;
        }
        mHeaderViews.removeAt(indexOfViewByCard);
        notifyDataSetChanged();
    }

    public void addHeaderView(View v) {
        if (mHeaderViews.indexOfValue(v) < 0) {
            mHeaderViews.put(BASE_ITEM_TYPE_HEADER++, v);
        }
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private boolean isHeaderViewType(int itemType) {
        int indexOfViewByCard = mHeaderViews.indexOfKey(itemType);
        if (indexOfViewByCard < 0) {
            return false;
        }
        return true;
    }

    private boolean isFooterViewType(int itemType) {
        int indexOfViewByCard = mFooterViews.indexOfKey(itemType);
        if (indexOfViewByCard < 0) {
            return false;
        }
        return true;
    }

    private boolean isHeaderPosition(int position) {
        return position < mHeaderViews.size();
    }

    private boolean isFooterPosition(int position) {
        // Any position at or beyond headers plus items is a footer, e.g. with 2 headers and 10
        // items position 12 is the first footer.
        return position >= (getHeadersCount() + mAdapter.getItemCount());
    }

    private RecyclerView.ViewHolder createHeaderFooterViewHolder(View v) {
        return new RecyclerView.ViewHolder(v) {
        };
    }

    private boolean isAutoCompletion(int itemViewType, int baseType) {
        if (baseType == 0 && itemViewType == baseType + 1) {
            return true;
        }
        return itemViewType == baseType;
    }

    private boolean isEmptyContent(int itemViewType, int baseType) {
        return baseType == 0 && itemViewType == baseType;
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // SparseArray keeps keys sorted ascending and keys only grow, so index order matches
            // the order the headers were added.
            return mHeaderViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // The position is converted to a footer index, e.g. with 2 headers and 10 items
            // position 13 becomes footer 1.
            position = position - getHeadersCount() - mAdapter.getItemCount();
            return mFooterViews.keyAt(position);
        }

        position = position - mHeaderViews.size();
        return mAdapter.getItemViewType(position);
    }

    /**
     * Returns -1 for header and footer positions, positions past the cards, or when there is no
     * wrapped adapter.
     */
    public long getOnItemClickId(int position) {
        int headersCount = getHeadersCount();
        if (mAdapter != null && position >= headersCount) {
            int adjPosition = position - headersCount;
            if (adjPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemId(adjPosition);
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + getHeadersCount() + getFootersCount();
    }

    /**
     * Both arguments are ignored, and every row is refreshed.
     */
    public void notifyDataSetChanged(List<PageCardInfo> cardInfos, boolean clear) {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // A header or footer view is handed straight to a holder, so each view type maps to
        // exactly one view instance.
        if (isHeaderViewType(viewType)) {
            View headerView = mHeaderViews.get(viewType);
            return createHeaderFooterViewHolder(headerView);
        }
        if (isFooterViewType(viewType)) {
            View footerView = mFooterViews.get(viewType);
            return createHeaderFooterViewHolder(footerView);
        }
        RecyclerView.ViewHolder viewHolder = mAdapter.onCreateViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views arrive already built, so only card rows are bound, at their
        // offset position.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        int adjPosition = position - getHeadersCount();
        mAdapter.onBindViewHolder(holder, adjPosition);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Adapter position 0 is forced to full span whatever its card type.
        if (holder.getAdapterPosition() == 0 || isFullSpan(holder.getAdapterPosition())) {
            setFullSpan(holder, true);
        } else {
            setFullSpan(holder, false);
        }
        super.onViewAttachedToWindow(holder);
    }

    private void setFullSpan(RecyclerView.ViewHolder holder, boolean isFullSpan) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Span is only changed under a StaggeredGridLayoutManager; other layout params are left
        // untouched.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(isFullSpan);
        }
    }

}
