/*
 * Card view sized to full width and 300dp tall whose content is a single TextView. On update, that
 * TextView is filled with a fixed prefix followed by the card model's toString. It overrides the
 * base class hooks for layout params, content view and refresh.
 */
package com.sina.wbsupergroup.card.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardBigPic;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;

public class NewCardBigPicView extends BaseCardView {

    private TextView imageView;

    public NewCardBigPicView(WeiboContext context) {
        super(context);
    }

    public NewCardBigPicView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RelativeLayout.LayoutParams initCardLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(300f));
    }

    @Override
    protected View initLayout() {
        imageView = new TextView(getContext());
        return imageView;
    }

    @Override
    protected void update() {
        // The cast assumes the page card info is a CardBigPic; any other type throws
        // ClassCastException here.
        CardBigPic bigPicCard = (CardBigPic) getPageCardInfo();
        bigPicCard.getPicItems();
        imageView.setText("测试CARD:"+bigPicCard.toString());
    }
}
