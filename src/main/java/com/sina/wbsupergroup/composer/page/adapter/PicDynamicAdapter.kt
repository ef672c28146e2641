/*
 * Backs a draggable composer picture grid, drawing from picList up to showMaxPicSize picture
 * cells, a count cell that overlays "+N" when more pictures exist than are shown, and an add cell
 * while fewer than maxPicSize are picked. getCount and getItemViewType derive that layout from the
 * list size and the two limits, and getView binds each cell according to its type. Delete taps and
 * drag reorders are written back into picList through removeData and reorderItems. The host learns
 * of add, count and delete actions through ItemActionListener, and setData loads the list and the
 * visible limit.
 */
package com.sina.wbsupergroup.composer.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.view.ImageSquareGrideViewItem
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.BaseDynamicGridAdapter
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.model.PicInfo

open class PicDynamicAdapter(context: Context?, columnCount: Int) : BaseDynamicGridAdapter(context, columnCount) {

    /**
     * View type ids returned by getItemViewType; TYPE_COUNT is reported by getViewTypeCount so the
     * grid recycles three kinds of cells.
     */
    companion object {
        const val TYPE_PIC = 0
        const val TYPE_ADD = 1
        const val TYPE_NUM = 2
        const val TYPE_COUNT = 3
    }

    var picList: ArrayList<PicInfo>? = ArrayList()
        set
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * maxPicSize is the size at which the add cell disappears; showMaxPicSize caps the picture
     * cells drawn, with the surplus summarised by the count cell.
     */
    var maxPicSize: Int = 18
    var showMaxPicSize: Int = 9
    private var mViewWidth: Int = 0

    private var picActionListener: ItemActionListener? = null

    private val mMediaDataChangedListener = object : MediaDataChangedListener {
        override fun onPositionChanged(fromPosition: Int, toPosition: Int) {
            // A target at or past the end of the list is not a picture (for example the add cell's
            // slot), so picList is left as it is.
            val absList = picList
                    ?: return
            if (toPosition >= absList.size) {
                return
            }
            DynamicGridUtils.reorder(absList, fromPosition, toPosition)
            notifyDataSetChanged()
        }

        override fun onPicDeleted(info : PicInfo?) {

        }
    }


    /**
     * With max 18 and show 9: 5 pictures give 6 cells (5 plus add), 9 give 10, 12 give 10 (9 plus
     * add), and 18 give 9 with no add cell. A show limit of 1 always yields a single cell once the
     * list is non-empty.
     */
    override fun getCount(): Int {
        if (picList!!.size == 0) {
            return 0
        }
        if (showMaxPicSize == 1) {
            return showMaxPicSize
        }
        if (picList!!.size != maxPicSize || maxPicSize == showMaxPicSize) {
            if (picList != null && picList!!.size < maxPicSize) {
                if (picList!!.size > showMaxPicSize) {
                    return showMaxPicSize + 1
                } else if (picList!!.size == showMaxPicSize) {
                    return if (picList!!.size < maxPicSize) picList!!.size + 1 else showMaxPicSize
                }
                return picList!!.size + 1
            } else {
                return showMaxPicSize
            }
        } else {
            return showMaxPicSize
        }
    }

    /**
     * Example with show 9 and 12 of 18 pictures: positions 0 to 7 are pictures, 8 is the count
     * cell and 9 is the add cell. With 18 pictures, position 8 is the count cell and there is no
     * add cell. With 9 or fewer pictures, any position past the list is the add cell.
     */
    override fun getItemViewType(position: Int): Int {
        if (showMaxPicSize == 1) {
            return TYPE_PIC
        }
        var offset = TYPE_PIC
        if (picList!!.size <= showMaxPicSize) {

            if (position < picList!!.size) {
                offset = TYPE_PIC
            } else {
                if (picList!!.size == showMaxPicSize && position == showMaxPicSize - 1) {
                    offset = TYPE_NUM
                } else {
                    offset = TYPE_ADD
                }
            }
        } else {
            if (picList!!.size == maxPicSize) {
                if (position == showMaxPicSize - 1) {
                    offset = TYPE_NUM
                } else {
                    offset = TYPE_PIC
                }
            } else {
                if (position == showMaxPicSize) {
                    offset = TYPE_ADD
                } else if (position == showMaxPicSize - 1) {
                    offset = TYPE_NUM
                } else {
                    offset = TYPE_PIC
                }
            }
        }
        return offset
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        val holder: ViewHolder
        // Views are inflated once and their child lookups are cached in a ViewHolder stored in the
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.composer_pic_show_item, null)
            holder = ViewHolder()
            holder.showImage = view.findViewById<View>(R.id.pic_show_image) as ImageView
            holder.addImage = view.findViewById<View>(R.id.pic_add_image) as ImageView
            holder.deleteImage = view.findViewById<View>(R.id.pic_delete_iamge) as ImageView
            holder.showTv = view.findViewById(R.id.pic_show_tv)
            holder.coverView = view.findViewById(R.id.pic_image_cover)
            holder.root = view.findViewById(R.id.pic_item_content)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        if (getItemViewType(position) == TYPE_PIC) {
            holder.addImage!!.visibility = View.GONE
            holder.coverView!!.visibility = View.GONE
            holder.deleteImage!!.visibility = View.VISIBLE
            holder.showImage!!.visibility = View.VISIBLE
            holder.showTv!!.visibility = View.GONE

            // Thumbnail load errors are only logged, so a bad path leaves the cell's image empty
            // instead of crashing the grid.
            val path = picList!![position].turmbPath
            try {
                ImageLoader.with(context).url(path).into(holder.showImage)
            } catch (e: Exception) {
                LogUtils.v("weibolite ", e.toString())
            }
            // The position travels in the button tag so the click reads the current index; the
            // size checks in the listener ignore taps whose index no longer fits the list after
            // earlier removals.
            holder.deleteImage!!.tag = position
            holder.deleteImage!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val tag = v.tag as Int
                    val list = picList
                            ?: return
                    if (list.size == 0) {
                        return
                    }
                    if (tag >= list.size) {
                        return
                    }
                    val picInfo = list[tag]
                    removeData(picInfo)
                    notifyDataSetChanged()
                }
            })
            holder.showImage!!.setTag(R.id.glide_tag_id, position)

        } else if (getItemViewType(position) == TYPE_NUM) {
            // N counts the pictures beyond the visible limit, e.g. 12 pictures with show 9 display
            // "+3" over the picture at index 8.
            if (picList!!.size - showMaxPicSize > 0) {
                holder.showTv!!.text = ("+" + (picList!!.size - showMaxPicSize))
                holder.showTv!!.visibility = View.VISIBLE
                holder.coverView!!.visibility = View.VISIBLE
            } else {
                holder.coverView!!.visibility = View.GONE
                holder.showTv!!.visibility = View.GONE
            }
            holder.addImage!!.visibility = View.GONE
            holder.deleteImage!!.visibility = View.VISIBLE
            holder.showImage!!.visibility = View.VISIBLE
            // Tapping the "+N" text is forwarded to the host as onClickNum via goToMore.
            holder.showTv!!.setOnClickListener(View.OnClickListener {
                goToMore()
            })
            val path = picList!![position].turmbPath
            try {
                ImageLoader.with(context).url(path).into(holder.showImage)
            } catch (e: Exception) {
                LogUtils.v("weibolite ", e.toString())
            }
            holder.deleteImage!!.tag = position
            holder.deleteImage!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val tag = v.tag as Int
                    val list = picList
                            ?: return
                    if (list.size == 0) {
                        return
                    }
                    if (tag >= list.size) {
                        return
                    }
                    val picInfo = list[tag]
                    removeData(picInfo)
                    notifyDataSetChanged()
                }
            })
            holder.showImage!!.setTag(R.id.glide_tag_id, position)
        } else {
            // The add cell hides the picture and delete views, shows the add icon and asks the
            // host to pick more through onAdd.
            holder.coverView!!.visibility = View.GONE
            holder.root!!.setBackgroundResource(R.color.composer_add_bg)
            holder.addImage!!.visibility = View.VISIBLE
            holder.deleteImage!!.visibility = View.GONE
            holder.showImage!!.visibility = View.GONE
            holder.addImage!!.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    if (picActionListener != null) {
                        picActionListener!!.onAdd()
                    }
                }
            })
        }


        return view
    }

    /**
     * 删除数据同时更新状态
     */
    fun removeData(absMedial: PicInfo?) {
        // A null argument does nothing. Otherwise the item leaves both the base adapter's items
        // and picList, then the internal listener and the host's onDelete are told. Redrawing is
        // left to the caller, as the click handlers do.
        if (absMedial != null) {
            remove(absMedial)
            picList!!.remove(absMedial)
            mMediaDataChangedListener.onPicDeleted(absMedial)
            if (picActionListener != null) {
                picActionListener!!.onDelete(absMedial)
            }
        }
    }

    interface ItemActionListener {
        fun onAdd()

        fun onClickNum()

        fun onDelete(info: PicInfo?)
    }

    /**
     * The base adapter moves its own items first; the listener then mirrors the move in picList
     * and redraws.
     */
    override fun reorderItems(originalPosition: Int, newPosition: Int) {
        super.reorderItems(originalPosition, newPosition)
        mMediaDataChangedListener.onPositionChanged(originalPosition, newPosition)
    }

    /**
     * pic数据变化回调
     */
    interface MediaDataChangedListener {
        /**
         * 拖拽排序回调
         */
        fun onPositionChanged(oldPosition: Int, newPosition: Int)

        fun onPicDeleted(absMedial: PicInfo?)
    }

    /**
     * A null list keeps the current data, but showNums is applied either way. No redraw is
     * triggered here.
     */
    fun setData(list: ArrayList<PicInfo>?, showNums: Int) {
        if (list != null) {
            picList =  list
            set(list)
        }
        showMaxPicSize = showNums
    }

    private class ViewHolder {
        var showImage: ImageView? = null
        var addImage: ImageView? = null
        var deleteImage: ImageView? = null
        var showTv: TextView? = null
        var root: ImageSquareGrideViewItem? = null
        var coverView: View? = null
    }

    private fun goToMore() {
        picActionListener!!.onClickNum()
    }

    override fun getViewTypeCount(): Int {
        return TYPE_COUNT
    }

    /**
     * The last cell counts as enabled only when the list exactly fills the visible limit, the case
     * where that cell is a picture rather than the add cell.
     */
    override fun lastIsEnabled(): Boolean {
        return picList != null && picList!!.size == showMaxPicSize
    }

    override fun needOutSideToDelete(): Boolean {
        return false
    }

    /**
     * Long-press checking is turned off only when the visible limit equals 18.
     */
    override fun needLongPressCheck(): Boolean {
        return showMaxPicSize != 18
    }

    fun setItemActionListener(picActionListener: ItemActionListener?) {
        this.picActionListener = picActionListener
    }

    /**
     * The width is only stored in mViewWidth.
     */
    fun setViewWidth(viewWidth: Int) {
        this.mViewWidth = viewWidth
    }

}
