/*
 * Shows a fans-level row with an avatar, a description line and an optional arrow. initLayout
 * inflates card_fans_level_layout directly into this view and routes card clicks to
 * handleClickEvent. update() then fills the views from a CardFansLevel.
 */
package com.sina.wbsupergroup.card.view;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardFansLevel;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibo.wcff.WeiboContext;

public class CardFansView extends BaseCardView {

    private CardFansLevel card;

    public CardFansView(WeiboContext context) {
        super(context);
    }

    public CardFansView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView tv1;
    private ImageView ivArrow;
    private WBAvatarView avatarView;

    @Override
    protected View initLayout() {
        LayoutInflater from = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout is added to this view here, and initLayout returns
        // null instead of the inflated root.
        View main = from.inflate(R.layout.card_fans_level_layout, this, true);

        avatarView = main.findViewById(R.id.avartar_view);
        tv1 = main.findViewById(R.id.tv1);
        ivArrow = main.findViewById(R.id.iv_arrow);

        setCardOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickEvent();
            }
        });
        return null;
    }

    @Override
    protected void initMarginValues() {
        // All four base margin fields are overridden with zero.
        mCardMarginLeft = 0;
        mCardMarginRight = 0;
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }

    @Override
    protected void update() {
        // A missing or differently typed card leaves the previous content on screen.
        if (mCardInfo == null || !(mCardInfo instanceof CardFansLevel)) {
            return;
        }
        card = (CardFansLevel) mCardInfo;

        avatarView.displayAvatarImage(card.avatarUrl);
        tv1.setText(card.userDesc);

        if (card.showArrow()) {
            ivArrow.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout even when it is
            // hidden.
            ivArrow.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected View getvCardForSubCard() {
        return this;
    }

    @Override
    protected void postInit() {
        super.postInit();
    }
}
