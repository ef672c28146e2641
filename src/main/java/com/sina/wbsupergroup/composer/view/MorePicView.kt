/*
 * Builds a floating panel around MorePicDynamicEditView with a title, a close button and a
 * max-count notice. The constructor inflates more_pic_floatview into this panel and hands the
 * panel to the picture view as its drag hover root. setData toggles the notice and then forwards
 * the list, and data reads the list back.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout
import com.sina.weibo.wcff.model.PicInfo

class MorePicView : DynamicGridFrameLayout {


    private var mPicActionListener: PicDynamicEditView.PicActionListener? = null
    private var mRootView: DynamicGridFrameLayout? = null
    private var mCloseImg: ImageView? = null
    private var mTitleTv: TextView? = null
    private var mNoticeTv: TextView? = null
    private var mPicChoiceView: MorePicDynamicEditView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val view = LayoutInflater.from(context).inflate(R.layout.more_pic_floatview, this, true)
        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.little_pic_bg, null))
        // Inflating with attachToRoot true returns the root, so mRootView is this panel itself.
        mRootView = view as DynamicGridFrameLayout
        mCloseImg = view.findViewById(R.id.close)
        mTitleTv = view.findViewById(R.id.title)
        mNoticeTv = view.findViewById(R.id.notice)
        mPicChoiceView = view.findViewById(R.id.choice_pic_view)
        mPicChoiceView!!.setRootView(mRootView)
    }

    fun setActionListener(listener: PicDynamicEditView.PicActionListener?) {
        mPicActionListener = listener
        mPicChoiceView!!.setActionListener(mPicActionListener)
    }

    fun setData(list: ArrayList<PicInfo>?, maxSize: Int) {
        // A null list throws here. The notice shows only when the size exactly equals maxSize, so
        // 9 of 9 shows it and 8 of 9 hides it.
        if (list!!.size == maxSize){
            showMaxNotice(true)
        } else {
            showMaxNotice(false)
        }
        mPicChoiceView!!.setData(list, maxSize)
    }

    fun showMaxNotice(show: Boolean) {
        if (show) {
            mNoticeTv!!.visibility = View.VISIBLE
        } else {
            mNoticeTv!!.visibility = View.GONE
        }
    }

    /**
     * This returns the edit view's selectPicList, so it reflects pictures deleted there.
     */
    val data: ArrayList<PicInfo>?
        get() = mPicChoiceView!!.selectPicList

    fun setOnCloseClickListener(listener: View.OnClickListener?) {
        mCloseImg!!.setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        mTitleTv!!.text = title
    }
}
