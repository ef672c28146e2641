/*
 * Holds a BaseSubCardView as a RecyclerView row; bindView hands a BaseSubCard to that view's
 * update, casting itemView back to the type the constructor received.
 */
package com.sina.wbsupergroup.card.view.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.model.BaseSubCard;
import com.sina.wbsupergroup.sdk.view.BaseSubCardView;

public class SubCardViewHolder extends RecyclerView.ViewHolder {

    public SubCardViewHolder(BaseSubCardView baseSubCardView) {
        super(baseSubCardView);
    }

    public void bindView(BaseSubCard subCard) {
        ((BaseSubCardView) itemView).update(subCard);
    }
}
