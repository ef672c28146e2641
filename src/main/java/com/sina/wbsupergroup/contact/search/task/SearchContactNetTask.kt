/*
 * Runs a contact search request in the background. The keyword arrives as the first task parameter
 * and is sent as a GET parameter to the search endpoint. The response body is parsed into a
 * CardContact, which is marked with needAt, and its contact list is replaced by the output of
 * ContactDecorateManager. The resulting card, or null, is returned to the base task, which was
 * built with the given callback.
 */
package com.sina.wbsupergroup.contact.search.task

import android.os.Bundle
import com.sina.wbsupergroup.contact.manager.ContactDecorateManager
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

class SearchContactNetTask(context: WeiboContext, callBack: CallBack<CardContact?>) : BaseBusinessTask<Any?, Void?, CardContact?>(context, callBack) {

    override fun doInBackground(vararg params: Any?): CardContact? {
        val context = mRefrence.get()
        var contact: CardContact? = null
        // If the context reference is empty or the first parameter is not a String, no request is
        // made and null is returned.
        if (context != null && params[0] is String) {
            try {
                val keyword = params[0] as String
                val bundle = Bundle()
                bundle.putString("keyword", keyword)
                val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                val param = RequestParam.Builder()
                        .setWeibiContext(context)
                        .setHostCode(RequestParam.HOSTCODE_MAPI)
                        .setUrl("https://app.example/search/contact")
                        .addGetParam("keyword",keyword)
                        .build()
                val response = netWorkManager[param]
                val resp=response.string
                contact=CardContact(resp)
                contact.needAt=true
                val manager = ContactDecorateManager()
                contact.contactArray = manager.decorateContact(contact)

            } catch (e: Throwable) {
                // Any failure is stored in mThrowable and logged. If it happens after the card was
                // parsed, that partly built card is still returned.
                mThrowable = e
                LogUtils.e(TAG, e.message)
            }
        }
        return contact
    }

    companion object {
        private const val TAG = "SearchContactNetTask"
    }
}
