/*
 * Fills the hot grid with one fixed-height cell per EditSuperGroupData, showing its title and a
 * delete icon that is visible only when the item's show flag is set. Tapping the icon removes the
 * item from the base adapter and from hotList and reports it through ItemChangedListener, and the
 * base adapter's reorders are reported with the same positions, so the listener can mirror both
 * changes in its own data.
 */
package com.sina.wbsupergroup.main.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.BaseDynamicGridAdapter;
import com.sina.wbsupergroup.main.R;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditSuperGroupHotAdapter extends BaseDynamicGridAdapter {

    /**
     * Replaced by reference in setData, so removeData also removes from the list that was passed
     * in.
     */
    private List<EditSuperGroupData> hotList = new ArrayList<>();
    private LayoutInflater mInflater;
    private int maxPicSize = EditSuperGroupContract.MAX_SIZE_IN_HOT;
    private int mCurrentState;
    private ItemChangedListener mDataChangedListener;
    private int mViewWidth;

    public EditSuperGroupHotAdapter(Context context, int columnCount) {
        super(context, columnCount);
        mInflater = LayoutInflater.from(getContext());
    }

    /**
     * Cells are reused through the view's tag holder; the delete icon's tag holds the position of
     * its last bind, and the click handler checks it against the current list size, since the list
     * can shrink after binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with no parent leaves the view without layout params, which the code below
            // creates when missing.
            convertView = mInflater.inflate(R.layout.item_editsg_normal, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.edit_item_name_tv);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.edit_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(hotList.get(position).getTitle());
        if (hotList.get(position).isShow()) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        holder.deleteImage.setImageResource(R.drawable.icon_delete);
        holder.deleteImage.setTag(position);
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (hotList == null) {
                    return;
                }
                if (hotList.size() == 0) {
                    return;
                }
                if (position >= hotList.size()) {
                    return;
                }
                removeData(hotList.get(position));
                notifyDataSetChanged();
            }
        });

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(38));
        }
        // Every cell is forced to 38dp tall on each bind, even when reused with params.
        params.height = SizeUtils.dp2px(38);
        convertView.setLayoutParams(params);

        return convertView;
    }

    @Override
    public boolean needOutSideToDelete() {
        return true;
    }

    @Override
    public boolean lastIsEnabled() {
        return true;
    }

    @Override
    public boolean needLongPressCheck() {
        return false;
    }

    @Override
    public int getCount() {
        if (hotList.size() == 0) return 0;
        return hotList.size();
    }

    /**
     * A null item is ignored; the listener is told last, after both removals have run.
     */
    public void removeData(EditSuperGroupData data) {
        if (data != null) {
            remove(data);
            hotList.remove(data);

            if (mDataChangedListener != null) {
                mDataChangedListener.onItemDeleted(data);
            }
        }
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        super.reorderItems(originalPosition, newPosition);
        if (mDataChangedListener != null) {
            mDataChangedListener.onPositionChanged(originalPosition, newPosition);
        }
    }

    /**
     * A null list is ignored and the previous one kept; otherwise both hotList and the base
     * adapter get the new list.
     */
    public void setData(List<EditSuperGroupData> data) {
        if (data != null) {
            this.hotList = data;
            this.set(data);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Implemented by EditSuperGroupAdapter, which mirrors deletes and moves into its rows.
     */
    public interface ItemChangedListener {
        void onItemClicked(EditSuperGroupData data);

        void onPositionChanged(int fromPosition, int toPosition);

        void onItemDeleted(EditSuperGroupData data);
    }

    private static class ViewHolder {
        TextView nameTv;
        ImageView deleteImage;
    }

    public void setMaxPicSize(int maxPicSize) {
        this.maxPicSize = maxPicSize;
    }

    public void setCurrentState(int currentState) {
        mCurrentState = currentState;
    }

    public void setItemChangedListener(ItemChangedListener mDataChangedListener) {
        this.mDataChangedListener = mDataChangedListener;
    }

    public void setViewWidth(int mViewWidth) {
        this.mViewWidth = mViewWidth;
    }
}
