/*
 * Shows a vertically paged video stream in a ViewPager2 and auto-plays the video of the settled
 * page through VIAutoPlayUtils and the shared VideoPlayManager. The view model feeds data in:
 * local and network loads fill or extend the adapter, and per-item results patch covers, follow
 * buttons, menus and long text into items already shown. Device rotation, or a full-screen tap,
 * rotates and scales the player's texture view rather than the activity, then switches the page UI
 * between portrait and landscape. Otto events update counts and pause or resume the video while
 * comments are open, and play, pause and resume callbacks add up watch time that is logged when a
 * video closes.
 */
package com.sina.wbsupergroup.video.immersionstream

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.action.VICommentEvent
import com.sina.wbsupergroup.foundation.action.VICountEvent
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.share.ShareBuilder
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamItemModel
import com.sina.wbsupergroup.video.immersionstream.autoplay.VIAutoPlayUtils
import com.sina.wbsupergroup.video.immersionstream.autoplay.VIIVideoListController
import com.sina.wbsupergroup.video.immersionstream.util.OrientationHelper
import com.sina.wbsupergroup.video.immersionstream.view.VIBigScreenProgressBar
import com.sina.wbsupergroup.video.immersionstream.view.VIVIdeoStreamItemView
import com.sina.wbsupergroup.video.immersionstream.view.VIVideoStreamAutoPlayTextureView
import com.sina.wbsupergroup.video.immersionstream.view.VIVideoStreamButtonsView
import com.sina.wbsupergroup.video.interfaces.AudioFoucsChangeListener
import com.sina.wbsupergroup.video.mediaplayer.AudioManagerHelper
import com.sina.wbsupergroup.video.util.MediaLogHelper
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.getScreenSize
import com.sina.weibo.wcff.setting.VAutoPlayManager
import com.squareup.otto.Subscribe

class VideoImmersionStreamActivity:AbstractActivity(), OrientationHelper.OrientationChangedListener  {
    /**
     * Created lazily with a factory built from the launching intent, so it must not be touched
     * before the intent is available.
     */
    private val viewModel: VideoImmsersionViewModel by viewModels { VideoImmsersionViewModel.provideFactory(intent) }
    private lateinit var adapter: VIVideoStreamAdapter
    private lateinit var videoPlayManager: VideoPlayManager
    /**
     * Read from VAutoPlayManager in onCreate; when false, showCover, showProgress, startPlay and
     * updatePlayIconState all do nothing.
     */
    private var autoPlay=true
    /**
     * True means sound on; toggled by the title voice button and reapplied to the player on every
     * startPlay.
     */
    private var voiceState=true
    private var audioManagerHelper: AudioManagerHelper? = null
    /**
     * Snapshot of isPlaying taken in onPause; onResume and the comment "onResume" event restart
     * playback only when it is true.
     */
    private var currentPlayingState = false
    /**
     * Current rotation of the texture view in degrees; orientationVideoView sets it to only 0, -90
     * or 90.
     */
    private var currentRotation = 0F
    lateinit var mOrientationHelper: OrientationHelper//屏幕方向监听
    private var isHorizontal=false
    var isFromSP=false
    /**
     * Ratio of the first screen-size component to the player view height; judgeVideoScale only
     * stores values of 1 or more.
     */
    @Volatile private var videoScale=1F
    /**
     * Mirrors the player's looping flag; while true, onNext does not advance to the next page.
     */
    private var canLooping=false
    /**
     * Set false while the share dialog is showing, so sensor rotation is ignored.
     */
    private var canOrientation=true
    /**
     * One-shot flag: the "oninit" event clears it so the next onPause keeps the video playing, and
     * onPause sets it back to true.
     */
    private var exeVideoPause=true
    /**
     * Decor view system UI flags captured in onCreate, restored when the stream returns to
     * portrait.
     */
    private var defaultPlayUIOption=0

    //数据上传
    private var startTime = 0L
    /**
     * Watch-time bookkeeping: startTime of 0 means no interval is running, and effectiveTime sums
     * closed intervals in milliseconds.
     */
    private var endTime = 0L
    private var effectiveTime=0L
    private var currenScrale=0F
    private var timeLogPosition=0

    /**
     * Restores the status bar for the current orientation, hides the cover of the current page and
     * restarts playback only if it was playing when the activity paused.
     */
    override fun onResume() {
        super.onResume()
        updateStatusBarState(isHorizontal)
        audioManagerHelper?.requestAudioFocus(this@VideoImmersionStreamActivity)

        val currentItem=findViewById<ViewPager2>(R.id.vi_stream).currentItem
        showCover(currentItem,false)

        if (currentPlayingState) {
            startPlay(0,currentItem)
        }
        videoPlayManager.showController(false)
        if (mOrientationHelper.canDetectOrientation()) {
            mOrientationHelper.enable()
        }
    }

    /**
     * isPlaying is captured before pause() so onResume can tell whether to restart.
     */
    override fun onPause() {
        super.onPause()
        audioManagerHelper?.abandonAudioFocus(this)
        if (mOrientationHelper.canDetectOrientation()) mOrientationHelper.disable()
        currentPlayingState = videoPlayManager.isPlaying
        if (exeVideoPause) {
            videoPlayManager.showController(true)
            videoPlayManager.pause()
            val itemView = getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)
            itemView?.setSeekBarStyle(false)
            updatePlayIconState(findViewById<ViewPager2>(R.id.vi_stream).currentItem,true)
        }
        exeVideoPause=true
    }

    /**
     * Applies a count change to the current page only: type 0 is share, 1 is comment and 2 is like
     * with its status and attitude; other types are ignored.
     */
    @Subscribe
    fun updateCount(event:VICountEvent){
        val itemView = getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)
        if (itemView!=null){
            try {
                when(event.type){
                    0 -> itemView.updateShareCount(event.count)
                    1 -> itemView.updateCommentCount(event.count)
                    2 -> itemView.updateLikeCount(event.count,event.status,event.likeAttitudeType)
                }
            }catch (e:Exception){

            }
        }
    }

    /**
     * Reacts to lifecycle strings sent for the comment screen: "onResume" turns looping on and
     * resumes if the video was playing, "oninit" keeps the video running through the next onPause,
     * and "onPause" turns looping off and pauses.
     */
    @Subscribe
    fun handleVideoLooping(event:VICommentEvent){
        val lifeCycle = event.lifeCycle
        if (lifeCycle!=null){
            when(lifeCycle){
                "onResume"->{
                    canLooping(true)
                    if (currentPlayingState){
                        videoPlayManager.resume()
                        getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)?.setSeekBarStyle(true)
                        updatePlayIconState(findViewById<ViewPager2>(R.id.vi_stream).currentItem,false)
                    }
                }

                "oninit"->{//下次onPause时不暂停视频
                    exeVideoPause=false
                }

                "onPause"->{
                    canLooping(false)
                    videoPlayManager.pause()
                    getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)?.setSeekBarStyle(false)
                    updatePlayIconState(findViewById<ViewPager2>(R.id.vi_stream).currentItem,true)
                }
            }
        }
    }

     /**
      * Keeps the field and the player's looping setting in step; the field is later reapplied by
      * startPlay.
      */
     fun canLooping(canLooping:Boolean){
        this.canLooping=canLooping
        videoPlayManager.setLooping(canLooping)
    }

    /**
     * The layout must be set before the find calls, the UI flags are read after the immersive
     * update, and the adapter is built before the LiveData observers that write into it; loading
     * starts last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.immersionvideostreamview)
        ImmersiveManager.getInstance().updateImmersiveStatus(this@VideoImmersionStreamActivity, false)
        defaultPlayUIOption=window.decorView.systemUiVisibility
        videoPlayManager = VideoPlayManager.getInstance()
        intent.data?.apply {
            // A from_page query value of exactly "1" marks the launch as from SP; any other value
            // or no data leaves it false.
            isFromSP="1".equals(getQueryParameter("from_page"))
        }
        initViewPager2()
        initViewContent()
        mOrientationHelper= OrientationHelper(this,this)
        audioManagerHelper = AudioManagerHelper(this@VideoImmersionStreamActivity, object : AudioFoucsChangeListener {
            override fun loss() {}
            override fun gain() {}
        })
        onLiveDataObserver()
        autoPlay = VAutoPlayManager.getInstance().canAutoPlay(this)
        viewModel.load4Loacl()
        viewModel.load4Net(this)
    }

    /**
     * Moves the title bar down by the status bar height because the activity draws under the
     * status bar.
     */
    private fun initViewContent(){
        val statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(this)
        val layoutParams = findViewById<RelativeLayout>(R.id.title_bar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin += statusBarHeight
        findViewById<RelativeLayout>(R.id.title_bar).layoutParams=layoutParams
        // The voice button is hidden, but its click handler still flips voiceState and updates the
        // player and icon.
        findViewById<TextView>(R.id.title_voice).visibility=View.GONE
        findViewById<TextView>(R.id.title_voice).setOnClickListener {
            voiceState=!voiceState
            videoPlayManager.changeAudioStatus(voiceState)
            refreshAudioIcon(voiceState)
        }
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
    }

    /**
     * Wires adapter callbacks and page listeners before the adapter is attached to the pager.
     */
    private fun initViewPager2(){
        adapter = VIVideoStreamAdapter(this)
        adapter.onVideoFullScreenBackListener = onVideoFullScreenBackListener
        adapter.shareDismissListener = shareDismissListener
        adapter.shareShowListener = shareShowListener
        adapter.addAutoPlayListener(onAutoPlayListener)
        adapter.setOnVideoFullScreenListener(videoFullScreenListener)
        adapter.addOnDataUpdateListener(object:VIVideoStreamAdapter.OnDataUpdateListener{
            override fun onUpdata(itemModel: BlackStreamItemModel,position:Int) {
                // Items loaded from the local cache may lack a scrubber preview or follow button;
                // either gap triggers a network request for that position, answered in the
                // videoCommonResult observer.
                if (itemModel.isFromLocal){
                    val status = itemModel.status
                    val scrubberPreview = status.cardInfo?.media?.scrubber_preview
                    val followUserButton = status.followUserButton
                    if (scrubberPreview==null || followUserButton==null){
                        viewModel.loadVideoCommon(this@VideoImmersionStreamActivity,status.id,status.topicId, position)
                    }
                }
            }
        })
        findViewById<ViewPager2>(R.id.vi_stream).registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            // Remembers the selected page so that playback starts there once scrolling settles.
            private var currentPisiton=0
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is the idle state; only then does the settled page start playing and
                // load its preview.
                if (state == 0) {
                    /*-------------处理当前及相邻view的 缩略图逻辑---------*/
                    startPlay(state,currentPisiton)
                    updatePreview(currentPisiton)
                }
            }

            // Covers and resets the play icons of both neighbours, loads more when the last page
            // is selected, and fetches extend data and, for long posts, the long text.
            override fun onPageSelected(position: Int) {
                currentPisiton=position
                /*-------------切换显示逻辑------------*/
                showCover(position-1,true)
                showCover(position+1,true)
                updatePlayIconState(position -1,false)
                updatePlayIconState(position +1,false)

                val itemCount = adapter.itemCount
                if (itemCount>0 && position==itemCount -1){
                    viewModel.loadMore4Net(this@VideoImmersionStreamActivity)
                }

                val status = (adapter.requereData()[position] as BlackStreamItemModel).status

                /***********************处理负反馈数据与文章数据**************************/
                viewModel.loadExtend(this@VideoImmersionStreamActivity,status)
                if (status.isLongStatus){
                    viewModel.loadLongText(this@VideoImmersionStreamActivity,status,false)
                }
            }

        })
        // Waits until page 0 has a bound item view, then removes itself and starts the first video
        // once; without it the first page would never be started, since no page change fires.
        findViewById<ViewPager2>(R.id.vi_stream).viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                if (getItemView(0)!=null){
                    findViewById<ViewPager2>(R.id.vi_stream).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    showCover(0,false)
                    startPlay(0,0)
                }
            }

        })
        findViewById<ViewPager2>(R.id.vi_stream).adapter=adapter
    }

    fun updatePreview(position: Int){
        val itemView = getItemView(position)
        if (itemView!=null){
            itemView.updatePreview()
        }
    }

    /**
     * Aspect ratio of the current video used only for logging: 1920×1080 gives about 1.78.
     */
    private fun judgeScale():Float {
        val videoMediaPlayer = videoPlayManager.mMediaPlayer()
        return (videoMediaPlayer.videoWidth*1F/videoMediaPlayer.videoHeight)
    }

    /**
     * Computes the scale that makes the view height fill the screen after rotation: a 1080-wide
     * screen and a 608-high view give about 1.78. A NaN result or a view taller than the screen is
     * wide returns false, and no rotation happens.
     */
    private fun judgeVideoScale(viewHeight:Int):Boolean{
        val screenSize = sourceContext.getScreenSize()
        val videoRealScale= screenSize.first*1f/viewHeight
        if (videoRealScale.isNaN() || videoRealScale<1){
            return false
        }else {
            videoScale=videoRealScale
            return true
        }
    }

    /**
     * Sensor value 1 maps to 1, 3 maps to -1, and any other value maps to portrait 0; full-screen
     * taps pass 3 and the back button passes 0.
     */
    override fun onOrientationChanged(orientation: Int) {
        if (!canOrientation){
            return
        }
        if (orientation == 1) {
            orientationVideoView(1)
        } else if (orientation == 3) {
            orientationVideoView(-1)
        }else{
            orientationVideoView(0)
        }
    }

    // 1、-1为横屏，0为竖屏
    fun orientationVideoView(orientation:Int) {
        val videoPlayerView = videoPlayManager.requestVideoPalyTextureView()  ?: return
        if (!judgeVideoScale(videoPlayerView.height))return
        var tempScale= if (videoScale.isNaN()) 1F else videoScale
        if (currentRotation == 0F && orientation == 0) {
            return
        }
        if (currentRotation == 90F && orientation == -1) {
            return
        }
        if (orientation == 1) {
            // Rotating to -90 while scaling by videoScale makes the 608-high view about 1080 tall,
            // so after rotation it spans the screen width.
            val rotation = ObjectAnimator.ofFloat(videoPlayerView, "Rotation", currentRotation, -90F)
            val scaleX = ObjectAnimator.ofFloat(videoPlayerView, "scaleX", 1F, tempScale)
            val scaleY= ObjectAnimator.ofFloat(videoPlayerView, "scaleY", 1F, tempScale)
            val animatorSet= AnimatorSet()
            animatorSet.duration = 300
            animatorSet.interpolator = AccelerateInterpolator()
            animatorSet.playTogether(scaleX,scaleY,rotation)
            animatorSet.start()
            currentRotation = -90F
        } else if (orientation == -1) {
            val rotation = ObjectAnimator.ofFloat(videoPlayerView, "Rotation", currentRotation, 90F)
            val scaleX = ObjectAnimator.ofFloat(videoPlayerView, "scaleX", 1F, tempScale)
            val scaleY= ObjectAnimator.ofFloat(videoPlayerView, "scaleY", 1F, tempScale)
            val animatorSet= AnimatorSet()
            animatorSet.duration = 300
            animatorSet.interpolator = AccelerateInterpolator()
            animatorSet.playTogether(scaleX,scaleY,rotation)
            animatorSet.start()
            currentRotation = 90F
        }else{
            // The portrait return starts the scale from tempScale, so it relies on videoScale
            // still holding the value used when going landscape.
            val rotation = ObjectAnimator.ofFloat(videoPlayerView, "Rotation", currentRotation, 0F)
            val scaleX = ObjectAnimator.ofFloat(videoPlayerView, "scaleX", tempScale, 1F)
            val scaleY= ObjectAnimator.ofFloat(videoPlayerView, "scaleY", tempScale, 1F)
            val animatorSet= AnimatorSet()
            animatorSet.duration = 300
            animatorSet.interpolator = AccelerateInterpolator()
            animatorSet.playTogether(scaleX,scaleY,rotation)
            animatorSet.start()
            currentRotation = 0F
        }
        showAndHideContent(orientation)
    }

    private fun refreshAudioIcon(status:Boolean){
        if (status){
            findViewById<TextView>(R.id.title_voice).setBackgroundResource(R.drawable.title_voice_on)
        }else{
            findViewById<TextView>(R.id.title_voice).setBackgroundResource(R.drawable.title_voice_off)
        }
    }

    /**
     * Landscape hides the title bar, shows big-screen controls, blocks swiping between pages and
     * turns looping on; portrait reverses each of these.
     */
    private fun showAndHideContent(orientation: Int){
        val itemView = getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)
        itemView?.showContent(orientation)
        isHorizontal= if (orientation== 0){
            false
        }else{
            true
        }

        updateStatusBarState(isHorizontal)

        if (isHorizontal){
            findViewById<RelativeLayout>(R.id.title_bar).visibility=View.GONE
            itemView?.showBigScreenMediaContral(true,orientation)
            findViewById<ViewPager2>(R.id.vi_stream).isUserInputEnabled=false
            canLooping(true)
        }else{
            findViewById<RelativeLayout>(R.id.title_bar).visibility=View.VISIBLE
            itemView?.showBigScreenMediaContral(false,orientation)
            findViewById<ViewPager2>(R.id.vi_stream).isUserInputEnabled=true
            canLooping(false)
        }

    }

    /**
     * Landscape applies full-screen immersive flags; portrait restores the flags captured in
     * onCreate rather than computing new ones.
     */
    private fun updateStatusBarState(horizontal: Boolean){
        val sysUiVisibility=if (horizontal){ (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)}else{defaultPlayUIOption; }
        window?.decorView?.systemUiVisibility=sysUiVisibility
    }

    /**
     * getItemView returns null for pages that are not bound, including -1 and one past the end, so
     * neighbour calls on edge pages are skipped.
     */
    fun showCover(position: Int, isShow: Boolean) {
        if (autoPlay){
            val itemView = getItemView(position)
            itemView?.showCover(isShow)
        }
    }

    /**
     * Starts or pauses the periodic progress updates of the page's view.
     */
    fun showProgress(position: Int, isShow: Boolean) {
        if (autoPlay){
            val itemView = getItemView(position)
            if (itemView!=null){
                itemView.mUpdateProgressHandler.let {
                    if (isShow){
                        it.postUpdateDisplay()
                    }else{
                        it.sendPauseDisplayMessage()
                    }
                }
            }
        }
    }

    /**
     * Hands the pager and position to VIAutoPlayUtils, then reapplies the activity's sound and
     * looping settings and marks the current page as playing.
     */
    fun startPlay(state :Int,position: Int){
        if (autoPlay){
            VIAutoPlayUtils.getInstance().autoPlay(findViewById<ViewPager2>(R.id.vi_stream), state, false, position, videoListController,this)
            videoPlayManager.changeAudioStatus(voiceState)
            if (!isPause()){
                videoPlayManager.showController(false)
            }
            canLooping(canLooping)
            getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)?.setSeekBarStyle(true)
            updatePlayIconState(findViewById<ViewPager2>(R.id.vi_stream).currentItem,false)
        }
    }

    fun updatePlayIconState(currentPosition: Int,isPause:Boolean){
        if (autoPlay){
            getItemView(currentPosition)?.updatePlayIconState(isPause)
        }
    }

    /**
     * Finds the page by a view tag equal to its adapter position, so the adapter must tag item
     * views with Int positions.
     */
    private fun getItemView(index: Int): VIVIdeoStreamItemView? {
        return findViewById<ViewPager2>(R.id.vi_stream)?.findViewWithTag<VIVIdeoStreamItemView>(index)
    }

    override fun getUICode(): String {
        return "30000517"
    }

    override fun immersiveStatus(): Boolean {
        return true
    }

    override fun needUnregiestEventBus(): Boolean {
        return false
    }

    /**
     * A messageResult first value of 0 is the first load, which fills the adapter only when the
     * list is non-empty; 1 appends a further page of items.
     */
    private fun onLiveDataObserver(){
        viewModel.messageResult.observe(this) {
            when (it.first){
                0->{
                    it.second.run {
                        /*首次进入加载数据*/
                        if (!it.second.isNullOrEmpty()){
                            adapter.putData(it.second as MutableList<BlackStreamItemModel>)
                        }
                    }
                }
                1->{
                    /*加载到更多数据*/
                    adapter.insertData(it.second as MutableList<BlackStreamItemModel>)
                }
            }
        }

        // The first value is the item position. isFromLocal is cleared so the item is not
        // requested again, and the preview and follow button are filled only if still missing and
        // only when that page's view exists.
        viewModel.videoCommonResult.observe(this@VideoImmersionStreamActivity){
            /*逻辑：本地数据可以直接显示请求网络数据进行数据补充（封面+左下角部分功能）*/
            val blackStreamItemModel = adapter.requereItem(it.first)
            if (blackStreamItemModel!=null){
                blackStreamItemModel.isFromLocal=false
            }
            val itemView = getItemView(it.first)
            if (itemView!=null){
                val metaData = adapter.requereItemMeidadata(it.first)
                /*封面及缩略图data*/
                if (metaData!=null && metaData.scrubber_preview==null){
                    metaData.scrubber_preview= it.second.preview
                    itemView.updateSeekBarData(it.second.preview)
                    itemView.updatePreview()
                }
                /*左下角信息*/
                val status = adapter.requereItemStatus(it.first)
                if (status!=null && status.followUserButton==null){
                    status.followUserButton=it.second.followButton
                    itemView.updateUserFollewButton(status.followUserButton)
                }
            }
        }

        // Attaches the loaded menu list to the object given as the first value.
        viewModel.menuListResult.observe(this@VideoImmersionStreamActivity){
            val mblogMenus = it.first
            mblogMenus.mblogMenus=it.second
        }

        // Refreshes the text line limit of the current page only while the activity is alive.
        viewModel.longTextResult.observe(this@VideoImmersionStreamActivity){
            if (!isFinishing && !isDestroyed){
                val itemView = getItemView(findViewById<ViewPager2>(R.id.vi_stream).currentItem)
                if (itemView!=null){
                    itemView.updateMaxLineView()
                }
            }
        }

    }

    /**
     * Tracks watch time. Starting playback opens an interval and records the position and aspect
     * ratio for the log; pause closes it, resume reopens it, and close logs the total and resets.
     */
    private val onAutoPlayListener=object:VIVideoStreamAutoPlayTextureView.OnAutoPlayListener{
        override fun onStartPlay() {
            autoPlay=true
            showCover(findViewById<ViewPager2>(R.id.vi_stream).currentItem,false)
            showProgress(findViewById<ViewPager2>(R.id.vi_stream).currentItem,true)

            //数据上传
            startTime=System.currentTimeMillis()
            timeLogPosition=findViewById<ViewPager2>(R.id.vi_stream).currentItem
            currenScrale=judgeScale()
        }
        override fun onClose(autoPlay: Boolean) {
            showProgress(findViewById<ViewPager2>(R.id.vi_stream).currentItem,false)

            //数据上传
            postEffectiveTime()
        }

        // Example: play 10 s, pause, resume, play 5 s and close gives an effectiveTime of 15000
        // that is logged for timeLogPosition, then all counters return to 0.
        fun postEffectiveTime(){
            endTime=System.currentTimeMillis()
            if (startTime!=0L) effectiveTime+=endTime-startTime
            MediaLogHelper.logVIMedia(this@VideoImmersionStreamActivity,adapter.requereItemMeidadata(timeLogPosition),currenScrale,effectiveTime)
            effectiveTime=0
            startTime=0
            endTime=0
        }

        override fun onLastSecond(second: Long,canLook:Boolean) {

        }

        override fun onFive() {
        }

        override fun onVideoClick(position:Int) {
        }

        override fun onChangeContainer() {
        }

        // Adds the running interval to the total; startTime is zeroed so that a close while paused
        // adds nothing more.
        override fun onVideoPause() {
            endTime=System.currentTimeMillis()
            effectiveTime+=endTime-startTime
            startTime=0
            endTime=0
        }

        override fun onVideoResume() {
            startTime=System.currentTimeMillis()
        }

        // When a video ends and looping is off, moves to the next page unless the current page is
        // the last.
        override fun onNext() {
            if (canLooping)return
            val itemCount = adapter.itemCount
            if (findViewById<ViewPager2>(R.id.vi_stream).currentItem!=itemCount-1){
                findViewById<ViewPager2>(R.id.vi_stream).setCurrentItem(findViewById<ViewPager2>(R.id.vi_stream).currentItem+1)
            }

        }

        // Forces landscape through value 3, which becomes a 90-degree rotation.
        override fun goToFull(position:Int) {
            onOrientationChanged(3)
        }

    }

    private val onVideoFullScreenBackListener=object:VIBigScreenProgressBar.OnVideoFullScreenBackListener{
        override fun onBack() {
            onOrientationChanged(0)
        }
    }

    /**
     * While the share dialog is open, looping is on and rotation is ignored; dismissing it
     * restores both.
     */
    private val shareDismissListener=object:ShareBuilder.OnDialogDismissListener{
        override fun onDismiss() {
            canLooping(false)
            canOrientation=true
        }
    }

    private val shareShowListener=object:VIVideoStreamButtonsView.OnShareShowListener{
        override fun onShareShow() {
            canLooping(true)
            canOrientation=false
        }
    }

    private val videoFullScreenListener= object :VIVIdeoStreamItemView.OnVideoFullScreenListener{
        override fun onFullScreen() {
            onOrientationChanged(3)
        }
    }

    private val videoListController= object : VIIVideoListController {
        override fun onScrollStateChanged(recyclerView: ViewPager2?, newState: Int) {
        }
    }

}
