/*
 * Row of a header detail list that shows an item's title and description with an optional arrow;
 * update stores the item and fills the texts, and a tap anywhere on the row opens the item's
 * scheme.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.supertopic.models.HeaderDetailItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class HeaderDetailItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView ivArrow;
    private TextView tv1;
    private TextView tv2;
    private HeaderDetailItem item;

    public HeaderDetailItemView(Context context) {
        super(context);
        init();
    }

    public HeaderDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_detail_item_layout, HeaderDetailItemView.this);
        ivArrow = findViewById(R.id.iv_arrow);
        tv1 = findViewById(R.id.tv_content1);
        // Only the first text gets the asset font, and each instance loads the font from assets
        // again in init.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/WeiboPro.ttf");
        tv1.setTypeface(typeface);
        tv2 = findViewById(R.id.tv_content2);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps before the first non-null update, or on an item with no scheme, do nothing.
        if (item == null) {
            return;
        }
        String scheme = item.scheme;
        if (!TextUtils.isEmpty(scheme)) {
            SchemeUtils.openSchemeWithContext(getContext(), scheme);
        }
    }

    public void update(HeaderDetailItem item) {
        // A null item is ignored, so the row keeps showing and opening the previous item.
        if (item == null) {
            return;
        }
        this.item = item;
        tv1.setText(item.title);
        tv2.setText(item.desc);
        if (item.showArrow()) {
            ivArrow.setVisibility(VISIBLE);
        } else {
            ivArrow.setVisibility(GONE);
        }
    }
}
