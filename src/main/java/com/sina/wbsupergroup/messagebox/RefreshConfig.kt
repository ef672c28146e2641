/*
 * Makes DefaultPullHeader the default header for every PullDownView; call it before any layouts
 * inflate, since the default is read at inflation.
 */
package com.sina.wbsupergroup.messagebox

import android.content.Context
import kotlin.jvm.JvmStatic

object RefreshConfig {
    @JvmStatic
    fun initConfig() {
        PullDownView.setDefaultPullCreator(object: PullHeaderCreator {
            override fun createPullHeader(context: Context, layout: PullDownView): PullHeader {
                return DefaultPullHeader(context)
            }
        })
    }
}
