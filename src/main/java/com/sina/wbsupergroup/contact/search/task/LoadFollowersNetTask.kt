package com.sina.wbsupergroup.contact.search.task

import com.sina.wbsupergroup.contact.NetConstants
import com.sina.wbsupergroup.contact.manager.ContactDecorateManager
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

/**
 * Loads the users the signed-in user mentions most (the recent list shown before anything is typed).
 */
class LoadFollowersNetTask(context: WeiboContext, callBack: CallBack<CardContact?>) : BaseBusinessTask<Any?, Void?, CardContact?>(context, callBack) {

    init {
        // it takes no input; ContactModel starts it without parameters
        setmParams(arrayOf<Any?>())
    }

    override fun doInBackground(vararg params: Any?): CardContact? {
        val context = mRefrence.get() ?: return null
        try {
            val param = RequestParam.Builder()
                    .setWeibiContext(context)
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://app.example" + NetConstants.CHAOHUA_SEARCH_AT_RECENT_URL)
                    .build()
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java)[param]
            val contact = CardContact(response.string)
            contact.contactArray = ContactDecorateManager().decorateContact(contact)
            return contact
        } catch (e: Throwable) {
            mThrowable = e
            LogUtils.e(TAG, e.message)
        }
        return null
    }

    companion object {
        private const val TAG = "LoadFollowersNetTask"
    }
}
