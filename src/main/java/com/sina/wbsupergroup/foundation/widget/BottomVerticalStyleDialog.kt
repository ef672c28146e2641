/*
 * Builds and shows a bottom-anchored choice dialog that lists items, each with an icon, a title
 * and a subtitle. The Builder creates the dialog and inflates its layout in its constructor.
 * addList fills the shared mList and sets the click handling, and title sets the header. show
 * attaches the adapter and displays the dialog through showDialog, unless the host Activity is
 * finishing. DialogAdapter reads mList directly, so changes to items need notifyDataSetChanged,
 * and tapping an item or the cancel view dismisses the dialog.
 */
package com.sina.wbsupergroup.foundation.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcff.image.glide.GlideApp

/**
 * The constructor is private, so instances come only from the Builder, which supplies the
 * ChoiceDialogTheme style.
 */
class BottomVerticalStyleDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    companion object {
        @Synchronized
        fun newBuilder(context: Context): Builder {
            return Builder(context)
        }
    }

    /**
     * With gravity BOTTOM, y is measured from the bottom edge. The changed attributes are handed
     * to onWindowAttributesChanged so the dialog window applies them.
     */
    private fun windowDeploy(x: Int, y: Int) {
        window?.setWindowAnimations(R.style.ChoiceDialogAnim) // 设置窗口弹出动画
        window?.attributes?.let {
            it.x = x // 设置x坐标
            it.y = y // 设置y坐标
            it.gravity = Gravity.BOTTOM
            onWindowAttributesChanged(it)
        }
    }

    /**
     * The window is set up before show() so the animation and position are in place when the
     * dialog first appears. Builder.show passes 0,0, which places the dialog flush with the
     * bottom.
     */
    fun showDialog(x: Int, y: Int) {
        windowDeploy(x, y)

        // 设置点击外围解散
        setCanceledOnTouchOutside(true)
        show()
    }

    class Builder(private val mContext: Context) {
        private val mChoiceDialog: BottomVerticalStyleDialog
        private val mListView: ListView
        private var mList: MutableList<Item> = ArrayList()
        private val titleView: TextView
        private val cancelView: TextView
        private val mAdapter: DialogAdapter

        /**
         * The dialog and its views are created once per Builder, and every later builder call
         * reuses them.
         */
        init {
            mChoiceDialog = BottomVerticalStyleDialog(mContext, R.style.ChoiceDialogTheme)
            val view: View = LayoutInflater.from(mContext).inflate(R.layout.vw_photo_album_choice_dialog, null)
            // A minimum width of 10000 makes the content ask for more width than the window can
            // give, so it spreads across the full window width.
            view.minimumWidth = 10000
            mListView = view.findViewById<View>(R.id.lv_choice_dialog) as ListView
            titleView = view.findViewById(R.id.title_view)!!
            cancelView = view.findViewById(R.id.tv_choice_cancel)!!
            mAdapter = DialogAdapter(mContext)
            mChoiceDialog.setContentView(view)
            //隐藏listView顶部的横线
            mListView.setHeaderDividersEnabled(false)
            initSkin()
        }

        private fun initSkin() {
            mListView.divider = null
            cancelView.setOnClickListener { dismiss() }
        }

        /**
         * Replaces the list contents rather than appending to them, and a null list leaves the
         * dialog empty. Each call installs a new click listener, so only the listener from the
         * latest call is used.
         */
        fun addList(list: List<Item>?, listener: OnAlbumDialogItemClickListener?): Builder {
            mList.clear()
            list?.let {
                mList.addAll(it)
            }
            mListView.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                if (listener != null && id >= 0 && id < mList.size){
                    listener.onItemClick(id.toInt())
                }
                dismiss()
            }
            return this
        }

        fun dismiss(): BottomVerticalStyleDialog {
            mChoiceDialog.dismiss()
            return mChoiceDialog
        }

        /**
         * The adapter is attached only here, so a dialog built but never shown never binds any
         * rows. If the Activity is already finishing, the dialog is returned without being shown.
         */
        fun show(): BottomVerticalStyleDialog {
            mListView.adapter = mAdapter
            mAdapter.notifyDataSetChanged()
            if (mContext is Activity) {
                if (mContext.isFinishing) {
                    return mChoiceDialog
                }
            }
            mChoiceDialog.showDialog(0, 0)
            return mChoiceDialog
        }

        /**
         * A null or empty title hides the title view, so no blank header space is left.
         */
        fun title(title: String?): Builder {
            titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            titleView.text = title
            return this
        }

        /**
         * Call this after changing Item fields or mList while the dialog is open, so the visible
         * rows refresh.
         */
        fun notifyDataSetChanged() {
            mAdapter.notifyDataSetChanged()
        }

        /**
         * Declared inner so it can read the Builder's mList and mContext.
         */
        private inner class DialogAdapter(context: Context) : BaseAdapter() {
            private val mInflater: LayoutInflater

            override fun getCount(): Int {
                return mList.size
            }

            override fun getItem(i: Int): Any {
                return mList[i]
            }

            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun isEnabled(position: Int): Boolean {
                return true
            }

            /**
             * Reuses convertView when one is given, and keeps its ViewHolder in the view tag so
             * the child views are looked up only once per inflated row.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
                val viewHolder: ViewHolder
                var view: View? = convertView
                if (view == null) {
                    view = mInflater.inflate(R.layout.vw_photo_album_dialog_item, null)
                    viewHolder = ViewHolder()
                    viewHolder.iconView = view.findViewById(R.id.left_iv)!!
                    viewHolder.titleView = view.findViewById(R.id.tv_dialog_title_item)!!
                    viewHolder.subTitleView = view.findViewById(R.id.tv_dialog_subtitle_item)!!
                    view.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.dialog_album_selected_bg))
                    view.tag = viewHolder
                } else {
                    viewHolder = view.tag as ViewHolder
                }
                viewHolder.update(mContext, mList[position])
                return view
            }

            init {
                mInflater = LayoutInflater.from(context)
            }
        }

        private class ViewHolder {
            lateinit var titleView: TextView
            lateinit var subTitleView: TextView
            lateinit var iconView: RoundedImageView

            /**
             * A color of -1 means the default text color is used. A size of 0 or less falls back
             * to 15dp for the title and 12dp for the subtitle, so titleSize 0 gives 15dp.
             */
            fun update(context: Context, item: Item) {
                titleView.text = item.title
                if (item.titleColor != -1) {
                    titleView.setTextColor(item.titleColor)
                } else {
                    titleView.setTextColor(context.resources.getColor(R.color.main_content_text_color))
                }
                if (item.titleSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.titleSize.toFloat())
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                }
                subTitleView.text = item.subTitle
                if (item.subTitleColor != -1) {
                    subTitleView.setTextColor(item.subTitleColor)
                } else {
                    subTitleView.setTextColor(context.resources.getColor(R.color.main_content_text_color))
                }
                if (item.subTitleSize > 0) {
                    subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.subTitleSize.toFloat())
                } else {
                    subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                }
                // The icon string is loaded as a bitmap with every disk-cache strategy enabled.
                // Loading into a recycled iconView replaces Glide's earlier request for that view.
                val request: RequestBuilder<Bitmap> =
                    GlideApp.with(context).asBitmap()
                        .load(item.icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                request.into(iconView)
            }
        }

    }
    /**
     * Receives the index of the tapped item in the list given to addList.
     */
    interface OnAlbumDialogItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * A value of -1 for a color or size means the ViewHolder uses its default.
     */
    data class Item(
        var title: String="",
        var titleColor: Int = -1,
        var titleSize: Int = -1,
        var subTitle: String="",
        var subTitleColor: Int=-1,
        var subTitleSize: Int=-1,
        var icon: String=""
    )
}
