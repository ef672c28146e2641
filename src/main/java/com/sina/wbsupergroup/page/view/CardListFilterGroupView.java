/*
 * Shows a filter header with a title and an icon label, and drives a group panel of container
 * items. update binds both from filter info and an item list. With no items the label opens the
 * info's scheme; otherwise it asks the listener to show the panel, which showPop anchors to the
 * label. Picking an item with a container id records it and notifies the listener, while a
 * scheme-only item opens its scheme.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.cardlist.group.GroupFilterListener;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.view.CardListGroupPanel;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.List;

/**
 *  filter group view.
 *
 */
public class CardListFilterGroupView extends FrameLayout {

    /**
     * Created once in init and kept across updates; update feeds it the current list and
     * selection.
     */
    private CardListGroupPanel mPanel;

    /**
     * Holds the selection shared with callers; both update and panel choices write the selected
     * item back into it.
     */
    private FilterGroupInfo mFilterGroupInfo;
    private List<CardListGroupItem> mFilterGroup;
    private GroupFilterListener mListener;

    private RelativeLayout mRlFilterGroup;
    private TextView mTvTitle;
    private ImageView mIvIcon;
    private TextView mTvIconName;

    public CardListFilterGroupView(Context context) {
        this(context, null);
    }

    public CardListFilterGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardListFilterGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = mLayoutInflater.inflate(R.layout.cardlist_filter_group_layout, this);
        mRlFilterGroup = (RelativeLayout) mainView.findViewById(R.id.filter_group);
        mTvTitle = (TextView) mainView.findViewById(R.id.title);
        mIvIcon = (ImageView) mainView.findViewById(R.id.icon);
        mTvIconName = (TextView) mainView.findViewById(R.id.icon_name);
        // The panel listener reads mFilterGroupInfo, so panel selections are expected only after
        // update has supplied non-null info.
        mPanel = new ProfileInfoGroupPanel(getContext(), new GroupPanelListener());
        initSkin();
    }

    public void initSkin() {
        mTvTitle.setTextColor(ExtKt.toColor(R.color.main_content_subtitle_text_color, getContext()));
        mTvIconName.setTextColor(ExtKt.toColor(R.color.main_link_text_color, getContext()));
    }

    private class GroupPanelListener implements CardListGroupPanel.OnCardListGroupPanelListener {

        @Override
        public void OnShowGroupPanel() {

        }

        @Override
        public void OnDismissGroupPanel() {

        }

        @Override
        public void OnChangeSelectedItem(CardListGroupItem cardListGroupItem) {
            // An item with a container id is a filter choice; one without is treated as a link.
            if (!TextUtils.isEmpty(cardListGroupItem.getContainerid())) {
                mPanel.setSelectedGroupItem(cardListGroupItem);
                mFilterGroupInfo.setSelectedGroupItem(cardListGroupItem);
                mTvTitle.setText(cardListGroupItem.getTitle());
                mTvTitle.setContentDescription(cardListGroupItem.getTitle());

                if (mListener!=null){
                    mListener.onFilterGroup(cardListGroupItem.getContainerid());
                }
            } else if (!TextUtils.isEmpty(cardListGroupItem.getScheme())) {
                SchemeUtils.openSchemeWithContext(getContext(), cardListGroupItem.getScheme());
            }
        }
    }

    public void update(FilterGroupInfo filterGroupInfo, List<CardListGroupItem> filterGroup) {
        this.mFilterGroupInfo = filterGroupInfo;
        this.mFilterGroup = filterGroup;

        // Null info hides the whole header and leaves the previous click listener and panel
        // contents as they were.
        if (mFilterGroupInfo == null) {
            mRlFilterGroup.setVisibility(GONE);
        } else {
            mRlFilterGroup.setVisibility(VISIBLE);
            mTvIconName.setText(mFilterGroupInfo.getIconName());
            mTvIconName.setContentDescription(mFilterGroupInfo.getIconName());
            // filterGroup must be non-null whenever info is non-null, since it is dereferenced
            // here.
            if (mFilterGroup.isEmpty()) {
                mTvTitle.setText(mFilterGroupInfo.getTitle());
                mTvTitle.setContentDescription(mFilterGroupInfo.getTitle());

                mTvIconName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SchemeUtils.openSchemeWithContext(getContext(),
                                mFilterGroupInfo.getIconScheme());
                    }
                });

                mPanel.dismiss();
            } else {
                CardListGroupItem item = mFilterGroupInfo.getSelectedGroupItem();
                // Falls back to the first item when nothing is selected or the stored selection is
                // not in the new list. For example, stored item B against list [A, C] selects A.
                if (item == null || !mFilterGroup.contains(item)) {
                    item = mFilterGroup.get(0);
                    mFilterGroupInfo.setSelectedGroupItem(item);
                } else {
                    // indexOf uses the same equality as contains, so this swaps in the list's own
                    // instance equal to the stored one, keeping the panel and info on the current
                    // object.
                    int index = mFilterGroup.indexOf(item);
                    if (index != -1) {
                        item = mFilterGroup.get(index);
                        mFilterGroupInfo.setSelectedGroupItem(item);
                    }
                }

                mPanel.setSelectedGroupItem(item);
                mTvTitle.setText(item.getTitle());
                mTvTitle.setContentDescription(item.getTitle());

                // With items present, the label delegates to the listener rather than opening the
                // panel itself; showPop anchors the panel to this label.
                mTvIconName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener!=null){
                            mListener.onShowGroupPanel();
                        }
                    }
                });

                mPanel.setGroupList(mFilterGroup);
            }
        }
    }

    public CardListGroupItem getSelectedGroupItem() {
        // Reads the panel's selection, which update and panel choices keep in step with the filter
        // info.
        return mPanel == null ? null : mPanel.getSelectedGroupItem();
    }

    public void setOnFilterGroupListener(GroupFilterListener listener){
        mListener=listener;
    }

    public void showPop(){
        mPanel.show(mTvIconName);
    }
}
