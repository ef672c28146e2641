package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.model.TabItemObject;
import com.sina.weibo.wcfc.utils.ExtKt;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsView extends FrameLayout {

    private OnTabsActionListener onTabsActionListener;

    private View mView;

    private int mCurrentTabIndex = -1;
    private SparseBooleanArray mSelectedSparse = new SparseBooleanArray();
    private SparseBooleanArray mUnreadSparse = new SparseBooleanArray();
    private SparseBooleanArray mUnreadDotSparse = new SparseBooleanArray();

    private BaseAdapter mAdapter;
    private List<TabItemObject> mData;
    private GridView mGrid;
    private Context mContext;
    private ImageView iv_bottom_shadow;

    public static boolean isThemeNightMode(Context context){
        return false;
    }

    public FragmentTabsView(Context context) {
        this(context, null);
    }

    public FragmentTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentTabsView(Context context,
                            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.view_fragment_tabs, this);
        iv_bottom_shadow = (ImageView) mView.findViewById(R.id.iv_bottom_shadow);
        mGrid = (GridView) mView.findViewById(R.id.gridview);
        mData = new ArrayList<TabItemObject>();
        mAdapter = new MyAdapter(mContext, mData);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (onTabsActionListener != null
                        && onTabsActionListener.onClickTab(position)) {
                    clearUnreadDot(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    selectItem(position);
                }
            }
        });
        initSkin();
    }

    private void initSkin() {
        iv_bottom_shadow.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.base_layout_tabbar_shadow,getContext()));
        mGrid.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.compose_toolbar_background,getContext()));
    }

    private void initUnreadDotSparse(List<TabItemObject> data) {
        for (int i = 0; i < data.size(); i++) {
            TabItemObject tabItemObject = data.get(i);
            if (tabItemObject != null) {
                mUnreadDotSparse.put(i, tabItemObject.isShowDot());
            }
        }
    }

    private String clearUnread(int index) {
        if (mData == null || index < 0 || index >= mData.size()) {
            return "";
        } else {
            String unId = mData.get(index).getUnread_id();
            mUnreadSparse.put(index, false);
            return unId;
        }
    }

    private void clearUnreadDot(int index) {
        if (index < 0 || index >= mData.size() || index >= mUnreadDotSparse.size()) {
            return;
        }
        mUnreadDotSparse.put(index, false);
    }

    private void clearCurrentUnreadDot() {
        if (mCurrentTabIndex < 0 || mCurrentTabIndex >= mData.size()) {
            return;
        }
        mUnreadDotSparse.put(mCurrentTabIndex, false);
    }

    public void selectItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        if (mCurrentTabIndex >= 0 && mCurrentTabIndex < mData.size()) {
            mSelectedSparse.put(mCurrentTabIndex, false);
        }
        mSelectedSparse.put(position, true);

        clearUnread(position);
        clearUnreadDot(position);
        mAdapter.notifyDataSetChanged();
        mCurrentTabIndex = position;

        if (onTabsActionListener != null) {
            onTabsActionListener.onTabChange(position);
        }
    }

    public void update(List<TabItemObject> list) {
        if (list == null)
            return;
        mData.clear();
        mData.addAll(list);
        initUnreadDotSparse(list);
        clearCurrentUnreadDot();
        mGrid.setNumColumns(list.size());
        mAdapter.notifyDataSetChanged();
    }

    public void update(List<TabItemObject> list, int currentIndex) {
        if (list == null)
            return;
        mData.clear();
        mData.addAll(list);
        initUnreadDotSparse(list);
        mGrid.setNumColumns(list.size());
        selectItem(currentIndex);
    }

    private class MyAdapter extends BaseAdapter {

        private Context context;
        private List<TabItemObject> data;

        public MyAdapter(Context context, List<TabItemObject> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TabItemView itemView;
            if (view == null) {
                itemView = new TabItemView(context);
            } else {
                itemView = (TabItemView) view;
            }

            itemView.update((TabItemObject) getItem(i),
                    mSelectedSparse.get(i, false), mUnreadSparse.get(i, false),
                    mUnreadDotSparse.get(i, false));

            return itemView;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }
    }

    public static class TabItemView extends FrameLayout {
        private View view;
        private ImageView iv_icon;
        private ImageView iv_tip;
        private TextView tv_title;
        private Context context;

        public TabItemView(Context context) {
            super(context);
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.view_fragment_tabs_item, this);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            initSkin();
        }

        private void initSkin() {
            tv_title.setTextColor(ExtKt.toColorStateList(R.color.bottom_tabs_text_color,getContext()));
            iv_tip.setImageDrawable(ExtKt.toDrawable(R.drawable.new_dot,getContext()));
        }

        public void update(TabItemObject item, boolean isSelected,
                           boolean showUnreadTip, boolean showDot) {
            tv_title.setText(item.getTitle());
            tv_title.setSelected(isSelected);

            String picUrl = null;
            if (isSelected) {
                picUrl = item.getIcon3x_selected();
                Glide.with(this).load(item.getIcon3x());
            } else {
                picUrl = item.getIcon3x();
                Glide.with(this).load(item.getIcon3x_selected());
            }
            Glide.with(iv_icon).load(picUrl);
            if (showUnreadTip) {
                iv_tip.setVisibility(VISIBLE);
            } else {
                iv_tip.setVisibility(GONE);
                if (showDot) {
                    iv_tip.setVisibility(VISIBLE);
                } else {
                    iv_tip.setVisibility(GONE);
                }
            }

        }
    }

    public interface OnTabsActionListener {
        void onTabChange(int currentTabIndex);

        boolean onClickTab(int tabIndex);
    }

    public OnTabsActionListener getOnTabsActionListener() {
        return onTabsActionListener;
    }

    public void setOnTabsActionListener(
            OnTabsActionListener onTabsActionListener) {
        this.onTabsActionListener = onTabsActionListener;
    }

}
