/*
 * Serves card lists to callers as LiveData by running each source call in an IO coroutine and
 * posting the Result when it arrives. fetchCardList can post twice: first the cached list for the
 * container id, then the network result. fetchCardList and fetchRemoteCardList write successful
 * network results back to the cache under "containerid". getMoreCardList only posts the network
 * result and never caches it.
 */
package com.sina.wbsupergroup.data

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.sdk.model.CardListInfo
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * CardList 数据仓库。管理多数据源。
 */
class CardListRepository(private val cardSource: ICardListSource) {

    fun fetchCardList(params: Bundle, context: Context): LiveData<Result<CardList>> {
        val data = MutableLiveData<Result<CardList>>()
        // The scope is not tied to any lifecycle, so the launched work keeps running after
        // observers go away.
        CoroutineScope(Dispatchers.IO).launch {
            // Observers may first see the cached list and then the network result. A failed
            // network call is still posted, and it replaces the cached value already delivered.
            val localList = cardSource.getLocalCardList(params.getString("containerid", ""))
            localList?.run {
                data.postValue(Result.success(this))
            }
            val ret = cardSource.getRemoteCardList(params, context)
            if (ret.isSuccess) {
                cardSource.onSaveList(params.getString("containerid", ""), ret.getOrNull()!!)
            }
            data.postValue(ret)
        }
        return data
    }

    fun fetchRemoteCardList(params: Bundle, context: Context): LiveData<Result<CardList>> {
        val data = MutableLiveData<Result<CardList>>()
        CoroutineScope(Dispatchers.IO).launch {
            val ret = cardSource.getRemoteCardList(params, context)
            if (ret.isSuccess) {
                cardSource.onSaveList(params.getString("containerid", ""), ret.getOrNull()!!)
            }
            data.postValue(ret)
        }
        return data
    }

    fun getMoreCardList(
            params: Bundle,
            context: Context
    ): LiveData<Result<CardList>> {
        val data = MutableLiveData<Result<CardList>>()
        CoroutineScope(Dispatchers.IO).launch {
            val ret = cardSource.getRemoteCardList(params, context)
            data.postValue(ret)
        }
        return data
    }

    suspend fun getChannel(params: Bundle, context: Context): Result<CardListInfo> {
        return cardSource.getChannel(params, context)
    }



    companion object {
        /**
         * Every read builds a new repository and source, so callers share no instance or state.
         */
        val instance: CardListRepository
            get() {
                val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                val cardSource = CardListSource(netWorkManager)
                return CardListRepository(cardSource)
            }
    }
}
