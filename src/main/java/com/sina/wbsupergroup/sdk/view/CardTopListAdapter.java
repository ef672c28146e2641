/*
 * RecyclerView adapter that shows TopListItems in TopListItemViews that all have the same width.
 * The constructor computes the width once from the cached screen width. Each bind applies that
 * width to the row and then updates the row with its item. setData copies the new list and
 * refreshes all rows.
 */
package com.sina.wbsupergroup.sdk.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.TopListItem;
import com.sina.wbsupergroup.card.view.TopListItemView;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CardTopListAdapter extends RecyclerView.Adapter<CardTopListAdapter.TopItemViewHolder> {

    private List<TopListItem> items = new ArrayList<>();
    /**
     * Row width in pixels, fixed at construction, so a later change in screen width is not
     * reflected.
     */
    private int width;

    public CardTopListAdapter(int spanCount, int viewPadding) {
        // With a screen width of 1080, a padding of 60 and a spanCount of 3, the width is (1080 -
        // 60) / 3 = 340. Integer division drops any remainder. A spanCount of 0 throws
        // ArithmeticException.
        width = (DeviceInfo.getCacheScreenWidth() - viewPadding) / spanCount;

    }

    public void setData(List<TopListItem> itemList) {
        // A null list is ignored and the current items are kept. Otherwise the items are copied
        // into the adapter's own list, so later changes to the caller's list do not show until the
        // next setData.
        if (itemList == null) {
            return;
        }
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TopItemViewHolder holder, int position) {
        holder.bindView(items.get(position));
    }

    @NonNull
    @Override
    public TopItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TopListItemView itemView = new TopListItemView(parent.getContext());
        return new TopItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TopItemViewHolder extends RecyclerView.ViewHolder {

        TopListItemView topListItemView;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            this.topListItemView = (TopListItemView) itemView;
        }

        public void bindView(TopListItem item) {
            // The layout params are replaced on every bind, so recycled rows get the fixed width
            // again.
            topListItemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            topListItemView.update(item);
        }
    }
}
