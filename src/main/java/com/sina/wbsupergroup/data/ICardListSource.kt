/*
 * Defines the suspend operations of a card-list source: fetch channel info or a card list from the
 * network, and save or load a cached list by container id.
 */
package com.sina.wbsupergroup.data

import android.content.Context
import android.os.Bundle
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.sdk.model.CardListInfo

/**
 * 数据源接口。
 */
interface ICardListSource {
    suspend fun getChannel(params: Bundle, context: Context): Result<CardListInfo>
    suspend fun getRemoteCardList(params: Bundle, context: Context): Result<CardList>
    suspend fun onSaveList(containerId: String, cardList: CardList)
    suspend fun getLocalCardList(containerId: String):CardList?
}
