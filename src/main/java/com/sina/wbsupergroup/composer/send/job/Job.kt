/*
 * Abstract contract for a send job: it holds a context and an id, and subclasses build operations,
 * set themselves up from a draft, send and update.
 */
package com.sina.wbsupergroup.composer.send.job

import android.os.Bundle

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.WeiboContext

abstract class Job(appContext: WeiboContext?, id: String?) {
    protected var appContext: WeiboContext? = appContext

    var id: String? = id

    protected abstract fun createOperation()

    abstract fun doSend()

    abstract fun doAccessorySend()

    abstract fun initJob(draft: Draft, statisticData: Bundle?)

    abstract fun initDraftStruct(draftStruct: DraftStruct?)

    abstract fun updateJob(draft: Draft?)

    /**
     * Cancelling does nothing unless a subclass overrides it.
     */
    open fun cancel(): Unit = Unit
}
