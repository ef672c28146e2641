/*
 * Wraps a seek bar in a frame layout that follows playback and, while the user drags it, shows a
 * preview panel with a thumbnail and the target and total times. Progress arrives through
 * onOperation as a fraction and is mapped onto the bar's max unless a drag is under way. During a
 * drag, the duration from progressBarListener drives the time labels and a frame request to the
 * shared SeekPreviewLoader, whose callback sizes the image for portrait or landscape and shows it.
 * On release the listener gets the bar position and content is shown again. progressBarListener is
 * lateinit, so it must be set before the first drag.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.video.immersionstream.preview.ProgressBarListener
import com.sina.wbsupergroup.video.immersionstream.preview.SeekPreviewLoader
import com.sina.wbsupergroup.video.immersionstream.preview.SeekPreviewLoaderApi
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.getDp2px

import kotlin.math.roundToInt

import java.util.Formatter
import java.util.Locale

class VIProgressBar : FrameLayout {
    /**
     * Returns width then height in pixels: 92×122 dp for portrait frames and 140×78 dp for
     * landscape ones.
     */
    private fun getImageSize(isVertical: Boolean): IntArray {
        val iArr: IntArray
        if (isVertical) {
            iArr = IntArray(2).apply {
                this[0] = getDp2px(92)
                this[1] = getDp2px(122)
            }
        } else {
            iArr = IntArray(2).apply {
                this[0] = getDp2px(140)
                this[1] = getDp2px(78)
            }
        }
        return iArr
    }

    private val LEFT_MARGIN_MIN = getDp2px(-20)
    private val LEFT_MARGIN_MAX = getDp2px(20)
    lateinit var progressBarListener: ProgressBarListener
    /**
     * True between start and stop of a touch drag; while set, setProgressForBar ignores playback
     * updates so the thumb stays under the finger.
     */
    private var isDraging = false

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // fromUser filters out the positions set by setProgressForBar, so the preview panel
            // only appears for user drags.
            if (fromUser) {
                (findViewById(R.id.layout_seek_preview) as LinearLayout).visibility = View.VISIBLE
                val progressPercent = progress.toFloat() / seekBar.max.toFloat()
                val totalDuration = progressBarListener.getDuration()
                // Example: progress 250 of max 1000 with a 120000 ms duration gives 0.25 and a
                // seek position of 30000 ms, shown as "0:30".
                val seekDuration = (totalDuration * progressPercent).roundToInt()
                (findViewById(R.id.progressbar_current_time) as TextView).text = time2String(seekDuration)
                (findViewById(R.id.progressbar_total_time) as TextView).text = time2String(totalDuration.toInt())
                // Each drag step requests a frame for the target time; the result arrives later in
                // mCallback, and the call is skipped while the loader is null.
                mSeekPreviewLoader?.executeTask(seekDuration, totalDuration.toInt(), mCallback)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            progressBarListener.showContent(false)
            isDraging = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            (findViewById(R.id.layout_seek_preview) as LinearLayout).visibility = View.GONE
            progressBarListener.showContent(true)
            // The listener receives the raw bar position, not milliseconds.
            progressBarListener.changeVideoProgress(seekBar.progress)
            isDraging = false
        }
    }

    private var mSeekPreviewLoader: SeekPreviewLoaderApi? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private val mCallback: SeekPreviewLoaderApi.Callback = object : SeekPreviewLoaderApi.Callback {
        override fun onSuccess(requestId: Int, bitmap: Bitmap?) {
            if (bitmap != null) {
                // A bitmap taller than wide counts as vertical and gets the 92×122 dp frame.
                initPreviewView(bitmap.width < bitmap.height)
                (findViewById(R.id.seek_preview_image) as RoundedImageView).setImageBitmap(bitmap)
            }
        }

        override fun onFailure(requestId: Int, error: Exception?) {
            // Clearing the image on failure keeps a frame from an earlier request from standing in
            // for the new position.
            if (findViewById<RoundedImageView>(R.id.seek_preview_image) != null) {
                (findViewById(R.id.seek_preview_image) as RoundedImageView?)?.setImageBitmap(null)
            }
        }

        override fun onStart(requestId: Int) {
        }

        override fun onCancel(requestId: Int) {
        }
    }

    internal fun initPreviewView(isVertical: Boolean) {
        val imageSize = getImageSize(isVertical)
        if (imageSize.size == 2) {
            val layoutParams = (findViewById(R.id.seek_preview_image) as RoundedImageView).layoutParams
            layoutParams.width = imageSize[0]
            layoutParams.height = imageSize[1]
            (findViewById(R.id.seek_preview_image) as RoundedImageView).layoutParams = layoutParams
        }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.vi_progressbar_layout, this, true)
        mSeekPreviewLoader = SeekPreviewLoader.getMInstance()
        (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).setOnSeekBarChangeListener(onSeekBarChangeListener)
        // The bar starts in the normal style; setHightSeekBar switches it to the highlighted one.
        setNormalSeekBar()
    }


    /**
     * When the bar is hidden, an update only makes it visible; that update's progress is not
     * applied, the next one is.
     */
    private fun onProgress(renderProgress: Float) {
        if ((findViewById(R.id.seek_progressbar) as ScrollableSeekBar).visibility == View.GONE) {
            (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).visibility = View.VISIBLE
        } else {
            setProgressForBar(renderProgress)
        }
    }

    private fun setProgressForBar(progress: Float) {
        // Example: progress 0.4 on a bar with max 1000 sets position 400, so the fraction is
        // expected in 0..1.
        if (!isDraging) (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).progress = (progress * (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).max).toInt()
    }


    private var isFirst = true
    private var mLastProgress = 0f
    private fun updateImageLayoutPosition(progress: Float) {
        if (isFirst) {
            mLastProgress = progress
            isFirst = false
        }

        val marginLayoutParams = (findViewById(R.id.layout_seek_preview) as LinearLayout).layoutParams as ViewGroup.MarginLayoutParams
        val progressDelta = progress - mLastProgress
        val scale = progressDelta / 0.24f
        val marginDelta = (scale * LEFT_MARGIN_MAX).toInt()
        val margin = marginLayoutParams.leftMargin + marginDelta
        val marginRevised = if (margin < LEFT_MARGIN_MIN) LEFT_MARGIN_MIN else if (margin > LEFT_MARGIN_MAX) LEFT_MARGIN_MAX else margin

        marginLayoutParams.leftMargin = marginRevised
        (findViewById(R.id.layout_seek_preview) as LinearLayout).layoutParams = marginLayoutParams

        mLastProgress = progress
    }

    /**
     * Stores the status that updatePreview later reads and reveals the bar.
     */
    fun onDataChanged(data: Status) {
        mStatus = data
        (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).visibility = View.VISIBLE
    }

    fun onOperation(operationId: Int, data: Any) {
        when (operationId) {
            // Other operation ids, and data that is not a Float, are ignored.
            ActionConstant.ID_UPDATE_PROGRESS -> if (data is Float) onProgress(data)
        }
    }

    private lateinit var mStatus: Status


    @SuppressLint("UseCompatLoadingForDrawables")
    fun setHightSeekBar() {
        // The progress drawable is swapped only above API 22, while the thumb is swapped on every
        // version.
        if (Build.VERSION.SDK_INT > 22)
            (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).progressDrawable = resources.getDrawable(R.drawable.vi_footer_highlight_seekbar)

        (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).thumb = resources.getDrawable(R.drawable.vi_footer_seekbar_pressing_icon_round)
    }

    /**
     * Restores the normal progress drawable and a transparent thumb, so the thumb is not visible
     * until setHightSeekBar is called.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setNormalSeekBar() {
        if (Build.VERSION.SDK_INT > 22)
            (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).progressDrawable = resources.getDrawable(R.drawable.vi_footer_normal_seekbar)
        (findViewById(R.id.seek_progressbar) as ScrollableSeekBar).thumb = resources.getDrawable(R.drawable.vi_footer_seekbar_transparent_icon_round)
    }

    /**
     * Created together on the first time2String call and reused; the builder is cleared before
     * each format so results do not pile up.
     */
    var sFormatBuilder: StringBuilder? = null
    var sFormatter: Formatter? = null
    /**
     * Example: 3725000 ms gives "01:02:05", 754000 ms gives "12:34" and 65000 ms gives "1:05";
     * negative input returns an empty string.
     */
    fun time2String(timeMs: Int): String {
        if (timeMs < 0) return ""
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        // The modulo drops whole hours, since those are printed in their own field.
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        val result: String
        if (sFormatter == null) {
            sFormatBuilder = StringBuilder()
            sFormatter = Formatter(sFormatBuilder, Locale.getDefault())
        }
        sFormatBuilder?.setLength(0)
        if (hours > 0) {
            result = sFormatter?.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        } else if (minutes >= 10) {
            result = sFormatter?.format("%02d:%02d", minutes, seconds).toString()
        } else {
            result = sFormatter?.format("%d:%02d", minutes, seconds).toString()
        }
        return result
    }

    fun updatePreview() {
        // Skips the update until onDataChanged has supplied a status, and when that status has no
        // card info or media.
        if (::mStatus.isInitialized && mStatus.cardInfo != null && mStatus.cardInfo.media != null) {
            mSeekPreviewLoader?.updateScrubberPreview(mStatus.cardInfo.media.scrubber_preview)
        }
    }
}
