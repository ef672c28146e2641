/*
 * Renders a microblog card by handing its status to an MBlogListItemView. createContentView builds
 * the item view and a card click handler that writes three logs. bindCardData turns the bound
 * CardMblog into a FeedItemModel and binds it to that view. Binding relies on createContentView
 * having already created blogItemView.
 */
package com.sina.wbsupergroup.card.view;

import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.feed.config.FeedConfig;
import com.sina.wbsupergroup.feed.model.FeedItemModel;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.sdk.log.ActLogger;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.video.interfaces.VideoViewProvider;
import com.sina.weibo.wcfc.utils.LogTagUtils;
import com.sina.weibo.wcff.WeiboContext;

public class CardMblogView extends BaseCardView implements VideoViewProvider {
	/**
	 * Cached by bindCardData so the click handler can log this card's own action log.
	 */
	private CardMblog mblogCard;
	private MBlogListItemView blogItemView;

	public CardMblogView(WeiboContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardMblogView(WeiboContext context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		blogItemView = new MBlogListItemView(getContext());
		setCardOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click logs three things in order: a generic act record, the base class
				// first-click log, then the card's action log.
				ActLogger.recordAct(LogTagUtils.getLogTag(), "");
				firstLogger();
				ActLogger.recordActionLog(getContext(), mblogCard.getActionlog());
			}
		});
		return blogItemView;
	}

	@Override
	public View getVideoView() {
		// Serves VideoViewProvider; returns null until createContentView has created the item
		// view.
		if (blogItemView != null) {
			return blogItemView.getVideoView();
		}
		return null;
	}

	@Override
	protected void resetPadding() {
		super.resetPadding();
		// Zero on all four sides, so the item view reaches the card's edges.
		int padding = 0;
		setCardPadding(padding, padding, padding, padding);
	}

	@Override
	protected void bindCardData() {
		mblogCard = (CardMblog) getPageCardInfo();
		// With no page card info nothing is rebound, and the view keeps whatever it showed before.
		if(mblogCard == null) {
			return;
		}
		Status mblog = mblogCard.status;
        FeedItemModel feedModel = new FeedItemModel();
		feedModel.setStatus(mblog);
		feedModel.setDisplayType(0);
		feedModel.setSourceType(0);
		feedModel.setShowHeader(true);
		feedModel.setShowToolbar(true);
		feedModel.setShowPictures(true);
		feedModel.setShowVideo(true);
		// Style 1 overrides the display type of 0 set above with 3 and turns on compact mode. Any
		// other style keeps 0 and non-compact, so style 2 gives display 0 and compact false.
		feedModel.setDisplayType(mblogCard.style == 1 ? 3 : 0);
		feedModel.setCompact(mblogCard.style == 1 ? true : false);
		// isDetailPage is a shared static flag. It is cleared under the class lock before binding,
		// so the item binds as a non-detail-page entry.
		synchronized (FeedConfig.class) {
            FeedConfig.isDetailPage = false;
        }
        blogItemView.bindData(feedModel);
	}
}
