/*
 * Feeds an immersive video stream screen: the first list comes from a serialized Status list in
 * the launching Intent, and later pages, item menus, long text and video common data are fetched
 * through VIVideoListRepository on the IO dispatcher. Results reach observers only through the
 * MutableLiveData fields, each tagged with a load type, Status or position so the UI can route
 * them. Paging state lives in currentOid, currentSinceId, canLoadMore and loadingMore. Because
 * canLoadMore starts false, load4Net must succeed once before loadMore4Net requests anything.
 * Failed or throwing requests are swallowed, so observers just see no post.
 */
package com.sina.wbsupergroup.video.immersionstream

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.sina.wbsupergroup.sdk.models.JsonButton
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamItemModel
import com.sina.wbsupergroup.video.immersionstream.data.VIVideoListRepository
import com.sina.wbsupergroup.video.immersionstream.model.VIVideoStreamDataModel
import com.sina.weibo.wcff.WeiboContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class VideoImmsersionViewModel(private val repository: VIVideoListRepository,val intent: Intent) : ViewModel() {
    companion object {
        @JvmStatic
        fun provideFactory(intent: Intent): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

            // Ignores modelClass and always builds this view model around the shared repository
            // instance and the given intent.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val repository = VIVideoListRepository.instance
                return VideoImmsersionViewModel(repository,intent) as T
            }
        }
        /**
         * Tags the first element of messageResult pairs: local Intent data uses LOAD_INIT_LIST,
         * network pages use LOAD_MORE_LIST.
         */
        const val LOAD_INIT_LIST = 0
        const val LOAD_MORE_LIST = 1
    }

    val messageResult: MutableLiveData<Pair<Int, List<BlackStreamItemModel>>> = MutableLiveData()
    /**
     * The Int is the list position passed to loadVideoCommon, so the observer can update that row.
     */
    val videoCommonResult: MutableLiveData<Pair<Int, MediaDataObject.VideoCommonOBJ>> = MutableLiveData()
    /**
     * Pairs the fetched buttons with the Status they were requested for.
     */
    val menuListResult:MutableLiveData<Pair<Status,List<JsonButton>>> = MutableLiveData()
    val longTextResult:MutableLiveData<Status> = MutableLiveData()

    private var loadCount = "10"

    /**
     * 传入的视频列表
     */
    val card: ArrayList<Status>
        get() = intent.getSerializableExtra("video_list_content") as ArrayList<Status>

    /**
     * 起始微博id
     */
    private var currentOid: String? = oid

    /**
     * 当前分页的since_id
     */
     @Volatile
     private var currentSinceId: String? = sinceId

    /**
     * 是否还有更多
     */
    @Volatile
    var canLoadMore = false

    /**
     * Set by loadMore4Net's compareAndSet and cleared in load4Net's finally block, so only one
     * paged request runs at a time.
     */
    private val loadingMore = AtomicBoolean(false)

    val oid: String
        get() {
            val uri = intent.data
            return uri?.getQueryParameter("oid") ?: ""
        }

    val sinceId: String
        get() {
            val uri = intent.data
            return uri?.getQueryParameter("since_id") ?: ""
        }

    /**
     * Re-reads the Intent list through card on each call and marks every item isFromLocal. It sets
     * value directly, so it must run on the main thread.
     */
    fun load4Loacl() {
        val array = card
        val blackstreamItemModels = ArrayList<BlackStreamItemModel>()
        for (item in array) {
            val blackStreamItemModel = BlackStreamItemModel(item, BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO)
            blackStreamItemModel.isFromLocal = true
            blackstreamItemModels.add(blackStreamItemModel)
        }
        messageResult.value = Pair(LOAD_INIT_LIST, blackstreamItemModels)
    }

    fun loadMore4Net(context: Context) {
        // Both checks are needed. canLoadMore stops paging after an empty page, and the
        // compareAndSet rejects a second call while a request is still in flight.
        if(canLoadMore && loadingMore.compareAndSet(false, true)){
            load4Net(context)
        }
    }
    fun load4Net(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {

            try {
                // Sends the stored oid and since_id with count "10". After each successful page,
                // currentSinceId moves the cursor forward.
                val params = Bundle().apply {
                    putString("oid", currentOid)
                    putString("since_id", currentSinceId)
                    putString("count", loadCount)
                }
                val result = repository.fetchRemoteVideoList(params,context)
                if (result != null && result.isSuccess) {
                    // For example, a page of 10 statuses with a non-empty since_id posts 10 items
                    // and leaves paging open.
                    val blackStreamDataModel = result.getOrNull() as VIVideoStreamDataModel
                    currentSinceId = blackStreamDataModel.getSinceId()
                    val blackstreamItemModels = ArrayList<BlackStreamItemModel>()
                    for (item in blackStreamDataModel.getStatusList()) {
                        val model = BlackStreamItemModel(item, BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO)
                        blackstreamItemModels.add(model)
                    }
                    messageResult.postValue(Pair(LOAD_MORE_LIST, blackstreamItemModels))
                    // Set after any successful page; an empty page or missing since_id ends paging.
                    // A failed or throwing request posts nothing and leaves canLoadMore as it was.
                    canLoadMore = blackstreamItemModels.isNotEmpty() && !currentSinceId.isNullOrEmpty()

                }


            } catch (throwable: Exception) {

            } finally {
                // Runs even when the request failed, so a later loadMore4Net can retry with the
                // same since_id.
                loadingMore.set(false)
            }
        }
    }

    /**
     * Fetches the menu buttons for one status, sending its id, recomState and rid.
     */
    fun loadExtend(context: WeiboContext, status: Status) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                val params = Bundle().apply {
                    putString("id", status.id)
                    putInt("is_recom", status.recomState)
                    putString("status_height_scale", "")
                    putString("ext", status.rid)
                }
                val result = repository.loadExtend(params, context)
                if (result != null && result.isSuccess) {

                    val JsonButtons = result.getOrNull()!!
                    menuListResult.postValue(Pair(status,JsonButtons))
                }
            } catch (throwable: Exception) {

            }

        }


    }

    /**
     * Fetches the long text for a status and posts the Status the repository returns. isRetweet is
     * passed through to the repository.
     */
    fun loadLongText(context: WeiboContext, status: Status, isRetweet: Boolean) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                val params = Bundle().apply {
                    putString("id", status.id)
                }
                val result = repository.loadLongText(params, context,status,isRetweet)

                if (result != null && result.isSuccess) {

                        longTextResult.postValue(result.getOrNull()!!)

                }
            } catch (throwable: Exception) {

            }

        }}

    /**
     * The mid and oid parameters are sent as given and are separate from the view model's own oid
     * and currentOid.
     */
    fun loadVideoCommon(context: Context, mid: String, oid: String, position: Int){
        viewModelScope.launch(Dispatchers.IO) {

            try {
                val params = Bundle().apply {
                    putString("mid", mid)
                    putString("oid", oid)
                }
                val result = repository.fetchRemoteVideoCommon(params, context)
                if (result != null && result.isSuccess) {
                    val videoCommonOBJ = result.getOrNull() as MediaDataObject.VideoCommonOBJ
                    videoCommonResult.postValue(Pair(position,videoCommonOBJ))
                }
            } catch (throwable: Exception) {

            }
        }
    }
}
