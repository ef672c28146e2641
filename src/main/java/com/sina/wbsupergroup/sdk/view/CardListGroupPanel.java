/*
 * Shows the list of groups in a ListPopup and reports the user's choice to a listener. The
 * constructor builds the popup. setGroupList turns each group's name into a popup item and creates
 * or refreshes the adapter. setSelectedGroupItem records a group and highlights the row whose
 * container id matches it. show anchors the popup and notifies the listener; a tap maps the
 * clicked position back into groupList and passes that group to OnChangeSelectedItem. Closing the
 * popup ends in OnDismissGroupPanel. GroupAdapter can draw the same list for a ListView, with a
 * "new" badge and selected state.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.ListPopup;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.ListPopupAdapter;
import com.sina.weibo.wcfc.utils.ExtKt;

import java.util.ArrayList;
import java.util.List;

public class CardListGroupPanel {
    protected Context context;
    protected LayoutInflater inflater;
    protected PopupWindow popupGroup;
    protected ViewGroup popupLayout;
    protected ListView lvGroup;
    protected OnCardListGroupPanelListener mListener;
    protected List<CardListGroupItem> groupList;
    protected GroupAdapter mGroupAdapter;
    /**
     * Because this is a ThreadLocal, a selection set on one thread is visible only to that thread;
     * on any other thread get returns null.
     */
    protected ThreadLocal<CardListGroupItem> mSelectedGroupItem;
    /**
     * Holds the last index that setSelectedGroupItem matched. It stays -1 until a match is found,
     * and while it is -1, setGroupList highlights row 0.
     */
    private int mSelectPos;
    protected ListPopup mListPopup;
    protected ListPopupAdapter mListPopupAdapter;
    protected boolean mNewIconVisible;

    public CardListGroupPanel(Context context, OnCardListGroupPanelListener listener) {
        mSelectPos = -1;
        mSelectedGroupItem = new ThreadLocal<>();
        this.context = context;
        this.mListener = listener;

        init(context);

    }

    private ListPopupAdapter.PopupItem getPopuItem(String p_title) {
        // Every item gets id 0 and the same background and text-color selector, so rows differ
        // only by title; the clicked position identifies the group.
        ListPopupAdapter.PopupItem popupItem = ListPopupAdapter.PopupItem.valueOf(
                0, p_title, R.drawable.grouplist_fixed_item_bg_new,
                R.color.popover_text_color_selector_new);
        popupItem.itemPadding = 4;
        return popupItem;
    }

    /**
     * Scans groupList in order and compares container ids, so the first match wins. With ids [a,
     * b, b] and selection b it returns 1. It returns -1 when nothing is stored or nothing matches.
     * groupList must be non-null, and the caller checks this.
     */
    private int getSelectPos() {
        CardListGroupItem item = mSelectedGroupItem.get();
        if (item == null) {
            return -1;
        }
        int selectPos = -1;
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getContainerid().equals(item.getContainerid())) {
                selectPos = i;
                break;
            }
        }

        return selectPos;
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initListPopup();
    }

    private List<ListPopupAdapter.PopupItem> initItems() {
        // A null or empty list yields null rather than an empty list, and that null is what
        // reaches the adapter.
        if (null == groupList || groupList.size() == 0) {
            return null;
        }
        List<ListPopupAdapter.PopupItem> list = new ArrayList<>();

        for (int i = 0; i < groupList.size(); i++) {
            list.add(getPopuItem(groupList.get(i).getName()));
        }
        return list;
    }

    private void initListPopup() {
        // The width comes from a dimension resource in pixels, and the height wraps the rows.
        mListPopup = new ListPopup(context)
                .widthpx(context.getResources().getDimensionPixelSize(R.dimen.msgcntr_pop_width))
                .height(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopup.bubbleColor(context.getResources().getColor(R.color.popover_bg_new));
        mListPopup.dimEnabled(true).divider(R.drawable.popover_separator_new);
        mListPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        // The position indexes groupList directly. This works because initItems builds the popup
        // items from groupList in the same order. The panel does not change its own selection
        // here; the listener decides.
        mListPopup.onItemClick(new ListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(ListPopup p_pop, int p_position) {
                CardListGroupItem item = groupList.get(p_position);
                if (null != mListener) {
                    mListener.OnChangeSelectedItem(item);
                }
            }
        });
    }

    public void dismiss() {
        if (null != mListPopup && mListPopup.isShowing()) {
            // The popup's dismiss callback calls back into dismiss(), which notifies the listener.
            mListPopup.dismiss();
            return;
        }

        // When the popup is closed or was never built, the listener is notified directly, so every
        // call ends in exactly one OnDismissGroupPanel.
        if (null != mListener) {
            mListener.OnDismissGroupPanel();
        }
    }

    /**
     * Converts the view's hit rect into root-view coordinates by adding the left and top of each
     * ancestor up to the root. For example, a hit rect of (10,20,110,70) inside a parent at left 5
     * and top 30 that sits directly in the root gives (15,50,115,100). It returns false, leaving
     * rect untouched, when the view is detached before the root is reached.
     */
    protected boolean getViewRectInDecorView(View view, Rect rect) {
        Rect viewRect = new Rect();
        view.getHitRect(viewRect);
        View parentView = (View) view.getParent();
        if (parentView == null) {
            return false;
        }
        View decorView = view.getRootView();
        int offsetRight = 0;
        int offsetTop = 0;
        while (parentView != decorView) {
            offsetRight += parentView.getLeft();
            offsetTop += parentView.getTop();
            parentView = (View) parentView.getParent();
            if (parentView == null) {
                return false;
            }
        }
        rect.set(viewRect.left + offsetRight, viewRect.top + offsetTop,
                viewRect.right + offsetRight, viewRect.bottom + offsetTop);
        return true;
    }

    /**
     * The first call creates the adapter and attaches it if the popup exists. Later calls reuse
     * the same adapter and only swap its data.
     */
    public void setGroupList(List<CardListGroupItem> groupList) {
        this.groupList = groupList;
        if (mListPopupAdapter == null) {
            mListPopupAdapter = new ListPopupAdapter(initItems(), context);
            if (mListPopup != null) {
                mListPopup.setAdapter(mListPopupAdapter);
            }
        } else {
            mListPopupAdapter.setData(initItems());
        }
        // Until a selection has matched, the first row is highlighted by default.
        if (mSelectPos < 0) {
            mListPopupAdapter.setCurSelectedItem(0);
        }
    }

    /**
     * The item is stored even when it matches no row. The highlight is recomputed only when
     * groupList is already set. If this is called before setGroupList, setGroupList does not
     * compute the highlight later.
     */
    public void setSelectedGroupItem(CardListGroupItem item) {
        mSelectedGroupItem.set(item);
        if (groupList != null) {
            int selectPos = getSelectPos();
            if (selectPos >= 0) {
                mListPopupAdapter.setCurSelectedItem(selectPos);
                mSelectPos = selectPos;
            }
        }
    }

    /**
     * If view is non-null it is used as the anchor instead of anchor. The listener is notified
     * after the popup is shown. The popup is rebuilt only when it is missing, and it is then given
     * the existing adapter.
     */
    public void show(View anchor, View view) {
        if (null == mListPopup) {
            initListPopup();
            mListPopup.setAdapter(mListPopupAdapter);
        }
        if (view != null) {
            mListPopup.showWithAnchorView(view);
        } else {
            mListPopup.showWithAnchorView(anchor);
        }

        if (null != mListener) {
            mListener.OnShowGroupPanel();
        }
    }

    /**
     * Shows the popup without notifying the listener and does nothing when no popup exists.
     */
    protected void showGroupPopup(View view) {
        if (null != mListPopup) {
            mListPopup.showWithAnchorView(view);
        }
    }

    public void show(View anchor) {
        show(anchor, null);
    }

    public CardListGroupItem getSelectedGroupItem() {
        return mSelectedGroupItem.get();
    }

    public boolean isShowing() {
        if (null != mListPopup) {
            return mListPopup.isShowing();
        }
        return false;
    }

    public void setNewIconVisible(boolean newIconVisible) {
        mNewIconVisible = newIconVisible;
    }

    /**
     * Reuses convertView when one is given. The badge visibility follows mNewIconVisible for every
     * row. A row is selected when its group equals the stored selection; this uses equals, not the
     * container id comparison that getSelectPos uses.
     */
    protected class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null == groupList) {
                return 0;
            }
            return groupList.size();
        }

        @Override
        public CardListGroupItem getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CardListGroupItem group = getItem(position);
            if (convertView == null) {
                view = inflater.inflate(R.layout.group_item_view, null);
            } else {
                view = convertView;
            }
            if (mNewIconVisible) {
                view.findViewById(R.id.groupNewGuide).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.groupNewGuide).setVisibility(View.GONE);
            }
            RelativeLayout lyGroupItem = view.findViewById(R.id.lyGroupItem);
            lyGroupItem.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.popover_item_bg, lyGroupItem.getContext()));
            TextView groupView = view.findViewById(R.id.groupItem);
            groupView.setText(group.getName());
            groupView.setTextColor(ExtKt.toColorStateList(R.color.group_item_text, groupView.getContext()));
            if (group.equals(mSelectedGroupItem.get())) {
                lyGroupItem.setSelected(true);
            } else {
                lyGroupItem.setSelected(false);
            }
            return view;
        }
    }

    /**
     * Callbacks the panel makes for a chosen group, for a dismissal and for showing.
     */
    public interface OnCardListGroupPanelListener {
        void OnChangeSelectedItem(CardListGroupItem item);
        void OnDismissGroupPanel();
        void OnShowGroupPanel();
    }
}
