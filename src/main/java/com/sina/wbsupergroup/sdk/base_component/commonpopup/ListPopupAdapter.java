/*
 * Supplies the rows of a ListPopup from a list of PopupItem values. Each getView inflates a row
 * layout and styles its TextView from the item at that position: text, background, optional left
 * icon, colour, size and padding. A row is marked selected when its position equals
 * mCurSelectedItem, and a null list yields zero rows.
 */
package com.sina.wbsupergroup.sdk.base_component.commonpopup;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.List;

public class ListPopupAdapter extends BaseAdapter {
    public List<PopupItem> mItems;
    public Context mContext;
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    public int mCurSelectedItem = -1;

    public ListPopupAdapter(List<PopupItem> items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public PopupItem getItem(int position) {
        // Throws for positions outside the list, as List.get does.
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mItems == null) {
            return null;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // A new row is inflated on every call; convertView is not reused.
        convertView = layoutInflater.inflate(R.layout.titlebar_group_item, null);
        // itemPadding is in dp and applied to all four sides; 0, the value valueOf leaves, gives
        // no padding.
        int size = SizeUtils.dp2px(getItem(position).itemPadding);
        convertView.setPadding(size, size, size, size);
        TextView view = convertView.findViewById(R.id.tipview);
        view.setText(mItems.get(position).text);
        view.setBackgroundResource(mItems.get(position).itembg);
        view.setSelected(position == mCurSelectedItem);
        view.setContentDescription(mItems.get(position).text);

        // The icon is drawn left of the text with a 14 dp gap; ids of 0 or less mean no icon.
        if (mItems.get(position).imageId > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ExtKt.toDrawable(mItems.get(position).imageId, mContext), null, null, null);
            view.setCompoundDrawablePadding(SizeUtils.dp2px(14));
        }

        view.setTextColor(ExtKt.toColorStateList(mItems.get(position).textColor, mContext));

        // 0 keeps the layout's text size; other values are read as dp.
        if (mItems.get(position).textSize != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mItems.get(position).textSize);
        }
        return convertView;
    }

    public void setData(List<PopupItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    public void setCurSelectedItem(int curSelectedItem) {
        // Only stores the index; rows pick it up the next time getView runs, for example after
        // setData or notifyDataSetChanged.
        mCurSelectedItem = curSelectedItem;
    }

    public static class PopupItem {
        @DrawableRes
        public int imageId;
        public String text;
        @DrawableRes
        public int itembg;
        @ColorRes
        public int textColor;
        public float textSize;
        public int itemPadding;

        /**
         * Builds an item without text size or padding, so both stay 0 and the layout defaults
         * apply.
         */
        public static PopupItem valueOf(@DrawableRes int imageId, @StringRes String text,
                                        @DrawableRes int itembg, @ColorRes int textColor) {
            PopupItem item = new PopupItem();
            item.imageId = imageId;
            item.text = text;
            item.itembg = itembg;
            item.textColor = textColor;
            return item;
        }
    }
}
