/*
 * Holds the source bitmap and the optional target icon size for the rain.
 */
package com.sina.weibo.wcff.view

import android.graphics.Bitmap

data class EggConfig(val bitmap :Bitmap, val iconWidth: Int = 0, val iconHeight :Int = 0)
