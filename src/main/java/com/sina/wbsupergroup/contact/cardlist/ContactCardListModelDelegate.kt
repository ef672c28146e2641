/*
 * Loads a contact page synchronously through NetWorkManager and asks it to parse the response as a
 * ContactCardList, so the contact-specific card parsing runs.
 */
package com.sina.wbsupergroup.contact.cardlist

import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.page.cardlist.delegate.DefaultCardListModelDelegate
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

class ContactCardListModelDelegate : DefaultCardListModelDelegate() {

    override fun loadFromNet(builder: RequestParam.Builder): CardList? {
        var cardList: CardList? = null
        try {
            // request type 2: POST
            if (builder.requestType == 2) {
                cardList = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                    .postSync(builder.build()
                        , ContactCardList::class.java)
            } else {
                cardList = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                    .getSync(builder.build(), ContactCardList::class.java)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return cardList
    }


}
