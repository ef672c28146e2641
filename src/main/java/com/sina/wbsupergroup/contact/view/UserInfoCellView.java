/*
 * Displays one user row, made of an avatar, title, content, description, time, action button and
 * option, inflated from a layout and filled through ItemBinder. Each setter binds one item model
 * to its child view, so callers fill the row piece by piece after construction. applyStyle then
 * sets the padding and title color from a UserInfoCell.UserInfoStyle, or resets them to the class
 * defaults. The default title color is read from resources into a static field on every
 * construction, and all instances share it.
 */
package com.sina.wbsupergroup.contact.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.contact.R;
import com.sina.wbsupergroup.contact.model.UserInfoCell;
import com.sina.wbsupergroup.foundation.video.VideoContext;
import com.sina.wbsupergroup.foundation.items.listener.ItemListeners;
import com.sina.wbsupergroup.foundation.items.ItemBinder;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.models.OptionItem;
import com.sina.wbsupergroup.foundation.items.models.PortraitItem;
import com.sina.wbsupergroup.foundation.items.models.TextItem;
import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.wbsupergroup.foundation.items.view.HorizontalButtonView;
import com.sina.wbsupergroup.foundation.items.view.OptionView;
import com.sina.wbsupergroup.foundation.items.view.TextItemView;
import com.sina.wbsupergroup.foundation.view.cellview.BaseCommonCellView;
import com.sina.wbsupergroup.foundation.view.cellview.Style;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class UserInfoCellView extends BaseCommonCellView {

    /**
     * Child views are found once in initViews and stay public so other code can reach them;
     * timeView has no setter here.
     */
    public AvatarView avatarView;
    public TextItemView titleView;
    public TextItemView contentView;
    public TextItemView descView;
    public TextItemView timeView;
    public HorizontalButtonView actionButton;
    public OptionView optionView;
    /**
     * Default padding in dp (12, 16, 12 and 12), converted to pixels once when the class loads and
     * shared by all instances.
     */
    public static final int[] defaultPadding = { SizeUtils.dp2px(12f), SizeUtils.dp2px(16f), SizeUtils.dp2px(12f), SizeUtils.dp2px(12f) };
    /**
     * Static and overwritten by each new instance, so every instance reads the value loaded by the
     * most recent construction.
     */
    public static int defaultTitleColor;

    public UserInfoCellView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs once per
        // instance.
        this(context, null);
    }

    public UserInfoCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's views as children, which the
        // lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_cell_user_info, this);
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        titleView = (TextItemView) findViewById(R.id.tv_title);
        contentView = (TextItemView) findViewById(R.id.tv_content);
        descView = (TextItemView) findViewById(R.id.tv_desc);
        timeView = (TextItemView) findViewById(R.id.tv_time);
        actionButton = (HorizontalButtonView) findViewById(R.id.btn_action);
        optionView = (OptionView) findViewById(R.id.iv_option);

        // Video pages use their own title color
        if(getContext() instanceof VideoContext){
            // Both branches of applyStyle set the title color again, so this color lasts only
            // until a style is applied.
            titleView.setTextColor(getResources().getColor(R.color.video_list_title_text));
        }

        // Full width and content height, set on the view itself so it has params before being
        // added to a parent.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        defaultTitleColor = getResources().getColor(R.color.default_title_color);
    }

    public void setAvatar(PortraitItem avatarItem) {
        // Each setter hands only its matching model and child view to ItemBinder, which does the
        // binding.
        ItemBinder.bind(avatarItem, avatarView);
    }

    public void setTitle(TextItem titleItem) {
        ItemBinder.bind(titleItem, titleView);
    }

    public void setContent(TextItem contentItem) {
        ItemBinder.bind(contentItem, contentView);
    }

    public void setDesc(TextItem descItem) {
        ItemBinder.bind(descItem, descView);
    }

    public void setButton(ButtonItem buttonItem, ItemListeners.OnItemClickListener itemClickListener) {
        // The click listener goes to the binder together with the button model.
        ItemBinder.bind(buttonItem, actionButton, itemClickListener);
    }

    public void setOption(OptionItem optionItem) {
        ItemBinder.bind(optionItem, optionView);
    }

    @Override
    public void applyStyle(Style style) {
        super.applyStyle(style);
        if (style != null && style instanceof UserInfoCell.UserInfoStyle) {
            // The default padding is set only when the style gives none; a style that carries
            // padding is not handled in this method.
            if (style.getPadding() == null) {
                setPadding(defaultPadding);
            }
            UserInfoCell.UserInfoStyle userInfoStyle = (UserInfoCell.UserInfoStyle) style;
            String titleColorStr = userInfoStyle.titleTextColor;
            // A null or empty color string falls back to the default; any other string is parsed
            // by ColorUtils.
            int titleColor = TextUtils.isEmpty(titleColorStr) ? defaultTitleColor : ColorUtils.parseColor(titleColorStr);
            titleView.setTextColor(titleColor);
        } else {
            // Any other style, including null, resets both the padding and the title color.
            setPadding(defaultPadding);
            titleView.setTextColor(defaultTitleColor);
        }
    }

}
