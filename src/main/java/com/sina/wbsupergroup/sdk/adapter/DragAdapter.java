package com.sina.wbsupergroup.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.List;

/**
 * Adapter of the grid of shown tabs (DragGrid) in the tab edit panel. Items are reordered by
 * dragging and move to the other grid by a tap in edit mode; it works on the caller's list
 * itself, so the tab list holds every change.
 */
public class DragAdapter extends BaseAdapter {

    private static final int COLUMNS = 4;

    private final Context context;
    private final List<ITabEditModel> channelList;
    private int type;
    private int currentSelectItem;
    private boolean isEditState;
    private boolean isListChanged;
    /** false hides the last item, the one just added, until its move animation ends. */
    private boolean isVisible = true;
    /** The item on its way to the other grid, hidden until remove() takes it out. */
    private int removePosition = -1;
    /** false hides the slot under the item being dragged. */
    private boolean showDropItem = true;
    private int holdPosition = -1;
    private int itemWidth;

    public DragAdapter(Context context, List<ITabEditModel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ITabEditModel getItem(int position) {
        if (channelList == null || position < 0 || position >= channelList.size()) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_grid_item, parent, false);
        TextView textView = view.findViewById(R.id.text_item);
        ImageView deleteIcon = view.findViewById(R.id.icon_delete);
        ITabEditModel channel = getItem(position);
        textView.setText(channel == null ? "" : channel.getName());
        textView.setBackgroundResource(type == 1 ? R.drawable.channel_grid_item_bg_old
                : R.drawable.channel_grid_item_bg);
        if (itemWidth > 0) {
            textView.setMaxWidth(itemWidth);
        }
        textView.setSelected(position == currentSelectItem);
        deleteIcon.setVisibility(isEditState && channel != null && !channel.mustShow()
                ? View.VISIBLE : View.GONE);
        if ((!isVisible && position == getCount() - 1) || position == removePosition
                || (!showDropItem && position == holdPosition)) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Moves the item at dragPosition to dropPosition; the highlighted tab stays on its item.
     */
    public void exchange(int dragPosition, int dropPosition) {
        if (channelList == null || dragPosition < 0 || dropPosition < 0
                || dragPosition >= channelList.size() || dropPosition >= channelList.size()) {
            return;
        }
        if (currentSelectItem == dragPosition) {
            currentSelectItem = dropPosition;
        } else if (dragPosition < dropPosition) {
            if (currentSelectItem > dragPosition && currentSelectItem <= dropPosition) {
                currentSelectItem--;
            }
        } else if (currentSelectItem >= dropPosition && currentSelectItem < dragPosition) {
            currentSelectItem++;
        }
        holdPosition = dropPosition;
        channelList.add(dropPosition, channelList.remove(dragPosition));
        if (dragPosition != dropPosition) {
            isListChanged = true;
        }
        notifyDataSetChanged();
    }

    public void addItem(ITabEditModel channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    /**
     * Takes out the item marked by setRemove; the highlight follows its tab.
     */
    public void remove() {
        if (removePosition >= 0 && removePosition < getCount()) {
            channelList.remove(removePosition);
            if (currentSelectItem > removePosition) {
                currentSelectItem--;
            } else if (currentSelectItem == removePosition) {
                currentSelectItem = 0;
            }
            isListChanged = true;
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Cells get a quarter of the screen less the grid's gaps, so a long name ends in "...".
     */
    public void measureItemWidth() {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        itemWidth = (screenWidth - SizeUtils.dp2px(8) * (COLUMNS + 1)) / COLUMNS;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCurrentSelectItem(int currentSelectItem) {
        this.currentSelectItem = currentSelectItem;
        notifyDataSetChanged();
    }

    public int getCurrentSelectItem() {
        return currentSelectItem;
    }

    public void setEditState(boolean editState) {
        isEditState = editState;
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setShowDropItem(boolean showDropItem) {
        this.showDropItem = showDropItem;
    }
}
