/*
 * Hosts one generic card view built for the card type of the nested PageCardInfo. On refresh it
 * reuses the current child while the type matches. Otherwise it removes the child and hands it
 * back to the factory pool before creating a new one. styleFlags choose the child's background,
 * and the autoplay detected view is taken from the child when it offers one.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.utils.CardFactory;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.widget.CardWidgetFactory;
import com.sina.wbsupergroup.video.autoplay.DetectedViewProvider;
import com.sina.weibo.wcff.WeiboContext;

public class SmallPageCommonCardView extends BaseSmallPageView implements DetectedViewProvider {
    private BaseCardView cardView;

    public SmallPageCommonCardView(Context context) {
        super(context);
    }


    public SmallPageCommonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initChildViews() {

    }

    private void applyBackground(BaseCardView cardView) {
        setBackgroundDrawable(null);
        // Bit 1 selects the original style and bit 2 the repost style; when both are set, bit 1
        // wins. With neither, the child's background is left as it was, while this view's own
        // background is always cleared.
        if ((styleFlags & 1) > 0) {
            cardView.setBackgroundType(CardViewSupport.BackgroundType.CARD_SMALL_PAGE_COMMON_ORI);
        } else if ((styleFlags & 2) > 0) {
            cardView.setBackgroundType(CardViewSupport.BackgroundType.CARD_SMALL_PAGE_COMMON_REPOST);
        }

    }

    @Override
    protected void refreshViews() {
        if(cardInfo == null
                || cardInfo.getCardInfo() == null){
            return;
        }
        if (cardView == null) {
            // On first bind, a pooled card of the same type is preferred, with the widget factory
            // as fallback. -1 and -2 add it as MATCH_PARENT width and WRAP_CONTENT height.
            cardView = CardFactory.getInstance().obtainCard((WeiboContext) getContext(), cardInfo.getCardInfo().getCardType());
            if (cardView == null) {
                cardView = CardWidgetFactory.getInstance().createCardView((WeiboContext) getContext(), cardInfo.getCardInfo());
            }
            addView(cardView, -1, -2);
        } else {
            PageCardInfo info = cardInfo.getCardInfo();
            PageCardInfo pageCardInfo = cardView.getPageCardInfo();
            // A child with no bound info, or with a different type, cannot display this card, so
            // it is replaced.
            if (pageCardInfo == null || pageCardInfo.getCardType() != info.getCardType()) {
                removeCard();
                cardView = CardWidgetFactory.getInstance().createCardView((WeiboContext) getContext(),  info);
                addView(cardView, -1, -2);
            }
        }
        if(cardView != null){
            applyBackground(cardView);
            cardView.bindCardInfo(cardInfo.getCardInfo());
        }
    }

    @Override
    public void release() {
        removeCard();
    }

    private void removeCard() {
        if(cardView == null){
            return;
        }
        BaseCardView bindCard = cardView;
        // The field is cleared first so the next refreshViews creates a fresh card. A card goes
        // back to the pool only if it has bound info to key it by type.
        cardView = null;
        removeView(bindCard);
        PageCardInfo pageCardInfo = bindCard.getPageCardInfo();
        if (pageCardInfo != null) {
            CardFactory.getInstance().recycleCard((WeiboContext) getContext(), pageCardInfo.getCardType(), bindCard);
        }
        bindCard.recycle();
    }

    @Override
    public View getDetectedView() {
        // Returns null when the current child does not provide a detected view, or when there is
        // no child.
        if(cardView instanceof  DetectedViewProvider ){
            return ((DetectedViewProvider) cardView).getDetectedView();
        }
        return null;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int getViewType() {
        return 13;
    }
}
