/*
 * Fetches suggested super topics and reports them to OnSearchSuperTopicCallback. doInBackground
 * sends a GET with type=all, parses "super_topics" with Gson and keeps only entries that have both
 * title and send_content. When the reply has a "title", a heading entry is put first.
 * onPostExecute always calls onStart before onFinish. It reports code 2 after a caught exception,
 * 1 for a null or empty list, and 0 with the list otherwise.
 */
package com.sina.wbsupergroup.composer.page.task

import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sina.wbsupergroup.composer.page.action.OnSearchSuperTopicCallback
import com.sina.wbsupergroup.composer.page.supertopic.SuperTopicSearchActivity
import com.sina.wbsupergroup.composer.page.supertopic.bean.SuperTopicInfo
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import org.json.JSONObject

class RecentSuperTopicNetTask(private val context: SuperTopicSearchActivity, private val callback: OnSearchSuperTopicCallback) : ExtendedAsyncTask<Void, Void, MutableList<SuperTopicInfo>>() {

    /**
     * This is written only in doInBackground's catch block and read only in onPostExecute.
     */
    private var failed = false

    override fun doInBackground(vararg params: Void): MutableList<SuperTopicInfo>? {
        try {
            val builder = Bundle()
            builder.putString("type", "all")

            val response = AppCore.getInstance().getAppManager<NetWorkManager>(NetWorkManager::class.java).get(
                    RequestParam.Builder(context).setUrl("https://chaohua.weibo.cn/suggest/supertopic").addGetParam(builder).build())
            val jsonRsult = response.string
            val jsonObj = JSONObject(jsonRsult)
            val title = jsonObj.optString("title")
            // When "super_topics" is absent, control falls through to return null without setting
            // failed, which onPostExecute reports as code 1.
            val dataArr = jsonObj.optJSONArray("super_topics")
            if (dataArr != null) {
                val dataStr = dataArr.toString()
                if (TextUtils.isEmpty(dataStr)) return null
                val gson = Gson()
                val listType = object : TypeToken<List<SuperTopicInfo>>() {

                }.type
                val topicInfos = gson.fromJson<MutableList<SuperTopicInfo>>(dataStr, listType)
                val datas = ArrayList<SuperTopicInfo>()
                // The null check covers JSON null elements, which Gson turns into null list
                // entries.
                for (topicInfo in topicInfos) {
                    // For example, an entry with a title but an empty send_content is dropped.
                    if (topicInfo == null || TextUtils.isEmpty(topicInfo.title) || TextUtils.isEmpty(topicInfo.send_content)) continue
                    datas.add(topicInfo)
                }
                topicInfos.clear()
                if (!TextUtils.isEmpty(title)) {
                    val topicInfo = SuperTopicInfo()
                    topicInfo.suggestionTitle = title
                    // The heading entry carries only suggestionTitle. Two kept topics plus a title
                    // give a list of three with the heading at index 0.
                    datas.add(0, topicInfo)
                }
                return datas
            }

        } catch (t: Throwable) {
            t.printStackTrace()
            // Runs on the background thread. The failure is recorded and reported as code 2 by
            // onPostExecute on the main thread.
            failed = true
        }

        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(list: MutableList<SuperTopicInfo>?) {
        super.onPostExecute(list)
        this.callback.onStart()
        // This is checked before the list, so a caught exception always wins over the null result.
        if (failed) {
            this.callback.onFinish(2, null)
            return
        }
        if (list == null) {
            this.callback.onFinish(1, null)
            return
        }

        // A list holding only the heading entry has size 1, so it reaches code 0 rather than 1.
        if (list.size == 0) {
            this.callback.onFinish(1, null)
            return
        }

        this.callback.onFinish(0, list)
    }
}
