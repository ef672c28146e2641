/*
 * RecyclerView adapter for sub cards. It keeps its own copy of the list, reports each card's type
 * as the view type and lets ViewHolderFactory create a holder for that type, which then binds the
 * card at each position.
 */
package com.sina.wbsupergroup.card.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.view.viewholder.SubCardViewHolder;
import com.sina.wbsupergroup.card.view.viewholder.ViewHolderFactory;
import com.sina.wbsupergroup.sdk.model.BaseSubCard;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class CardContainerAdapter extends RecyclerView.Adapter<SubCardViewHolder> {

    private List<BaseSubCard> mSubCards = new ArrayList<>();
    private WeiboContext mWeiboContext;

    public CardContainerAdapter(WeiboContext weiboContext) {
        mWeiboContext = weiboContext;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to the default view type of RecyclerView.Adapter, which is 0.
        if (mSubCards.get(position) == null) {
            return super.getItemViewType(position);
        }
        return mSubCards.get(position).getCardType();
    }

    public void setData(List<BaseSubCard> baseSubCards) {
        // A null list is ignored and keeps the current items. Any other list replaces them, and
        // every row is redrawn.
        if (baseSubCards != null) {
            mSubCards.clear();
            mSubCards.addAll(baseSubCards);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SubCardViewHolder holder, int position) {
        BaseSubCard card = mSubCards.get(position);
        holder.bindView(card);
    }

    @NonNull
    @Override
    public SubCardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType, so it is either a card type or 0.
        return ViewHolderFactory.getViewHolder(mWeiboContext, i);
    }

    @Override
    public int getItemCount() {
        return mSubCards.size();
    }
}
