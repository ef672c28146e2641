/*
 * Shows a card title above a horizontal list of top items. initLayout inflates the layout directly
 * into this view and sets up the adapter with a count of 3 and the doubled side margin. update
 * then fills the title and the adapter's data, but only when the bound card is a CardTopList.
 */
package com.sina.wbsupergroup.card.view;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.model.CardTopList;
import com.sina.wbsupergroup.sdk.view.CardTopListAdapter;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class CardTopListView extends BaseCardView {

    private final int COUNT_NUM = 3;//列表个数
    /**
     * An 18dp side margin used for both the left and right card margins in initMarginValues; the
     * adapter receives twice this value, one margin per side.
     */
    private final int MARGIN_LR = DeviceInfo.convertDpToPx(18);
    private RecyclerView recyclerView;
    private UnderLineTextView tv;
    private CardTopListAdapter mAdapter;
    private CardTopList mCard;


    public CardTopListView(WeiboContext context) {
        super(context);
    }

    public CardTopListView(WeiboContext context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected View initLayout() {
        // The layout is attached to this view itself (attachToRoot true), so no separate content
        // view exists, and the method returns null.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_top_list_layout, this, true);
        tv = contentView.findViewById(R.id.tv_title);
        tv.setUnderlineVisibility(View.GONE);

        recyclerView = contentView.findViewById(R.id.rv_top_list);

        mAdapter = new CardTopListAdapter(COUNT_NUM, MARGIN_LR * 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        return null;
    }

    @Override
    protected View getvCardForSubCard() {
        return this;
    }

    @Override
    protected void initMarginValues() {
        mCardMarginLeft = MARGIN_LR;
        mCardMarginRight = MARGIN_LR;
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }

    @Override
    protected void update() {
        PageCardInfo mCardInfo = this.mCardInfo;
        // The instanceof test already rejects null. A card of any other type leaves the previous
        // title and items on screen.
        if (mCardInfo!=null&&mCardInfo instanceof CardTopList){
            mCard = (CardTopList) mCardInfo;
            tv.setText(mCard.getTitle());
            mAdapter.setData(mCard.getItems());
        }
    }

    @Override
    protected void postInit() {
        super.postInit();
    }
}
