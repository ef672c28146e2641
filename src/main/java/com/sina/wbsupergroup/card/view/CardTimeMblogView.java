/*
 * Shows a timeline microblog card built from a CardTimeLineMblog. inflateListItem turns a ViewStub
 * in timelineLayout into an MBlogListItemView, and bindCardData relies on that view already
 * existing. bindCardData builds a FeedItemModel from the card's status, sets padding, a custom
 * background and button visibility, sizes the picture areas from the screen width, then binds the
 * model. The view registers itself as the item's sub-layout click listener, and onClick opens the
 * status's retweet scheme through SchemeRouter.
 */
package com.sina.wbsupergroup.card.view;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.feed.config.FeedConfig;
import com.sina.wbsupergroup.feed.model.FeedItemModel;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CardDimenUtils;
import com.sina.wbsupergroup.sdk.utils.DrawableUtils;
import com.sina.wbsupergroup.video.interfaces.VideoViewProvider;
import com.sina.weibo.wcfc.utils.ScreenUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DisplayUtils;
import com.sina.weibo.wcff.utils.SchemeRouter;

public class CardTimeMblogView extends CardBaseTimeLView implements VideoViewProvider, View.OnClickListener {
	private CardTimeLineMblog timeLineCard;
	/**
	 * 微博卡
	 */
	private MBlogListItemView listItemView;

	/**
	 * Status from the last successful bind; onClick reads its retweet_scheme.
	 */
	private Status status;

	public CardTimeMblogView(WeiboContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardTimeMblogView(WeiboContext context) {
		super(context);
	}

	/**
	 * 7dp inset for the sub-content block, computed once per class. It is also subtracted on both
	 * sides when sizing the sub picture area.
	 */
	private static final int sidePadding = DisplayUtils.dpToPx(7);

	@Override
    protected void initView(View view) {
        super.initView(view);
        // A card-level click only records the first-click log; clicks on the sub-layout go to
        // onClick below.
        setCardOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstLogger();
            }
        });
	}
	@Override
	protected void initLayoutValues() {
		// Only the top padding comes from CardDimenUtils; the other sides are zero, so the item
		// spans the full width.
		leftPadding = 0;
		topPadding = CardDimenUtils.getTopPadding();
		rightPadding = 0;
		bottomPadding = 0;
	}

	@Override
	public View getVideoView() {
		if (listItemView != null) {
			return listItemView.getVideoView();
		}
		return null;
	}

	@Override
    protected void resetPadding() {
        super.resetPadding();
	}

	@Override
	protected void inflateListItem() {
        // inflate replaces the stub in its parent, so this can run only once per timelineLayout; a
        // second call would not find the stub.
        ViewStub stubHot = (ViewStub) timelineLayout.findViewById(R.id.timeline_viewstub);
        stubHot.setLayoutResource(R.layout.card_tl_viewstub_layout);
        listItemView = (MBlogListItemView) stubHot.inflate();
	}

	@Override
	protected void bindCardData() {
        // The base timeline parts are bound before the item itself.
        super.bindCardData();

        timeLineCard = (CardTimeLineMblog) getPageCardInfo();
        // Returning early leaves status and the item view as they were from the previous bind.
        if(timeLineCard == null) {
			return;
		}
		status = timeLineCard.status;
        FeedItemModel feedModel = new FeedItemModel();
		feedModel.setStatus(status);
		feedModel.setDisplayType(0);
		feedModel.setSourceType(0);
		feedModel.setShowHeader(true);
		feedModel.setShowToolbar(true);
		feedModel.setShowPictures(true);
		feedModel.setShowVideo(true);
        // Main content gets no margins, and only the sub-content is inset by sidePadding on both
        // sides.
        feedModel.setContentMargins(new int[]{0,0});
        feedModel.setSubContentPadding(new int[]{sidePadding, sidePadding});

        feedModel.setCustomBackground(true);
        feedModel.setBackgroundRes(com.sina.wbsupergroup.foundation.R.drawable.cardlist_blog_bg);

        synchronized (FeedConfig.class) {
            FeedConfig.isDetailPage = false;
        }
        // INVISIBLE rather than GONE keeps the buttons' space in the layout.
        if (timeLineCard.needHideBtns()) {
            feedModel.setButtonsVisibility(View.INVISIBLE);
        } else {
            feedModel.setButtonsVisibility(View.VISIBLE);
        }
        // Picture width is the screen width minus getContentMaxWidth(). The sub picture width also
        // drops both side paddings: a 1080px screen, a getContentMaxWidth() of 200 and a
        // sidePadding of 21 give 880 and 838.
        int screenWidth = ScreenUtils.getScreenWidth(DrawableUtils.getHostContext(this));
        listItemView.setPicViewWidth(screenWidth - getContentMaxWidth());
        listItemView.setSubPicViewWidth(screenWidth - (getContentMaxWidth() + sidePadding * 2));
        listItemView.bindData(feedModel);

        // Registered after every bind, so sub-layout clicks reach onClick.
        listItemView.setSubLayoutClickListener(this);
	}


	@Override
	public void onClick(View v) {
        int viewId = v.getId();
        // 点击微博卡
        if (viewId == R.id.subLayout) {
			// 转微博点击
            if (status != null && !TextUtils.isEmpty(status.retweet_scheme)) {
                SchemeRouter.open(getContext(), status.retweet_scheme);
            }
        }
	}


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
