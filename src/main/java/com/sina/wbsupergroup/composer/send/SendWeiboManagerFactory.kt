/*
 * Acts as the client side of SendManagerService. initFactory binds the service and stores the
 * WeiboContext, and the connection callback later stores the ISendManager proxy. Each send method
 * runs the bundle through StatisticsHelper and forwards draft, bundle and struct over the binder.
 * Any exception, including the one sendManager!! throws before the connection arrives, is caught.
 * Unless struct.errorType is already 3, the catch marks the struct with upLoading 0, errorType 2
 * and the exception message, then saves it through DraftModel.update. Calls depend on initFactory
 * having run, and disConnected releases the binding.
 */
package com.sina.wbsupergroup.composer.send

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.manage.SendWeiboProxy
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.statistics.StatisticsHelper

class SendWeiboManagerFactory : SendWeiboProxy() {

    /**
     * Null until onServiceConnected runs; bindService returns before the connection is delivered,
     * so a call made right after initFactory finds it null and takes the error path.
     */
    private var sendManager: ISendManager? = null
    /**
     * Set by initFactory; used for statistics, DraftModel.update and unbinding.
     */
    private var context: WeiboContext? = null

    private val serviceConnection: ServiceConnection = SendManagerServiceConnection()

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the binding belongs to
     * context.activity until disConnected unbinds it.
     */
    fun initFactory(context: WeiboContext) {
        val intent = Intent()
        intent.setClass(context.activity, SendManagerService::class.java)
        context.activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        this.context = context
    }

    private inner class SendManagerServiceConnection :
        ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                // asInterface returns the local stub when the service is in the same process,
                // otherwise a proxy that marshals each call.
                sendManager = ISendManager.Stub.asInterface(service)
            } catch (e: Exception) {
                //ignore
            }

        }

        /**
         * sendManager keeps its last value here.
         */
        override fun onServiceDisconnected(name: ComponentName) {
        }

    }

    /**
     * Needs initFactory to have run first, since context!! throws while context is null.
     */
    fun disConnected() {
        context!!.activity.unbindService(serviceConnection)
    }


    override fun cancelJob(
        draft: Draft?,
        bundle: Bundle?,
        struct: DraftStruct?
    ) {
        try {
            val statisticsBundle = StatisticsHelper.setupStatisticsParams(context, bundle)
            // The bundle with statistics parameters, not the caller's bundle, goes over the
            // binder.
            sendManager!!.cancelJob(draft, statisticsBundle, struct)
        } catch (e: Exception) {
            if (null != struct) {
                // A struct whose errorType is 3 keeps its fields as they are; any other value is
                // overwritten.
                if (struct.errorType != 3) {
                    struct.upLoading = 0
                    struct.errorType = 2
                    struct.errorInfo = e.message
                }
                // Saved whether or not the fields changed. For example, errorType 0 plus a failing
                // call is saved as upLoading 0, errorType 2, errorInfo set to the message.
                DraftModel.update(context, struct)
            }
        }
    }

    override fun commentWeibo(
        draft: Draft?,
        bundle: Bundle?,
        struct: DraftStruct?
    ) {
        try {
            val statisticsBundle = StatisticsHelper.setupStatisticsParams(context, bundle)
            sendManager!!.commentWeibo(draft, statisticsBundle, struct)
        } catch (e: Exception) {
            if (null != struct) {
                if (struct.errorType != 3) {
                    struct.upLoading = 0
                    struct.errorType = 2
                    struct.errorInfo = e.message
                }
                DraftModel.update(context, struct)
            }
        }
    }

    override fun forwardWeibo(
        draft: Draft?,
        bundle: Bundle?,
        struct: DraftStruct?
    ) {
        try {
            val statisticsBundle = StatisticsHelper.setupStatisticsParams(context, bundle)
            sendManager!!.forwardWeibo(draft, statisticsBundle, struct)
        } catch (e: Exception) {
            if (null != struct) {
                if (struct.errorType != 3) {
                    struct.upLoading = 0
                    struct.errorType = 2
                    struct.errorInfo = e.message
                }
                DraftModel.update(context, struct)
            }
        }
    }

    override fun replyComment(
        draft: Draft?,
        bundle: Bundle?,
        struct: DraftStruct?
    ) {
        try {
            val statisticsBundle = StatisticsHelper.setupStatisticsParams(context, bundle)
            sendManager!!.replyComment(draft, statisticsBundle, struct)
        } catch (e: Exception) {
            if (null != struct) {
                if (struct.errorType != 3) {
                    struct.upLoading = 0
                    struct.errorType = 2
                    struct.errorInfo = e.message
                }
                DraftModel.update(context, struct)
            }
        }
    }

    override fun sendToAlbum(
        draft: Draft?,
        bundle: Bundle?,
        struct: DraftStruct?
    ) {
        try {
            val statisticsBundle = StatisticsHelper.setupStatisticsParams(context, bundle)
            // sendToAlbum is sent as sendPic on the binder.
            sendManager!!.sendPic(draft, statisticsBundle, struct)
        } catch (e: Exception) {
            if (null != struct) {
                if (struct.errorType != 3) {
                    struct.upLoading = 0
                    struct.errorType = 2
                    struct.errorInfo = e.message
                }
                DraftModel.update(context, struct)
            }
        }
    }

    override fun sendWeibo(
        draft: Draft?,
        b: Boolean,
        bundle: Bundle?,
        struct: DraftStruct?
    ) {
        try {
            val statisticsBundle = StatisticsHelper.setupStatisticsParams(context, bundle)
            // Sends false in place of b.
            sendManager!!.sendWeibo(draft, false, statisticsBundle, struct)
        } catch (e: Exception) {
            if (null != struct) {
                if (struct.errorType != 3) {
                    struct.upLoading = 0
                    struct.errorType = 2
                    struct.errorInfo = e.message
                }
                DraftModel.update(context, struct)
            }
        }
    }
}
