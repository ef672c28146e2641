/*
 * Sub-card that wraps a TopicItemView. initLayout creates the TopicItemView with the inherited
 * mContext, and update forwards the topic item of a SubCardTopicItem to it.
 */
package com.sina.wbsupergroup.card.view;

import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.card.model.SubCardTopicItem;
import com.sina.wbsupergroup.sdk.view.BaseSubCardView;
import com.sina.wbsupergroup.sdk.view.TopicItemView;
import com.sina.weibo.wcff.WeiboContext;

/**
 * 正文卡话题item类。
 */
public class SubCardTopicItemView extends BaseSubCardView {
    private TopicItemView topicItemView;

    public SubCardTopicItemView(WeiboContext context) {
        super(context);
    }

    public SubCardTopicItemView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        topicItemView = new TopicItemView(mContext);
        return topicItemView;
    }

    @Override
    protected void update() {
        // Card info that is not a SubCardTopicItem, including null, leaves the wrapped view
        // showing its previous content.
        if (mCardInfo instanceof SubCardTopicItem && mCardInfo != null) {
            SubCardTopicItem scti = (SubCardTopicItem) mCardInfo;
            topicItemView.update(scti.topicItem, null);
        }
    }
}
