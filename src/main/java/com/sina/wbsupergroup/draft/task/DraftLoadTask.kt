/*
 * Runs one draft database operation off the main thread, chosen by the type code in a
 * DraftTaskBean, and hands the result to the callback. doInBackground resolves the current user,
 * switches to the draft's own uid when it differs, and opens that uid's DraftDatabaseManager. It
 * then dispatches on the type; the insert and update paths return the draft wrapped in a one-item
 * list tagged with the uid.
 */
package com.sina.wbsupergroup.draft.task

import android.text.TextUtils
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.draft.db.DraftDatabaseManager
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.utils.StaticInfo

/**
 * 加载草稿的task
 *
 */
class DraftLoadTask<T>(context: WeiboContext, private val mTaskBean: DraftTaskBean?, callBack: CallBack<T>?) : BaseBusinessTask<Void, Void, T>(context, callBack) {

    private var draftDatabaseManager: DraftDatabaseManager? = null


    /**
     * Wraps the draft, or a new empty DraftStruct when it is null, in a single-element list and
     * sets its uid to the user's uid, overwriting any uid it had.
     */
    private fun createReturnDraft(user: User, draft: DraftStruct?): ArrayList<DraftStruct> {
        val arrays = ArrayList<DraftStruct>()
        val draftStructl = draft ?: DraftStruct()
        draftStructl.uid = user.uid
        arrays.add(draftStructl)
        return arrays
    }

    override fun doInBackground(vararg voids: Void): T? {
        mRefrence?.get() ?: return null
        val user = StaticInfo.getUser() ?: return null
        if(TextUtils.isEmpty(user.uid)) return null
        val inboundUser = user.cloneSafe()
        // When the draft has a non-empty uid that differs from the user's, the database is opened
        // for the draft's uid instead; for example, user "a" saving a draft tagged "b" uses b's
        // store.
        if (mTaskBean != null && mTaskBean.draftStructl != null && !TextUtils.isEmpty(mTaskBean.draftStructl!!.uid) && mTaskBean.draftStructl!!.uid != inboundUser.uid) {
            inboundUser.uid = mTaskBean.draftStructl!!.uid
        }
        draftDatabaseManager = DraftDatabaseManager.getInstance(inboundUser)
        if (draftDatabaseManager == null) return null
        if (mTaskBean == null) return null
        // type 为草稿操作类型
        when (mTaskBean.type) {
            1, 6, 14 -> {
                val result = draftDatabaseManager!!.insertDraft(mTaskBean.draftStructl).toInt()
                // A result of -1 leaves draftID unchanged.
                if (result != -1) {
                    mTaskBean.draftStructl!!.draftID = result
                }
                return createReturnDraft(inboundUser, mTaskBean.draftStructl) as T
            }
            2 -> draftDatabaseManager!!.deleteDraft(mTaskBean.draftStructl)
            3, 13 -> return draftDatabaseManager!!.getAllDraft() as T
            4 -> draftDatabaseManager!!.deleteAllDraft()
            5 -> return draftDatabaseManager!!.getDraftNum() as T
            9 -> return draftDatabaseManager!!.searchByType(mTaskBean.draftStructl!!) as T
            10 -> {
                draftDatabaseManager!!.update(mTaskBean.draftStructl!!)
                return createReturnDraft(inboundUser, mTaskBean.draftStructl) as T
            }
            11 -> return draftDatabaseManager!!.searchByUploading(1) as T
            12 -> return draftDatabaseManager!!.searchByError(2) as T
            15 -> draftDatabaseManager!!.resetUploadingState()
        }
        // Types 2, 4 and 15, and any unlisted type, reach this line and give the callback null.
        return null
    }


    override fun onPostExecute(results: T?) {
        super.onPostExecute(results)
    }
}
