package com.sina.wbsupergroup.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;

import java.util.List;

/**
 * Adapter of the grid of tabs not shown (OtherGridView) in the tab edit panel; a tap moves a tab
 * to the shown grid. It works on the caller's list itself.
 */
public class OtherAdapter extends BaseAdapter {

    private final Context context;
    private final List<ITabEditModel> channelList;
    private int type;
    /** false hides the last item, the one just added, until its move animation ends. */
    private boolean isVisible = true;
    /** The item on its way to the shown grid, hidden until remove() takes it out. */
    private int removePosition = -1;

    public OtherAdapter(Context context, List<ITabEditModel> channelList) {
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
        ITabEditModel channel = getItem(position);
        textView.setText(channel == null ? "" : channel.getName());
        textView.setBackgroundResource(type == 1 ? R.drawable.channel_grid_item_bg_old
                : R.drawable.channel_grid_item_bg);
        if ((!isVisible && position == getCount() - 1) || position == removePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public List<ITabEditModel> getChannnelLst() {
        return channelList;
    }

    public void addItem(ITabEditModel channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        if (removePosition >= 0 && removePosition < getCount()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
