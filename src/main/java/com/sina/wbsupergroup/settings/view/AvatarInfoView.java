/*
 * Settings row that shows a line of text and an avatar, and reports taps on the whole row. Each
 * constructor calls initView to inflate the layout and find the child views, so bindItem can fill
 * them later. bindItem stores the AvatarInfoItem it is given, and onClick passes that stored item
 * to notifyItemClick.
 */
package com.sina.wbsupergroup.settings.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.model.AvatarInfoItem;
import com.sina.wbsupergroup.settings.model.SettingItem;

public class AvatarInfoView extends BaseSettingView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView contentView;
    private AvatarView avatarView;
    private ImageView arrowView;

    private AvatarInfoItem item;

    public AvatarInfoView(Context context) {
        super(context);
        initView();
    }

    public AvatarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AvatarInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindItem(SettingItem item) {
        // If a loaded Robust patch supports this method, PatchProxy runs the patch and the
        // original body below is skipped.
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 9763, new Class[]{SettingItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null item only clears the stored reference. The child views keep what the previous
        // bind showed, and later clicks report null. An item of another type is ignored and leaves
        // the old binding in place.
        if (item == null) {
            this.item = null;
            return;
        }

        if (!(item instanceof AvatarInfoItem)) {
            return;
        }

        this.item = (AvatarInfoItem) item;

        if (TextUtils.isEmpty(this.item.content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(this.item.content);
        }

        // A non-empty avatarUrl takes priority. Otherwise the user object is used, and with
        // neither the avatar is hidden. For example, an item with an empty avatarUrl and a
        // non-null user takes the setUser branch.
        if (TextUtils.isEmpty(this.item.avatarUrl)) {
            avatarView.setVisibility(GONE);

            // Without an avatar URL, fall back to the user's own avatar
            if (this.item.user == null) {
                avatarView.setVisibility(GONE);
            } else {
                avatarView.setVisibility(VISIBLE);
                avatarView.setUser(this.item.user, 0);
            }
        } else {
            avatarView.setVisibility(VISIBLE);
            avatarView.setAvatarUrl(this.item.avatarUrl, 0);
        }
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9764, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ly_avatar_info_view, this);
        contentView = (TextView) findViewById(R.id.tv_content);
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        // The listener is set on the whole row, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9765, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends the stored item, which is null before the first bind or after binding null.
        notifyItemClick(item);
    }
}
