/*
 * RecyclerView adapter for a four-column picture and video picker grid. It binds each cell either
 * as a camera entry or as a media thumbnail, and covers cells with an overlay according to the
 * select mode and video limits. Selection lives in each PicInfo's selected flag; setSelected and
 * selectRangeChange notify only the rows that actually change. Clicks on the overlay or the
 * selection badge reach OnImageItemClickListener with the holder's current position, while
 * whole-cell clicks and long clicks go to the optional public listeners. Cell size is computed
 * from screen width into a companion field shared by every instance.
 */
package com.sina.wbsupergroup.composer.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.DeviceInfo

import java.text.DecimalFormat
import java.util.Locale

class ChoicePicAdapter(context: Context, listener: OnImageItemClickListener) : RecyclerView.Adapter<ChoicePicAdapter.ViewHolder>() {
    /**
     * One of the SELECT_TYPE_* constants; bindImage uses it to decide which media kinds get the
     * cover overlay.
     */
    private var selectType = SELECT_TYPE_ALL

    private val colorSelect:Int = 0xFFFF00FF.toInt()
    private val colorNormal:Int = 0xFFFFFFFF.toInt()
    private val context: Context = context
    /**是否为大图预览*/
    private var mShowDetail: Boolean = false

    /**
     * Only the value 0 allows position 0 to be drawn as the camera entry in onBindViewHolder.
     */
    private var mSelectedPosition: Int = 0
    /**当前界面最多可选择图片数量*/
    private var mMaxPic = 1
    fun setMaxPic(mMaxPic: Int) {
        this.mMaxPic = mMaxPic
    }
    /**设置是否可选择及选择类型，不可选时进行半透明处理*/
    fun canSelected(canSelect: Boolean, selectType: Int) {
        // Every cell's overlay depends on these two values, so the whole list is rebound.
        this.canSelect = canSelect
        this.selectType = selectType
        notifyDataSetChanged()
    }


    /**不可选择的话，半透明处理*/
    private var canSelect = true

    private val inflater: LayoutInflater
    private val items: MutableList<PicInfo>

    /**项目的点击回调*/
    private val imageItemClickListener: OnImageItemClickListener
    /**
     * When true and mSelectedPosition is 0, position 0 is drawn as the camera, and the data item
     * at that index is not drawn.
     */
    var hasCameraEntrance: Boolean = false

    /**
     * Set on every item view at bind time; a null value clears any earlier listener on recycled
     * views.
     */
    var clickListener: View.OnClickListener? = null

    var longClickListener: View.OnLongClickListener? = null


    interface OnImageItemClickListener {
        fun onClick(view: View, index: Int)
    }

    /**
     * Example: on a 1080 px screen where 1 dp is 3 px, itemWidht = (1080 - 12) / 4 = 267 px. The
     * value goes into the shared companion field, so the most recently constructed adapter sets
     * the size for all instances.
     */
    init {
        this.inflater = LayoutInflater.from(context)
        // 四列宫格，列间留 1dp 间隔
        itemWidht = (DeviceInfo.getCacheScreenWidth() - SizeUtils.dp2px(1f) * 4) / 4
        this.imageItemClickListener = listener
        this.items = ArrayList()
    }

    fun setShowDetail(mShowDetail: Boolean) {
        this.mShowDetail = mShowDetail
    }

    fun setSelectedPosition(mSelectedPosition: Int) {
        this.mSelectedPosition = mSelectedPosition
    }

    /**
     * Shows only the camera icon and mask; the cover is shown when selection is disabled, the same
     * as for any unselected item.
     */
    private fun bindCamera(holder: ViewHolder) {
        holder.picImage.setVisibility(View.INVISIBLE)
        holder.cameraImage.setVisibility(View.VISIBLE)
        holder.mask.setVisibility(View.VISIBLE)
        holder.flagWrapView.setVisibility(View.GONE)
        holder.timeView.setVisibility(View.GONE)
        if (canSelect) {
            holder.picImageCover.setVisibility(View.GONE)
        } else {
            holder.picImageCover.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Resets the visibility of every child view because holders are recycled; views left in their
     * camera state would otherwise persist.
     */
    private fun bindImage(holder: ViewHolder, position: Int) {
        holder.picImage.setVisibility(View.VISIBLE)
        holder.cameraImage.setVisibility(View.GONE)
        holder.mask.setVisibility(View.GONE)
        holder.flagWrapView.setVisibility(View.VISIBLE)
        val picInfo = getItem(position)
        // A null item (index past the end) leaves the views as set above and loads no image.
        if (null != picInfo) {
            if (picInfo.selected) {
                "${picInfo.picIndex}".also { holder.flagView.text = it }
                holder.flagView.setBackgroundResource(R.drawable.composer_pic_select_bg)
            } else {
                holder.flagView.setText("")
                holder.flagView.setBackgroundResource(R.drawable.composer_pic_default_bg)
            }
            //不在大图预览的单选时，隐藏选择按钮
            if (mMaxPic == 1 && !mShowDetail) {
                holder.flagWrapView.setVisibility(View.GONE)
            }
            if (picInfo.isVideo) {
                holder.timeView.setVisibility(View.VISIBLE)
                holder.timeView.setText(getFormatedDuration(picInfo.duration))
            } else {
                holder.timeView.setVisibility(View.GONE)
            }
            if (!TextUtils.isEmpty(picInfo.originalPath)) {
                // Lowercasing with an English locale keeps "GIF" from turning into a dotless-i
                // form under a Turkish locale. Only a ".gif" file extension counts.
                val path = picInfo.originalPath.lowercase(Locale.ENGLISH)
                if (path.endsWith(".gif")) {
                    holder.flagGif.setVisibility(View.VISIBLE)
                } else {
                    holder.flagGif.setVisibility(View.GONE)
                }
            } else {
                holder.flagGif.setVisibility(View.GONE)
            }

            // Duration is in milliseconds: a video is valid from 3 s to 15 min inclusive and up to
            // 1 GiB. For example, 2500 ms is invalid and gets covered.
            var videoValid = true
            if (picInfo.isVideo) {
                val duration = picInfo.duration
                videoValid = (duration >= 3000L && duration <= 900000L
                        && picInfo.size <= 1024 * 1024 * 1024)
            }
            // With selection enabled, a video is covered in picture-only mode, or otherwise only
            // when invalid, and a picture is covered only in video-only mode when not already
            // selected. With selection disabled, only selected items stay uncovered.
            if (canSelect) {
                if (picInfo.isVideo) {
                    if (selectType == SELECT_TYPE_PIC) {
                        holder.picImageCover.setVisibility(View.VISIBLE)
                    } else {
                        if (videoValid) {//视频是否合法
                            holder.picImageCover.setVisibility(View.GONE)
                        } else {
                            holder.picImageCover.setVisibility(View.VISIBLE)
                        }
                    }
                } else if (selectType == SELECT_TYPE_VIDEO&&!picInfo.selected) {
                    holder.picImageCover.setVisibility(View.VISIBLE)
                } else {
                    holder.picImageCover.setVisibility(View.GONE)
                }
            } else {
                if (picInfo.selected) {
                    holder.picImageCover.setVisibility(View.GONE)
                } else {
                    holder.picImageCover.setVisibility(View.VISIBLE)
                }
            }

            // Reads layoutPosition at click time rather than the bound position, so rows shifted
            // after binding report their current index; NO_POSITION (a holder being removed) is
            // ignored.
            holder.picImageCover.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val pos = holder.layoutPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        imageItemClickListener.onClick(v, pos)
                    }
                }
            })

            // The tag is set to the bound position here and overwritten with the current position
            // just before the callback fires.
            holder.flagWrapView.setTag(position)
            holder.flagWrapView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val pos = holder.layoutPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        v.setTag(pos)
                        imageItemClickListener.onClick(v, pos)
                    }
                }
            })
            // Loads turmbPath as a bitmap sized to the square cell, showing a 20% scale thumbnail
            // first.
            GlideApp.with(context).asBitmap().load(picInfo.turmbPath).override(itemWidht, itemWidht)
                    .thumbnail(0.2f).into(holder.picImage)
        }
    }


    /**
     * Both ends are inclusive, and an out-of-range start or end drops the whole call. For example,
     * (2, 5, true) marks items 2, 3, 4 and 5; start greater than end changes nothing.
     */
    fun selectRangeChange(start: Int, end: Int, select: Boolean) {
        if (start < 0 || end >= items.size) {
            return
        }
        if (select) {
            dataSelect(start, end)
        } else {
            dataUnselect(start, end)
        }
    }

    // position roll from start to end
    private fun dataSelect(s: Int, l: Int) {
        var start = s
        val length = l

        while (start <= length) {
            val item = getItem(start)
            if (item != null && !item.selected) {
                item.selected = true
                notifyItemChanged(start)
            }
            start++
        }

    }

    // position roll from start to end
    private fun dataUnselect(s: Int, l: Int) {
        var start = s
        val length = l

        while (start <= length) {
            val item = getItem(start)
            if (item != null) {
                if (item.selected) {
                    item.selected = false
                    notifyItemChanged(start)
                }
            }
            start++

        }
    }


    /**
     * Clears and refills the same list object, so a reference obtained earlier from picList sees
     * the new contents.
     */
    fun setData(list: ArrayList<PicInfo>?) {
        items.clear()
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Returns null only for an index at or past the end; a negative index is passed to the list as
     * is.
     */
    fun getItem(i: Int): PicInfo? {
        return if (i >= items.size) {
            null
        } else items.get(i)
    }

    /**
     * Recounts the selected flags on every read, so the cost grows with the list size.
     */
    val selectedSize: Int
        get() {
            if (items.isEmpty()) {
                return 0
            }
            var i = 0
            var count = 0
            while (i < items.size) {
                if (items.get(i).selected) {
                    count++
                }
                i++
            }
            return count
        }

    /**
     * Exposes the backing list itself rather than a copy.
     */
    val picList: List<PicInfo>
        get() = items

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Notifies only when the flag actually changes; the position must be valid.
     */
    fun setSelected(position: Int, selected: Boolean) {
        if (items[position].selected != selected) {
            items[position].selected = selected
            notifyItemChanged(position)
        }
    }

    /**
     * Returns null for a negative position, but an index past the end goes straight to the list,
     * unlike getItem.
     */
    fun getPicInfo(position: Int): PicInfo? {
        if (position < 0) {
            return null
        }
        return items[position]
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val picImage: ImageView
        val cameraImage: ImageView
        val picImageCover: ImageView
        val flagGif: ImageView
        val flagView: TextView
        val flagWrapView: View
        val mask: View
        val timeView: TextView

        init {
            picImage = view.findViewById(R.id.pic_image)
            cameraImage = view.findViewById(R.id.composer_goto_camera)
            picImageCover = view.findViewById(R.id.pic_image_cover)
            flagGif = view.findViewById(R.id.gif_flag)
            flagView = view.findViewById(R.id.pic_select_flag)
            flagWrapView = view.findViewById(R.id.pic_select_ll)
            mask = view.findViewById(R.id.mask)
            timeView = view.findViewById(R.id.video_duration)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = inflater.inflate(R.layout.composer_choice_pic_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Reapplies the listeners, a grey placeholder background and the square size on every bind.
     * The cast requires the RecyclerView to use GridLayoutManager.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnLongClickListener(longClickListener)
        holder.itemView.setOnClickListener (clickListener)
        holder.picImage.setBackgroundColor(0xffddddddL.toInt())
        val itemView = holder.itemView
        val params = itemView.getLayoutParams() as GridLayoutManager.LayoutParams
        params.width = itemWidht
        params.height = itemWidht
        holder.itemView.setLayoutParams(params)
        when (mSelectedPosition) {
            0 -> {
                if (position == 0 && hasCameraEntrance) {
                    bindCamera(holder)
                } else {
                    bindImage(holder, position)
                }
            }
            else -> {
                bindImage(holder, position)
            }
        }
    }

    /**
     * Example: 3725000 ms gives hour 1, minute 2, second 5, formatted as "01:02:05"; 65000 ms has
     * no hour part and gives "01:05".
     */
    private fun getFormatedDuration(duration: Long): String {
        var duration = duration
        val hour: Long
        val minute: Long
        val second: Long
        hour = duration / (1000 * 60 * 60).toLong()
        duration %= (1000 * 60 * 60).toLong()
        minute = duration / (1000 * 60).toLong()
        duration %= (1000 * 60).toLong()
        second = duration / 1000

        val timeFormat = DecimalFormat("00")
        val formatedTime = StringBuffer(if (hour > 0) timeFormat.format(hour) + ":" else "")
                .append(timeFormat.format(minute))
                .append(":").append(timeFormat.format(second)).toString()
        return formatedTime
    }

    companion object {

        private const val ITEM_COUNT = 150

        const val SELECT_TYPE_ALL = 0

        const val SELECT_TYPE_PIC = 1

        const val SELECT_TYPE_VIDEO = 2

        /**宫格布局时的尺寸*/
        private var itemWidht = 0
    }
}
