/*
 * Drives the screen side of a full-screen video stream: it binds the toolbar and list views of the
 * given activity, sets per-card highlight, cover and play-state flags in BlackStreamAdapter, and
 * decides when AutoPlayUtils should start playback. The presenter requests these changes and is
 * asked for the playing cell position. setPresenter and bindView must both run before any click or
 * scroll arrives, because the presenter and the views are lateinit. Scrolling to a target is split
 * between scrollTo and the scroll listener, which share forcePosition, forceToPlay, move and
 * isToPlay so that playback starts once the target card sits at the top of the list.
 */
package com.sina.wbsupergroup.video.blackstream

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.business.base.ServiceViewModel
import com.sina.wbsupergroup.foundation.utils.ActivityUtils
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.blackstream.adapter.BlackStreamAdapter
import com.sina.wbsupergroup.video.blackstream.common.BlackStreamContract
import com.sina.wbsupergroup.video.interfaces.IVideoListController
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.wbsupergroup.video.util.SupportListener
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.setting.VAutoPlayManager

class BlackStreamView(activity: AppCompatActivity) : BlackStreamContract.View {

    private lateinit var presenter: BlackStreamContract.Presenter
    override lateinit var recyclerView: RecyclerView
        private set
    val context: AppCompatActivity = activity
    /**
     * Service registry scoped to the activity; IVideoListController is looked up from it each time
     * autoplay runs rather than held in a field.
     */
    val serviceManager = ViewModelProvider(activity).get(ServiceViewModel::class.java)
    /**
     * Adapter position that AutoPlayUtils should force to play, or -1 when no forced target is
     * pending; it is reset after playback starts or when the list goes idle.
     */
    private var forcePosition = -1
    private lateinit var backTv: TextView
    private lateinit var voiceTv: TextView
    private var forceToPlay = false
    private lateinit var titleTv: TextView
    private lateinit var nextTv: LinearLayout
    /**
     * Set when scrollTo jumps with scrollToPosition; the next onScrolled call consumes it to align
     * the card to the top.
     */
    private var move = false

    /**
     * When false, autoplay is held back during scroll state changes and runs once at idle instead;
     * only the last-video case in scrollTo sets it false.
     */
    private var isToPlay = true

    override fun bindView() {
        recyclerView = context.findViewById(R.id.black_stream_recyclerview)
        recyclerView.addOnScrollListener(scrollListener)
        backTv = context.findViewById(R.id.title_back)
        voiceTv = context.findViewById(R.id.title_voice)
        titleTv = context.findViewById(R.id.title_center)
        nextTv = context.findViewById(R.id.black_stream_next)
        // Hides the button and forces play of the card after the one now playing, so if card 3 is
        // playing, the list scrolls to card 4 and plays it.
        nextTv.setOnClickListener {
            nextTv.visibility = View.GONE
            scrollTo(presenter.getPlayingCellPositon() + 1, true)
        }
        setUpToolbar()
        setVoiceState()
    }

    private fun setUpToolbar() {
        backTv.setOnClickListener {
            context.finish()
        }
        // The presenter flips the audio first, then the player and icon are re-synced from the
        // autoplay setting.
        voiceTv.setOnClickListener {
            presenter.changeAudioStatus()
            setVoiceState()
        }
    }

    /**
     * Player audio and the icon follow the autoPlay flag of VAutoPlayManager: on when it is true,
     * off otherwise.
     */
    private fun setVoiceState() {
        if (!VAutoPlayManager.getInstance().autoPlay) {
            VideoPlayManager.getInstance().changeAudioStatus(false)
            refreshAudioIcon(false)
        } else {
            VideoPlayManager.getInstance().changeAudioStatus(true)
            refreshAudioIcon(true)
        }
    }

    override fun showLoading() {

    }

    override fun changeBrightness(recyclerView: RecyclerView) {

    }

    override fun changeTitleViewAlpha(dark: Boolean, visible: Boolean) {
        if (visible) {
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }
        if (dark) { // 切换到暗色模式。
            titleTv.setTextColor(context.resources.getColor(R.color.blackstream_dark))
            backTv.setBackgroundResource(R.drawable.navigationbar_icon_back_dark)
            // In both colour modes the volume icon follows the autoplay setting, not the player's
            // current audio state.
            if (VAutoPlayManager.getInstance().autoPlay) {
                voiceTv.setBackgroundResource(R.drawable.videofeed_volume_on_dark_bs)
            } else {
                voiceTv.setBackgroundResource(R.drawable.videofeed_volume_off_dark_bs)
            }
        } else {
            titleTv.setTextColor(Color.WHITE)
            backTv.setBackgroundResource(R.drawable.title_back_white)
            if (VAutoPlayManager.getInstance().autoPlay) {
                voiceTv.setBackgroundResource(R.drawable.title_voice_on)
            } else {
                voiceTv.setBackgroundResource(R.drawable.title_voice_off)
            }
        }
    }

    override fun darkPlayingCard(position: Int, light: Boolean, cover: Boolean, operation: Boolean, playState: Boolean) {
        // Each adapter setter returns true only when it changed the stored state, so the item is
        // rebound at most once, and only if something differed.
        var notify = false
        if ((recyclerView.adapter as BlackStreamAdapter).lightCard(position, light)) notify = true
        if ((recyclerView.adapter as BlackStreamAdapter).showCover(
                        position,
                        cover
                )
        ) notify = true
        if ((recyclerView.adapter as BlackStreamAdapter).lightCardOperation(
                        position,
                        operation
                )
        ) notify = true
        if ((recyclerView.adapter as BlackStreamAdapter).setPlayState(position, playState)) notify = true
        if (notify) {
            LogUtils.d("zbhdark", "======DARKPLAYINGCARD     current : $position")
            // Passing a payload lets the adapter do a partial bind of the card instead of a full
            // rebind.
            recyclerView.adapter?.notifyItemChanged(position, "payload")
        }
    }

    override fun lightCard(position: Int, light: Boolean, cover: Boolean, forceLight: Boolean) {
        // Forced lighting marks the card lit, shows its operations, hides the cover and sets play
        // state on, and it always notifies whether or not anything changed.
        if (forceLight) {
            (recyclerView.adapter as BlackStreamAdapter).lightCard(position, true)
            (recyclerView.adapter as BlackStreamAdapter).lightCardOperation(
                    position,
                    true
            )
            (recyclerView.adapter as BlackStreamAdapter).showCover(
                    position,
                    false
            )
            (recyclerView.adapter as BlackStreamAdapter).setPlayState(position, true)
            recyclerView.adapter?.notifyItemChanged(position, "payload")
        } else {
            var notify = false
            if ((recyclerView.adapter as BlackStreamAdapter).lightCard(position, light)) notify = true
            if ((recyclerView.adapter as BlackStreamAdapter).lightCardOperation(
                            position,
                            light
                    )
            ) notify = true
            if ((recyclerView.adapter as BlackStreamAdapter).showCover(
                            position,
                            cover
                    )
            ) notify = true
            // Play state is the inverse of cover, so a card showing its cover is marked as not
            // playing.
            if ((recyclerView.adapter as BlackStreamAdapter).setPlayState(position, !cover)) notify = true
            if (notify) {
                recyclerView.adapter?.notifyItemChanged(position, "payload")
            }
        }
    }

    override fun refreshAudioIcon(audioOn: Boolean) {
        if (audioOn) {
            voiceTv.setBackgroundResource(R.drawable.title_voice_on)
        } else {
            voiceTv.setBackgroundResource(R.drawable.title_voice_off)
        }
    }

    override fun setSupportScrollListener(listener: SupportListener) {

    }

    /**
     * The parameter shadows the field of the same name; the field is only overwritten when
     * forceToPlay is true, but the parameter is used for all positioning below.
     */
    override fun scrollTo(forcePosition: Int, forceToPlay: Boolean) {
        this.forceToPlay = forceToPlay
        if (forceToPlay) {
            this.forcePosition = forcePosition
        }
        // If the target lies below the viewport, the list jumps there without animation and
        // onScrolled finishes the alignment through move.
        if ((recyclerView.layoutManager as VirtualLayoutManager).findLastVisibleItemPosition() < forcePosition) {
            recyclerView.scrollToPosition(forcePosition)
            move = true
        } else {
            val targetView = recyclerView.layoutManager?.findViewByPosition(forcePosition)
            if (targetView != null) {
                if (targetView.top == 0) {// 已经是顶部
                    isToPlay = true
                    (recyclerView.adapter as BlackStreamAdapter).updateMediaData(forcePosition)
                    val service = serviceManager.getService(IVideoListController::class.java)
                    // The card is already at the top, so playback starts right away and the
                    // pending force target is cleared.
                    AutoPlayUtils.autoPlay(recyclerView, RecyclerView.SCROLL_STATE_IDLE, forceToPlay, forcePosition, service, context)
                    this.forceToPlay = false
                    this.forcePosition = -1
                } else {// 在最后一个视频情况下 目标视图不能满屏显示 否则 此view滑动到 列表最上面
                    // videoCount - 1 is the final video; its view may be shorter than the screen
                    // and then cannot reach the top.
                    if (forcePosition == (recyclerView.adapter as BlackStreamAdapter).videoCount - 1) {
                        val rect = Rect()
                        targetView.getLocalVisibleRect(rect)
                        // The card is partly clipped: with isToPlay false it scrolls by its top
                        // offset, and playback waits for the idle state in the scroll listener.
                        // For example, a 600 px card showing only 400 px scrolls by its top before
                        // playing.
                        if (rect.bottom - rect.top < targetView.measuredHeight) {
                            isToPlay = false
                            recyclerView.smoothScrollBy(0, targetView.top)
                        } else {
                            (recyclerView.adapter as BlackStreamAdapter).updateMediaData(forcePosition)
                            val service = serviceManager.getService(IVideoListController::class.java)
                            AutoPlayUtils.autoPlay(recyclerView, RecyclerView.SCROLL_STATE_IDLE, forceToPlay, forcePosition, service, context)
                            this.forceToPlay = false
                            this.forcePosition = -1
                        }
                    } else {// 这里需要得做滑动处理 直接滑动到最上面
                        isToPlay = true
                        // Autoplay then runs in onScrollStateChanged as the smooth scroll moves
                        // through its states.
                        recyclerView.smoothScrollBy(0, targetView.top)
                    }
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (context == null) return
            // Checked before the zero-delta return because RecyclerView also reports onScrolled(0,
            // 0) after a layout pass, which is how the jump from scrollTo reaches this point.
            if (move) {
                move = false
                // Aligns the card after the playing one to the top, rather than the card at
                // forcePosition.
                val view = recyclerView.layoutManager?.findViewByPosition(presenter.getPlayingCellPositon() + 1)
                if (view != null) {
                    recyclerView.smoothScrollBy(0, view.top)
                }
            }
            if (dx == 0 && dy == 0) return
            val service: IVideoListController? = serviceManager.getService(IVideoListController::class.java)
            // Only real movement gets here; it updates autoplay tracking, refreshes the title and
            // hides the next button.
            AutoPlayUtils.onScroll(context, recyclerView, service, 0, 0, false, false)
            presenter.updateTitle(false)
            showGoNextView(false)
            // 在recyclerView滑动的时候判断是否需要加载更多
            val visibleItemCount = (recyclerView.layoutManager as VirtualLayoutManager).findLastVisibleItemPosition()
            // When the holder at the last visible position is the load-more footer, the presenter
            // is asked for more; this repeats on each scroll step while the footer stays last
            // visible.
            if ((recyclerView.layoutManager as VirtualLayoutManager).getChildViewHolder(recyclerView.layoutManager?.findViewByPosition(visibleItemCount)) is BlackStreamAdapter.BlackStreamMoreItemHolder) {
                presenter.loadMore()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (ActivityUtils.isDestroyedActivity(context)) return
            LogUtils.d("zbhzbh", "scrolllistener auto play " + forceToPlay + "  force position " + forcePosition + "  is to play: " + isToPlay)
            // Every state change is passed to AutoPlayUtils along with the pending force target.
            if (isToPlay) {
                val service = serviceManager.getService(IVideoListController::class.java)
                AutoPlayUtils.autoPlay(recyclerView, newState, forceToPlay, forcePosition, service, activity)
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.d("zbhzbh", "SCROLL_STATE_IDLE auto play " + forceToPlay + "  force position " + forcePosition + "  is to play: " + isToPlay)
                // Deferred play from the last-video case in scrollTo: isToPlay is restored and the
                // card at forcePosition plays once motion stops.
                if (!isToPlay) {
                    isToPlay = true
                    (recyclerView.adapter as BlackStreamAdapter).updateMediaData(forcePosition)
                    val service = serviceManager.getService(IVideoListController::class.java)
                    AutoPlayUtils.autoPlay(recyclerView, RecyclerView.SCROLL_STATE_IDLE, forceToPlay, forcePosition, service, activity)
                }
                // A force target lasts for one scroll sequence only and is cleared at every idle.
                this@BlackStreamView.forceToPlay = false
                this@BlackStreamView.forcePosition = -1
                // Image loads are paused while dragging or settling and resumed at idle.
                GlideApp.with(context).resumeRequests()
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                GlideApp.with(context).pauseRequests()
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                GlideApp.with(context).pauseRequests()
            }
        }
    }

    /**
     * Visibility is only touched when it would actually change.
     */
    override fun showGoNextView(show: Boolean) {
        if (show) {
            if (nextTv.visibility == View.GONE) {
                nextTv.visibility = View.VISIBLE
            }
        }
        if (!show) {
            if (nextTv.visibility == View.VISIBLE) {
                nextTv.visibility = View.GONE
            }
        }
    }

    override fun setPresenter(presenter: BlackStreamContract.Presenter) {
        // Must be set before any listener attached in bindView fires, since the presenter is
        // lateinit.
        this.presenter = presenter
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

    }

}
