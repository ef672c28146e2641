/*
 * Fetches the area code list from the network in the background and publishes it through a
 * MutableLiveData. doInBackground calls loadCountryData, which gets the NetWorkManager from
 * AppCore, sends a GET with the device id, and builds a CountryList from the response body;
 * onPostExecute then posts any non-null result.
 */
package com.sina.wbsupergroup.account.task

import androidx.lifecycle.MutableLiveData

import com.sina.wbsupergroup.account.models.CountryList
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.IResponse
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.DevicePrivateInfo

class FetchCountryTask(
        val liveCountryList: MutableLiveData<CountryList>
) : ExtendedAsyncTask<String, Void, CountryList?>() {
    override fun doInBackground(vararg strings: String): CountryList? {
        var countryList: CountryList? = null
        try {
            // Any throwable, including one from parsing, is caught and stored, so a failed load
            // yields null rather than ending the task.
            countryList = loadCountryData()
        } catch (throwable: Throwable) {
            mThr = throwable
        }

        return countryList
    }

    override fun onPostExecute(countryList: CountryList?) {
        // A null result is dropped, so observers keep their previous value after a failure.
        if (countryList != null) {
            liveCountryList.postValue(countryList)
        }
    }

    @Throws(Throwable::class)
    private fun loadCountryData(): CountryList? {
        val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
        var countryList: CountryList? = null
        if (netWorkManager != null) {
            val response: IResponse = netWorkManager.get(RequestParam.Builder()
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://api.example/2/register/areacode")
                    .addGetParam("did", DevicePrivateInfo.getDeviceId())
                    .build())

            countryList = CountryList(response.string)
        }
        return countryList
    }

    private var mThr: Throwable? = null
}
