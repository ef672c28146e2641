/*
 * Implements the card list model delegate. A list is fetched synchronously through the app's
 * network manager, read from the page cache by container id, or written back to that cache under
 * the list's own id.
 */
package com.sina.wbsupergroup.page.cardlist.delegate;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.wbsupergroup.page.cache.PageCacheCenter;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class DefaultCardListModelDelegate implements CardListContract.ModelDelegate {
    @Override
    public CardList loadFromNet(RequestParam.Builder builder) throws WeiboIOException {
        // Stays null only if the network manager itself returns null, because a thrown failure
        // never reaches the return.
        CardList result = null;
        try {
            // request type 2 is sent as POST, anything else as GET
            if (builder.requestType == 2) {
                result = AppCore.getInstance().getAppManager(NetWorkManager.class)
                        .postSync(builder.build(), CardList.class);
            } else {
                result = AppCore.getInstance().getAppManager(NetWorkManager.class)
                        .getSync(builder.build(), CardList.class);
            }
        } catch (Throwable e) {
            // Any failure, including one thrown by build(), is handed on with its message, which
            // the list's error page shows.
            e.printStackTrace();
            throw new WeiboIOException(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public CardList loadFromLocal(String containerId) {
        return PageCacheCenter.getCardList(containerId);
    }

    @Override
    public void saveToLocal(CardList cardList) {
        // A null list is skipped, so nothing is written to the cache.
        if (cardList == null) {
            return;
        }
        // The cache key is the list's id, so loadFromLocal finds this entry only when that id
        // equals the container id passed there.
        PageCacheCenter.saveCardList(cardList.getId(), cardList);
    }
}
