/*
 * Decides per host how WebView SSL errors are handled, asking the user once and remembering the
 * answer. onReceivedSslError first looks up a stored strategy and applies it at once if one
 * exists. With none, the first error for a host shows a non-cancelable dialog and queues its
 * handler, and later errors for that host join the same queue. The dialog's positive choice stores
 * PROCEED, while its neutral choice or the back key stores CANCEL. proceedHandlers then drains the
 * queue, and the neutral choice also finishes the activity.
 */
package com.sina.wbsupergroup.jsbridge.utils

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.net.http.SslError
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebView

import com.sina.weibo.lightning.browser.R

import java.util.LinkedList

class SslProcessController {

    enum class SslStrategy {
        PROCEED, CANCEL
    }

    /**
     * Remembered decision per host. A null host, as when the error carries no URL, is a valid key
     * that all such errors share.
     */
    private val mSslStategy = HashMap<String?, SslStrategy>()

    /**
     * Handlers waiting on an open dialog, per host. The presence of a key marks that a dialog for
     * that host is already showing.
     */
    private val sslErrorHandlers = HashMap<String?, LinkedList<SslErrorHandler>>()

    private fun proceedHandlers(host: String?) {
        // The queue is removed before it is used, so a later call for the same host finds nothing
        // and does nothing.
        val handlers = sslErrorHandlers.remove(host) ?: return
        for (handler in handlers) {
            if (mSslStategy[host] == SslStrategy.PROCEED) {
                handler.proceed()
            } else {
                handler.cancel()
            }
        }
    }


    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?, activity: Activity) {
        val host: String? = error?.url?.let { Uri.parse(it).host }
        val strategy = mSslStategy[host]
        if (strategy == null) {
            if (!sslErrorHandlers.containsKey(host)) {
                val message: String = activity.getString(R.string.ssl_warning)
                val builder: WeiboDialog.Builder = WeiboDialog.Builder.createPromptDialog(
                        activity, object : WeiboDialog.OnDialogClickListener {
                    override fun onClick(isPositiveBtn: Boolean, isNegativeBtn: Boolean, isNeutralBtn: Boolean) {
                        if (isPositiveBtn) {
                            mSslStategy[host] = SslStrategy.PROCEED
                            proceedHandlers(host)
                        } else if (isNeutralBtn) {
                            mSslStategy[host] = SslStrategy.CANCEL
                            proceedHandlers(host)
                            activity.finish()
                        }
                    }
                })
                builder.setContentText(message)
                    .setButton1Text(activity.getString(R.string.ssl_continue))
                    .setButton2Text(activity.getString(R.string.ssl_give_up))
                    .setCancelable(false)
                val dialog = builder.show()
                // Releasing the back key counts as giving up, but unlike the neutral choice it
                // does not finish the activity.
                dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        mSslStategy[host] = SslStrategy.CANCEL
                        dialog.dismiss()
                        proceedHandlers(host)
                        return@OnKeyListener true
                    }
                    false
                })
                // Putting an empty queue here makes later errors for this host skip the dialog.
                // getOrPut below then adds this first handler to it.
                sslErrorHandlers[host] = LinkedList()
            }
            sslErrorHandlers.getOrPut(host) { LinkedList() }.add(handler)
        } else {
            if (strategy == SslStrategy.PROCEED) {
                handler.proceed()
            } else if (strategy == SslStrategy.CANCEL) {
                handler.cancel()
            }
        }
    }
}
