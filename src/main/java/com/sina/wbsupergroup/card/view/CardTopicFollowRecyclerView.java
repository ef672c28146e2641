/*
 * Binds a CardTopicFollowRecycler card to a topic list. update applies the card's optional top and
 * bottom margins and shows the bottom line only for flag 1. It then picks a one-row horizontal
 * list or a 4-column grid from the type string. Finally it copies each topic entry into a
 * TopicItem and hands the new list to CardTopicRecyclerView. initLayout must run before update,
 * because update relies on the views it looks up.
 */
package com.sina.wbsupergroup.card.view;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sina.wbsupergroup.card.model.CardTopicFollowRecycler;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.wbsupergroup.sdk.view.CardTopicRecyclerView;
import com.sina.wbsupergroup.sdk.view.NewGridItemDecoration;
import com.sina.wbsupergroup.sdk.view.NewVerticalDecoration;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CardTopicFollowRecyclerView extends BaseCardView {
    private View layout;
    private View bottomLine;

    public CardTopicFollowRecyclerView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTopicFollowRecyclerView(WeiboContext context) {
        super(context);
    }

    private CardTopicRecyclerView topicRecyclerView;
    private CardTopicFollowRecycler cardTopicFollowRecycler;

    @Override
    protected View initLayout() {
        // Inflated without a parent; the returned view is what the base card places.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_follow_topic_recyclerview_layout, null);
        topicRecyclerView = (CardTopicRecyclerView) contentView.findViewById(R.id.content_recyclerView);
        layout = contentView.findViewById(R.id.layout);
        bottomLine = contentView.findViewById(R.id.bottom_line);
        return contentView;
    }

    @Override
    protected void update() {
        PageCardInfo mCardInfo = this.mCardInfo;
        if (mCardInfo == null) {
            return;
        }
        // Cast without a type check, so binding any other PageCardInfo subtype throws
        // ClassCastException.
        cardTopicFollowRecycler = (CardTopicFollowRecycler) mCardInfo;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // A zero margin is skipped rather than applied, so the value already in these shared
        // layout params stays. For example, a bind with topMargin 10 sets 10dp in px, and a later
        // bind with 0 keeps that 10dp.
        if (cardTopicFollowRecycler.getTopMargin() != 0) {
            layoutParams.topMargin = SizeExtKt.getDp2px(cardTopicFollowRecycler.getTopMargin());
        }
        if (cardTopicFollowRecycler.getBottomMargin() != 0) {
            layoutParams.bottomMargin = SizeExtKt.getDp2px(cardTopicFollowRecycler.getBottomMargin());
        }
        // Only the value 1 shows the divider; every other value hides it, so a reused view never
        // keeps a stale line.
        if (cardTopicFollowRecycler.getShowBottomLine()==1){
            bottomLine.setVisibility(VISIBLE);
        }else {
            bottomLine.setVisibility(GONE);
        }
        //设置类型  //  multi 多行  single单行
        if ("single".equals(cardTopicFollowRecycler.getType())){
            // "single" means one horizontally scrolling row. A new layout manager is created on
            // every bind. A type that is neither "single" nor "multi" leaves whatever manager was
            // set before.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            topicRecyclerView.setLayoutManager(linearLayoutManager);
            // Checked first so that rebinding a reused view does not stack one more decoration on
            // each update.
            if (!topicRecyclerView.isItemDecorationAlreadyAdd()){
                topicRecyclerView.addItemDecoration(new NewVerticalDecoration());
            }

        }else if ("multi".equals(cardTopicFollowRecycler.getType())){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            topicRecyclerView.setLayoutManager(gridLayoutManager);
            if (!topicRecyclerView.isItemDecorationAlreadyAdd()){
                // The grid decoration gets the screen width minus 30dp, that is 15dp on each side;
                // for example, 1080px wide at 3x density gives 1080 - 90 = 990.
                topicRecyclerView.addItemDecoration(new NewGridItemDecoration((DisplayUtils.getScreenWidth(getContext()) - DeviceInfo.convertDpToPx(15 * 2))));

            }
        }


        // Field-by-field conversion into the SDK's TopicItem. An empty topic_list yields an empty
        // update, while a null list would throw at size().
        List<TopicItem> mTopiclist = new ArrayList<>();
        List<CardTopicFollowRecycler.TopicListItem> topic_list = cardTopicFollowRecycler.getTopic_list();
        for (int i = 0; i < topic_list.size(); i++) {
            TopicItem topicItem = new TopicItem();
            topicItem.setPicUrl(topic_list.get(i).getPic());
            topicItem.setName(topic_list.get(i).getName());
            topicItem.setScheme(topic_list.get(i).getTopicScheme());
            topicItem.setAct_log(topic_list.get(i).getActionlog());
            mTopiclist.add(topicItem);
        }

        topicRecyclerView.update(mTopiclist);
    }
}
