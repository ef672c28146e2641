/*
 * Connects BaseAdapterWrapper to a RecyclerView. createAdapter builds a RecyclerViewAdapter from
 * the stored context, and bindAdapter sets it on the view after checking both types.
 */
package com.sina.weibo.streamservice.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IListAdapter;
import com.sina.weibo.streamservice.util.StreamDebug;

/**
 * wrapper for recyclerView adapter
 */
public final class RecyclerAdapterWrapper extends BaseAdapterWrapper {
    private StreamContext mContext;

    public RecyclerAdapterWrapper(StreamContext context) {
        mContext = context;
    }

    @Override
    protected void bindAdapter(View view, IListAdapter adapter) {
        StreamDebug.checkMainThread();
        StreamDebug.assertTrue(adapter instanceof RecyclerView.Adapter && view instanceof RecyclerView);
        // IListAdapter carries no view-holder type, so this unchecked cast is needed;
        // createAdapter returns a RecyclerViewAdapter, whose holder type matches.
        RecyclerView.Adapter<RecyclerViewAdapter.BasicViewHolder> mAdapter = (RecyclerView.Adapter<RecyclerViewAdapter.BasicViewHolder>) adapter;
        ((RecyclerView)view).setAdapter(mAdapter);
    }

    @Override
    protected IListAdapter createAdapter() {
        return new RecyclerViewAdapter(mContext);
    }
}
