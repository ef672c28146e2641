/*
 * Implements ICardListSource. Network calls are blocking GET requests made through the app's
 * NetWorkManager, with the caller's Bundle sent as query parameters. Caching is delegated to
 * PageCacheCenter and keyed by container id. Both network methods catch any exception and return
 * it as Result.failure instead of throwing.
 */
package com.sina.wbsupergroup.data

import android.content.Context
import android.os.Bundle
import com.sina.wbsupergroup.card.model.CardGroup
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.page.cache.PageCacheCenter
import com.sina.wbsupergroup.sdk.model.CardListInfo
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

/**
 * 数据源。本地数据，网络数据都在此获取。
 */
class CardListSource constructor(val netWorkManager: NetWorkManager) : ICardListSource {

    override suspend fun getChannel(params: Bundle, context: Context): Result<CardListInfo> {
        try {
            val requestParam = RequestParam.Builder(context)
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://api.example$CHANNEL_PATH")
                    .addGetParam(params)
                    .build()
            // getSync blocks the calling thread. The repository calls these methods from
            // Dispatchers.IO.
            val sRet = AppCore.getInstance().getAppManager(NetWorkManager::class.java).getSync(requestParam, CardList::class.java)
            // Only the info part of the parsed CardList is returned, and its cards are dropped.
            return Result.success(sRet.info)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getRemoteCardList(params: Bundle, context: Context): Result<CardList> {
        try {
            val requestParam = RequestParam.Builder(context)
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://api.example$CARD_LIST_BASIC")
                    .addGetParam(params)
                    .build()
            val sRet = AppCore.getInstance().getAppManager(NetWorkManager::class.java).getSync(requestParam, CardList::class.java)
            //对返回数据做处理
            val cards = mutableListOf<PageCardInfo>()
            // Flattens one level of grouping. A CardGroup that has children is replaced in place
            // by those children. An empty group and every other card are kept as they are, and
            // null entries are dropped. Example: [A, Group(B, C), Group()] becomes [A, B, C,
            // Group()].
            for (card in sRet.cardList.filterNotNull()) {
                if (card is CardGroup) {
                    if (card.cardsList.isNullOrEmpty()) {
                        cards.add(card)
                    } else {
                        cards.addAll(card.cardsList!!)
                    }
                } else {
                    cards.add(card)
                }
            }
            // This changed object is both returned and, through the repository, the one that gets
            // cached.
            sRet.cardList = cards
            return Result.success(sRet)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun onSaveList(containerId: String, cardList: CardList) {
        PageCacheCenter.saveCardList(containerId, cardList)
    }

    override suspend fun getLocalCardList(containerId: String): CardList? {
        return PageCacheCenter.getCardList(containerId)
    }

    companion object {
        private const val CARD_LIST_BASIC = "/cardlist/basic"
        private const val CHANNEL_PATH = "/fragment"
    }
}
