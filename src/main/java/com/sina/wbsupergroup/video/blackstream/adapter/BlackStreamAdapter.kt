/*
 * Drives a RecyclerView stream of video cards mixed with "load more", loading, network-error and
 * load-fail rows. Two parallel lists back it: the row models and one VideoItemState per row. Every
 * insert, remove and reset keeps the two lists the same length and aligned by index. The flag
 * setters (lightCard, lightCardOperation, setPlayState, showCover) only change stored state and
 * return true when a value actually changed; none of them notifies. The "payload" partial bind
 * later applies those flags to the views, while updateMediaData posts the "update" payload itself.
 * Full binds hand the state list and listeners to each BlackStreamItemView, which writes state
 * changes back here by position.
 */
package com.sina.wbsupergroup.video.blackstream.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamItemModel
import com.sina.wbsupergroup.video.blackstream.view.BlackStreamAutoPlayTextureView
import com.sina.wbsupergroup.video.blackstream.view.BlackStreamItemView
import com.sina.wbsupergroup.video.blackstream.view.VideoMaxlineTextView
import com.sina.wbsupergroup.video.interfaces.IVideoListAdapter
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.CompatWBContext

/**
 * The activity is used to inflate layouts, to read strings, to build video item views and to wrap
 * a CompatWBContext for them.
 */
class BlackStreamAdapter(private val context: AppCompatActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), IVideoListAdapter<List<BlackStreamItemModel>> {

    /**
     * Holds every row, footers included, so an index here is an adapter position.
     */
    private var videoDatas: MutableList<BlackStreamItemModel> = ArrayList()
    /**
     * Must be set through setOnVideoPlayListener before the first bind of a video, more or
     * load-fail row; reading a lateinit property before it is assigned throws, so the null checks
     * in the click handlers do not guard this.
     */
    private lateinit var autoPlayListener: BlackStreamAutoPlayTextureView.OnAutoPlayListener
    private var onContentClickListener: OnContentClickListener? = null
    /**
     * Parallel to videoDatas: entry i is the overlay state of row i.
     */
    private var itemStateList: MutableList<BlackStreamItemView.VideoItemState> = ArrayList()

    /**
     * An item view reports its new state with its position; the state is stored so later "payload"
     * binds use it, and then the content click listener receives that same position, so every
     * reported state change also reaches it.
     */
    private var stateChangeListener: BlackStreamItemView.OnStateChangedListener = object : BlackStreamItemView.OnStateChangedListener {
        override fun onChanged(state: BlackStreamItemView.VideoItemState, position: Int) {
            itemStateList[position] = state
            if (onContentClickListener != null) {
                onContentClickListener!!.onClick(position)
            }
        }
    }


    /**
     * Tokens passed to notifyItemChanged and matched in the payload overload of onBindViewHolder.
     */
    companion object {
        const val payload = "payload"
        const val update = "update"
    }

    /**
     * The model type doubles as the view type, so onCreateViewHolder picks the holder from it.
     */
    override fun getItemViewType(position: Int): Int {
        return videoDatas[position].type
    }

    /**
     * Counts video rows only; for rows [video, load, video, more] the result is 2.
     */
    val videoCount: Int
        get() {
            var count = 0
            for (videoData in videoDatas) {
                if (videoData.type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO) {
                    count++
                }
            }
            return count
        }

    /**
     * The argument is an index among videos, not an adapter position: rows [V0, load, V1, V2] with
     * 1 give [V1, V2].
     */
    fun getVideoDataAfterPosition(postion: Int): List<BlackStreamItemModel> {
        val list = ArrayList<BlackStreamItemModel>()
        var i = 0
        for (videoData in videoDatas) {
            if (videoData.type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO) {
                if (i >= postion) {
                    list.add(videoData)
                }
                i++
            }
        }
        return list
    }

    /**
     * The argument is an index among videos; a miss, including any index past the last video,
     * returns a TYPE_NONE placeholder with an empty Status instead of throwing.
     */
    fun getVideoByPosition(position: Int): BlackStreamItemModel {
        if (position > videoDatas.size) {
            return BlackStreamItemModel(Status(), BlackStreamItemModel.ITEM_TYPE.TYPE_NONE)
        }
        val list = ArrayList<BlackStreamItemModel>()
        var i = 0
        for (videoData in videoDatas) {
            if (videoData.type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO) {
                if (i == position) {
                    return videoData
                }
                i++
            }
        }
        return BlackStreamItemModel(Status(), BlackStreamItemModel.ITEM_TYPE.TYPE_NONE)
    }

    /**
     * An empty list returns before any notify; otherwise the new rows get default states and the
     * insert range starts at the old row count.
     */
    fun insertData(data: List<BlackStreamItemModel>) {
        if (data.size == 0) {
            return
        }
        val size = videoDatas.size
        videoDatas.addAll(data)

        for (item in data) {
            val itemState = BlackStreamItemView.VideoItemState()
            itemState.isVideo = item.type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO
            itemStateList.add(itemState)
        }
        LogUtils.d("zbhzbh", "======notifyDataSetChanged   insertData  ")
        notifyItemRangeInserted(size, data.size)
    }

    /**
     * Appends one non-video row and its state, then notifies at the old row count.
     */
    fun insertOther(blackStreamItemModel: BlackStreamItemModel) {
        val size = videoDatas.size
        videoDatas.add(blackStreamItemModel)
        val videoItemState = BlackStreamItemView.VideoItemState()
        videoItemState.isVideo = false
        itemStateList.add(videoItemState)
        LogUtils.d("zbhzbh", "======notifyDataSetChanged   insertOther  ")
        notifyItemInserted(size)
    }

    /**
     * -1 means no row and yields false; any other index must be within range. True means the flag
     * changed; the caller has to request the rebind.
     */
    fun lightCard(position: Int, light: Boolean): Boolean {
        if (position == -1) {
            return false
        }
        if (itemStateList[position].cardState != light) {
            itemStateList[position].cardState = light
            return true
        }
        return false

    }

    /**
     * Same contract for cardCover2State; when it is true, the payload bind hides cardCover2 and
     * shows the title.
     */
    fun lightCardOperation(position: Int, light: Boolean): Boolean {
        if (position == -1) {
            return false
        }
        if (itemStateList[position].cardCover2State != light) {
            itemStateList[position].cardCover2State = light
            return true
        }
        return false

    }

    // Partial rebind: "payload" refreshes the overlay state, "update" refreshes the media data
    override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView sends an empty payload list for a full rebind, so that case goes to the
        // two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(itemHolder, position)
            return
        }
        // Only video rows react to payloads; more and load rows ignore them.
        val type = videoDatas[position].type
        if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_MORE) {
        } else if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD) {
        } else if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO) {
            val viewHolder = itemHolder as BlackStreamItemHolder
            // "payload" is checked first, so if both tokens arrive merged in one bind, the media
            // update is skipped.
            if (payloads.contains(BlackStreamAdapter.payload)) {
                val state = itemStateList[position]
                // cardState true means the card is lit, so cardCover is hidden.
                if (state.cardState) {
                    viewHolder.cardCover.visibility = View.GONE
                } else {
                    viewHolder.cardCover.visibility = View.VISIBLE
                }
                if (state.cardCover2State) {
                    viewHolder.cardCover2.visibility = View.GONE
                    viewHolder.video_title.visibility = View.VISIBLE
                } else {
                    viewHolder.cardCover2.visibility = View.VISIBLE
                    viewHolder.video_title.visibility = View.GONE
                }

                // coverState shows the cover image directly, unlike the card flags, which hide
                // their covers when true.
                if (state.coverState) {
                    viewHolder.cover.visibility = View.VISIBLE
                } else {
                    viewHolder.cover.visibility = View.GONE
                }
                // playState true means playing, so the play button is hidden.
                if (state.playState) {
                    viewHolder.playBtn.visibility = View.GONE
                } else {
                    viewHolder.playBtn.visibility = View.VISIBLE
                }
                (viewHolder.itemView as BlackStreamItemView).caluContentCardCover()
            } else if (payloads.contains(BlackStreamAdapter.update)) {
                // When parsing the status gives null, the container keeps its previous media data.
                val mediaDataObject = VideoSourceUtils.parseMediaInfo(videoDatas[position].status)
                if (mediaDataObject != null) {
                    viewHolder.videoContainer.setMediaData(mediaDataObject)
                }
            }
        }
    }

    /**
     * Types not matched below fall back to the "more" layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        if (viewType == BlackStreamItemModel.ITEM_TYPE.TYPE_MORE) {
            val moreItemView = layoutInflater.inflate(R.layout.blackstreammoreitem, parent, false)
            return BlackStreamMoreItemHolder(moreItemView)
        } else if (viewType == BlackStreamItemModel.ITEM_TYPE.TYPE_NET_ERROR || viewType == BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD_FAIL
                || viewType == BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD) {
            val loadItemView = layoutInflater.inflate(R.layout.blackstreamloaditem, parent, false)
            return BlackStreamLoadItemHolder(loadItemView)
        } else if (viewType == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO) {
            // Video rows are built in code rather than inflated; the holder then looks up its
            // child views by id inside this view.
            val itemView = BlackStreamItemView(context)
            return BlackStreamItemHolder(itemView)
        } else {
            val loadItemView = layoutInflater.inflate(R.layout.blackstreammoreitem, parent, false)
            return BlackStreamMoreItemHolder(loadItemView)
        }

    }

    /**
     * Both lists lose the same index so they stay aligned.
     */
    fun removeData(position: Int) {
        videoDatas.removeAt(position)
        itemStateList.removeAt(position)
        LogUtils.d("zbhzbh", "======notifyDataSetChanged   removeData  ")
        notifyItemRangeRemoved(position, 1)
    }

    /**
     * Same contract as lightCard, for playState.
     */
    fun setPlayState(position: Int, state: Boolean): Boolean {
        if (position == -1) {
            return false
        }
        if (itemStateList[position].playState != state) {
            itemStateList[position].playState = state
            return true
        }
        return false
    }

    /**
     * Same contract as lightCard, for coverState.
     */
    fun showCover(position: Int, show: Boolean): Boolean {
        if (position == -1) {
            return false
        }
        if (itemStateList[position].coverState != show) {
            itemStateList[position].coverState = show
            return true
        }
        return false

    }

    /**
     * Used for TYPE_MORE and as the fallback holder for unknown types.
     */
    inner class BlackStreamMoreItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var moreTv: TextView

        init {
            moreTv = itemView.findViewById<View>(R.id.black_stream_more) as TextView
        }
    }

    /**
     * Shared by the loading, network-error and load-fail rows; binding sets the text and progress
     * bar for each.
     */
    inner class BlackStreamLoadItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var loadTv: TextView
        var progressBar: ProgressBar

        init {
            loadTv = itemView.findViewById<View>(R.id.black_stream_load) as TextView
            progressBar = itemView.findViewById<View>(R.id.black_stream_progress) as ProgressBar
        }
    }

    /**
     * Looks up the child views once per holder, so binds skip repeated lookups.
     */
    inner class BlackStreamItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var content: VideoMaxlineTextView
        var videoContainer: BlackStreamAutoPlayTextureView
        var cover: ImageView
        var cardCover: View
        var cardCover2: View
        var playBtn: ImageView
        var video_title: TextView

        init {
            content = itemView.findViewById<View>(R.id.content) as VideoMaxlineTextView
            videoContainer = itemView.findViewById<View>(R.id.video_container) as BlackStreamAutoPlayTextureView
            cover = itemView.findViewById<View>(R.id.video_cover) as ImageView
            cardCover = itemView.findViewById<View>(R.id.card_cover) as View
            cardCover2 = itemView.findViewById<View>(R.id.card_cover2) as View
            playBtn = itemView.findViewById<View>(R.id.bt_play) as ImageView
            video_title = itemView.findViewById<View>(R.id.video_title) as TextView
        }
    }

    /**
     * Counts all rows, not only videos.
     */
    override fun getItemCount(): Int {
        return videoDatas.size
    }

    fun getObject(position: Int): BlackStreamItemModel {
        return videoDatas[position]
    }

    fun setOnContentClickListener(listener: OnContentClickListener) {
        this.onContentClickListener = listener
    }


    fun setOnVideoPlayListener(autoPlayListener: BlackStreamAutoPlayTextureView.OnAutoPlayListener) {
        this.autoPlayListener = autoPlayListener
    }

    /**
     * Rejects -1; for any other position it posts the "update" payload and returns true, with no
     * range check.
     */
    fun updateMediaData(position: Int): Boolean {
        if (position == -1) {
            return false
        }
        notifyItemChanged(position, update)
        return true
    }

    interface OnContentClickListener {
        fun onClick(position: Int)
    }

    /**
     * Replaces everything: the states are rebuilt from scratch, the first row starts with
     * cardState true (lit), and the whole list is refreshed.
     */
    override fun putData(data: List<BlackStreamItemModel>) {
        itemStateList.clear()
        videoDatas.clear()
        videoDatas.addAll(data)
        var index = 0
        for (item in videoDatas) {
            val itemState = BlackStreamItemView.VideoItemState()
            if (index == 0) {
                itemState.cardState = true
            }

            itemState.isVideo = item.type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO
            itemStateList.add(itemState)
            index++
        }
        LogUtils.d("zbhzbh", "======notifyDataSetChanged   setData  ")
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees later inserts and
     * removals.
     */
    override fun requereData(): List<BlackStreamItemModel> {
        return videoDatas
    }


    /**
     * Full bind: the row type decides the holder cast, the text and the click behaviour.
     */
    override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int) {
        val model = videoDatas[position]
        val status = model.status
        val type = model.type
        if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_MORE) {
            val moreItem = itemHolder as BlackStreamMoreItemHolder
            moreItem.moreTv.text = context.getString(R.string.black_stream_load_more)
            // Tapping the "more" row asks the play listener to load more.
            moreItem.moreTv.setOnClickListener {
                if (autoPlayListener != null) {
                    autoPlayListener.onLoadMoreClick()
                }
            }
        } else if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD) {
            val loadItem = itemHolder as BlackStreamLoadItemHolder
            loadItem.loadTv.text = context.getString(R.string.black_stream_load_loading)
            loadItem.progressBar.visibility = View.VISIBLE
            // The loading and network-error rows clear any click listener left from recycling;
            // only the load-fail row below is clickable, to retry.
            loadItem.loadTv.setOnClickListener(null)
        } else if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_NET_ERROR) {
            val loadItem = itemHolder as BlackStreamLoadItemHolder
            loadItem.progressBar.visibility = View.GONE
            loadItem.loadTv.text = context.getString(R.string.black_stream_load_no_net)
            loadItem.loadTv.setOnClickListener(null)
        } else if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_LOAD_FAIL) {
            val loadItem = itemHolder as BlackStreamLoadItemHolder
            loadItem.progressBar.visibility = View.GONE
            loadItem.loadTv.text = context.getString(R.string.black_stream_load_load_fail)
            loadItem.loadTv.setOnClickListener {
                if (autoPlayListener != null) {
                    autoPlayListener.onLoadMoreClick()
                }
            }
        } else if (type == BlackStreamItemModel.ITEM_TYPE.TYPE_VIDEO) {
            // Listeners are set again on every bind because holders are recycled; the item view
            // receives the whole state list plus its position and reads its own entry.
            val viewHolder = itemHolder as BlackStreamItemHolder
            (viewHolder.itemView as BlackStreamItemView).setOnVideoPlayListener(autoPlayListener)
            (viewHolder.itemView as BlackStreamItemView).setOnStateChangedListener(stateChangeListener)
            (viewHolder.itemView as BlackStreamItemView).update(itemStateList, status, position, CompatWBContext(context))
        }
    }
}
