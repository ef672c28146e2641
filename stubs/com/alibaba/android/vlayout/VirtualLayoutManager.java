package com.alibaba.android.vlayout;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for vlayout's VirtualLayoutManager (no registry serves vlayout): a vertical linear
 * layout manager with the members the app calls.
 */
public class VirtualLayoutManager extends LinearLayoutManager {

    private RecyclerView recyclerView;

    public VirtualLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    /** The view holder of a child view of the attached list, or null. */
    public RecyclerView.ViewHolder getChildViewHolder(View child) {
        if (recyclerView == null || child == null) {
            return null;
        }
        return recyclerView.getChildViewHolder(child);
    }
}
