/*
 * Builds request parameters for a card list and passes them to CardListRepository for a first
 * load, a load more or a reload, returning the repository's LiveData of Result<CardList>. Paging
 * works in one of two modes. In page mode, createParams sends currentPage and then advances it. In
 * since_id mode, the cursor is read from the CardListInfo held in cardInfo. onLoad and onReload
 * reset the page, load type and cardInfo's sinceId before building parameters, while onLoadMore
 * keeps them so that calls continue from the last page. isEnd compares against the page counter as
 * already advanced by createParams.
 */
package com.sina.wbsupergroup.adapter

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.data.CardListRepository
import com.sina.wbsupergroup.data.Result
import com.sina.wbsupergroup.sdk.model.CardListInfo
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder

import kotlin.jvm.JvmStatic

class CardListViewModel(
    private val repository: CardListRepository,
    val args: Bundle
) : ViewModel() {
    companion object {
        const val PAGING_TYPE_PAGE = 0
        const val PAGING_TYPE_SINCE_ID = 1

        private const val SINCE_ID = "since_id"
        private var DEFAULT_SINCE_ID: String = ""
        private const val PAGE_BEGIN_INDEX = 1
        private const val PER_PAGE_COUNT = 15

        private const val LOAD_TYPE_1 = "1"
        private const val LOAD_TYPE_2 = "2"

        /**
         * Creates every instance with CardListRepository.instance and the given argument Bundle,
         * whatever modelClass is requested.
         */
        @JvmStatic
        fun provideFactory(args: Bundle): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CardListViewModel(
                        CardListRepository.instance,
                        args
                    ) as T
                }
            }
        }
    }

    /**
     * In since_id mode, its sinceId is the cursor sent by createParams, and onLoad and onReload
     * overwrite it. If no value has been posted, since_id is put as null.
     */
    var cardInfo: MutableLiveData<CardListInfo> = MutableLiveData()

    var sinceId: String? = null

    /**
     * paging type PAGING_TYPE_PAGE or PAGING_TYPE_SINCE_ID
     */
    var pagingType: Int = 0

    var currentPage = PAGE_BEGIN_INDEX
    private var loadType = LOAD_TYPE_1

    private fun createParams(): Bundle {
        return Bundle().apply {
            if (pagingType == PAGING_TYPE_PAGE) {
                // The post-increment sends the current page and leaves currentPage pointing at the
                // following one.
                putInt("page", currentPage++)
                putInt("count", PER_PAGE_COUNT)
            } else {
                val info = cardInfo.value
                putString(SINCE_ID, info?.sinceId)
            }
            putString("load_type", loadType)
            // The containerid always comes from the Bundle given at construction, and extparam is
            // added only when it is non-empty.
            putString("containerid", PageArgsBuilder.getContainerId(args))
            if (!PageArgsBuilder.getExtParam(args).isNullOrEmpty()) {
                putString("extparam", PageArgsBuilder.getExtParam(args))
            }
        }
    }

    fun isEnd(cardList: CardList): Boolean {
        if (pagingType == PAGING_TYPE_PAGE) {
            // Rounds total up to whole pages: a total of 31 gives 2 + 1 = 3 pages, while 30 gives
            // 2. After page 3 has been requested, currentPage is 4, so 4 > 3 reports the end.
            val count = if (cardList.total % PER_PAGE_COUNT == 0) 0 else 1
            val maxPage = cardList.total / PER_PAGE_COUNT + count
            return currentPage > maxPage
        } else {
            // A missing since_id, or the value "0", in the returned list means there is no further
            // page.
            if (cardList.sinceId.isNullOrEmpty() || cardList.sinceId == "0") {
                return true
            }
            return false
        }

    }

    fun onLoad(context: Context): LiveData<Result<CardList>> {
        cardInfo.value?.sinceId = DEFAULT_SINCE_ID
        this.currentPage = PAGE_BEGIN_INDEX
        this.loadType = LOAD_TYPE_1
        return repository.fetchCardList(createParams(), context)
    }

    /**
     * Does not reset currentPage or the sinceId, so successive calls request the next page and
     * send load_type 2.
     */
    fun onLoadMore(context: Context): LiveData<Result<CardList>> {
        this.loadType = LOAD_TYPE_2
        return repository.getMoreCardList(createParams(), context)
    }

    fun onReload(context: Context): LiveData<Result<CardList>> {
        cardInfo.value?.sinceId = DEFAULT_SINCE_ID
        this.currentPage = PAGE_BEGIN_INDEX
        this.loadType = LOAD_TYPE_1
        return repository.fetchRemoteCardList(createParams(), context)
    }

    /**
     * Pages by since_id when a value is given, otherwise by page number.
     */
    fun setRequestPagingType(value: String?) {
        pagingType = if (value.isNullOrEmpty()) PAGING_TYPE_PAGE else PAGING_TYPE_SINCE_ID
    }

}
