/*
 * Shows a forwarded blog article as a card with an image, title and body taken from the
 * forwardBlog fields of a ForwardAccessory, and returns that accessory to the composer unchanged.
 * updateViewData stores the accessory, fills the views through setData and then calls
 * notifyDataChanged. Its content is always reported valid.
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
import com.sina.wbsupergroup.composer.send.data.ForwardAccessory
import com.sina.weibo.wcff.image.ImageLoader

/**
 * 转发类型：微博个人文章地址
 * 微博链接类型：微博文章地址
 */
class WeiboBlogView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              @AttrRes defStyleAttr: Int = 0) : AccessoryView<ForwardAccessory>(context, attrs, defStyleAttr) {
    private var imageView: ImageView? = null
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    /**
     * Starts as an empty ForwardAccessory, so getAccessory returns a non-null value even before
     * updateViewData.
     */
    private var forwardAccessory = ForwardAccessory()


    private var commentBlog: Boolean = false

    private fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.composer_weibo_blog_layout, this, true)
        imageView = rootView.findViewById(R.id.composer_wb_image)
        titleText = rootView.findViewById(R.id.composer_wb_title)
        contentText = rootView.findViewById(R.id.composer_wb_content)
    }

    /**
     * An empty picUrl hides the image rather than loading it, and an empty title hides the title
     * view, while both texts are assigned either way.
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
        return 3
    }

    override fun getAccessory(): ForwardAccessory? {
        return forwardAccessory
    }

    override fun isContentValid(): Boolean {
        return true
    }

    override fun updateViewData(accessory: ForwardAccessory) {
        forwardAccessory = accessory
        setData(forwardAccessory.forwardBlogPic, forwardAccessory.forwardBlogTitle, forwardAccessory.forwardBlogContent)
        notifyDataChanged()
    }

    override fun checkContentValid(): Boolean {
        return true
    }

    /**
     * Declared after the fields, so initView's assignments come after their null initializers and
     * are kept.
     */
    init {
        initView()
    }
}
