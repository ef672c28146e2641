/*
 * Runs a LoadFollowersNetTask on ConcurrentManager to fetch followers. It tracks at most one task,
 * and a new request or clear cancels the previous one.
 */
package com.sina.wbsupergroup.contact.model

import com.sina.wbsupergroup.contact.search.task.LoadFollowersNetTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcff.WeiboContext

class ContactModel(private val mContext: WeiboContext) {

    var contacts: List<ContactBean>? = null
    private var mLoadFollowersNetTask: LoadFollowersNetTask? = null

    fun clear() {
        // The task reference is kept after cancelling.
        if (mLoadFollowersNetTask != null) {
            mLoadFollowersNetTask!!.cancel(true)
        }
    }

    fun getFollowersFromNet(back: CallBack<CardContact?>?) {
        // A null callback throws here. Starting again cancels the earlier tracked task before
        // replacing it.
        mLoadFollowersNetTask?.cancel(true)
        mLoadFollowersNetTask = LoadFollowersNetTask(mContext, back!!)
        ConcurrentManager.getInsance().execute(mLoadFollowersNetTask)
    }
}
