/*
 * Drives a full-screen video overlay with two mirrored vertical seek bars, a play/pause button and
 * two back buttons; showPosition picks which side is used. Dragging either bar rewrites the time
 * labels from progressBarListener's duration and, on release, hands the raw bar progress to
 * changeVideoProgress. Playback progress arrives through onOperation as a fraction and moves both
 * bars unless a drag is under way. showContent toggles the controls, and the play button pauses or
 * starts the shared player from VideoPlayManager.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.immersionstream.preview.ProgressBarListener
import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper
import java.util.Formatter
import java.util.Locale
import kotlin.math.roundToInt

class VIBigScreenProgressBar : FrameLayout {
    /**
     * Must be assigned before the user touches either bar, because onProgressChanged and
     * onStopTrackingTouch read it and an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBarListener: ProgressBarListener
    /**
     * True from the start to the end of a touch drag; while set, setProgressForBar drops playback
     * updates so they do not pull the thumb away from the finger.
     */
    private var isDraging = false

    /**
     * Created lazily by time2String and reused; the Formatter appends into this builder, so
     * time2String clears it before each format.
     */
    var sFormatBuilder: StringBuilder? = null
    var sFormatter: Formatter? = null

    private var mStatus: Status? = null
    /**
     * Side value stored by showPosition; showContent lays out the controls for 1 or -1 only, and
     * any other value shows the play button with neither progress column changed.
     */
    private var currentPosition = 0
    var onVideoFullScreenBackListener: OnVideoFullScreenBackListener? = null


    private val onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            //进度拖动时显示当前进度
            val curPer = progress * 1.0f / seekBar.max
            val duration = progressBarListener.getDuration()
            val time = duration * curPer
            val curPos: Int = time.roundToInt()

            findViewById<TextView>(R.id.big_screen_progressbar_current_time).text = time2String(curPos)
            findViewById<TextView>(R.id.big_screen_progressbar_total_time).text = time2String(duration.toInt())
            findViewById<TextView>(R.id.big_screen_progressbar_current_time_right).text = time2String(curPos)
            findViewById<TextView>(R.id.big_screen_progressbar_total_time_right).text = time2String(duration.toInt())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isDraging = true
            setHightSeekBar()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Passes progress in bar units (0..max), not milliseconds, and seeks only on release,
            // never during the drag.
            progressBarListener.changeVideoProgress(seekBar.progress)
            isDraging = false
            setNormalSeekBar()
        }
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.vi_big_screen_progressbar_layout, this, true)
        // Both bars share one listener, so either side drives the same drag and seek callbacks.
        findViewById<VerticalSeekBar>(R.id.seek_progressbar).setOnSeekBarChangeListener(onSeekBarChangeListener)
        findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).setOnSeekBarChangeListener(onSeekBarChangeListener)
        setNormalSeekBar()
        findViewById<ImageView>(R.id.fl_big_screen_play).setOnClickListener {view ->
            VideoPlayManager.getInstance().mMediaPlayer().let {
                if (it.isPlaying()) {
                    it.pause()
                    changePlayIconState(true)
                }else {
                    it.start()
                    changePlayIconState(false)
                }

            }
        }
        findViewById<ImageView>(R.id.title_left_back).setOnClickListener {
            onVideoFullScreenBackListener?.onBack()
        }
        findViewById<ImageView>(R.id.title_right_back).setOnClickListener {
            onVideoFullScreenBackListener?.onBack()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun setHightSeekBar() {
        // The progress drawable is swapped only above API 22, but the thumb is swapped at every
        // level.
        if (Build.VERSION.SDK_INT > 22) {
            findViewById<VerticalSeekBar>(R.id.seek_progressbar).progressDrawable = resources.getDrawable(R.drawable.vi_footer_highlight_seekbar)
            findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).progressDrawable = resources.getDrawable(R.drawable.vi_footer_highlight_seekbar)
        }
        findViewById<VerticalSeekBar>(R.id.seek_progressbar).thumb = resources.getDrawable(R.drawable.vi_footer_seekbar_pressing_icon_round)
        findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).thumb = resources.getDrawable(R.drawable.vi_footer_seekbar_pressing_icon_round)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun setNormalSeekBar() {
        if (Build.VERSION.SDK_INT > 22) {
            findViewById<VerticalSeekBar>(R.id.seek_progressbar).progressDrawable = resources.getDrawable(R.drawable.vi_footer_normal_seekbar)
            findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).progressDrawable = resources.getDrawable(R.drawable.vi_footer_normal_seekbar)
        }
        findViewById<VerticalSeekBar>(R.id.seek_progressbar).thumb = resources.getDrawable(R.drawable.vi_footer_seekbar_transparent_icon_round)
        findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).thumb = resources.getDrawable(R.drawable.vi_footer_seekbar_transparent_icon_round)
    }

    /**
     * percent is a fraction of the whole bar; 0.4 with max 1000 sets progress 400 on both bars.
     */
    private fun setProgressForBar(percent: Float) {
        if (isDraging) {
            return
        }
        findViewById<VerticalSeekBar>(R.id.seek_progressbar).progress = (findViewById<VerticalSeekBar>(R.id.seek_progressbar).max * percent).toInt()
        findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).progress = (percent * findViewById<VerticalSeekBar>(R.id.seek_progressbar_right).max).toInt()
    }

    fun changePlayIconState(isPlay: Boolean) {
        if (isPlay) {
            findViewById<ImageView>(R.id.fl_big_screen_play).setImageResource(R.drawable.videoplayer_icon_play)
        }else {
            findViewById<ImageView>(R.id.fl_big_screen_play).setImageResource(R.drawable.videoplayer_icon_stop)
        }
    }

    /**
     * Only ID_UPDATE_PROGRESS carrying a Float is handled; other codes or extras types are
     * ignored.
     */
    fun onOperation(what: Int, extras: Any) {
        if (what == ActionConstant.ID_UPDATE_PROGRESS) {
            if (extras is Float) {
                onProgress(extras)
            }
        }
    }

    fun onDataChanged(data: Status) {
        mStatus = data
    }

    fun showContent() {
        // Works as a toggle: if the play button is showing, both progress columns and the button
        // are hidden and nothing else runs.
        if (findViewById<ImageView>(R.id.fl_big_screen_play).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.vi_left_Progress).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vi_right_Progress).visibility = View.GONE
            findViewById<ImageView>(R.id.fl_big_screen_play).visibility = View.GONE
            return
        }
        when (currentPosition) {
            -1 -> {
                findViewById<ImageView>(R.id.fl_big_screen_play).rotation = 90f
                findViewById<LinearLayout>(R.id.vi_left_Progress).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vi_right_Progress).visibility = View.GONE
            }
            1 -> {
                findViewById<ImageView>(R.id.fl_big_screen_play).rotation = -90f
                findViewById<LinearLayout>(R.id.vi_left_Progress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vi_right_Progress).visibility = View.VISIBLE
            }
        }
        // The play button takes this overlay's own visibility, so it appears only while the
        // overlay itself is visible.
        findViewById<ImageView>(R.id.fl_big_screen_play).visibility = visibility
        // Syncs the icon with the real player state; if the manager returns no player, the icon is
        // left as it was.
        val mediaPlayer: MediaPlayerWrapper? = VideoPlayManager.getInstance().mMediaPlayer()
        if (mediaPlayer != null) {
            changePlayIconState(!mediaPlayer.isPlaying())
        }
    }

    /**
     * Hides every control, so the next showContent call shows rather than hides. The back button
     * goes on the side opposite the progress column: position 1 shows the left back button and,
     * later, the right progress column.
     */
    fun showPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
        findViewById<LinearLayout>(R.id.vi_left_Progress).visibility = View.GONE
        findViewById<LinearLayout>(R.id.vi_right_Progress).visibility = View.GONE
        findViewById<ImageView>(R.id.fl_big_screen_play).visibility = View.GONE
        if (this.currentPosition == 1) {
            findViewById<ImageView>(R.id.title_left_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.title_right_back).visibility = View.GONE
        } else if (this.currentPosition == -1) {
            findViewById<ImageView>(R.id.title_left_back).visibility = View.GONE
            findViewById<ImageView>(R.id.title_right_back).visibility = View.VISIBLE
        }

    }

    /**
     * time is in milliseconds and negative values give an empty string. 3725000 gives 1 h 2 min 5
     * s, so "01:02:05"; 605000 gives "10:05"; 65000 gives "1:05", because minutes under ten are
     * not zero-padded.
     */
    fun time2String(time: Int): String {
        var timeStr: String

        if (time < 0) {
            return ""
        }
        val totalSeconds = time / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        if (sFormatter == null) {
            sFormatBuilder = java.lang.StringBuilder()
            sFormatter = Formatter(sFormatBuilder!!, Locale.getDefault())
        }
        // Without this reset the builder would keep earlier results and the returned string would
        // grow on every call.
        sFormatBuilder?.setLength(0)
        if (hours > 0) {
            timeStr = sFormatter?.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        } else if (minutes >= 10) {
            timeStr = sFormatter?.format("%02d:%02d", minutes, seconds).toString()
        } else {
            timeStr = sFormatter?.format("%d:%02d", minutes, seconds).toString()
        }
        return timeStr
    }

    /**
     * Single entry for playback progress; dropping it during a drag is done in setProgressForBar.
     */
    private fun onProgress(percent: Float){
        setProgressForBar(percent)
    }

    /**
     * Implemented by the owner to leave full screen; both back buttons call onBack, and nothing
     * happens while no listener is set.
     */
    interface OnVideoFullScreenBackListener {
        fun onBack()
    }
}
