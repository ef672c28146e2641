/*
 * Builds a SubCardViewHolder for a RecyclerView view type by asking CardFactory for the card view
 * registered under that type.
 */
package com.sina.wbsupergroup.card.view.viewholder;

import android.view.View;

import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.sdk.view.BaseSubCardView;
import com.sina.weibo.wcff.WeiboContext;

public class ViewHolderFactory {

    public static SubCardViewHolder getViewHolder(WeiboContext weiboContext, int viewType) {
        BaseCardView cardView = CardFactory.getInstance().getBaseCardView(weiboContext, viewType);
        if (cardView instanceof BaseSubCardView) {
            return new SubCardViewHolder((BaseSubCardView) cardView);
        }
        // A view that is not a BaseSubCardView, including CardFactory's own placeholder, is
        // replaced by an empty BaseSubCardView whose update does nothing, so a holder is always
        // returned.
        return new SubCardViewHolder(new BaseSubCardView(weiboContext) {
            @Override
            protected View initLayout() {
                return new View(weiboContext.getActivity());
            }

            @Override
            protected void update() {

            }
        });
    }

}
