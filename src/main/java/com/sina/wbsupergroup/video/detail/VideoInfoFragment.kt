/*
 * Shows a video's intro tab: a RecyclerView, backed by VideoInfoAdapter, that holds the current
 * content status followed by recommended videos loaded page by page through
 * VideoDetailLoadRecommendTask. onAttach must run first, because it creates the adapter that
 * refresh, onCreateView and the task callback all use. refresh clears the recommendations, shows
 * the given content and loads the first page, and scrolling to the last item loads further pages.
 * The fields sinceId, mid and oid hold the request state between these loads, and each successful
 * page is also posted on the bus as a ChangeContentEvent.
 */
package com.sina.wbsupergroup.video.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas
import com.sina.wbsupergroup.video.detail.adapter.VideoInfoAdapter
import com.sina.wbsupergroup.video.detail.interfaces.VideoDetailContract
import com.sina.wbsupergroup.video.detail.model.VideoRecommendData
import com.sina.wbsupergroup.video.detail.task.VideoDetailLoadRecommendTask
import com.sina.wbsupergroup.video.detail.view.RecommendDecoration
import com.sina.wbsupergroup.video.detail.view.VideoInfoStatueItemView
import com.sina.wbsupergroup.video.event.ChangeContentEvent
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.DeviceInfo

/**
 * 视频简介页面
 */
class VideoInfoFragment : Fragment() , VideoDetailContract.FeedDetailTabView {

    /**
     * Paging cursor sent as the second task parameter: it is set to the blog id on a first load,
     * then replaced by each response's since_id.
     */
    var sinceId: String = ""
    /**
     * Set, together with oid, only on a first load whose data has a blog; later loads reuse the
     * stored values.
     */
    var mid: String = ""
    var oid: String = ""

    var adapter: VideoInfoAdapter? = null
    var stateListener: VideoDetailContract.FeedDetailState? = null

    override fun getTitle(): String {
        return "简介"
    }

    /**
     * Does nothing before onAttach has created the adapter; datas must be non-null, otherwise the
     * !! throws.
     */
    override fun refresh(datas: VideoDetailInitDatas?) {
        if (adapter == null) return
        adapter!!.removeAllRecommendVideo()
        datas!!.dataType = VideoDetailInitDatas.VideoInfoHolderType.TYPE_CONTENT
        adapter!!.updateContentStatus(datas)
        loadRecommendData(datas)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = VideoInfoAdapter(context)
        // The host context must implement FeedDetailState, or this cast throws ClassCastException.
        stateListener = context as VideoDetailContract.FeedDetailState
        stateListener!!.onCreated()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.video_info_fragment, container, false)
        val recyclerView = view.findViewById<View>(R.id.video_info_recyclerview) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecommendDecoration(DeviceInfo.convertDpToPx(16)))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Loads more only when the last item is visible and the list holds more than one
                // item; e.g. with 21 items, a last visible index of 20 triggers a load. onScrolled
                // fires repeatedly, so the running-task check in loadRecommendData stops duplicate
                // requests.
                if (lastVisibleItemPosition == adapter!!.itemCount - 1 && adapter!!.itemCount > 1) {
                    loadRecommendData(null)
                }
            }
        })
        adapter!!.setClickListener(object : VideoInfoStatueItemView.OnContentClickListener {
            override fun onClick(status: Status) {
                // Clicking the content status scrolls the list back to the top.
                recyclerView.scrollToPosition(0)
            }
        })
        return view
    }


    /**
     * Kept so that a request still in flight can be detected.
     */
    var task: VideoDetailLoadRecommendTask? = null
    private fun loadRecommendData(datas: VideoDetailInitDatas?) {
        // Any call made while a load runs is dropped, including a refresh's first-page load.
        if (task != null && task!!.status == ExtendedAsyncTask.Status.RUNNING) {
            LogUtils.d("zbhdetail" , "task is running")
            return
        }
        // The activity is needed both as the WeiboContext and for runOnUiThread.
        if (activity == null) return
        task = VideoDetailLoadRecommendTask(activity as WeiboContext, object : CallBack<VideoRecommendData> {
            override fun onStart() {
            }

            override fun onSuccess(data: VideoRecommendData?) {
                // Null data or statuses leaves the list and sinceId unchanged; errors and
                // cancellation are ignored as well.
                if (data != null && data.statuses != null) {
                    // runOnUiThread runs the adapter updates on the UI thread.
                    activity?.runOnUiThread {
                        sinceId = data.since_id
                        LogUtils.d("zbhdetail" , "Success sinceId : $sinceId  isAdd ${data.isAdd}"
                                + "  statuses : " + data.statuses.size)
                        if (data.isAdd) {
                            adapter!!.setVideos(data.statuses)
                        } else {
                            adapter!!.addNewVideos(data.statuses)
                        }

                        adapter!!.updateFocusView(data.extraButton , data.focusButton)

                        // Copies the statuses into a MutableList of VideoDetailInitDatas for the
                        // event, which is posted on every non-empty success.
                        val videos: MutableList<VideoDetailInitDatas> = ArrayList()
                        data.statuses.forEach { videos.add(it) }
                        BusProvider.getInstance().post(ChangeContentEvent(videos, ChangeContentEvent.ContentType.TYPE_CONTENT_RECOMMEND))
                    }
                }
            }

            override fun onCancelled() {
            }

            override fun onError(e: Throwable?) {
            }

        })
        // 初始化阶段
        if (datas != null) {
            // With no blog, the previous cursor and ids are kept.
            datas.blog?.let { status ->
                sinceId = status.id
                mid = status.id
                oid = status.topicId
            }
            LogUtils.d("zbhdetail" , "load new ：sinceId : $sinceId   mid : $mid  oid : $oid")
        } else {
            LogUtils.d("zbhdetail" , "load more ：sinceId : $sinceId   mid : $mid  oid : $oid")
        }

        // Parameters go in the order oid, sinceId, mid, page size 20, then 1 for a first load or 0
        // for load more; e.g. a refresh with blog id X sends (topicId, X, X, "20", "1").
        task!!.setmParams(*arrayOf(oid, sinceId, mid, "20", if (datas == null) "0" else "1"))
        ConcurrentManager.getInsance().execute(task)
    }

}
