/*
 * Card view that shows a single post by wrapping an MBlogListItemView: update() reads the
 * CardMblog from the bound card info and turns it into BlogViewData for the inner view. A click
 * logs an event with the post id, runs the base card click handling and then logs the card's
 * action log. Video queries are forwarded to the inner view and return null or false before it
 * exists.
 */
package com.sina.wbsupergroup.feed.view;

import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.feed.model.BlogViewData;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.video.interfaces.IVideoAction;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMblogView extends BaseCardView implements IVideoAction {

    private CardMblog mBlogCard;
    private MBlogListItemView mBlogView;

    public CardMblogView(WeiboContext context) {
        super(context);
    }

    public CardMblogView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected View initLayout() {
        mBlogView = new MBlogListItemView(getContext());
        // The fixed event code is logged with the mid only when a status is present; otherwise an
        // empty JSON object is sent.
        setCardOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject obj = new JSONObject();
                try {
                    if (mBlogCard != null && mBlogCard.status != null) {
                        obj.put("mid", mBlogCard.status.getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogHelper.log(Utils.getContext(), "3724", obj);
                handleClickEvent();
                if (mBlogCard != null) {
                    LogHelper.logJSON(getContext(), mBlogCard.getActionlog());
                }
            }
        });
        return mBlogView;
    }

    @Override
    protected void update() {
        mBlogCard = (CardMblog) getPageCardInfo();
        if (mBlogCard == null) {
            return;
        }
        Status status = mBlogCard.status;
        BlogViewData viewData = new BlogViewData();
        viewData.setMblog(status);
        // Max lines are set to 0 first and overwritten below, so only the style-based value takes
        // effect.
        viewData.setContentMaxLine(0);
        viewData.setReadMode(0);
        viewData.setShowMarkName(true);
        viewData.setShowPortrait(true);
        viewData.setHighlightTime(true);
        viewData.setCanbeDelete(true);
        // Style 1 limits the content to 3 lines and marks the post as a recommended feed item; any
        // other style keeps 0 and false.
        viewData.setContentMaxLine(mBlogCard.style == 1 ? 3 : 0);
        viewData.setRecommendFeed(mBlogCard.style == 1);
        mBlogView.update(viewData);
    }

    @Override
    protected void postInit() {
        super.postInit();
        // Margins are zeroed after the base post-init runs, so they replace whatever the base
        // class set there.
        setMarginValues(0, 0);
    }

    @Override
    public View getVideoView() {
        if (mBlogView != null) {
            return mBlogView.getVideoView();
        }
        return null;
    }

    @Override
    public boolean enableAuto() {
        if (mBlogView != null) {
            return mBlogView.enableAuto();
        } else {
            return false;
        }
    }
}
