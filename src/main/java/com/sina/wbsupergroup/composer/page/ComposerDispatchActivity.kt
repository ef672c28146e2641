/*
 * Acts as a transparent relay. It unwraps the intent passed under composer_intent and uses
 * AllowCommentManage to check whether commenting is allowed for the comment_blog_id in that
 * intent's URI. It routes to that URI only when allowed and finishes in both cases.
 */
package com.sina.wbsupergroup.composer.page

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.utils.AllowCommentManage
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.toWeiboContext
import com.sina.weibo.wcff.utils.ProgressDialogUtil

class ComposerDispatchActivity : AbstractActivity() {
    private var mPgDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        //透明点击
        if (window != null && window.decorView != null) {
            // Any tap on the decor view closes the activity, even while the privilege check is
            // still pending.
            window.decorView.setOnClickListener { finish() }
        }
        super.onCreate(savedInstanceState)
        dispatch()
    }

    private fun dispatch() {
        val intent = getIntent()
        // The composer_intent extra must be present. A missing blog id becomes an empty string,
        // and without URI data nothing is checked or routed.
        val composerIntent: Intent = intent.getParcelableExtra("composer_intent")
        val uri: Uri? = composerIntent.data
        if (uri != null) {
            val blogID :String = uri.getQueryParameter("comment_blog_id")?:""

            val allowCommentManage = AllowCommentManage()
            allowCommentManage.checkCommentPrivilege(this.toWeiboContext,blogID) { allow ->
                if (allow) {
                    Router.getInstance().build(composerIntent.data)
                            .navigation(this)
                }
                finish()
            }
        }
    }



    /**
     * Lazily creates one non-cancelable loading dialog and reuses it. It does nothing once the
     * activity is finishing, and hiding only dismisses a dialog that is currently showing.
     */
    fun showProgressDialog(show: Boolean) {
        if (isFinishing()) {
            return
        }
        if (show) {
            if (mPgDialog == null) {
                mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.loading, this)
                mPgDialog!!.setCancelable(false)
            }
            mPgDialog!!.show()
        } else if (mPgDialog != null) {
            if (mPgDialog!!.isShowing) {
                mPgDialog!!.dismiss()
            }
        }
    }
}
