/*
 * Shows a shared card with an icon, title and description taken from a ShareSGAccessory, and hands
 * that same accessory back to the composer. updateViewData stores the accessory, fills the views
 * through setData and then calls notifyDataChanged. Its content is always reported valid.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.ShareSGAccessory
import com.sina.weibo.wcff.image.ImageLoader

class ShareSGView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AccessoryView<ShareSGAccessory>(context, attrs, defStyleAttr) {
    private var imageView: ImageView? = null
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    /**
     * Defaults to an empty accessory, so getAccessory never returns null, even before
     * updateViewData.
     */
    private var shareSGAccessory = ShareSGAccessory()
    private fun initView() {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.composer_share_sg_layout, this, true)
        imageView = rootView.findViewById(R.id.composer_wb_image)
        titleText = rootView.findViewById(R.id.composer_wb_title)
        contentText = rootView.findViewById(R.id.composer_wb_content)
    }

    /**
     * An empty picUrl hides the image instead of loading it, and an empty title hides the title
     * view; the title and content text are set in every case.
     */
    fun setData(picUrl: String?, title: String?, content: String?) {
        if (TextUtils.isEmpty(picUrl)) {
            imageView!!.visibility = View.GONE
        } else {
            ImageLoader.with(context).url(picUrl).into(imageView)
        }
        if (TextUtils.isEmpty(title)) {
            titleText!!.visibility = View.GONE
        }
        titleText!!.text = title
        contentText!!.text = content
    }

    override fun getViewType(): Int {
        return 8
    }

    override fun getAccessory(): ShareSGAccessory? {
        return shareSGAccessory
    }

    override fun isContentValid(): Boolean {
        return true
    }

    override fun updateViewData(accessory: ShareSGAccessory) {
        shareSGAccessory = accessory
        setData(
            shareSGAccessory.sg_icon_url,
            shareSGAccessory.sg_title,
            shareSGAccessory.sg_desc,
        )
        notifyDataChanged()
    }

    override fun checkContentValid(): Boolean {
        return true
    }

    /**
     * Runs after the property initializers above it, so the view fields set by initView are not
     * reset to null afterwards.
     */
    init {
        initView()
    }
}
