/*
 * Shows a tappable row that switches whether a comment is also forwarded, with a check mark in
 * flagImage showing the state. The state lives in forwardFlag and is copied into the held
 * CommentWeiboAccessory. updateViewData swaps in an accessory and redraws from its forwardBlog,
 * and each tap flips the flag and writes it back.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.AttrRes

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.CommentWeiboAccessory

class ComposerCommentForwardView : AccessoryView<CommentWeiboAccessory> {

    private var flagImage: ImageView? = null
    private var contentLayout: LinearLayout? = null
    /**
     * Tracks the accessory's forwardBlog; taps flip this copy, so updateViewData must keep it in
     * step.
     */
    private var forwardFlag: Boolean = false
    /**
     * Starts as a new accessory so getAccessory is non-null before updateViewData runs.
     */
    private var commentAccessory: CommentWeiboAccessory = CommentWeiboAccessory()

    constructor (context: Context) : this(context, null)

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other constructors delegate here, so every path inflates the layout.
     */
    constructor (context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflating with this as root attaches the layout as children, so lookups on the returned
        // view find the row and image.
        val view = LayoutInflater.from(context).inflate(R.layout.composer_comment_forward_layout, this)
        flagImage = view.findViewById(R.id.composer_comment_forward_image)
        contentLayout = view.findViewById(R.id.composer_comment_forward_layout)
        contentLayout!!.setOnClickListener(object : View.OnClickListener {
            // Toggle the forward flag, refresh the check mark and store the flag in the accessory
            override fun onClick(view: View?) {
                forwardFlag = !forwardFlag
                flagImage!!.setBackgroundResource(if (forwardFlag) R.drawable.composer_forward_check_selected else R.drawable.composer_forward_check_default)
                // Resource 0 clears the image, hiding the check mark when unselected.
                flagImage!!.setImageResource(if (forwardFlag) R.drawable.choose_circle_checked else 0)
                getAccessory()!!.forwardBlog = forwardFlag
            }
        })
    }

    /**
     * Reported to pageController when this panel calls notifyDataChanged.
     */
    override fun getViewType(): Int = 2

    override fun getAccessory(): CommentWeiboAccessory? = commentAccessory

    override fun updateViewData(accessory: CommentWeiboAccessory) {
        // Holds the passed object itself, so later taps write forwardBlog into that accessory.
        this.commentAccessory=accessory
        this.forwardFlag = accessory.forwardBlog
        this.flagImage!!.setBackgroundResource(if (accessory.forwardBlog) R.drawable.composer_forward_check_selected else R.drawable.composer_forward_check_default)
        this.flagImage!!.setImageResource(if (accessory.forwardBlog) R.drawable.choose_circle_checked else 0)
    }
}
