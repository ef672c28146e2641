/*
 * Ranking list row that binds a TopListItem into an avatar, a gradient background, an optional
 * drawable badge and a text line, and opens the item's scheme on tap. The view is its own click
 * listener, and a tap uses the item saved by the last non-null update.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.model.TopListItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class TopListItemView extends LinearLayout implements View.OnClickListener {
    private TopListItem mItem;
    private View bgView;
    private RoundedImageView ivAvatar;
    private ImageView ivDesc1;
    private TextView tvDesc2;


    public TopListItemView(Context context) {
        super(context);
        init();
    }

    public TopListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The two-argument inflate attaches the layout to this view, so the lookups below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.top_list_item_layout, this);
        bgView = findViewById(R.id.top_background);
        ivAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        ivDesc1 = (ImageView) findViewById(R.id.iv_desc);
        tvDesc2 = (TextView) findViewById(R.id.tv_desc2);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before any update, or on an item with an empty scheme, do nothing.
        if (mItem != null && !TextUtils.isEmpty(mItem.getScheme())) {
            SchemeUtils.openSchemeWithContext(getContext(), mItem.getScheme());
        }
    }

    public void update(TopListItem item) {
        if (item == null) {
            return;
        }
        mItem = item;

        // The common_ec color shows while the avatar loads and stays if the load fails.
        ImageLoader.with(getContext())
                .url(item.getAvatarUrl())
                .error(R.color.common_ec)
                .placeHolder(R.color.common_ec)
                .into(ivAvatar);

        int[] gradientColors = item.getGradientColors();
        // The item's colors are spread from left to right in array order.
        GradientDrawable newDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                gradientColors);
        // The radius is in pixels, so it is 15px at any screen density.
        newDrawable.setCornerRadius(15);
        bgView.setBackground(newDrawable);

        String desc1ResName = item.getDesc1ResName();
        if (TextUtils.isEmpty(desc1ResName)) {
            ivDesc1.setVisibility(GONE);
        } else {
            // The badge drawable is looked up by name in this package. getIdentifier returns 0 for
            // an unknown name, and setBackgroundResource(0) clears the background, leaving the
            // badge view visible but empty.
            int resId = getResources().getIdentifier(desc1ResName, "drawable", getContext().getPackageName());
            ivDesc1.setVisibility(VISIBLE);
            ivDesc1.setBackgroundResource(resId);
        }

        tvDesc2.setText(item.getDesc2());
    }
}
