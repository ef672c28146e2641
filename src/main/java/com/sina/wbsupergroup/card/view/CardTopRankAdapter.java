/*
 * Shows a list of CardPicText items in a RecyclerView, one CardPicTextView per row. setData
 * replaces the adapter's own list with the caller's items and redraws every row. Each holder then
 * fills its view from the item at its position.
 */
package com.sina.wbsupergroup.card.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.CardPicText;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class CardTopRankAdapter extends RecyclerView.Adapter<CardTopRankAdapter.RankItemViewHolder> {

    /**
     * Starts empty rather than null, so getItemCount and onBindViewHolder need no null check.
     */
    private List<CardPicText> mCardPicTexts = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mCardPicTexts.size();
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the items are copied into
     * the adapter's own list, so adding to or removing from the caller's list later does not
     * change the rows.
     */
    public void setData(List<CardPicText> cardPicTexts){
        if (cardPicTexts == null) {
            return;
        }
        mCardPicTexts.clear();
        mCardPicTexts.addAll(cardPicTexts);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RankItemViewHolder holder, int position) {
        holder.bindView(mCardPicTexts.get(position));
    }

    @NonNull
    @Override
    public RankItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built in code, not inflated. The parent's context must be a WeiboContext, or
        // the cast throws ClassCastException.
        CardPicTextView cardPicTextView = new CardPicTextView((WeiboContext) parent.getContext(), false);
        return new RankItemViewHolder(cardPicTextView);
    }

    public class RankItemViewHolder extends RecyclerView.ViewHolder {
        private CardPicTextView cardPicTextView;
        public RankItemViewHolder(View itemView) {
            super(itemView);
            // This cast holds because onCreateViewHolder passes only CardPicTextView instances.
            cardPicTextView = (CardPicTextView) itemView;
        }

        public void bindView(CardPicText cardPicText){
            // The card info is set first, then update is called on the same view.
            cardPicTextView.setCardInfo(cardPicText);
            cardPicTextView.update();
        }
    }
}
