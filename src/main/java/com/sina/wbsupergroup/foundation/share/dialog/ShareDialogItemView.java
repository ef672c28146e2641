/*
 * Draws one cell of the share panel: a RelativeLayout that inflates share_dialog_item into itself
 * and shows a ShareMenu's title and icon. update uses the menu's literal text when it is non-empty
 * and otherwise its string resource. It loads the icon from the remote URL when one is set, and
 * otherwise uses the drawable resource.
 */
package com.sina.wbsupergroup.foundation.share.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcff.image.ImageLoader;

public class ShareDialogItemView extends RelativeLayout {

    private ImageView mShareIcon;
    private TextView mShareTitle;

    public ShareDialogItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public ShareDialogItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareDialogItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor; inflating with this as root puts the item views inside the cell
     * before they are looked up.
     */
    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.share_dialog_item, this);
        mShareIcon = (ImageView) findViewById(R.id.iv_icon);
        mShareTitle = (TextView) findViewById(R.id.tv_value);
    }

    public void update(ShareDialogBuilder.ShareMenu share) {
        // A null menu leaves whatever the cell showed before.
        if (share == null) {
            return;
        }

        if (!TextUtils.isEmpty(share.getStr())) {
            mShareTitle.setText(share.getStr());
        } else {
            // Without literal text, strId must be a valid string resource, otherwise getString
            // throws.
            mShareTitle.setText(getContext().getString(share.getStrId()));
        }

        if (!TextUtils.isEmpty(share.getResUrl())) {
            ImageLoader.with(getContext())
                    .url(share.getResUrl())
                    .into(mShareIcon);
        } else {
            // Without a URL, resId is set directly as the icon.
            mShareIcon.setImageResource(share.getResId());
        }
    }

}
