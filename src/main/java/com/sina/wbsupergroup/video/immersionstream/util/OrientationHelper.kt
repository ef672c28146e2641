/*
 * Maps raw sensor angles from OrientationEventListener to four screen orientations. The listener
 * is told only when the orientation differs from the last one reported and the system auto-rotate
 * setting is on. Angles outside the 30-degree bands around 0, 90, 180 and 270 count as unknown and
 * are dropped.
 */
package com.sina.wbsupergroup.video.immersionstream.util

import android.content.Context
import android.provider.Settings
import android.view.OrientationEventListener
import com.sina.weibo.wcfc.utils.Utils

class OrientationHelper(
    context: Context?,
    private val orientationChangedListener: OrientationChangedListener?
) : OrientationEventListener(
    context
) {

    /**
     * Starts as ORIENTATION_VERTICAL, so a first vertical reading is never reported.
     */
    private var mRotation = 0

    interface OrientationChangedListener {
        fun onOrientationChanged(orientation: Int)
    }

    private fun notifyOrientationChanged(orientation: Int) {
        // mRotation changes only when the listener is notified, so a change seen while auto-rotate
        // is off is not recorded and fires once auto-rotate is turned on.
        if (isSystemScreenRotateEnable() && orientation != mRotation && orientationChangedListener != null) {
            mRotation = orientation
            orientationChangedListener.onOrientationChanged(mRotation)
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        val DELTA = 30
        val ORIENTATION_UNKNOWN = -1
        val rotation: Int
        // For example, 75 lies in [60, 120) and maps to ORIENTATION_HORIZONTAL, while 45 lies in
        // no band and is ignored.
        rotation = if (orientation >= 0 && orientation < DELTA || orientation >= 360 - DELTA && orientation <= 359
        ) {
            ORIENTATION_VERTICAL
        } else if (orientation >= 90 - DELTA && orientation < 90 + DELTA) {
            ORIENTATION_HORIZONTAL
        } else if (orientation >= 180 - DELTA && orientation < 180 + DELTA) {
            ORIENTATION_VERTICAL_REVERSE
        } else if (orientation >= 270 - DELTA && orientation < 270 + DELTA) {
            ORIENTATION_HORIZONTAL_REVERSE
        } else {
            ORIENTATION_UNKNOWN
        }
        if (rotation != ORIENTATION_UNKNOWN) {
            notifyOrientationChanged(rotation)
        }
    }

    companion object {
        const val ORIENTATION_VERTICAL = 0
        const val ORIENTATION_HORIZONTAL = 1
        const val ORIENTATION_VERTICAL_REVERSE = 2
        const val ORIENTATION_HORIZONTAL_REVERSE = 3
        private fun isSystemScreenRotateEnable(): Boolean {
            // Any exception while reading the setting is treated as auto-rotate off.
            try {
                val context = Utils.getContext()
                return Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
            } catch (e: Exception) {
            }
            return false
        }
    }

}
