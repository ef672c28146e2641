/*
 * Contract for turning card JSON into PageCardInfo models and models or card types into
 * BaseCardView instances; register pairs a type number with its model and view classes.
 */
package com.sina.wbsupergroup.card;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.weibo.wcff.WeiboContext;

import org.json.JSONObject;

public interface ICardFactory {

    PageCardInfo getPageCardInfo(JSONObject json);

    PageCardInfo getPageCardInfo(JSONObject json, int cardType);

    BaseCardView getBaseCardView(WeiboContext context, PageCardInfo cardInfo);

    BaseCardView getBaseCardView(WeiboContext context, int cardType);

    BaseCardView getBaseCardView(WeiboContext context, PageCardInfo cardInfo, int style);

    int getCardTypeCount();

    void register(int type, Class<? extends PageCardInfo> infoClass, Class<? extends BaseCardView> viewClass);
}
