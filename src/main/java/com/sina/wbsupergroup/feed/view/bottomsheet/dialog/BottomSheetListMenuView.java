/*
 * Builds the menu content for a BottomSheetDialog: a ScrollView with an optional title row, then
 * one row per ChoiceItem, all in ll_container. Each row stores its item as its tag. A click
 * dismisses the bound dialog and then passes that item to the listener. The view reports its own
 * peek translation, white damping color and itself as content. Once the dialog is bound, it pads
 * its container for the cancel bar.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcff.image.glide.GlideApp;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.List;

public class BottomSheetListMenuView extends ScrollView implements View.OnClickListener, IBottomSheetView {
    private Context mContext;
    private List<WeiboDialog.ChoiceItem> items;
    private LayoutInflater mLayoutInflater;
    private Drawable mLoadingIcon;
    private LinearLayout mItemContainer;
    private OnBlogMenuItemClickListener<WeiboDialog.ChoiceItem> mOnMenuClickListener;
    private IBottomSheetDialog mBottomSheetDialog;
    /**
     * Left at 0 unless there are more than 7 items.
     */
    private int peekSheetTranslation;
    private String title;

    public BottomSheetListMenuView(Context context, List<WeiboDialog.ChoiceItem> items, String title) {
        super(context);
        init(context, items, title);
    }

    private void init(Context context, List<WeiboDialog.ChoiceItem> items, String title) {
        mContext = WBPreconditions.checkNotNull(context);
        this.items = WBPreconditions.checkNotNull(items);
        this.title = title;
        mLoadingIcon = getResources().getDrawable(R.drawable.icon_blog_menus_loading);
        setBackgroundResource(R.drawable.bottom_sheet_list_menu_bg);
        // Inflates the layout into this ScrollView, so ll_container exists before setupTitle and
        // setupView look it up.
        inflate(mContext, R.layout.bottom_sheet_list_menu, this);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The peek height is seven and a half rows plus 16dp, with each dimension truncated to int
        // first. For example, rows of 48px with 1px dividers give 49 × 7.5 = 367.5, plus 16dp in
        // pixels, then cast to int.
        if (items.size() > 7) {
            peekSheetTranslation = (int) (((int) getResources().getDimension(R.dimen.bottom_sheet_menu_item_height) +
                    (int) getResources().getDimension(R.dimen.bottom_sheet_menu_item_divider_height)) * 7.5f + DeviceInfo.convertDpToPx(16));
        }
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setupTitle();
        setupView();
    }

    private void setupTitle() {
        if (TextUtils.isEmpty(title)) return;
        // Both setup methods look up the container. If the title is empty and there are no items,
        // it stays null, which bindBottomSheetDialog checks for.
        mItemContainer = (LinearLayout) findViewById(R.id.ll_container);
        // Not attached on inflate. It is added explicitly so the title comes before every item
        // row.
        View titleView = mLayoutInflater.inflate(R.layout.bottom_sheet_menu_title, mItemContainer, false);
        TextView tvName = (TextView) titleView.findViewById(R.id.tv_title);
        tvName.setText(title);
        mItemContainer.addView(titleView);
    }

    private void setupView() {
        if (CollectionUtil.isEmpty(items)) return;
        mItemContainer = (LinearLayout) findViewById(R.id.ll_container);
        mItemContainer.setDividerDrawable(mContext.getResources().getDrawable(R.drawable.sheet_menu_divider_sub));

        for (int i = 0; i < items.size(); i++) {
            WeiboDialog.ChoiceItem item = items.get(i);
            View itemConcentView = mLayoutInflater.inflate(R.layout.bottom_sheet_menu_item, mItemContainer, false);
            ImageView icon = (ImageView) itemConcentView.findViewById(R.id.icon);
            TextView tvName = (TextView) itemConcentView.findViewById(R.id.tv_name);
            TextView tvDesc = (TextView) itemConcentView.findViewById(R.id.tv_des);
            // The tag carries the item to onClick.
            itemConcentView.setTag(item);
            tvName.setText(item.getName());
            if (!TextUtils.isEmpty(item.getDescription())) {
                tvDesc.setVisibility(VISIBLE);
                tvDesc.setText(item.getDescription());
            } else {
                tvDesc.setVisibility(GONE);
            }

            int color = item.itemTextColor;
            // A color of 0 counts as unset, and the default gray is used instead.
            if (color != 0) {
                tvName.setTextColor(color);
            } else {
                tvName.setTextColor(getResources().getColor(R.color.common_gray_33));
            }


            // Icon priority: an icon URL is loaded through Glide with full disk caching. Otherwise
            // a resource id other than -1 is used. Otherwise the loading drawable is shown.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                GlideApp.with(mContext).asBitmap().load(item.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
            } else if (item.getPicRes() != -1) {
                icon.setImageResource(item.getPicRes());
            } else {
                icon.setImageDrawable(mLoadingIcon);
            }

            itemConcentView.setOnClickListener(this);
            mItemContainer.addView(itemConcentView);
        }
    }

    @Override
    public void bindBottomSheetDialog(IBottomSheetDialog bottomSheetDialog) {
        mBottomSheetDialog = bottomSheetDialog;
        // Pads the container's bottom by the cancel bar height, so the last rows can scroll clear
        // of the bar.
        if (mItemContainer != null)
            mItemContainer.setPadding(0, 0, 0, mBottomSheetDialog.getCancelButtonHeight());
    }

    @Override
    public View getSheetContentView() {
        // The menu itself is the sheet content.
        return BottomSheetListMenuView.this;
    }

    @Override
    public int getPeekSheetTranslation() {
        return peekSheetTranslation;
    }

    @Override
    public int getDampingColor() {
        return Color.WHITE;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the tapped row's item and view. The listener is optional.
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onClick((WeiboDialog.ChoiceItem) v.getTag(), v);
        }
    }

    public void setOnMenuClickListener(OnBlogMenuItemClickListener<WeiboDialog.ChoiceItem> onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }
}
