/*
 * Event saying whether the sub-comment view is entered (isIn true) or left, with an optional
 * Bundle of arguments; isIn is fixed at construction, while the bundle can be replaced later.
 */
package com.sina.wbsupergroup.video.detail.event

import android.os.Bundle

class SubCommentInOutEvent {
    private val isIn: Boolean
    /**
     * Null when the one-argument constructor is used, as dismissSubCommentFragment does for exit
     * events.
     */
    private var bundle: Bundle? = null

    constructor(isInPut: Boolean) {
        this.isIn = isInPut
    }

    constructor(isInPut: Boolean, bundle: Bundle) {
        this.isIn = isInPut
        this.bundle= bundle
    }

    fun isIn(): Boolean {
        return isIn
    }

    fun getBundle(): Bundle? {
        return bundle
    }

    fun setBundle(bundle: Bundle?) {
        this.bundle = bundle
    }
}
