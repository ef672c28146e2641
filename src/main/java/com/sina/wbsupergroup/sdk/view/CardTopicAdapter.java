/*
 * RecyclerView adapter that shows TopicItems in CardTopicItemViews. setPadding stores four padding
 * values, and each bind applies them after updating the row. setData replaces the list reference
 * without notifying RecyclerView, so the caller must request the refresh.
 */
package com.sina.wbsupergroup.sdk.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.models.TopicItem;

import java.util.ArrayList;
import java.util.List;

public class CardTopicAdapter extends RecyclerView.Adapter<CardTopicAdapter.TopicViewHolder> {

    /**
     * Holds only the most recently created row view.
     */
    private CardTopicItemView topicItemView;
    List<TopicItem> topicItems = new ArrayList<>();
    private ArrayList<Integer> paddingList = new ArrayList<>();

    /**
     * Stores left, top, right and bottom in that order, and each call replaces the previous
     * values. The padding reaches only rows bound after the call.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingList == null) {
            return;
        }
        if (paddingList.size() != 0) {
            paddingList.clear();
        }
        paddingList.add(left);
        paddingList.add(top);
        paddingList.add(right);
        paddingList.add(bottom);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        holder.bindView(topicItems.get(position));
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        topicItemView = new CardTopicItemView(parent.getContext());
        return new TopicViewHolder(topicItemView);
    }

    @Override
    public int getItemCount() {
        return topicItems.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
     * next layout. No notify call is made here.
     */
    public void setData(@NonNull List<TopicItem> topicItems) {
        this.topicItems = topicItems;
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }

        public void bindView(TopicItem topicItem) {
            // The padding is applied after update, so it overrides any padding that update sets.
            // It is applied only when exactly four values are stored.
            if (itemView != null && itemView instanceof CardTopicItemView) {
                CardTopicItemView topicItemView = (CardTopicItemView) itemView;
                topicItemView.update(topicItem);
                if (paddingList != null && paddingList.size() == 4) {
                    topicItemView.setPadding(paddingList.get(0), paddingList.get(1), paddingList.get(2), paddingList.get(3));
                }
            }
        }

    }
}
