/*
 * Contract for a profile page component that can refresh, report its current container and list
 * info, take preset or replacement cards, and expose its ProfileFragmentDelegate.
 */
package com.sina.wbsupergroup.card.supertopic;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.model.CardListInfo;

import java.util.List;

public interface Profileable {

    void refresh();

    String getCurrentContainerId();

    CardListInfo getCurrentCardListInfo();

    void setInitData(CardList mCardList, boolean isCache);

    void replaceCard(List<PageCardInfo> cardInfos);

    ProfileFragmentDelegate getProfileFragmentDelegate();
}
