/*
 * Shows a list of locally saved composer drafts in a RecyclerView, keeping only those whose upload
 * state matches the adapter's showType. setDrafts fills the backing list and removeDraft trims it,
 * each followed by a full refresh. onBindViewHolder then fills one recycled row: the draft kind,
 * time, upload progress, error text and an image taken from a picture URL or drawn from background
 * data. Clicks, long clicks and the send button pass the bound DraftStruct back to the listener
 * given to the constructor.
 */
package com.sina.wbsupergroup.draft.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcfc.utils.DateTimeUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader

import org.json.JSONObject

/**
 * showType selects which drafts appear and how rows look: 1 shows a cancel-upload button and the
 * progress row, and any other value shows a resend button with no progress row.
 */
class DraftAdapter(private val mContext: WeiboContext?, private val showType: Int, listener: DraftView.OnDraftItemClickListener) : RecyclerView.Adapter<DraftAdapter.DraftHolder>() {

    /**
     * Backing list for every position-based lookup; it is filled only by setDrafts and shrunk only
     * by removeDraft.
     */
    private val mDrafts = ArrayList<DraftStruct>()

    /**
     * A null argument clears every draft, and a draft that is not in the list leaves it unchanged;
     * both paths still call notifyDataSetChanged.
     */
    fun removeDraft(struct: DraftStruct?) {
        if (struct != null) {
            mDrafts.remove(struct)
            notifyDataSetChanged()
        } else {
            mDrafts.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * A null list returns early and leaves the current drafts and rows untouched, while an empty
     * list clears them.
     */
    fun setDrafts(list: List<DraftStruct>?) {
        if(list == null) {
            return
        }
        mDrafts.clear()
        list.forEach {
            // Keeps a draft only when its upLoading value equals showType, so with showType 1 a
            // draft whose upLoading is 0 is left out.
            if(showType == it.upLoading) {
                mDrafts.add(it)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Looks up all row views once per inflated item so later binds only set text, visibility and
     * images.
     */
    inner class DraftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTime: TextView
        var mName: TextView
        var mType: TextView
        var mSendBtn: TextView
        var mContent: TextView
        var mImg: ImageView
        var mForwardTitle: TextView
        var mForwardContent: TextView
        var mForwardHead: ImageView
        var mError: TextView
        var mForwardLayout: RelativeLayout
        var progressBar : ProgressBar
        var mProgressInfos: TextView
        var progressBarLv : View
        var mSuperTopicEndName: TextView

        var shareLayout: View
        var shareImg: ImageView
        var mShareTxtTitle: TextView
        var mShareTxtContent: TextView

        init {
            mTime = itemView.findViewById(R.id.draft_time)
            mName = itemView.findViewById(R.id.draft_supertopic_name)
            mType = itemView.findViewById(R.id.draft_type)
            mSendBtn = itemView.findViewById(R.id.draft_send)
            mContent = itemView.findViewById(R.id.draft_content)
            mError = itemView.findViewById(R.id.draft_error)
            mImg = itemView.findViewById(R.id.draft_img)
            mForwardTitle = itemView.findViewById(R.id.draft_forward_name)
            mForwardContent = itemView.findViewById(R.id.draft_forward_content)
            mForwardHead = itemView.findViewById(R.id.draft_forward_head)
            mForwardLayout = itemView.findViewById(R.id.draft_forward)
            progressBar = itemView.findViewById(R.id.progress_bar_h)
            mProgressInfos = itemView.findViewById(R.id.progress_infos_tv)
            progressBarLv = itemView.findViewById(R.id.progress_bar_lv)

            mSuperTopicEndName = itemView.findViewById(R.id.draft_supertopic_name_end)

            shareLayout = itemView.findViewById(R.id.draft_share_sg)
            shareImg = itemView.findViewById(R.id.draft_share_sg_img)
            mShareTxtTitle = itemView.findViewById(R.id.draft_share_sg_name)
            mShareTxtContent = itemView.findViewById(R.id.draft_share_sg_content)

        }
    }

    private val mClickListener = listener

    override fun onBindViewHolder(holder: DraftHolder, position: Int) {
        // With no application context the row is left as it was last bound, because the string
        // lookups below need it.
        val context : Context = Utils.getContext()?:return
        val struct = mDrafts[position]
        holder.mContent.setText(struct.content)
        // A draft with no stored time falls back to the current time in milliseconds, so it shows
        // as just created.
        var time: String? = if (TextUtils.isEmpty(struct.time)) {
            "" + System.currentTimeMillis().toString()
        } else struct.time
        // The stored time is in milliseconds and is divided by 1000, so 1700000000000 becomes
        // 1700000000 seconds before formatting.
        holder.mTime.setText(DateTimeUtils.parseDataFromComposerTime(time!!.toLong() / 1000))
        // Rows are recycled, so the share block is hidden first and only the share case below
        // shows it again.
        holder.shareLayout.visibility = View.GONE
        // Draft kinds map to labels: 0 post and 4 album show the super-topic name with its
        // trailing view, 1 and 3 comment, 2 forward, 5 share; any other value keeps whatever the
        // recycled row last showed.
        when (struct.type) {
            0 -> {
                holder.mType.setText(context.getString(R.string.draft_send_type_send))
                holder.mName.visibility = View.VISIBLE
                holder.mSuperTopicEndName.visibility = View.VISIBLE
                holder.mName.setText(parseSuperTopicName(struct.superTopicName) + "")
            }
            1, 3 -> {
                holder.mType.setText(context.getString(R.string.draft_send_type_comment))
                holder.mName.visibility = View.VISIBLE
                holder.mSuperTopicEndName.visibility = View.GONE
                holder.mName.setText(context.getString(R.string.composer_comment_title))
            }
            2 -> {
                holder.mType.setText(context.getString(R.string.draft_send_type_forward))
                holder.mName.setText(context.getString(R.string.composer_forward_title))
                holder.mName.visibility = View.VISIBLE
                holder.mSuperTopicEndName.visibility = View.GONE
            }
            4 -> {
                holder.mType.setText(context.getString(R.string.draft_send_type_album))
                holder.mName.visibility = View.VISIBLE
                holder.mSuperTopicEndName.visibility = View.VISIBLE
                holder.mName.setText(parseSuperTopicName(struct.superTopicName) + "")
            }
            5 -> {
                holder.mType.setText(context.getString(R.string.draft_send_type_share))
                holder.mName.visibility = View.VISIBLE
                holder.mSuperTopicEndName.visibility = View.VISIBLE
                // shareSG holds a JSON object whose icon URL, title and description fill the share
                // block, and the title also becomes the row name.
                val result = JSONObject(struct.shareSG)
                holder.shareLayout.visibility = View.VISIBLE
                ImageLoader.with(mContext!!.activity)
                        .url(result.optString("share_sg_icon_url"))
                        .into(holder.shareImg)
                val title = result.optString("share_sg_title")
                holder.mShareTxtTitle.text = title
                holder.mName.text = title
                holder.mShareTxtContent.text = result.optString("share_sg_desc")
            }
        }
        holder.mForwardTitle.setText(struct.forwardName)
        holder.mForwardContent.setText(struct.forwardContent)

        holder.progressBar.max = struct.progessCount
        holder.progressBar.progress = struct.currentProgress


        // The percentage uses integer division, so 3 of 4 gives 3*100/4 = 75 and shows the
        // uploading text with 75%, and 199 of 200 shows 99%; a count of 0 skips the division and
        // clears the text.
        with(struct.progessCount) {
            if(this != 0) {
                    struct.currentProgress.times(PERCENT_100).div(this).apply {
                        when {
                            this == PERCENT_100 -> holder.mProgressInfos.text = "上传完成"
                            this == PERCENT_0 -> holder.mProgressInfos.text = "等待上传"
                            else -> holder.mProgressInfos.text = "上传中..." + this + PERCENT
                    }
                }
            } else {
                holder.mProgressInfos.text = ""
            }
        }

        // An errorType of 1 hides the error line as INVISIBLE, which keeps its space; any other
        // value shows errorInfo or the default message and logs it.
        if (struct.errorType == 1) {
            holder.mError.visibility = View.INVISIBLE
        } else {
            holder.mError.visibility = View.VISIBLE

            var errorInfo = struct.errorInfo
            if (TextUtils.isEmpty(errorInfo)) {
                errorInfo = context.getString(R.string.draft_error_info_default)
            }
            holder.mError.text = errorInfo
            LogUtils.e("DraftStruct.ERROR", errorInfo + "    " + struct.errorType);
        }

        // A picture URL takes priority, and the background image below is drawn only when there is
        // no picture.
        var hasPic = false
        if (!TextUtils.isEmpty(struct.picUrl)) {
            hasPic = true
            holder.mImg.visibility = View.VISIBLE
            Glide.with(mContext!!.activity)
                    .load(struct.picUrl)
                    .into(holder.mImg)
        } else {
            holder.mImg.visibility = View.GONE
        }

        // Background data is drawn only when it has description text, which is painted centred
        // over the loaded background bitmap.
        if (!hasPic && struct.bgdata != null && !TextUtils.isEmpty(struct.bgdata?.desc)) {
            holder.mImg.visibility = View.VISIBLE
            val model = struct.bgdata

            val builder = Glide.with(mContext!!.activity).asBitmap()
            builder.load(model!!.url).into(object : CustomTarget<Bitmap>() {

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The holder may have been rebound to another draft while this load was pending.
                    val boundPosition = holder.adapterPosition
                    // Drops the result when the row no longer sits at a position or now holds a
                    // different draft, compared by identity, so a late load cannot paint over
                    // another row.
                    if (boundPosition == RecyclerView.NO_POSITION || mDrafts.getOrNull(boundPosition) !== struct) {
                        return
                    }
                    val paddingLeft = SizeUtils.dp2px(18.0f)
                    var width = resource.width
                    var height = resource.height
                    // With a 1080 px screen and 54 px for the 18 dp padding, maxWidth is 1080 -
                    // 108 = 972 and maxHeight is 972 * 2 / 3 = 648.
                    val maxWidth = DisplayUtils.getScreenWidth(mContext.sourceContext) - paddingLeft * 2
                    val maxHeight = maxWidth * 2 / 3

                    var bitmap = resource
                    // The image is resized to the row width with a fixed 3:2 ratio whenever either
                    // side differs, so the text layout below works on known sizes.
                    if ((width != maxWidth || height != maxHeight)) {
                        bitmap = com.sina.wbsupergroup.sdk.utils.BitmapUtils.createScaledBitmap(bitmap, maxWidth, maxHeight, Bitmap.Config.ARGB_8888)
                    }

                    val paddingBg = SizeUtils.dp2px(24.0f)
                    width = bitmap.width
                    height = bitmap.height
                    val canvas = Canvas(bitmap)
                    // Leaves 24 dp on each side of the text inside the bitmap.
                    val maxTextWidth = width - paddingBg * 2
                    val textPaint = TextPaint()
                    textPaint.isAntiAlias = true
                    textPaint.textSize = SizeUtils.sp2px(model.descTextSize.toFloat()).toFloat()
                    textPaint.color = Color.parseColor(model.descColor)
                    // Lines wrap at maxTextWidth and are centred, with normal spacing and font
                    // padding on.
                    val textLayout = StaticLayout(model.desc, textPaint, maxTextWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
                    LogUtils.d("DraftAdapter", "bitmap w : " + width + "  h : " + height)
                    // The layout width equals maxTextWidth, so startX works out to paddingBg,
                    // while startY centres the wrapped block vertically.
                    var startX = (width - textLayout.width) / 2
                    var startY = (height - textLayout.height) / 2
                    LogUtils.d("DraftAdapter", " start X : " + startX + " y : " + startY)
                    // Saving and restoring the canvas keeps the translation from lasting beyond
                    // this one draw.
                    canvas.save()
                    canvas.translate(startX.toFloat(), startY.toFloat())
                    textLayout.draw(canvas)
                    canvas.restore()
                    holder.mImg.setImageBitmap(bitmap)
                }
            })
        } else if (!hasPic) {
            holder.mImg.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(struct.forwardPic)) {
            holder.mForwardLayout.visibility = View.VISIBLE
            Glide.with(mContext!!.activity)
                    .load(struct.forwardPic)
                    .into(holder.mForwardHead)
        } else {
            holder.mForwardLayout.visibility = View.GONE
        }
        // These texts are fixed strings: cancel upload for showType 1, resend otherwise.
        if (showType == 1) {
            holder.mSendBtn.setText("取消上传")
            holder.progressBarLv.visibility = View.VISIBLE
        } else {
            holder.mSendBtn.setText("重发")
            holder.progressBarLv.visibility = View.GONE
        }

        // Listeners are reset on every bind so each one captures the draft now in the row, not the
        // one it held before it was recycled.
        holder.mSendBtn.setOnClickListener {
            mClickListener.onSendClick(struct)
        }
        holder.itemView.setOnClickListener {
            mClickListener.onItemClick(struct)
        }
        holder.itemView.setOnLongClickListener {
            mClickListener.onItemLongClick(struct)
            // Returning true marks the long click as consumed, so no normal click follows it.
            true
        }
    }

    /**
     * Every row uses the same layout, matching the default view type below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftHolder {
        val inflater = LayoutInflater.from(mContext!!.activity)
        val view = inflater.inflate(R.layout.draft_list_item, parent, false)
        return DraftHolder(view)
    }

    /**
     * Strips a leading three-character send-to prefix and a trailing two-character super-topic
     * suffix, so the prefix plus a name plus the suffix yields just the name; null or empty input
     * is returned as it is.
     */
    private fun parseSuperTopicName(supertopic: String?): String? {
        var parseName = supertopic
        if (!TextUtils.isEmpty(parseName)) {
            if (parseName!!.startsWith("发送至")) {
                parseName = parseName.substring(3)
            }
        }

        if (!TextUtils.isEmpty(parseName)) {
            if (parseName!!.endsWith("超话")) {
                parseName = parseName.substring(0, parseName.length - 2)
            }
        }

        return parseName
    }

    /**
     * PERCENT_100 and PERCENT_0 mark the finished and waiting states in the progress text.
     */
    companion object {
        private const val PERCENT = "%"
        private const val PERCENT_100 = 100
        private const val PERCENT_0 = 0
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see later changes made by
     * setDrafts and removeDraft.
     */
    fun getDraftList(): List<DraftStruct>{
        return mDrafts
    }

    /**
     * Indexes the backing list directly, so a position outside 0 until itemCount throws.
     */
    fun getItem(position: Int): Any {
        return mDrafts[position]
    }

    override fun getItemCount(): Int {
        return mDrafts.size
    }

    /**
     * Delegates to the default, which gives every position view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
}
