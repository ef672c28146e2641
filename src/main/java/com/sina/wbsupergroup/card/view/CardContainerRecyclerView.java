/*
 * Horizontal RecyclerView that shows a list of sub cards through a CardContainerAdapter it creates
 * itself; setData passes the list on to that adapter.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.model.BaseSubCard;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class CardContainerRecyclerView extends RecyclerView {

    private CardContainerAdapter adapter;

    public CardContainerRecyclerView(Context context) {
        super(context);
        init();
    }

    public CardContainerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The view's context is cast to WeiboContext, so this view must be created with a context
        // that is one, or construction throws ClassCastException.
        adapter = new CardContainerAdapter((WeiboContext) getContext());
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setData(List<BaseSubCard> baseSubCards) {
        if (adapter != null) {
            adapter.setData(baseSubCards);
        }
    }
}
