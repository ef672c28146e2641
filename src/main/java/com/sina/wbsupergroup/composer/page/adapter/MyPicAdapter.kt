/*
 * Shows a list of PicInfo items as square grid cells, with an optional camera cell in the first
 * slot. setData replaces picList and redraws the grid. getView reuses recycled cells through
 * ViewHolder and hands each one to bindCamera or bindImage. The camera, max-picture,
 * selected-position and detail setters only store flags and do not redraw, so they take effect on
 * the next getView pass. Taps on a cell's selection flag go to the listener with that cell's
 * position.
 */
package com.sina.wbsupergroup.composer.page.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.GlideRequest
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.DeviceInfo
import java.text.DecimalFormat
import java.util.Locale

class MyPicAdapter(
    context: Context,
    private val mItemClickListener: OnImageItemClickListener
) :
    BaseAdapter() {
    private val inflater: LayoutInflater
    val picList: ArrayList<PicInfo> = ArrayList()
    private val mContext: Context
    /**
     * Screen width minus four 1dp gaps, split into four columns; at 1080px width and 3px per dp
     * this gives (1080 - 12) / 4 = 267px, used as Glide's square target size.
     */
    private val itemWidht = (DeviceInfo.getCacheScreenWidth() - SizeUtils.dp2px(1f) * 4) / 4
    /**
     * Defaults to single pick; with 1 and mShowDetail false, bindImage hides the selection flag.
     */
    private var mMaxPic = 1
    private var hasCameraEntrance = false // 用于选图控制是否显示拍摄入口
    private var mShowDetail = false
    private var mSelectedPosition  = 0

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mContext = context
    }

    /**
     * Turns a recycled cell into the camera cell; every view bindImage touches except flagGif and
     * picImageCover is reset here.
     */
    private fun bindCamera(holder: ViewHolder) {
        holder.picImage!!.visibility = View.INVISIBLE
        holder.cameraImage!!.visibility = View.VISIBLE
        holder.mask!!.visibility = View.VISIBLE
        holder.flagWrapView!!.visibility = View.GONE // 隐藏数字Flag状态布局窗口
        holder.timeView!!.visibility = View.GONE
    }

    /**
     * Selected items show their picIndex on the selected background, and unselected ones show
     * empty text on the default background.
     */
    private fun bindImage(holder: ViewHolder, position: Int) {
        holder.picImage!!.visibility = View.VISIBLE
        holder.cameraImage!!.visibility = View.GONE
        holder.mask!!.visibility = View.GONE
        holder.flagWrapView!!.visibility = View.VISIBLE
        if (getItem(position)!!.selected) {
            holder.flagView!!.text = getItem(position)!!.picIndex.toString() + ""
            holder.flagView!!.setBackgroundResource(R.drawable.composer_pic_select_bg)
        } else {
            holder.flagView!!.text = ""
            holder.flagView!!.setBackgroundResource(R.drawable.composer_pic_default_bg)
        }
        // Runs after the flag wrapper was made VISIBLE above, so it overrides that in single-pick
        // mode without detail.
        if (mMaxPic == 1 && !mShowDetail) {
            holder.flagWrapView!!.visibility = View.GONE
        }
        val gif: Boolean
        if (getData(position).isVideo) {
            holder.timeView!!.visibility = View.VISIBLE
            holder.timeView!!.text = getFormatedDuration(getData(position).duration)
        } else {
            holder.timeView!!.visibility = View.GONE
        }
        // Counts as GIF when the lowercased originalPath contains "gif" anywhere, not only as an
        // extension; a null or empty path gives false.
        gif = if (!TextUtils.isEmpty(getData(position).originalPath)) {
            getData(position).originalPath!!.lowercase(
                Locale.ENGLISH
            ).contains("gif")
        } else {
            false
        }
        if (gif) {
            holder.flagGif!!.visibility = View.VISIBLE
        } else {
            holder.flagGif!!.visibility = View.GONE
        }
        // Only videos shorter than 3000 ms get the cover overlay.
        if (getData(position).isVideo && getData(position).duration < 3000) {
            holder.picImageCover!!.visibility = View.VISIBLE
        } else {
            holder.picImageCover!!.visibility = View.GONE
        }
        holder.flagWrapView!!.setTag(position)
        // The listener captures this call's position, so a recycled cell reports the position it
        // was last bound to.
        holder.flagWrapView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mItemClickListener.onClick(v, position)
            }
        })
        // Loads turmbPath as a bitmap resized to itemWidht on both sides, showing a 0.2-scale
        // thumbnail while the full request finishes.
        val request: GlideRequest<Bitmap> = GlideApp.with(
                mContext
        ).asBitmap().load(picList.get(position).turmbPath)
        request.override(itemWidht, itemWidht)
            .thumbnail(0.2f)
        .into(
            holder.picImage!!
        )
    }

    /**
     * Takes milliseconds; hours appear only when nonzero, so 3,725,000 gives "01:02:05" and 65,000
     * gives "01:05".
     */
    private fun getFormatedDuration(duration: Long): String {
        val h: Long = duration / (1000 * 60 * 60)
        val m: Long = duration % (1000 * 60 * 60) / (1000 * 60)
        val s: Long = duration % (1000 * 60) / 1000
        val nf = DecimalFormat("00")
        val sb = StringBuffer()
        sb.append(if (h > 0) nf.format(h) + ":" else "")
            .append(nf.format(m)).append(":")
            .append(nf.format(s))
        return sb.toString()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A cell shown for the first time comes with no recycled view: inflate it and keep its holder.
        val view = convertView ?: inflater.inflate(R.layout.composer_choice_pic_item, parent, false).also {
            val viewHolder = ViewHolder()
            viewHolder.picImage = it.findViewById(R.id.pic_image)
            viewHolder.picImageCover = it.findViewById(R.id.pic_image_cover)
            viewHolder.cameraImage = it.findViewById(R.id.composer_goto_camera)
            viewHolder.mask = it.findViewById(R.id.mask)
            viewHolder.flagView = it.findViewById(R.id.pic_select_flag)
            viewHolder.flagWrapView = it.findViewById(R.id.pic_select_ll)
            viewHolder.timeView = it.findViewById(R.id.video_duration)
            viewHolder.flagGif = it.findViewById(R.id.gif_flag)
            it.setTag(viewHolder)
        }
        val holder = view.getTag() as ViewHolder
        // Reset on every bind, so a recycled cell shows this background until its new image loads.
        holder.picImage!!.setBackgroundColor(-0x222223)
        // 如果具有入口统一返回该位置给拍照入口占用
        if (mSelectedPosition == 0) {
            if (position == 0 && hasCameraEntrance) {
                bindCamera(holder)
            } else {
                bindImage(holder, position)
            }
        } else {
            bindImage(holder, position)
        }
        return view
    }

    /**
     * Clears picList before the !!, so a null list throws NullPointerException with the old data
     * already gone.
     */
    fun setData(list: ArrayList<PicInfo>?) {
        picList.clear()
        picList.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Returns null past the end of picList, while getData throws for the same index.
     */
    override fun getItem(position: Int): PicInfo? {
        return if (position < picList.size) picList.get(position) else null
    }

    override fun getCount(): Int {
        return picList.size
    }

    fun getData(index: Int): PicInfo {
        return picList.get(index)
    }

    /**
     * Every item reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Like the other setters below, this stores the value without calling notifyDataSetChanged.
     */
    fun setHasCameraEntrance(hasCameraEntrance: Boolean) {
        this.hasCameraEntrance = hasCameraEntrance
    }

    fun setMaxPic(mMaxPic: Int) {
        this.mMaxPic = mMaxPic
    }

    fun setSelectedPosition(mSelectedPosition: Int) {
        this.mSelectedPosition = mSelectedPosition
    }

    fun setShowDetail(mShowDetail: Boolean) {
        this.mShowDetail = mShowDetail
    }

    /**
     * Filled once when a cell is inflated and stored as the view's tag, so recycled cells skip
     * findViewById.
     */
    private inner class ViewHolder {
        var picImage: ImageView? = null
        var picImageCover: ImageView? = null
        var cameraImage: ImageView? = null
        var mask: View? = null
        var flagView: TextView? = null
        var flagWrapView: View? = null
        var timeView: TextView? = null
        var flagGif: ImageView? = null
    }

    interface OnImageItemClickListener {
        fun onClick(view: View?, position: Int)
    }
}
