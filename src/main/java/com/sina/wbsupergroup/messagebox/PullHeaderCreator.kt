/*
 * Builds the header that a PullDownView adds when its layout declares none.
 */
package com.sina.wbsupergroup.messagebox

import android.content.Context

interface PullHeaderCreator {
    fun createPullHeader(context: Context, layout: PullDownView): PullHeader
}
