/*
 * Runs a full-screen video feed. Statuses passed in the launch Intent are shown at once with a
 * loading footer, then pages are fetched from the network using an oid and a since id that each
 * successful response replaces. The presenter records which adapter position is playing and moves
 * playback through scrollToPosition followed by scrollTo. Play start, clicks and volume changes
 * schedule a DarkHandler message that dims the playing card after DARK_TIME, while pauses and
 * title updates cancel it. Sound state is kept in voiceValue and the stored VAutoPlayManager
 * autoPlay flag. bindView(activity) has to run before start(intent), because loading uses the
 * recycler view's adapter and layout manager.
 */
package com.sina.wbsupergroup.video.blackstream

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.sina.wbsupergroup.foundation.business.base.ServiceViewModel
import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.sdk.video.VideoListLauncher
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.autoplay.VideoListItem
import com.sina.wbsupergroup.video.blackstream.adapter.BlackStreamAdapter
import com.sina.wbsupergroup.video.blackstream.common.BlackStreamContract
import com.sina.wbsupergroup.video.blackstream.common.BlackStreamManager
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamDataModel
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamItemModel
import com.sina.wbsupergroup.video.blackstream.task.BlackStreamReportTask
import com.sina.wbsupergroup.video.blackstream.view.BlackStreamAutoPlayTextureView
import com.sina.wbsupergroup.video.blackstream.view.BlackStreamItemView
import com.sina.wbsupergroup.video.interfaces.AudioFoucsChangeListener
import com.sina.wbsupergroup.video.interfaces.IVideoListController
import com.sina.wbsupergroup.video.mediaplayer.AudioManagerHelper
import com.sina.wbsupergroup.video.mediaplayer.AudioObserver
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.wbsupergroup.video.util.SupportListener
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.setting.VAutoPlayManager

import java.lang.ref.WeakReference

/**
 * Registered in the activity's ServiceViewModel as the IVideoListController, so the AutoPlayUtils
 * calls below get this same presenter back through serviceManager.getService.
 */
class BlackStreamPresenter(
    context: AppCompatActivity,
    private val blackStreamView: BlackStreamView
) : BlackStreamContract.Presenter, IVideoListController, AudioObserver.VolumeChangeListener,
    BlackStreamAutoPlayTextureView.OnAutoPlayListener,
    BlackStreamAdapter.OnContentClickListener {


    //当前的OID
    private var currentOid: String = ""
    //当前传递的sinceID 每次请求后都会回调一次新的ID
    private var currentSinceId: String = ""

    //当前播放在哪个视频位置
    private var currenPlayingPosition = 0


    /**
     * Only one dim message is kept pending at a time; onDestory drops it so it cannot fire after
     * teardown.
     */
    private val darkHandler = DarkHandler(this)
    /**
     * Held weakly, so get() can return null; that null is passed as is to the launcher, report
     * tasks and autoplay.
     */
    private var activityReference = WeakReference(context)
    private val model = BlackStreamModel(context)
    private var serviceManager: IServiceManager
    private var adapter = BlackStreamAdapter(context)
    private val audioObserver = AudioObserver(context)
    /**
     * True means sound on; copied from and written back to the stored autoPlay flag.
     */
    private var voiceValue: Boolean = true

    /**
     * Set by onScrollStateChanged; setNextVideoVisiable only advances when the list is idle, so it
     * never fights a user drag.
     */
    private var currentRecyclerState = RecyclerView.SCROLL_STATE_IDLE

    private val audioManagerHelper: AudioManagerHelper

    /**
     * Focus is requested in onResume and abandoned in onPause; the focus callbacks do nothing
     * here.
     */
    init {
        this.audioManagerHelper = AudioManagerHelper(context, object : AudioFoucsChangeListener {
            override fun loss() {

            }

            override fun gain() {

            }
        })
    }

    init {
        // The stored autoPlay flag doubles as the sound setting.
        voiceValue = VAutoPlayManager.getInstance().autoPlay

        // Activity-scoped ViewModel, so other components of the same activity can look this
        // controller up.
        serviceManager = ViewModelProvider(context).get(ServiceViewModel::class.java)
        //注册VideoListController
        serviceManager.register(IVideoListController::class.java, this)
    }

    /**
     * Acts only on a real change: updates the icon and the player, then persists the flag; a
     * second mute is a no-op.
     */
    private fun setSoundOFF() {
        if (voiceValue) {
            voiceValue = false
            blackStreamView.refreshAudioIcon(false)
            VideoPlayManager.getInstance().changeAudioStatus(false)
            saveAudioValue()
        }
    }

    /**
     * Mirror of setSoundOFF for unmuting, also only on a change.
     */
    private fun setSoundON() {
        if (!voiceValue) {
            voiceValue = true
            blackStreamView.refreshAudioIcon(true)
            VideoPlayManager.getInstance().changeAudioStatus(true)
            saveAudioValue()
        }
    }

    /**
     * Empty; the wiring happens in the overload that takes an Activity.
     */
    override fun bindView() {

    }

    /**
     * The presenter listens for both play events and content clicks from the adapter, and the
     * layout manager must be a VirtualLayoutManager because updateTitle casts to it.
     */
    fun bindView(activity: Activity) {
        blackStreamView.bindView()
        blackStreamView.setPresenter(this)
        adapter.setOnVideoPlayListener(this)
        adapter.setOnContentClickListener(this)
        blackStreamView.recyclerView.adapter = adapter
        blackStreamView.recyclerView.layoutManager = VirtualLayoutManager(activity)
    }

    /**
     * Only flips the stored flag and voiceValue; the icon and player are not touched here.
     */
    override fun changeAudioStatus() {
        VAutoPlayManager.getInstance().autoPlay = !VAutoPlayManager.getInstance().autoPlay
        voiceValue = !voiceValue
    }

    /**
     * Ignores lists other than this screen's recycler view.
     */
    override fun changeBrightness(view: RecyclerView?) {
        if (view == blackStreamView.recyclerView) {
            blackStreamView.darkPlayingCard(currenPlayingPosition, true, true, true, false)
        }
    }

    /**
     * The last argument is false here and true only for the timed dim in DarkHandler.
     */
    override fun darkPlayingCard(outMap: Boolean, inMap: Boolean) {
        LogUtils.d(
            "zbhdark",
            "======darkPlayingCard     current : $currenPlayingPosition"
        )
        blackStreamView.darkPlayingCard(currenPlayingPosition, outMap, inMap, outMap, false)
    }

    override fun getCurrentPosition(): Int {
        return currenPlayingPosition
    }

    /**
     * Builds the full-screen playlist from the adapter items starting at the given position; items
     * without a status or with unparseable media are skipped.
     */
    override fun goToFull(position: Int) {
        val mediaList = arrayListOf<MediaDataObject>()
        var firstStatus: Status? = null
        // -1 means start from the card now playing.
        val pair = if (position == -1) {
            adapter.getVideoDataAfterPosition(currenPlayingPosition)
        } else {
            adapter.getVideoDataAfterPosition(position)
        }
        pair.forEach { item ->
            item.status?.let { status ->
                VideoSourceUtils.parseMediaInfo(status).let { videoMediaInfo ->
                    videoMediaInfo?.apply {
                        // Only the first item that parsed decides the player orientation.
                        if (firstStatus == null) {
                            firstStatus = status
                        }
                        mediaList.add(this)
                    }
                }
            }
        }

        val player = getBrefPlayer(firstStatus)

        VideoListLauncher.playVideos(activityReference.get(), mediaList, 7, player)
    }

    // 竖图或无尺寸信息时返回1，横图返回0
    private fun getBrefPlayer(status: Status?): Int {
        var player = 0
        if (status != null) {
            val imgCard = VideoSourceUtils.parseVideoCardInfo(status)
            if (imgCard != null) {
                val picInfo = imgCard.pic_info
                if (picInfo != null) {
                    val picInfoSize = picInfo.pic_big
                    val picInfoSizePlus = picInfo.middleplus
                    val picInfoSizeSmall = picInfo.pic_small
                    // The first non-null size among pic_big, middleplus and pic_small decides the
                    // result, and square counts as portrait. Example: pic_big null with middleplus
                    // 720x1280 gives 1; pic_big 1280x720 gives 0 whatever the other sizes are.
                    if (picInfoSize != null) {
                        if (picInfoSize.width <= picInfoSize.height) {
                            player = 1
                        }
                    } else {
                        if (picInfoSizePlus != null) {
                            if (picInfoSizePlus.width <= picInfoSizePlus.height) {
                                player = 1
                            }
                        } else {
                            if (picInfoSizeSmall == null || picInfoSizeSmall.width <= picInfoSizeSmall.height) {
                                player = 1
                            }
                        }
                    }
                } else {
                    player = 1
                }
            } else {
                player = 1
            }
        } else {
            player = 1
        }
        return player
    }

    /**
     * This list never reports itself as empty.
     */
    override fun isEmptyView(): Boolean {
        return false
    }

    /**
     * Shows the Intent's cards at once, then fetches more. Calling putData before insertOther
     * keeps the footer last, and every network callback removes it as item itemCount - 1.
     */
    override fun load(intent: Intent) {
        val cardList = model.getCard(intent)

        val modelList = arrayListOf<BlackStreamItemModel>()
        cardList.forEach { status ->
            modelList.add(BlackStreamItemModel(status, BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO))
        }
        //添加数据
        adapter.putData(modelList)
        adapter.insertOther(
            BlackStreamItemModel(Status(), BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD)
        )

        // Must be set before loadForNet, which reads both fields.
        currentOid = model.getOid(intent)
        currentSinceId = model.getSinceId(intent)



        // Starts playing from the freshly shown local data, passing this presenter as the
        // controller.
        AutoPlayUtils.autoPlay(
            blackStreamView.recyclerView,
            0,
            false,
            0,
            serviceManager.getService(IVideoListController::class.java),
            activityReference.get()
        )

        loadForNet()
    }

    /**
     * Fetches the next page using the current oid and since id. Every callback posts to the
     * recycler view, so adapter changes run on its thread and after pending layout.
     */
    override fun loadMore() {
        model.getCardForNet(
            currentOid,
            currentSinceId,
            object : BlackStreamContract.NetCallback<BlackStreamDataModel> {
                override fun finish(streamDataModel: BlackStreamDataModel) {
                    blackStreamView.recyclerView.post {
                        // Stored before the empty check, so even an empty page advances the
                        // cursor.
                        currentSinceId = streamDataModel.getSinceId()

                        // On an empty page the existing footer stays as it is.
                        if (streamDataModel.getStatusList().size == 0) return@post

                        val modelList = arrayListOf<BlackStreamItemModel>()
                        (streamDataModel.getStatusList() as ArrayList<Status>).forEach { status ->
                            modelList.add(
                                BlackStreamItemModel(
                                    status,
                                    BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO
                                )
                            )
                        }
                        //添加数据
                        adapter.removeData(adapter.itemCount - 1)
                        // Example: 5 videos plus footer make 6 items; index 5 is removed, 3 videos
                        // are added, and the new TYPE_MORE footer lands at index 8.
                        adapter.insertData(modelList)
                        adapter.insertOther(
                            BlackStreamItemModel(
                                Status(),
                                BlackStreamItemModel.ITEM_TYPE.TYPE_MORE
                            )
                        )

                        AutoPlayUtils.autoPlay(
                            blackStreamView.recyclerView,
                            0,
                            false,
                            -1,
                            serviceManager.getService(IVideoListController::class.java),
                            activityReference.get()
                        )
                    }

                }

                // The since id stays unchanged on failure, so a retry through onLoadMoreClick
                // requests the same page.
                override fun error() {
                    blackStreamView.recyclerView.post {
                        adapter.removeData(adapter.itemCount - 1)
                        adapter.insertOther(
                            BlackStreamItemModel(
                                Status(),
                                BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD_FAIL
                            )
                        )

                    }
                }

                // Same as error() but shows the network-error footer.
                override fun netError() {
                    blackStreamView.recyclerView.post {
                        adapter.removeData(adapter.itemCount - 1)
                        adapter.insertOther(
                            BlackStreamItemModel(
                                Status(),
                                BlackStreamItemModel.ITEM_TYPE.TYPE_NET_ERROR
                            )
                        )


                    }
                }

            })
    }

    /**
     * Posted so lighting happens after the view has been re-laid out.
     */
    override fun onChangeContainer() {
        blackStreamView.recyclerView.post {
            blackStreamView.lightCard(currenPlayingPosition, true, false, true)
        }
    }

    /**
     * Order matters: the card is lit, playback moves there, then the dim timer restarts.
     */
    override fun onClick(position: Int) {
        //点击图片 直接播放图片
        blackStreamView.lightCard(
            position,
            true,
            false,
            false
        )
        onVideoClick(position)
        sendDarkMsg()
    }

    override fun onClose(flag: Boolean) {

    }


    /**
     * Resets the shared report maps in the BlackStreamManager singleton and cancels any pending
     * dim.
     */
    override fun onDestory() {
        LogUtils.d(
            "zbhzbh",
            "======onDestory     current : $currenPlayingPosition"
        )
        BlackStreamManager.instance.cleanMap()
        darkHandler.removeCallbacksAndMessages(null)
    }

    override fun onLoadMoreClick() {
        loadMore()
    }

    /**
     * Reports with flag "1", keyed by status id, only when putToFiveMap returns true. onStartPlay
     * reports with "0", keyed by media id.
     */
    override fun onFive() {
        val videoCardInfo = adapter.getVideoByPosition(currenPlayingPosition)
        if (videoCardInfo.status == null) return

        val mId = videoCardInfo.status.id

        if (BlackStreamManager.instance.putToFiveMap(mId)) {
            val reportTask = BlackStreamReportTask(activityReference.get())
            reportTask.setmParams(*arrayOf(mId, "1"))
            ConcurrentManager.getInsance().execute(reportTask)
        }
    }

    /**
     * No go-next view on the last video. Otherwise it is shown only for video with at most 3000 ms
     * left: 2500 ms shows it, while 4000 ms or non-video hides it.
     */
    override fun onLastSecond(remainingMs: Long, isVideo: Boolean) {
        if (currenPlayingPosition < adapter.videoCount - 1) {
            //不是最后一条就显示View
            blackStreamView.showGoNextView(isVideo && remainingMs <= 3000)
        }
    }

    /**
     * On the last video the card is dimmed instead of advancing.
     */
    override fun onNext() {
        LogUtils.d(
            "zbhzbh",
            "======onNext  current : $currenPlayingPosition"
        )

        if (currenPlayingPosition == adapter.videoCount - 1) {
            blackStreamView.darkPlayingCard(currenPlayingPosition, true, true, true, false)
            return
        }
        // The target is computed inside from currenPlayingPosition.
        setNextVideoVisiable(currenPlayingPosition)
    }

    /**
     * Undoes onResume: persists the sound flag, releases audio focus and stops volume updates.
     */
    override fun onPause() {
        saveAudioValue()
        audioManagerHelper.abandonAudioFocus(Utils.getContext())
        audioObserver.unregisterReceiver()
        LogUtils.d(
            "zbhzbh",
            "======onPause     current : $currenPlayingPosition"
        )
    }

    /**
     * voiceValue is reloaded first because settings may have changed while paused. The listener is
     * attached after registering, then autoplay resumes.
     */
    override fun onResume() {
        //恢复
        voiceValue = VAutoPlayManager.getInstance().autoPlay
        audioManagerHelper.requestAudioFocus(Utils.getContext())
        audioObserver.registerReceiver()
        audioObserver.setVolumeChangeListener(this)
        LogUtils.d(
            "zbhzbh",
            "======onResume     current : $currenPlayingPosition"
        )
        AutoPlayUtils.autoPlay(
            blackStreamView.recyclerView,
            0,
            false,
            -1,
            serviceManager.getService(IVideoListController::class.java),
            activityReference.get()
        )

    }

    override fun onStart() {

        LogUtils.d(
            "zbhzbh",
            "======onStart     current : $currenPlayingPosition"
        )

    }

    /**
     * Sizes the texture to the playing item's measured container. This only happens if that view
     * is laid out and is a BlackStreamItemView.
     */
    override fun onStartPlay() {
        LogUtils.d(
            "zbhzbh",
            "======onStartPlay  current : $currenPlayingPosition"
        )
        blackStreamView.recyclerView.layoutManager?.let { layoutManager ->
            val viewByPosition = layoutManager.findViewByPosition(currenPlayingPosition)
            viewByPosition?.apply {
                if (this is BlackStreamItemView) {
                    this.getVideoContainerView().apply {
                        VideoPlayManager.getInstance()
                            .setPlayTextureViewSize(this.measuredWidth.toFloat(), this.measuredHeight.toFloat())
                    }
                }
            }
        }
        blackStreamView.lightCard(currenPlayingPosition, true, false, false)

        // Non-video items, such as the footer, return here, so they neither report nor schedule a
        // dim.
        if (adapter.getVideoByPosition(currenPlayingPosition).type != BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO)
            return

        val videoCardInfo = adapter.getVideoByPosition(currenPlayingPosition)
        if (videoCardInfo.status == null) return

        val mediaDataObject = VideoSourceUtils.parseMediaInfo(videoCardInfo.status)

        if (mediaDataObject == null) return

        val mId = mediaDataObject.mediaId

        // Reports the show only when putToShowMap returns true for this media id.
        if (BlackStreamManager.instance.putToShowMap(mId)) {
            val reportTask = BlackStreamReportTask(activityReference.get())
            reportTask.setmParams(*arrayOf(mId, "0"))
            ConcurrentManager.getInsance().execute(reportTask)
        }

        sendDarkMsg()
    }

    /**
     * scrollToPosition swaps the playing state and media first; scrollTo then moves the list.
     */
    override fun onVideoClick(position: Int) {
        LogUtils.d(
            "zbhzbh",
            "======onVideoClick setMediaData current : $currenPlayingPosition   position : $position"
        )
        scrollToPosition(position)
        scrollTo(position, true)
    }

    /**
     * Cancels the dim so a paused card stays lit; onVideoResume schedules it again.
     */
    override fun onVideoPause() {
        darkHandler.removeCallbacksAndMessages(null)
        blackStreamView.lightCard(currenPlayingPosition, true, false, false)
    }


    override fun onVideoResume() {
        sendDarkMsg()
    }

    /**
     * Volume 0 mutes and any other value unmutes; the title is then shown as not playing and the
     * dim timer restarts.
     */
    override fun onVolumeChanged(volume: Int) {
        if (volume != 0) {
            setSoundON()
        } else {
            setSoundOFF()
        }
        updateTitle(false)
        sendDarkMsg()
    }

    override fun reset() {
    }

    override fun saveSate(outState: Bundle?) {
    }

    override fun scrollTo(position: Int, isNext: Boolean) {
        blackStreamView.scrollTo(position, isNext)
    }

    /**
     * When the position changes, the old video closes and darkPlayingCard dims the old card,
     * because currenPlayingPosition is reassigned only at the end. The new card is then lit and
     * given its media. The position is stored even when unchanged.
     */
    override fun scrollToPosition(position: Int) {
        if (currenPlayingPosition != position) {
            //需要移动
            LogUtils.d(
                "zbhdark",
                "======scrollToPosition setMediaData current : $currenPlayingPosition"
            )
            VideoPlayManager.getInstance().closeVideo()
            darkPlayingCard(false, true)
            blackStreamView.lightCard(position, true, true, false)

            adapter.updateMediaData(position)
        }

        currenPlayingPosition = position
    }

    /**
     * Clearing first leaves a single pending message. what = 1 is the only code DarkHandler acts
     * on, and it reads the presenter's current position rather than arg1. It fires after
     * DARK_TIME, which is 3000 ms.
     */
    override fun sendDarkMsg() {
        darkHandler.removeCallbacksAndMessages(null)
        val message = darkHandler.obtainMessage()
        message.what = 1
        message.arg1 = currenPlayingPosition
        darkHandler.sendMessageDelayed(message, DARK_TIME)
    }

    /**
     * Hides the go-next view and scrolls one past the playing card only when the list is idle.
     */
    override fun setNextVideoVisiable(position: Int) {
        //设置下一个试图可见
        blackStreamView.showGoNextView(false)
        if (currentRecyclerState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollTo(currenPlayingPosition + 1, false)
        }
    }

    override fun setSupportListener(supportListener: SupportListener?) {

    }

    override fun start() {
    }

    fun start(intent: Intent) {
        load(intent)
    }

    override fun start(bundle: Bundle?) {
    }

    /**
     * Cancels any pending dim. The second argument is true when the first visible item is not item
     * 0, so the title differs at the top of the list.
     */
    override fun updateTitle(isPlaying: Boolean) {
        darkHandler.removeCallbacksAndMessages(null)
        blackStreamView.recyclerView.layoutManager?.let { layoutManager ->
            val findFirstVisibleItemPosition = (layoutManager as VirtualLayoutManager).findFirstVisibleItemPosition()
            blackStreamView.changeTitleViewAlpha(
                isPlaying,
                findFirstVisibleItemPosition != 0
            )
        }
    }

    /**
     * Kept for setNextVideoVisiable's idle check.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        currentRecyclerState = newState
    }

    /**
     * Like loadMore, except it has no empty-page return. An empty first response still replaces
     * the TYPE_LOAD footer with TYPE_MORE, so the user can request more.
     */
    private fun loadForNet() {
        model.getCardForNet(
            currentOid,
            currentSinceId,
            object : BlackStreamContract.NetCallback<BlackStreamDataModel> {
                override fun finish(streamDataModel: BlackStreamDataModel) {
                    blackStreamView.recyclerView.post {
                        currentSinceId = streamDataModel.getSinceId()

                        val modelList = arrayListOf<BlackStreamItemModel>()
                        (streamDataModel.getStatusList() as ArrayList<Status>).forEach { status ->
                            modelList.add(
                                BlackStreamItemModel(
                                    status,
                                    BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO
                                )
                            )
                        }
                        //添加数据
                        adapter.removeData(adapter.itemCount - 1)
                        adapter.insertData(modelList)
                        adapter.insertOther(
                            BlackStreamItemModel(
                                Status(),
                                BlackStreamItemModel.ITEM_TYPE.TYPE_MORE
                            )
                        )

                        AutoPlayUtils.autoPlay(
                            blackStreamView.recyclerView,
                            0,
                            false,
                            -1,
                            serviceManager.getService(IVideoListController::class.java),
                            activityReference.get()
                        )
                    }

                }

                override fun error() {
                    blackStreamView.recyclerView.post {
                        adapter.removeData(adapter.itemCount - 1)
                        adapter.insertOther(
                            BlackStreamItemModel(
                                Status(),
                                BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD_FAIL
                            )
                        )

                    }
                }

                override fun netError() {

                    blackStreamView.recyclerView.post {
                        adapter.removeData(adapter.itemCount - 1)
                        adapter.insertOther(
                            BlackStreamItemModel(
                                Status(),
                                BlackStreamItemModel.ITEM_TYPE.TYPE_NET_ERROR
                            )
                        )

                    }
                }
            })

    }

    /**
     * Persists voiceValue as the shared autoPlay flag.
     */
    private fun saveAudioValue() {
        VAutoPlayManager.getInstance().autoPlay = voiceValue
    }

    override fun getPlayingCellPositon(): Int {
        return currenPlayingPosition
    }

    /**
     * This list always reports flow position 0.
     */
    override fun getFlowPosition(): Int {
        return 0
    }

    override fun changeTitleViewAlpha(show: Boolean) {

    }

    /**
     * Returns a new empty item on every call.
     */
    override fun getVideoListtem(): VideoListItem {
        return VideoListItem()
    }

    companion object {
        /**
         * Delay in milliseconds before the playing card is dimmed.
         */
        const val DARK_TIME = 3000L

        /**
         * Created on the presenter's constructing thread and bound to that thread's Looper. The
         * presenter is held weakly, so messages are ignored once it is collected.
         */
        private class DarkHandler(presenter: BlackStreamPresenter) : Handler() {
            private var weakPresenter: WeakReference<BlackStreamPresenter> = WeakReference(presenter)

            override fun handleMessage(msg: Message?) {
                weakPresenter.get()?.let { presenter ->
                    if (msg!!.what == 1) {
                        // updateTitle(true) also clears the queue, then the card is dimmed with
                        // the timed-dim flag set to true.
                        presenter.updateTitle(true)
                        presenter.blackStreamView.darkPlayingCard(
                            presenter.currenPlayingPosition,
                            true,
                            false,
                            false,
                            true
                        )
                    }
                }
            }
        }
    }
}
