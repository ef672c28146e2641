/*
 * Declares the contract for a video stream screen split into view, presenter and model roles. The
 * view owns the RecyclerView and renders card states, title alpha, brightness, a go-next hint and
 * the audio icon. The presenter starts from an Intent through load, pages with loadMore, tracks
 * flow and playing positions and forwards scroll listeners. The model reads the oid, since id and
 * initial cards from the Intent, then fetches further pages with getCardForNet. Results return
 * through NetCallback, which splits failures into error and netError.
 */
package com.sina.wbsupergroup.video.blackstream.common

import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.foundation.business.base.BaseContract
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.video.autoplay.VideoListItem
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamDataModel
import com.sina.wbsupergroup.video.util.SupportListener
import com.sina.weibo.wcff.base.BaseView

class BlackStreamContract {

    interface View : BaseView<Presenter> {


        fun showLoading()

        val recyclerView: RecyclerView

        /**
         * Flags choose which overlays the lit card at this adapter position shows.
         */
        fun lightCard(position: Int, showIcon: Boolean, showTitle: Boolean, showMask: Boolean)

        /**
         * Flags set loading display, immediate playback and animation for the dimmed playing card.
         */
        fun darkPlayingCard(position: Int, showLoading: Boolean, playNow: Boolean, needLoading: Boolean, animation: Boolean)

        fun changeTitleViewAlpha(show: Boolean, anim: Boolean)

        fun changeBrightness(recyclerView: RecyclerView)

        fun setSupportScrollListener(supportListener: SupportListener)

        fun scrollTo(position: Int, smooth: Boolean)

        fun showGoNextView(show: Boolean)
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
        fun refreshAudioIcon(isAudioOn: Boolean)
        fun bindView()
    }

    interface Presenter : BaseContract.LifeCycleActivityPresenter {

        fun isEmptyView(): Boolean

        fun getFlowPosition(): Int

        fun getPlayingCellPositon(): Int

        fun getVideoListtem(): VideoListItem

        fun updateTitle(show: Boolean)

        fun setSupportListener(supportListener: SupportListener?)

        fun scrollTo(position: Int, smooth: Boolean)

        fun load(intent: Intent)

        fun changeAudioStatus()
        fun onStart()
        fun loadMore()
        fun sendDarkMsg()
    }


    interface Model {
        fun getOid(intent: Intent): String

        fun getSinceId(intent: Intent): String

        fun getCard(intent: Intent): ArrayList<Status>

        /**
         * The caller supplies the paging cursor, which may be null; results arrive asynchronously
         * through netCallback instead of a return value.
         */
        fun getCardForNet(sinceId: String?, oid: String, netCallback: NetCallback<BlackStreamDataModel>)

    }

    /**
     * Success carries the parsed data, while error and netError report the two failure kinds
     * apart.
     */
    interface NetCallback<T> {
        fun finish(streamData: T)
        fun error()
        fun netError()
    }
}
