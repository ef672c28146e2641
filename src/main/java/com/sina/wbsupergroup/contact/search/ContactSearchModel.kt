package com.sina.wbsupergroup.contact.search

import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.contact.search.core.ContactSearchContract
import com.sina.wbsupergroup.contact.search.task.SearchContactNetTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcfc.common.exttask.AsyncUtils
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.WeiboContext
import java.util.concurrent.TimeUnit

class ContactSearchModel(private val mContext: WeiboContext) : ContactSearchContract.Model {
    private var mSearchContactNetTask: SearchContactNetTask? = null

    override fun clear() {
        // Called from the presenter's destory on ON_DESTROY.
        mSearchContactNetTask?.cancel(false)
    }

    override fun searchContactsFromNet(keyword: String?, back: CallBack<CardContact?>?) {
        // Only one search at a time: a call made while the previous task has not finished
        // cancels that task, so the latest keyword is always the one searched.
        if (mSearchContactNetTask != null && mSearchContactNetTask!!.status != ExtendedAsyncTask.Status.FINISHED) {
            mSearchContactNetTask!!.cancel(false)
        }
        // back must be non-null; a null callback throws here.
        mSearchContactNetTask = SearchContactNetTask(mContext, back!!)
        mSearchContactNetTask?.setmParams(*arrayOf<Any?>(keyword))
        // Runs after a 150 ms delay on the LOW_IO business queue.
        ConcurrentManager.getInsance().schedule(mSearchContactNetTask, 150, TimeUnit.MILLISECONDS, AsyncUtils.Business.LOW_IO, null)
    }
}
