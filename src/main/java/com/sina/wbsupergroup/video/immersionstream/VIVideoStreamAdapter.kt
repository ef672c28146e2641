/*
 * Backs a RecyclerView of immersive video items with two parallel lists, one of item models and
 * one of per-item playback state, kept at the same length so index i of each refers to the same
 * item. putData replaces everything and insertData appends, each adding a fresh state per new
 * item. Every bind pushes the current listeners and the shared state list into the item view, and
 * the view reports state changes back through stateChangeListener. Listeners take effect only for
 * views bound after they are set.
 */
package com.sina.wbsupergroup.video.immersionstream

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.share.ShareBuilder
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamItemModel
import com.sina.wbsupergroup.video.immersionstream.view.VIBigScreenProgressBar
import com.sina.wbsupergroup.video.immersionstream.view.VIVIdeoStreamItemView
import com.sina.wbsupergroup.video.immersionstream.view.VIVideoStreamAutoPlayTextureView
import com.sina.wbsupergroup.video.immersionstream.view.VIVideoStreamButtonsView
import com.sina.wbsupergroup.video.interfaces.IVideoListAdapter
import com.sina.weibo.wcff.CompatWBContext

/**
 * <pre>
 * desc   : hava one viitemrootlayout
</pre> *
 */
class VIVideoStreamAdapter(
    private val context: AppCompatActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IVideoListAdapter<MutableList<BlackStreamItemModel>> {
    /**
     * Parallel to itemStateList: every path that adds a model also adds one fresh VideoItemState,
     * so stateChangeListener can index the state list by adapter position.
     */
    private val videoDatas: MutableList<BlackStreamItemModel> = ArrayList()
    private var itemStateList: MutableList<VIVIdeoStreamItemView.VideoItemState> = ArrayList()
    private var autoPlayListener: VIVideoStreamAutoPlayTextureView.OnAutoPlayListener? = null
    private var videoFullScreenListener: VIVIdeoStreamItemView.OnVideoFullScreenListener? = null
    private var onDataUpdateListener: OnDataUpdateListener? = null
    fun insertData(data: MutableList<BlackStreamItemModel>) {
        // An empty batch returns early, so no zero-length insert is notified and neither list
        // changes.
        if (data.size == 0) {
            return
        }
        // The old size is the index where the new batch starts; with 5 existing items and 3 new
        // ones this notifies an insert at 5 with count 3.
        val position = videoDatas.size
        videoDatas.addAll(data)
        val size = data.size
        for (i in 0 until size) {
            itemStateList.add(VIVIdeoStreamItemView.VideoItemState())
        }
        notifyItemRangeInserted(position, size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val holder_new = holder as VideoStreamItemHolder
        val blackStreamItemModel = videoDatas[i]
        val dataStatus = blackStreamItemModel.status
        // The view is tagged with its bound position, which changes when a recycled view is
        // rebound to another item.
        holder_new.videoView.tag = i
        holder_new.videoView.addAutoPlayListener(autoPlayListener)
        holder_new.videoView.setOnStateChangedListener(stateChangeListener)
        holder_new.videoView.setOnVideoFullScreenListener(videoFullScreenListener)
        // The whole shared state list goes in with i, so the view can read the saved state for
        // this position instead of starting from scratch.
        holder_new.videoView.update(itemStateList, dataStatus, i, CompatWBContext(context))
        holder_new.videoView.addVideoFullScreenBackListener(onVideoFullScreenBackListener)
        holder_new.videoView.updateBottomButtonListener(shareDismissListener, shareShowListener)
        // Fires on every bind, including rebinds of items scrolled back into view, not only when
        // data first arrives.
        if (onDataUpdateListener != null) {
            onDataUpdateListener!!.onUpdata(blackStreamItemModel, i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.viitemroot, parent, false)
        return VideoStreamItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return videoDatas.size
    }

    /**
     * Returns null when position is at or past the end; with 4 items, position 4 gives null.
     */
    fun requereItem(position: Int): BlackStreamItemModel? {
        if (position >= videoDatas.size) {
            return null
        }
        return videoDatas[position]
    }

    fun requereItemMeidadata(position: Int): MediaDataObject? {
        var mediaDataObject: MediaDataObject? = null
        if (position >= videoDatas.size) {
            return null
        }
        // Media info comes from the status's cardInfo, so the result is also null when that card
        // info is absent.
        val info = videoDatas[position].status.cardInfo
        if (info != null) {
            mediaDataObject = info.media_info
        }
        return mediaDataObject
    }

    fun requereItemStatus(position: Int): Status? {
        return if (position >= videoDatas.size) {
            null
        } else videoDatas[position].status
    }

    /**
     * Both lists are cleared and the removal of the old count is notified before the new range is
     * inserted; a null list leaves the adapter empty and notifies an insert of zero items.
     */
    override fun putData(list: MutableList<BlackStreamItemModel>?) {
        val oldSize = videoDatas.size
        itemStateList.clear()
        videoDatas.clear()
        notifyItemRangeRemoved(0, oldSize)
        if (list != null) {
            videoDatas.addAll(list)
            val size = videoDatas.size
            for (i in 0 until size) {
                itemStateList.add(VIVIdeoStreamItemView.VideoItemState())
            }
        }
        notifyItemRangeInserted(0, videoDatas.size)
    }

    /**
     * Returns the live backing list itself, so changes made through it skip adapter notifications
     * and the matching update of itemStateList.
     */
    override fun requereData(): MutableList<BlackStreamItemModel> {
        return videoDatas
    }

    fun addAutoPlayListener(playListener: VIVideoStreamAutoPlayTextureView.OnAutoPlayListener) {
        autoPlayListener = playListener
    }

    /**
     * Writes the state a view reports at its position; position must be below the state list size
     * or the write throws.
     */
    private val stateChangeListener: VIVIdeoStreamItemView.OnStateChangedListener = object : VIVIdeoStreamItemView.OnStateChangedListener {
        override fun onChanged(state: VIVIdeoStreamItemView.VideoItemState, position: Int) {
            itemStateList[position] = state
        }
    }

    fun addOnDataUpdateListener(dataUpdateListener: OnDataUpdateListener) {
        onDataUpdateListener = dataUpdateListener
    }

    interface OnDataUpdateListener {
        fun onUpdata(blackStreamItemModel: BlackStreamItemModel, position: Int)
    }

    /**
     * These public listeners are read at bind time, so replacing one affects only views bound
     * afterwards.
     */
    var onVideoFullScreenBackListener: VIBigScreenProgressBar.OnVideoFullScreenBackListener? = null
    var shareShowListener: VIVideoStreamButtonsView.OnShareShowListener? = null
    var shareDismissListener: ShareBuilder.OnDialogDismissListener? = null
    fun setOnVideoFullScreenListener(listener: VIVIdeoStreamItemView.OnVideoFullScreenListener) {
        videoFullScreenListener = listener
    }

    inner class VideoStreamItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var videoView: VIVIdeoStreamItemView

        init {
            // The inflated viitemroot root is cast directly, so that layout's root must be a
            // VIVIdeoStreamItemView or creating a holder throws.
            videoView = itemView as VIVIdeoStreamItemView
        }
    }
}
