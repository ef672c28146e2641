/*
 * Binds one message-box row. The public bind looks up the row's child views from the holder into
 * the fields and stores the context, then the private bind fills them from a MessageItem. The view
 * fields are shared state that each bind overwrites, so they always refer to the most recently
 * bound row. The private bind must therefore run only after that lookup. Click callbacks come from
 * bindListener and are read when a tap happens, not when the row is bound. Media thumbnails are
 * built in code by getMediaChildView, and the creation time is reformatted by createDataTime.
 */
package com.sina.wbsupergroup.messagebox

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.foundation.adapter.BaseItemProvider
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.message.R
import com.sina.wbsupergroup.messagebox.data.MediaUrlStructItem
import com.sina.wbsupergroup.messagebox.data.MessageItem
import com.sina.wbsupergroup.messagebox.view.MessageTextView
import com.sina.wbsupergroup.sdk.utils.PatternUtil
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.screenSize
import com.sina.weibo.wcfc.utils.setPaddingTop
import com.sina.weibo.wcff.image.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("unused")
class MessageItemProvider : BaseItemProvider<MessageItem, BaseViewHolder>() {
    /**
     * Taken from the holder's item view in bind. Both the media width calculation and
     * getMediaChildView use it, so reading it before the first bind throws because it is lateinit.
     */
    private lateinit var mContext: Context

    private var avatarClick: ((data: MessageItem, position: Int) -> Unit)? = null  //头像点击事件
    private var replyClick: ((data: MessageItem, position: Int) -> Unit)? = null  //回复点击事件
    private var errorRetryClick: (() -> Unit)? = null

    private lateinit var leftIv: RoundedImageView   //左边图片
    private lateinit var right: FrameLayout    //右边封面
    private lateinit var rightIv: ImageView    //右边封面
    private lateinit var rightTv: TextView    //右边文字
    private lateinit var titleTv: TextView             //标题
    private lateinit var middleContentTv: MessageTextView             //内容
    private lateinit var myCommentTv: TextView             //我的评论
    private lateinit var createTimeTv: TextView             //时间
    private lateinit var superTopicNameTv: TextView             //超话
    private lateinit var replyTv: TextView   //回复
    private lateinit var squatCommentBtn: CommonButton        //占坑
    private lateinit var mediaLayout: LinearLayout        //媒体区域

    companion object {
        private const val MEDIA_TYPE_PHOTO = "photo"
        private const val MEDIA_TYPE_VIDEO = "video"
    }

    /**
     * Replaces all three callbacks at once. Any argument left out becomes null and clears a
     * callback set earlier.
     */
    fun bindListener(
            avatarClick: ((data: MessageItem, position: Int) -> Unit)? = null,
            replyClick: ((data: MessageItem, position: Int) -> Unit)? = null,
            errorRetryClick: (() -> Unit)? = null
    ) {
        this.avatarClick = avatarClick
        this.replyClick = replyClick
        this.errorRetryClick = errorRetryClick
    }

    override fun getLayoutId(): Int {
        return R.layout.message_item_view
    }


    /**
     * Order matters here: every field must be assigned from this holder before the private bind
     * runs, because that method reads only the fields.
     */
    override fun bind(holder: BaseViewHolder, item: MessageItem, position: Int) {
        leftIv = holder.getView(R.id.left_iv) as RoundedImageView
        right = holder.getView(R.id.right) as FrameLayout
        rightIv = holder.getView(R.id.right_iv) as ImageView
        rightTv = holder.getView(R.id.right_tv) as TextView
        titleTv = holder.getView(R.id.title_tv) as TextView
        middleContentTv = holder.getView(R.id.middle_content_tv) as MessageTextView
        myCommentTv = holder.getView(R.id.my_comment_tv) as TextView
        createTimeTv = holder.getView(R.id.create_time_tv) as TextView
        superTopicNameTv = holder.getView(R.id.super_topic_name_tv) as TextView
        replyTv = holder.getView(R.id.reply_tv) as TextView
        squatCommentBtn = holder.getView(R.id.btn_un_squat_comment) as CommonButton
        mediaLayout = holder.getView(R.id.media_layout) as LinearLayout
        mContext = holder.itemView.context

        bind(item, position)
    }


    /**
     * Each section sets visibility in every branch, so nothing shown for an earlier item bound to
     * the same views stays visible.
     */
    private fun bind(data: MessageItem, position: Int) {
        //用户头像
        if (data.title?.avatar_type == 1) {
            //圆角
            leftIv.setCornerRadius(5.dp2px.toFloat())
        } else {
            // An explicit zero keeps a rounded radius from an earlier bind off a square avatar.
            leftIv.setCornerRadius(0f)
        }

        ImageLoader.with(leftIv.context).url(data.title?.avatar_pic).into(leftIv)
        // The listener captures this item and position, but the avatarClick field itself is read
        // at tap time. A later bindListener call therefore still takes effect for this row.
        leftIv.setOnClickListener {
            avatarClick?.invoke(data, position)
        }
        //右边封面
        if (!data.additionContent?.pic_url.isNullOrEmpty()) {
            // The cover picture takes priority: when pic_url is non-empty, the addition title is
            // not shown even if it is present.
            right.visibility = View.VISIBLE
            rightIv.visibility = View.VISIBLE
            rightTv.visibility = View.GONE
            ImageLoader.with(rightIv.context).url(data.additionContent.pic_url).into(rightIv)

        } else if (!data.additionContent?.title.isNullOrEmpty()) {
            //右边文字
            right.visibility = View.VISIBLE
            rightTv.visibility = View.VISIBLE
            rightIv.visibility = View.GONE
            rightTv.text = data.additionContent.title

        } else {
            // With neither a picture nor a title, the whole right area collapses, not just its
            // children.
            right.visibility = View.GONE
            rightTv.visibility = View.GONE
            rightIv.visibility = View.GONE
        }

        //标题
        val titleTag = PatternUtil.transferCardsWithMessageBox(titleTv.context, titleTv, data.title?.url_struct, data.title?.text, null, null, false)
        PatternUtil.matcherWithMessageBox(titleTv.context, titleTag, null, null, null, -1, false, true)
        titleTv.text = titleTag
        // LinkMovementMethod makes the clickable spans in the title respond to taps.
        titleTv.movementMethod = LinkMovementMethod.getInstance()
        //内容
        if ("notice" == data.msgType) {
            // Notice messages show at most two lines of content, while every other type allows up
            // to 100.
            middleContentTv.maxLines = 2
        } else {
            middleContentTv.maxLines = 100
        }
        if (data.content?.text.isNullOrEmpty()) {
            middleContentTv.visibility = View.GONE
        } else {
            middleContentTv.visibility = View.VISIBLE
            val span = PatternUtil.transferCardsWithMessageBox(middleContentTv.context, middleContentTv, data.content.url_struct, data.content.text, null, null, false)
            PatternUtil.matcherWithMessageBox(middleContentTv.context, span, null, null, null, -1, false, false)
            middleContentTv.text = span
            middleContentTv.movementMethod = ImageLinkMovementMethod.getInstance()
            middleContentTv.isFocusable = false
            middleContentTv.isLongClickable = false
            middleContentTv.setDispatchToParent(true)
        }
        //我的评论
        if (data.content?.own_text.isNullOrEmpty()) {
            myCommentTv.visibility = View.GONE
        } else {
            myCommentTv.visibility = View.VISIBLE
            myCommentTv.text = data.content.own_text
        }
        //媒体区域
        mediaLayout.removeAllViews()
        // Clearing the children and the padding first keeps thumbnails from a previous item out of
        // this row. The 10dp top padding is added back only when media exists.
        mediaLayout.setPaddingTop(0)
        if (!data.mediaUrlStruct.isNullOrEmpty()) {
            mediaLayout.setPaddingTop(10.dp2px)

            // Five equal squares share the screen width minus 96dp. For example, on a 1080px
            // screen at density 3: (1080 - 288) / 5 = 158px per tile.
            val mediaDisWidth: Int = (mContext.screenSize.first - 96.dp2px) / 5
            // Only the first five entries become tiles, because coerceAtMost caps the sublist end
            // at 5.
            for ((index, it) in data.mediaUrlStruct.subList(0, data.mediaUrlStruct.size.coerceAtMost(5)).withIndex()) {
                // Only the fifth tile carries the count of hidden items. With 8 entries, index 4
                // gets plusNum 3, and every other tile gets 0.
                val plusNum = if (data.mediaUrlStruct.size > 5 && index == 4) data.mediaUrlStruct.size - 5 else 0
                val mediaChildView = getMediaChildView(it, plusNum, mediaDisWidth)
                // Entries whose type is neither photo nor video return null and add no tile.
                mediaChildView?.let { childView -> mediaLayout.addView(childView) }
            }
        }
        //创建日期
        createTimeTv.text = createDataTime(data.createdAt)
        //超话
        if (data.tag.isNullOrEmpty()) {
            superTopicNameTv.visibility = View.GONE
        } else {
            superTopicNameTv.visibility = View.VISIBLE
            superTopicNameTv.text = data.tag
        }
        //回复
        if (data.additionContent?.reply_scheme.isNullOrEmpty()) {
            replyTv.visibility = View.GONE
        } else {
            replyTv.visibility = View.VISIBLE
            replyTv.setOnClickListener {
                replyClick?.invoke(data, position)
            }
        }
        //占坑
        if (data.squatCommentButton == null) {
            // A null button hides the view. Otherwise its title size is forced to 12 before update
            // applies the item's button data.
            squatCommentBtn.visibility = View.GONE
        } else {
            squatCommentBtn.visibility = View.VISIBLE
            squatCommentBtn.getButtonView().title.textSize = 12f
            squatCommentBtn.update(data.squatCommentButton)
        }
    }

    /**
     * Parses the server-style text, such as a weekday, month, day, time, zone and year, using
     * Locale.US so English month and day names parse on any device. A null or unparseable input
     * throws inside the try and the method returns null.
     */
    private fun createDataTime(time: String?): String? {
        try {
            val originSdf = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
            val date = originSdf.parse(time)

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            // Today is detected by comparing yyyy-MM-dd strings of the parsed date and the current
            // time in the device time zone. A same-day time shows as HH:mm, and any other day
            // shows as MM-dd.
            return if (simpleDateFormat.format(date) == simpleDateFormat.format(Date())) {
                SimpleDateFormat("HH:mm", Locale.US).format(date)
            } else {
                SimpleDateFormat("MM-dd", Locale.US).format(date)
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    private fun getMediaChildView(item: MediaUrlStructItem, plusNum: Int, imageSize: Int): View? {
        // This one square params object is shared by the image and the overlay. In the plain-photo
        // branch the margin is set on it as well.
        val params = LinearLayout.LayoutParams(imageSize, imageSize)
        return if (MEDIA_TYPE_PHOTO == item.type) {
            val view: View
            // The last visible photo gets a dimmed TextView of the same size stacked over it, with
            // the hidden-item count centred in it.
            if (plusNum > 0) {
                val ll = FrameLayout(mContext)
                val iv = ImageView(mContext)
                iv.layoutParams = params
                ImageLoader.with(mContext)
                        .url(item.url)
                        .into(iv)
                val tv = TextView(mContext)
                tv.setBackgroundColor(Color.parseColor("#99000000"))
                tv.text = plusNum.toString()
                // -1 is the ARGB int for opaque white.
                tv.setTextColor(-1)
                tv.layoutParams = params
                tv.textSize = 14f
                tv.gravity = Gravity.CENTER
                ll.addView(iv)
                ll.addView(tv)
                view = ll
            } else {
                val iv = ImageView(mContext)
                view = iv
                // A 3dp right margin spaces plain photos apart.
                params.setMargins(0, 0, 3.dp2px, 0)
                iv.layoutParams = params
                ImageLoader.with(mContext)
                        .url(item.url)
                        .into(iv)
            }
            view
        } else if (MEDIA_TYPE_VIDEO == item.type) {
            // Videos stack three layers in a FrameLayout: the thumbnail, a translucent overlay of
            // the same size, and a centred 24dp play icon.
            val ll = FrameLayout(mContext)
            val iv = ImageView(mContext)
            iv.layoutParams = params
            ImageLoader.with(mContext)
                    .url(item.url)
                    .into(iv)
            val v = TextView(mContext)
            v.setBackgroundColor(Color.parseColor("#80000000"))
            v.layoutParams = params
            val icon = ImageView(mContext)
            val lp = FrameLayout.LayoutParams(24.dp2px, 24.dp2px)
            lp.gravity = Gravity.CENTER
            icon.layoutParams = lp
            icon.setImageResource(R.drawable.message_notice_icon_video)
            ll.addView(iv)
            ll.addView(v)
            ll.addView(icon)
            ll
        } else {
            // Unknown media types produce no view, and the caller skips them.
            null
        }
    }


}
