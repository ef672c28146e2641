/*
 * Base RecyclerView adapter that sends item clicks and long clicks to one optional listener and
 * leaves the actual binding to subclasses. Its final onBindViewHolder attaches the listeners first
 * and then calls bindItemView, so subclasses cannot skip the click wiring. Subclasses can override
 * isItemClickable to leave positions out.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可以设置item 的点击事件
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    protected BaseRecyclerAdapter.OnItemActionListener itemListener;

    public void setItemListener(BaseRecyclerAdapter.OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public final void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Listeners are attached only when a listener is set and the position is clickable. Each
        // callback reports the position value captured at bind time.
        if (itemListener != null && isItemClickable(position)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClick(position);
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered for the same gesture.
                    return true;
                }
            });
        }
        bindItemView(holder, position);
    }

    public abstract void bindItemView(ItemViewHolder holder, int position);

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Every position is clickable unless a subclass overrides this.
     */
    protected boolean isItemClickable(int position) {
        return true;
    }

    public interface OnItemActionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

    }
}
