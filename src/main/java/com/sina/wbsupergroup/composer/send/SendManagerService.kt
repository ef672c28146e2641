/*
 * Runs as a bound Android service whose binder relays each send request from binding clients to
 * one SendManagerRemote instance. onBind hands out the single SendManagerBindProxy stub, and each
 * AIDL call on it is passed on with the same draft, bundle and draft struct. onCreate gives the
 * remote this service as its app context; Android runs onCreate before onBind, so the context is
 * set before any binder call arrives. flag counts calls to onCreate, onRebind and onStartCommand.
 */
package com.sina.wbsupergroup.composer.send

import android.content.Intent
import android.os.Bundle
import android.os.IBinder

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.manage.SendManagerRemote
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.base.BaseService

class SendManagerService : BaseService() {

    /**
     * The same binder object is returned to every client in onBind.
     */
    private val sendManagerProxy = SendManagerBindProxy()

    private val sendManagerRemote = SendManagerRemote()

    /**
     * Incremented once in each of onCreate, onRebind and onStartCommand.
     */
    var flag = 0

    override fun onCreate() {
        super.onCreate()
        flag += 1
        sendManagerRemote.setAppContext(this)
    }

    private fun showToast(s: String) {
    }

    override fun onBind(intent: Intent): IBinder? {
        return sendManagerProxy
    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent)

        flag += 1
    }

    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int
    ): Int {
        flag += 1
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Inner class, so every stub method reaches this service's sendManagerRemote.
     */
    private inner class SendManagerBindProxy : ISendManager.Stub() {
        override fun cancelJob(
            draft: Draft,
            bundle: Bundle?,
            draftStruct: DraftStruct
        ) {
            sendManagerRemote.cancelJob(draft, bundle, draftStruct)
        }

        override fun commentWeibo(
            draft: Draft,
            bundle: Bundle?,
            draftStruct: DraftStruct
        ) {
            sendManagerRemote.commentWeibo(draft, bundle, draftStruct)
        }

        override fun forwardWeibo(
            draft: Draft,
            bundle: Bundle?,
            draftStruct: DraftStruct
        ) {
            sendManagerRemote.forwardWeibo(draft, bundle, draftStruct)
        }

        override fun replyComment(
            draft: Draft,
            bundle: Bundle?,
            draftStruct: DraftStruct
        ) {
            sendManagerRemote.replyComment(draft, bundle, draftStruct)
        }

        override fun sendPic(
            draft: Draft,
            bundle: Bundle?,
            draftStruct: DraftStruct
        ) {
            // The binder's sendPic maps to the remote's sendToAlbum.
            sendManagerRemote.sendToAlbum(draft, bundle, draftStruct)
        }

        override fun sendWeibo(
            draft: Draft,
            isSend: Boolean,
            bundle: Bundle?,
            draftStruct: DraftStruct
        ) {
            // Passes false whatever isSend holds.
            sendManagerRemote.sendWeibo(draft, false, bundle, draftStruct)
        }
    }


}
