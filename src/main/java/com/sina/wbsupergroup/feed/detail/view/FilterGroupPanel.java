/*
 * Shows a list of comment filter choices in a ListPopup anchored to a view, and reports a new
 * choice to an OnFilterGroupPanelListener. The choices are FilterInfo entries in groupList. When a
 * popup row is clicked, the handler compares its index with mSelectPos and passes the FilterInfo
 * at that index to the listener. It then calls setSelectedGroupItem, which finds the index again
 * by title and stores it. groupList is shared by the popup handler, initItems and the inner
 * GroupAdapter, so popup and adapter positions both index into it. The popup is built once in the
 * constructor, and show, dismiss and isShowing all act on that instance.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.ListPopup;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.ListPopupAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupPanel implements AdapterView.OnItemClickListener {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<RootCommentObject.FilterInfo> groupList = new ArrayList<>();
    protected GroupAdapter mGroupAdapter;
    protected ListView lvGroup;
    /**
     * Compared with equals in onItemClick and GroupAdapter.getView; as a ThreadLocal it yields the
     * value set on the calling thread, or null if none was set there.
     */
    protected ThreadLocal<RootCommentObject.FilterInfo> mSelectedGroupItem = new ThreadLocal<>();
    protected OnFilterGroupPanelListener mListener;
    /**
     * Index into groupList of the current choice; it starts at 0, so clicking the first popup row
     * before any selection counts as no change.
     */
    private int mSelectPos;

    private ListPopup mListPopup;
    private ListPopupAdapter mListPopupAdapter;
    protected Theme theme;

    public FilterGroupPanel(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Builds one popup row for a title, using the popup row background, the text colour selector
     * and an itemPadding of 4.
     */
    private ListPopupAdapter.PopupItem getPopuItem(String title) {
        ListPopupAdapter.PopupItem item = ListPopupAdapter.PopupItem.valueOf(0, title,
                R.drawable.grouplist_fixed_item_bg_new, R.color.popover_text_color_selector_new);
        item.itemPadding = 4;
        return item;
    }

    /**
     * Returns the first groupList index whose title equals the given item's title, skipping null
     * entries. With titles [A, B], an item titled B gives 1; a null item or an unknown title falls
     * through to 0, the first entry.
     */
    private int getSelectPos(RootCommentObject.FilterInfo selectItem) {
        for (int i = 0; i < this.groupList.size(); i++) {
            RootCommentObject.FilterInfo item = groupList.get(i);
            if (item != null && selectItem != null && item.getTitle().equals(selectItem.getTitle())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * GroupAdapter.getView relies on both the theme and the inflater set here.
     */
    private void init(Context context) {
        this.theme = Theme.getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initListPopup();
    }

    /**
     * Maps groupList to popup rows in the same order, so popup position i matches groupList index
     * i; returns null rather than an empty list when there is nothing to show.
     */
    private List<ListPopupAdapter.PopupItem> initItems() {
        if (groupList == null || groupList.size() == 0) return null;
        List<ListPopupAdapter.PopupItem> items = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            items.add(getPopuItem(groupList.get(i).getTitle()));
        }
        return items;
    }

    private void initListPopup() {
        this.mListPopup = new ListPopup(this.context)
                .widthpx(context.getResources().getDimensionPixelSize(
                        R.dimen.msgcntr_pop_width))
                .height(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopup.bubbleColor(context.getResources().getColor(
                R.color.popover_bg_new));
        this.mListPopup.dimEnabled(true)
                .divider(R.drawable.popover_separator_new);
        mListPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });

        this.mListPopup.onItemClick(new ListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(ListPopup popup, int pos) {
                // Picking the current row again does nothing. Otherwise the listener hears of the
                // choice first and the stored index is updated after, and both happen only when a
                // listener is set.
                if (pos == mSelectPos) return;
                if (mListener != null) {
                    RootCommentObject.FilterInfo filterInfo = groupList.get(pos);
                    mListener.OnChangeSelectedItem(filterInfo);
                    setSelectedGroupItem(filterInfo);
                }
            }
        });

    }

    public void dismiss() {
        if (mListPopup != null) {
            mListPopup.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Unlike the popup path, this dismisses before comparing, and compares whole FilterInfo
        // objects with equals rather than indexes.
        RootCommentObject.FilterInfo item = mGroupAdapter.getItem(position);
        dismiss();
        if (!item.equals(mSelectedGroupItem.get())) {
            if (mListener != null) {
                mListener.OnChangeSelectedItem(item);
                setSelectedGroupItem(item);
            }
        }
    }

    /**
     * Ignored while groupList is empty. Otherwise mSelectPos becomes the title-matched index from
     * getSelectPos (0 when nothing matches), and the popup adapter, if set, is told to highlight
     * it.
     */
    public void setSelectedGroupItem(RootCommentObject.FilterInfo item) {
        if (groupList == null || groupList.size() <= 0)
            return;
        int pos = getSelectPos(item);
        if (pos >= 0) {
            mSelectPos = pos;
            if (mListPopupAdapter != null) {
                mListPopupAdapter.setCurSelectedItem(pos);
            }
        }
    }

    /**
     * The popup is placed relative to anchorView.
     */
    public void show(View groupBtn, View anchorView) {
        if (mListPopup != null) mListPopup.showWithAnchorView(anchorView);
    }

    /**
     * mListPopup is assigned in the constructor through init, so it is set by the time this runs.
     */
    public boolean isShowing() {
        return mListPopup.isShowing();
    }

    public void setFilterGroupPanelListener(OnFilterGroupPanelListener listener) {
        this.mListener = listener;
    }

    public interface OnFilterGroupPanelListener {
        public abstract void OnChangeSelectedItem(RootCommentObject.FilterInfo item);
    }

    /**
     * Serves groupList rows to a ListView; positions are groupList indexes, and item ids are those
     * same indexes.
     */
    protected class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (groupList == null) {
                return 0;
            } else {
                return groupList.size();
            }
        }

        @Override
        public RootCommentObject.FilterInfo getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RootCommentObject.FilterInfo item = getItem(position);
            View groupItemView = null;
            // A recycled row is reused when given, which is why every part below is reset on each
            // bind: nothing from the row's previous item carries over.
            if (convertView == null) {
                groupItemView = inflater.inflate(R.layout.group_item_view, null);
            } else {
                groupItemView = convertView;
            }

            View pointView = groupItemView.findViewById(R.id.groupNewGuide);
            // The new-item guide dot is always hidden in this list.
            pointView.setVisibility(View.GONE);

            RelativeLayout ly = (RelativeLayout) groupItemView.findViewById(R.id.lyGroupItem);
            ly.setBackgroundDrawable(theme.getDrawableFromIdentifier(R.drawable.popover_item_bg));

            TextView title = (TextView) groupItemView.findViewById(R.id.groupItem);
            title.setText(item.getTitle());
            title.setTextColor(theme.getColorStateListFromIdentifier(R.color.group_item_text));
            // Selected state marks the row equal to the stored choice, which switches it to its
            // selected background and text colour.
            if (item.equals(mSelectedGroupItem.get())) {
                ly.setSelected(true);
            } else {
                ly.setSelected(false);
            }
            return groupItemView;
        }
    }
}
