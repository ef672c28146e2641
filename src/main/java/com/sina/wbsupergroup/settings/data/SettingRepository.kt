/*
 * Loads and saves privacy settings through NetWorkManager. getPrivacyList starts an async GET and
 * returns a MutableLiveData. The request callback later fills it with a success or a failure
 * Result. postPrivacy sends a Bundle as POST body parameters. Both calls build their URLs from the
 * fixed host plus a path from the companion object.
 */
package com.sina.wbsupergroup.settings.data

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sina.wbsupergroup.data.Result
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.IResult
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

/**
 * Defaults to the app-wide NetWorkManager from AppCore. A caller may pass another instance.
 */
class SettingRepository(
    private val netWork: NetWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
) : ISettingRepo {

    override fun getPrivacyList(context: Context): LiveData<Result<PrivacyResult>> {
        val param = RequestParam.Builder(context)
            .setUrl("https://api.example" + PRIVACY_GET)
            .build()
        // This is returned before the request completes, so observers see no value until one of
        // the callbacks posts it.
        val liveData = MutableLiveData<Result<PrivacyResult>>()
        netWork.getAsync(param, object : IResult<PrivacyResult> {
            override fun onResponse(t: PrivacyResult) {
                // postValue works from any thread, so this does not depend on which thread the
                // callback runs on.
                liveData.postValue(Result.success(t))
            }

            override fun onFailure(e: Throwable?) {
                // The Throwable may be null, and it is passed on as given.
                liveData.postValue(Result.failure(e))
            }

        })
        return liveData
    }

    override suspend fun postPrivacy(context: Context, bundle: Bundle) {
        val param = RequestParam.Builder(context)
            .setUrl("https://api.example" + PRIVACY_POST)
            .addBodyParam(bundle)
            .build()
        netWork.post(param)
    }

    companion object {
        private const val PRIVACY_GET = "/settings/privacy/get"
        private const val PRIVACY_POST = "/settings/privacy/set"
    }
}
