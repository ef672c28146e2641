/*
 * RecyclerView that sends header and footer changes to an InnerRecyclerAdapter and reports first
 * and last visible positions for both linear and staggered grid layout managers. setAdapter keeps
 * a cast reference to that adapter, which getAdapter returns and the header, footer and count
 * methods use. The position methods reduce a staggered grid's per-span results to one position.
 */
package com.sina.wbsupergroup.vrccard.immersive.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class InnerRecyclerView extends RecyclerView {
    private InnerRecyclerAdapter mInnerRecyclerAdapter;

    public InnerRecyclerView(Context context) {
        super(context);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        // Any adapter other than an InnerRecyclerAdapter fails this cast; null passes it and turns
        // the header and footer calls into no-ops.
        mInnerRecyclerAdapter = (InnerRecyclerAdapter) adapter;
        super.setAdapter(adapter);
    }

    public Adapter getAdapter() {
        return mInnerRecyclerAdapter;
    }

    public void addFooterView(View footerView) {
        if (null != mInnerRecyclerAdapter) {
            mInnerRecyclerAdapter.addFooterView(footerView);
        }

    }

    public void addHeaderView(View headerView) {
        if (null != this.mInnerRecyclerAdapter) {
            this.mInnerRecyclerAdapter.addHeaderView(headerView);
        }

    }

    public int getItemCount() {
        // No null check: calling this before an adapter is set throws.
        return this.mInnerRecyclerAdapter.getItemCount();
    }

    public void removeFooterView(View footerView) {
        if (null != this.mInnerRecyclerAdapter) {
            this.mInnerRecyclerAdapter.removeFooterView(footerView);
        }

    }

    public void removeHeaderView(View views) {
        if (null != this.mInnerRecyclerAdapter) {
            this.mInnerRecyclerAdapter.removeHeaderView(views);
        }

    }

    /**
     * A staggered grid reports one first-visible position per span, and the smallest is returned;
     * for spans reporting [4, 2] the result is 2. Other layout managers, or an empty array, give
     * NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int [] firstPositions = ((StaggeredGridLayoutManager)getLayoutManager()).findFirstVisibleItemPositions(null);
            if(firstPositions != null && firstPositions.length > 0) {
                int position = firstPositions[0];
                for(int p : firstPositions) {
                    if(position >= p) {
                        position = p;
                    }
                }
                return position;
            }
        }
        return NO_POSITION;
    }
    /**
     * Mirrors findFirstVisibleItemPosition but takes the largest span value; for [7, 9] the result
     * is 9.
     */
    public int findLastVisibleItemPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager)getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int [] lastPositions = ((StaggeredGridLayoutManager)getLayoutManager()).findLastVisibleItemPositions(null);
            if(lastPositions != null && lastPositions.length > 0) {
                int position = lastPositions[0];
                for(int p : lastPositions) {
                    if(position < p) {
                        position = p;
                    }
                }
                return position;
            }
        }
        return NO_POSITION;
    }
    /**
     * Both touch overrides only pass the event to RecyclerView.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
