package com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base adapter of the draggable grid: each item keeps one stable id while it moves, so the grid
 * can follow the dragged item across reorders.
 */
public abstract class AbstractDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    public static final int INVALID_ID = -1;

    private final Map<Object, Integer> mIdMap = new HashMap<>();
    private int mNextStableId = 0;

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    protected void addStableId(Object item) {
        mIdMap.put(item, mNextStableId++);
    }

    protected void addAllStableId(List<?> items) {
        for (Object item : items) {
            addStableId(item);
        }
    }

    protected void removeStableID(Object item) {
        mIdMap.remove(item);
    }

    protected void clearStableIdMap() {
        mIdMap.clear();
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= getCount()) {
            return INVALID_ID;
        }
        Integer id = mIdMap.get(getItem(position));
        return id == null ? INVALID_ID : id;
    }
}
