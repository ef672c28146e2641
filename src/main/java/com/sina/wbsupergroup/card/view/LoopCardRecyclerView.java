/*
 * Horizontal RecyclerView that owns a LoopCardContainerAdapter, installed with a horizontal
 * LinearLayoutManager by both constructors. It forwards avatar data and the first item's left
 * margin to that adapter.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.model.CardAvatar;

import java.util.List;

public class LoopCardRecyclerView extends RecyclerView {

    private LoopCardContainerAdapter adapter;

    public LoopCardRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        adapter = new LoopCardContainerAdapter();
        setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
        setLayoutManager(manager);
    }

    public void setData(List<CardAvatar> avatars) {
        if (adapter == null) {
            return;
        }
        adapter.setData(avatars);
    }

    public LoopCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns false without calling RecyclerView's handler, so the list's own drag scrolling never
     * runs and touch events go unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    public void setMarginLeft(int marginLeft) {
        adapter.setMarginLeft(marginLeft);
    }
}
