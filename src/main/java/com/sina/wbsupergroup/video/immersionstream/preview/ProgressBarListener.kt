/*
 * Lets a progress bar seek the video, read its duration, and toggle content.
 */
package com.sina.wbsupergroup.video.immersionstream.preview

interface ProgressBarListener {
    fun changeVideoProgress(progress: Int)

    fun getDuration(): Long

    fun showContent(isVisible: Boolean)
}
