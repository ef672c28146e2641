/*
 * Shows one composer video as an accessory: a cover image, a duration label and a delete button,
 * and tapping the body plays the local file. Data arrives through the data setter or
 * updateViewData, and both store mPicInfo before calling bindData. When turmbPath is empty,
 * bindData starts a VideoCoverTask, which grabs a frame and the duration from originalPath off the
 * main thread and then fills the views in onPostExecute. getAccessory and the validity checks all
 * key off mPicInfo, so the delete button, which nulls it, removes the video from the accessory
 * output.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.VideoAccessory
import com.sina.wbsupergroup.sdk.SdkUtils
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.sdk.video.VideoListLauncher
import com.sina.weibo.router.ContextDelegate
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.model.PicInfo

import java.io.File
import java.text.DecimalFormat

class EditVideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AccessoryView<VideoAccessory>(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Kept so ImageLoader calls in bindData and the async task can reach the context given to
     * initView.
     */
    private var mContext: Context? = null
    private var mVideoCover: ImageView? = null
    private var mDeleteView: ImageView? = null
    private var mDurationView: TextView? = null
    /**
     * The single source of content state: null means no video, making getAccessory return null and
     * both validity checks false.
     */
    private var mPicInfo: PicInfo? = null
    private var mRootView: View? = null

    /**
     * Splits milliseconds into fields, each padded to two digits, and prints hours only when
     * non-zero, e.g. 3725000 gives 1 h, 2 min, 5 s and "01:02:05", while 65000 gives "01:05".
     */
    private fun getFormatedDuration(time: Long): String {
        val duration = StringBuffer()
        val hourStr = time / ONE_HOUR
        val minStr = time % ONE_HOUR / ONE_MIN
        val secondStr = time % ONE_MIN / ONE_SECOND
        val structFormatter = DecimalFormat("00")
        duration.append(if (hourStr > 0) structFormatter.format(hourStr) + ":" else "")
            .append(structFormatter.format(minStr))
            .append(":").append(structFormatter.format(secondStr))
        return duration.toString()
    }

    /**
     * Runs from init, so every view field is assigned before any bindData call dereferences it
     * with !!.
     */
    private fun initView(context: Context?) {
        mContext = context
        mRootView = LayoutInflater.from(context).inflate(R.layout.edit_video_item_view, this, true)
        mVideoCover = findViewById(R.id.edit_video_cover)
        mDeleteView = findViewById(R.id.edit_video_delete)
        mDurationView = findViewById(R.id.edit_video_duration)
        // Both clicks go to onClick, which tells them apart by reference identity.
        mDeleteView!!.setOnClickListener(this)
        mRootView!!.setOnClickListener(this)
    }

    fun bindData(video: PicInfo?) {
        if (video == null) {
            return
        }
        // Cover task reads mPicInfo rather than this parameter, so callers must set mPicInfo
        // first, as the data setter and updateViewData do.
        if (TextUtils.isEmpty(video.turmbPath)) {
            val videoCoverTask = VideoCoverTask()
            ConcurrentManager.getInsance().execute(videoCoverTask)
        } else {
            mDurationView!!.text = getFormatedDuration(video.duration)
            ImageLoader.with(mContext).url(video.turmbPath).thumbnail(0.2f).into(mVideoCover)
        }
        // Runs right away, even while the cover task is still pending, so the duration and cover
        // may fill in later.
        notifyDataChanged()
    }

    fun clearData() {
        mPicInfo = null
        notifyDataChanged()
    }

    override fun onClick(v: View) {
        if (v === mDeleteView) {
            // Hiding plus clearing mPicInfo means getAccessory returns null afterwards, so the
            // video drops out of what the composer collects.
            visibility = GONE
            clearData()
        } else if (v === mRootView) {
            if (mPicInfo != null) {
                val mediaDataObject = MediaDataObject()
                // Every URL field points at the same local originalPath, and duration and localId
                // are passed as strings.
                mediaDataObject.duration = mPicInfo!!.duration.toString() + ""
                mediaDataObject.objectId = mPicInfo!!.localId.toString() + ""
                mediaDataObject.mediaId = mediaDataObject.objectId
                mediaDataObject.mp4SdUrl = mPicInfo!!.originalPath
                mediaDataObject.mp4HdUrl = mPicInfo!!.originalPath
                mediaDataObject.streamUrl = mPicInfo!!.originalPath
                mediaDataObject.currentUrl = mPicInfo!!.originalPath
                // The host context must implement ContextDelegate, or this cast throws
                // ClassCastException.
                VideoListLauncher.playVideo(context as ContextDelegate, mediaDataObject, 3)
            }
        }
    }

    /**
     * Caps the item at a fixed fraction of the offered width with a fixed aspect ratio; with
     * integer math, a 1080 px width gives 1080*159/375 = 457 wide and 457*111/159 = 319 high, both
     * as AT_MOST limits.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val itemWidth = width * 159 / 375
        val itemHeight = itemWidth * 111 / 159
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST)
        )
    }

    var data: PicInfo?
        get() = mPicInfo
        set(video) {
            mPicInfo = video
            bindData(video)
        }

    override fun getAccessory(): VideoAccessory? {
        if (mPicInfo == null) {
            return null
        }
        val videoAccessory = VideoAccessory()
        videoAccessory.picInfo = mPicInfo
        return videoAccessory
    }

    override fun updateViewData(accessory: VideoAccessory) {
        mPicInfo = accessory.picInfo
        bindData(mPicInfo)
    }

    override fun checkContentValid(): Boolean {
        return mPicInfo != null
    }

    override fun getViewType(): Int {
        return 5
    }

    override fun isContentValid(): Boolean {
        return mPicInfo != null
    }

    /**
     * Each run saves a new file named by the current millisecond under ".composerTem" in the app's
     * external files directory, and never reuses an earlier one.
     */
    private inner class VideoCoverTask : ExtendedAsyncTask<Any?, Any?, Boolean?>() {
        override fun doInBackground(vararg params: Any?): Boolean {
            val picInfo = mPicInfo
            if (picInfo != null && !TextUtils.isEmpty(picInfo.originalPath)) {
                val retr = MediaMetadataRetriever()
                try {
                    retr.setDataSource(picInfo.originalPath)
                    val bitmap = retr.getFrameAtTime(-1L)
                    val dir =
                        context.getExternalFilesDir(null).toString() + File.separator + ".composerTem"
                    File(dir).mkdirs()
                    val file = dir + File.separator + System.currentTimeMillis()
                    SdkUtils.saveBitmap(bitmap, file, 100)
                    picInfo.turmbPath = file

                    try {
                        // A missing or unparsable duration is swallowed, leaving the previous
                        // duration in place while the cover still counts as produced.
                        picInfo.duration =
                            retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                    } catch (e: Exception) {
                    }

                    return File(file).exists()
                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or
                    // frame extraction throws.
                    retr.release()
                }
            }
            return false
        }

        /**
         * Ignores the result and rebinds from mPicInfo; the null check covers a delete tapped
         * while the task ran.
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (mPicInfo == null) {
                return
            }
            mDurationView!!.text = getFormatedDuration(mPicInfo!!.duration)
            mDurationView!!.text = getFormatedDuration(mPicInfo!!.duration)
            ImageLoader.with(mContext).url(mPicInfo!!.turmbPath).thumbnail(0.2f)
                .into(mVideoCover)
        }
    }

    companion object {
        /**
         * Durations are in milliseconds, and each unit builds on the previous one.
         */
        private const val ONE_SECOND = 1000L
        private const val ONE_MIN = ONE_SECOND * 60L
        private const val ONE_HOUR = ONE_MIN * 60L
        private const val TAG = "EditVideoItemView"
    }

    init {
        initView(context)
    }
}
