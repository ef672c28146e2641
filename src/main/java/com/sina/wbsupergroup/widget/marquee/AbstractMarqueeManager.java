/*
 * Base class that turns a list of data items into one child view per item for a MarqueeView.
 * setMarqueeFactory on the view calls attachedToMarqueeView, and that must happen before setData
 * is given a non-empty list, because setData ends by asking the view to rebuild its children.
 */
package com.sina.wbsupergroup.widget.marquee;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMarqueeManager<T extends View, E> {

    protected MarqueeView<T, E> mMarqueeView;
    protected Context mContext;
    protected List<E> mItems = new ArrayList<>();
    protected List<T> mItemViews;

    public AbstractMarqueeManager() {

    }

    public void attachedToMarqueeView(@NonNull MarqueeView<T, E> view) {
        mMarqueeView = view;
        mContext = mMarqueeView.getContext();
    }

    /**
     * A null list is ignored. An empty list clears the items but keeps the view's old children,
     * since refreshViews runs only when there are items. Views are regenerated in data order, so
     * the child index matches the item index.
     */
    public void setData(List<E> data) {
        if (data == null) {
            return;
        }
        mItems.clear();
        mItems.addAll(data);
        mItemViews = new ArrayList<>();
        if (mItems.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                T view = generateItemView(data.get(i));
                mItemViews.add(view);
            }
            mMarqueeView.refreshViews();
        }
    }

    public abstract T generateItemView(E data);

    /**
     * Returns the live list, which MarqueeView indexes by displayed child position.
     */
    public List<E> getData() {
        return mItems;
    }

    public List<T> getMarqueeViews() {
        return mItemViews;
    }
}
