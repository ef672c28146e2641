/*
 * Loads a pager's channel list on an IO coroutine and reports the outcome through three LiveData
 * fields. channels carries the list and the tab to select, noData flags an unusable response, and
 * error carries the failure. A usable response has exactly one head card, which is a
 * LandscapeTabHead with a non-empty user channel list. The companion factory builds the model from
 * the shared repository instance and the page args.
 */
package com.sina.wbsupergroup.adapter

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.sina.wbsupergroup.data.CardListRepository
import com.sina.wbsupergroup.sdk.model.ChannelList
import com.sina.wbsupergroup.sdk.model.LandscapeTabHead
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardListPagerViewModel(
    private val repository: CardListRepository,
    val args: Bundle
) : ViewModel() {
    /**
     * The Int is the index of the first user channel whose containerid equals the response's
     * containerid. For example, channels [a, b] with response container b give 1; with response
     * container c they give -1.
     */
    val channels = MutableLiveData<Pair<ChannelList, Int>>()
    val error = MutableLiveData<Throwable?>()
    val noData = MutableLiveData<Boolean>()

    fun onLoadChannel(context: Context) {
        // The work runs off the main thread, so results use postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val option = Bundle()

            // Only the containerid from the page args is sent in the request option.
            option.putString("containerid", PageArgsBuilder.getContainerId(args))
            val resChannelResult = repository.getChannel(option, context)
            if(resChannelResult.isSuccess){
                val union = resChannelResult.getOrNull()!!
                // Zero head cards, two or more, or a null list all lead to noData.
                if(union.headCards != null && union.headCards.size == 1){
                    // If the single card is not a LandscapeTabHead, the cast yields null and the
                    // null check below posts noData.
                    val landscapeTabHead = (union.headCards as List<*>)[0] as? LandscapeTabHead
                    val channelList = landscapeTabHead?.channel_list
                    val userChannelList = channelList?.userChannel_list
                    if(channelList == null || userChannelList == null || userChannelList.isEmpty()){
                        noData.postValue(true)
                        return@launch
                    }
                    // Select the tab whose container matches the loaded page
                    val indexOfFirst =
                        userChannelList.indexOfFirst { user -> user.containerid == union.containerid }
                    channels.postValue(Pair(channelList, indexOfFirst))
                }else{
                    noData.postValue(true)
                }
            }
            // A failed result posts its exception, so the error path never overlaps the channels
            // and noData paths.
            if(resChannelResult.isFailure){
                error.postValue(resChannelResult.exceptionOrNull())
            }
        }
    }
    companion object {
        @JvmStatic
        fun provideFactory(args : Bundle): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * Ignores modelClass and always builds a CardListPagerViewModel.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return CardListPagerViewModel(CardListRepository.instance, args) as T
                }
            }
        }
    }
}
