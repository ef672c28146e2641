/*
 * Hosts a horizontal RecyclerView of topics backed by a TopicAdapter. initAdapter has to run
 * before update, because update uses the adapter without a null check. The extra click listener
 * may be set before or after initAdapter: it is stored here, passed to the adapter if one exists,
 * and reapplied whenever a new adapter is built. The layout manager and item decorations can be
 * changed from outside.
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

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.TopicAdapter;
import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;
import com.sina.wbsupergroup.sdk.models.TopicExtraSet;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class TopicRecyclerView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private TopicAdapter mTopicAdapter;
    private TopicExtraClickListener mTopicExtraListener;

    public TopicRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public TopicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_recycler_layout, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_v);
        // Horizontal and not reversed by default; setLayoutManager below can replace it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Each call builds a new adapter that replaces the old one and its data, then hands it the
     * listener stored so far.
     */
    public void initAdapter(WeiboContext context, TopicExtraSet extraSet) {
        mTopicAdapter = new TopicAdapter(context, extraSet);
        mRecyclerView.setAdapter(mTopicAdapter);
        mTopicAdapter.setExtraClickListener(mTopicExtraListener);
    }

    public void setExtraClickListener(TopicExtraClickListener listener) {
        if (mTopicAdapter != null) {
            mTopicAdapter.setExtraClickListener(listener);
        }
        mTopicExtraListener = listener;
    }

    /**
     * 传入空列表时，此View设置为GONE
     * @param list topic data
     */
    public void update(List<TopicItem> list) {
        // A null list hides the view as well, and the adapter keeps its old data in both cases.
        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTopicAdapter.setData(list);
        // Redraws the whole list instead of applying item-level changes.
        mTopicAdapter.notifyDataSetChanged();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
