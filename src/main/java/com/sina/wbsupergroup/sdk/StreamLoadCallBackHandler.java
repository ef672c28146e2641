/*
 * A pair of callbacks delivering a CardList loaded from the network or from local storage.
 */
package com.sina.wbsupergroup.sdk;

import com.sina.wbsupergroup.card.model.CardList;

public interface StreamLoadCallBackHandler {
    void netStreamDataLoaded(CardList cardList);

    void localStreamDataLoaded(CardList cardList);
}
