/*
 * Contract for loading seek-preview bitmaps: callers queue tasks by start time and index, and the
 * Callback reports each task's start, success, failure or cancel by that same index.
 */
package com.sina.wbsupergroup.video.immersionstream.preview

import android.graphics.Bitmap
import com.sina.wbsupergroup.sdk.video.MediaDataObject

interface SeekPreviewLoaderApi {
    fun isSeekPreviewEnable(): Boolean

    fun executeTask(startTime: Int, index: Int, callback: Callback?)

    fun removeAllTask()

    fun updateScrubberPreview(scrubberPreview: MediaDataObject.ScrubberPreview?)

    interface Callback {

        fun onStart(index: Int)

        fun onSuccess(index: Int, bitmap: Bitmap?)

        fun onFailure(index: Int, e: Exception?)

        fun onCancel(index: Int)
    }
}
