/*
 * Wraps a horizontally scrolling RecyclerView of topic items in an inflated layout. init() wires a
 * single adapter once, and update() hands it a list and refreshes it, or hides the whole view when
 * the list is empty. Padding is forwarded to the adapter and item decorations to the list.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.TopicItem;

import java.util.List;

public class CardTopicRecyclerView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private CardTopicAdapter mTopicAdapter;

    public CardTopicRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public CardTopicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_recycler_layout, this, true);

        mRecyclerView = findViewById(R.id.recycler_v);
        mTopicAdapter = new CardTopicAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mTopicAdapter);
        // With nested scrolling off, this list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The adapter is null until init() runs, which happens after the superclass constructor,
        // so earlier calls are ignored. After that, padding goes to the adapter, not to this view.
        if (mTopicAdapter == null) return;
        mTopicAdapter.setPadding(left, top, right, bottom);
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void update(List<TopicItem> topicItemList) {
        // Null or empty data hides the view with GONE, so it takes no space. Any non-empty list
        // makes it visible again and replaces the adapter's data.
        if (topicItemList == null || topicItemList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTopicAdapter.setData(topicItemList);
        mTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Lets callers add a decoration only once, since each decoration added stays attached across
     * updates.
     */
    public boolean isItemDecorationAlreadyAdd() {
        return mRecyclerView.getItemDecorationCount() > 0;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration recyclerViewItemDecoration) {
        mRecyclerView.addItemDecoration(recyclerViewItemDecoration);
    }

}
