/*
 * Shows an empty-content placeholder card: an icon, a main and a secondary description, and a
 * common button, all from card_empty_content. setCardInfo casts and stores the model, and update()
 * then fills the views from it. If setCardInfo has not supplied a model, update() shows nothing.
 */
package com.sina.wbsupergroup.card.view;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardEmptyContent;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;

/**
 * 用于空白缺省页面展示
 */

public class CardEmptyContentView extends BaseCardView {

    private ImageView mIcon;
    private TextView mDesc;
    private TextView mSubDesc;
    private CommonButton mCommonButton;
    /**
     * Set only by setCardInfo. The cast assumes every card given here is a CardEmptyContent.
     */
    private CardEmptyContent mModel;

    public CardEmptyContentView(WeiboContext context) {
        super(context);
    }

    public CardEmptyContentView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews(View layout) {
        mIcon = (ImageView)layout.findViewById(R.id.icon);
        mDesc = (TextView) layout.findViewById(R.id.desc);
        mSubDesc = (TextView) layout.findViewById(R.id.sub_desc);
        mCommonButton = (CommonButton)layout.findViewById(R.id.common_btn);
    }

    private void updateText() {
        String desc = mModel.getDesc();
        // With no main description, that line is hidden and the secondary text grows to 14dp.
        // Otherwise the secondary text is 12dp beneath it.
        if (TextUtils.isEmpty(desc)) {
            mDesc.setVisibility(GONE);
            mSubDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            mSubDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mDesc.setVisibility(VISIBLE);
            mDesc.setText(desc);
        }
        mSubDesc.setText(mModel.getSubDesc());
    }

    @Override
    protected View initLayout() {
        LayoutInflater from = LayoutInflater.from(getContext());
        // Inflated without a parent. The returned root is what the base class receives from
        // initLayout.
        View layout = from.inflate(R.layout.card_empty_content, null);
        initViews(layout);
        return layout;
    }

    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        super.setCardInfo(cardInfo);
        mModel = (CardEmptyContent)cardInfo;
    }

    @Override
    protected void update() {
        if (mModel == null) {
            return;
        }
        // An empty icon URL skips loading, leaving whatever image the view already shows.
        if (!TextUtils.isEmpty(mModel.getIcon())) {
            ImageLoader.with(getContext()).url(mModel.getIcon()).into(mIcon);
        }
        updateText();
        mCommonButton.update(mModel.getButtonModel());
    }
}
