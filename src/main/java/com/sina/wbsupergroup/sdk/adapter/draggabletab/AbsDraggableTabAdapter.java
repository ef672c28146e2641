/*
 * Backs a list of draggable, reorderable tabs for an adapter view, keeping the tab list, the
 * selected index and the drag state together. A drag runs as setMovingState(true), then
 * setDraggingViewPosition, then one or more exchange calls that move the item and carry the
 * selection index with it, then setMovingState(false). While it runs, cells ask
 * isShowPlaceViewByPosition whether to draw the gap. Edits that change the list call
 * notifyDataSetChanged, and isListChanged records reorders until a caller clears it.
 */
package com.sina.wbsupergroup.sdk.adapter.draggabletab;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbsDraggableTabAdapter<T> extends BaseAdapter implements ITabViewAdapter<T> {

    private static final String TAG = "AbsDraggableTabAdapter";

    protected Context mContext;

    /**
     * Holds the caller's list itself, so addTab, removeTab and exchange change that list in place.
     * While it is null, addTab and removeTab do nothing and getCount is 0.
     */
    protected List<T> tabList;

    /**
     * Caps only getCount, and the full list stays in tabList: with 10 tabs and a cap of 6, the
     * view shows positions 0 to 5.
     */
    protected int maxShowCount = Integer.MAX_VALUE;

    /**
     * Set by exchange when a tab really moves; only setListChanged resets it.
     */
    protected boolean isListChanged;

    public boolean isMoving = false;
    /**
     * The slot where the dragged tab sits now, or -1 when no drag is running.
     */
    protected int holdPosition = -1;

    /**
     * -1 means no tab is selected.
     */
    protected int selectedTabPosition = 0;
    protected boolean isEditState = false;

    public AbsDraggableTabAdapter(Context context) {
        mContext = context;
    }

    public AbsDraggableTabAdapter(Context context, List<T> dataList) {
        mContext = context;
        tabList = dataList;
    }

    @Override
    public void addTab(int addIndex, T object) {
        if (tabList == null) {
            return;
        }
        // An index past the end appends instead of throwing; for example, size 4 with index 9 adds
        // at 4.
        if (addIndex > tabList.size()) {
            tabList.add(object);
        } else {
            tabList.add(addIndex, object);
        }
        notifyDataSetChanged();
    }

    @Override
    public void exchange(int dragPosition, int dropPosition) {
        if (dropPosition < 0 || dragPosition < 0) {
            return;
        }
        // keep the selection on the same item after the move
        if (selectedTabPosition == dragPosition) {
            selectedTabPosition = dropPosition;
        } else if (dragPosition < dropPosition) {
            // A forward move shifts the tabs between the two slots back by one. Dragging 1 to 3 in
            // [A,B,C,D,E] with C selected at 2 gives [A,C,D,B,E], and the selection becomes 1.
            if (selectedTabPosition > dragPosition && selectedTabPosition <= dropPosition) {
                selectedTabPosition--;
            }
        } else if (dragPosition > dropPosition) {
            // A backward move shifts those tabs forward by one, so dragging 3 to 1 raises a
            // selection at 1 or 2 by one.
            if (selectedTabPosition >= dropPosition && selectedTabPosition < dragPosition) {
                selectedTabPosition++;
            }
        }
        holdPosition = dropPosition;
        T dragItem = getItem(dragPosition);
        // The item is inserted before the original is removed, so the insert index depends on
        // direction. Going forward it inserts at drop+1, because the later removal at drag pulls
        // it back to drop: add(4,B) then remove(1) puts B at 3. Going backward it inserts at drop,
        // which pushes the original to drag+1.
        if (dragPosition < dropPosition) {
            tabList.add(dropPosition + 1, dragItem);
            tabList.remove(dragPosition);
        } else {
            tabList.add(dropPosition, dragItem);
            tabList.remove(dragPosition + 1);
        }
        // Dropping a tab onto its own slot still notifies but leaves the changed flag alone.
        if (dragPosition != dropPosition) {
            isListChanged = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = tabList == null ? 0 : tabList.size();
        return Math.min(count, maxShowCount);
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (tabList == null || position >= tabList.size() || position < 0) {
            return null;
        }
        return tabList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are slot indexes, so after a reorder an id follows the slot, not the tab.
        return position;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getSelectedTabPosition() {
        return selectedTabPosition;
    }

    @Override
    public List<T> getTabList() {
        return tabList;
    }

    public boolean isEditState() {
        return isEditState;
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    @Override
    public boolean isShowPlaceViewByPosition(int position) {
        return holdPosition == position && isMoving;
    }

    @Override
    public T removeTab(int position) {
        T tab = null;
        // At or past the end, nothing is removed and null is returned.
        if (tabList != null && position < tabList.size()) {
            tab = tabList.remove(position);
            notifyDataSetChanged();
        }
        return tab;
    }

    public void resetMaxShowCount() {
        maxShowCount = Integer.MAX_VALUE;
    }

    @Override
    public void setDraggingViewPosition(int holdPosition) {
        this.holdPosition = holdPosition;
    }

    public void setEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    public void setListChanged(boolean listChanged) {
        isListChanged = listChanged;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    @Override
    public void setMovingState(boolean isMoving) {
        this.isMoving = isMoving;
        if (!isMoving) {
            // Ending a drag clears the hold slot so no placeholder is left behind.
            holdPosition = -1;
        }
    }

    /**
     * Scans only the first getCount() items, so a tab beyond maxShowCount is not found. A miss
     * sets -1 and returns false.
     */
    public boolean setSelectedTabPosition(T object) {
        for (int i = 0; i < getCount(); i++) {
            T position = getItem(i);
            if (position != null && position.equals(object)) {
                selectedTabPosition = i;
                return true;
            }
        }
        selectedTabPosition = -1;
        return false;
    }

    @Override
    public void update(List<T> list, T selectedTab) {
        // The selection is matched against the new list by its first equal element, before that
        // list replaces tabList.
        updateSelectedTabPosition(list, selectedTab);
        tabList = list;
        notifyDataSetChanged();
    }

    protected void updateSelectedTabPosition(List<T> list, T selectedTab) {
        if (list == null || selectedTab == null) {
            selectedTabPosition = -1;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                T t = list.get(i);
                if (t != null && t.equals(selectedTab)) {
                    selectedTabPosition = i;
                    return;
                }
            }
        }
        // Reached when no element equals selectedTab, including when selectedTab is null, since
        // equals(null) is false.
        selectedTabPosition = -1;
    }

    public interface OnDataChangeListener {
        void onExchange(List<Object> list, int dragPosition, int dropPosition);

    }

}
