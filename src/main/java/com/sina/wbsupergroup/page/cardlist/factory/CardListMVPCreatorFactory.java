/*
 * Maps a key and a bundle to a card list MVP creator, and every key yields the default creator.
 */
package com.sina.wbsupergroup.page.cardlist.factory;

import android.os.Bundle;

import com.sina.wbsupergroup.page.cardlist.CardListContract;

public class CardListMVPCreatorFactory {

    public static CardListContract.MVPCreator create(String key, Bundle bundle) {
        return DefaultCardListMVPCreator.newInstance(bundle);
    }

}
