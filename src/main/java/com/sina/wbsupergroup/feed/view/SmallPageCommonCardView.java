/*
 * Hosts one card view whose kind depends on the bound card's type, so the child is built in
 * update() rather than when views are initialised. The first update takes a cached view of that
 * type from ViewCacheManager, or creates one through CardFactory if none is cached. A later update
 * with a different card type returns the old child to the cache and creates a new one. Visibility
 * callbacks and the detected view pass through to the child when it implements DetectableItem, and
 * release() hands the child back to the cache.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.utils.ViewCacheManager;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.weibo.wcff.WeiboContext;

/**
 * 放卡片的页卡小卡片容器
 */
public class SmallPageCommonCardView extends BaseSmallPageView implements DetectableItem {

    /**
     * The single child card; null until the first update with card info, and null again after
     * recycleCardView().
     */
    private BaseCardView mCardView;

    public SmallPageCommonCardView(Context context) {
        super(context);
    }

    public SmallPageCommonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // 这个类比较特殊，初始化在update()里
    }

    @Override
    public int getViewType() {
        // Equals key 13, under which SmallPageFactory registers this class.
        return 13;
    }

    @Override
    public void activate() {
        // A no-op when there is no child or the child is not a DetectableItem; the same holds for
        // deactivate().
        if (mCardView instanceof DetectableItem) {
            ((DetectableItem) mCardView).activate();
        }
    }

    @Override
    public void deactivate() {
        if (mCardView instanceof DetectableItem) {
            ((DetectableItem) mCardView).deactivate();
        }
    }

    @Override
    public void release() {
        recycleCardView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void update() {
        if (mCardInfo == null) {
            return;
        }
        if (mCardInfo.getCardInfo() == null) {
            return;
        }
        if (mCardView == null) {
            mCardView = ViewCacheManager.getInstance().getCardView((WeiboContext)getContext(), mCardInfo.getCardInfo().getCardType());
            if (mCardView == null) {
                mCardView = CardFactory.getInstance().getBaseCardView((WeiboContext)getContext(), mCardInfo.getCardInfo());
            }
            addView(mCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            PageCardInfo cardInfo = mCardInfo.getCardInfo();
            PageCardInfo lastCardInfo = mCardView.getPageCardInfo();
            // The same card type keeps the existing child and only rebinds it; a changed type, or
            // a child without card info, is replaced.
            if (lastCardInfo == null || lastCardInfo.getCardType() != cardInfo.getCardType()) {
                recycleCardView();
                // The replacement is created new rather than taken from the cache.
                mCardView = CardFactory.getInstance().getBaseCardView((WeiboContext)getContext(), cardInfo);
                addView(mCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (mCardView != null) {
            // The background is set before the data update on every bind.
            adjustCardBackground(mCardView);
            mCardView.update(mCardInfo.getCardInfo());
        }
    }

    @Override
    public View getDetectedView() {
        if (mCardView instanceof DetectableItem) {
            return ((DetectableItem) mCardView).getDetectedView();
        }
        // Returns null when there is no child or the child cannot be detected.
        return null;
    }

    @Override
    protected void refreshThemeCache() {

    }

    private void  adjustCardBackground(BaseCardView cardView) {
        setBackgroundDrawable(null);
        // 1: 原创, 2: 转发
        if ((mType & 1) > 0) {
            cardView.setBackgroundType(CardViewSupport.BackgroundType.CARD_SMALL_PAGE_COMMON_ORI);
        } else if ((mType & 2) > 0) {
            cardView.setBackgroundType(CardViewSupport.BackgroundType.CARD_SMALL_PAGE_COMMON_REPOST);
        }
    }

    private void recycleCardView() {
        if (mCardView == null) {
            return;
        }
        BaseCardView cardView = mCardView;
        // The field is cleared before removal, so later calls on this container see no child.
        mCardView = null;
        removeView(cardView);
        PageCardInfo cardInfo = cardView.getPageCardInfo();
        // A child without card info is removed and released but not cached, since its type key is
        // unknown.
        if (cardInfo != null) {
            ViewCacheManager.getInstance().addCardCache((WeiboContext)getContext(), cardInfo.getCardType(), cardView);
        }
        cardView.release();
    }
}
