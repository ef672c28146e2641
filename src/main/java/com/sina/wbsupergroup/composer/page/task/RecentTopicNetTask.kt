/*
 * Loads suggested ordinary topics for TopicSearchActivity and passes them to
 * OnSearchFinishCallback. doInBackground sends a GET with type=all and the MAPI host code, parses
 * the "topics" array into TopicInfo, and keeps entries with both title and send_content. A heading
 * entry built from the reply's "title" goes in front. onPostExecute calls onStart and then
 * onFinish with 0 and the list, 1 when nothing usable came back, or 2 when an exception was
 * caught.
 */
package com.sina.wbsupergroup.composer.page.task

import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sina.wbsupergroup.composer.page.action.OnSearchFinishCallback
import com.sina.wbsupergroup.composer.page.topic.TopicSearchActivity
import com.sina.wbsupergroup.composer.page.topic.bean.TopicInfo
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import org.json.JSONObject

class RecentTopicNetTask(private val context: TopicSearchActivity, private val callback: OnSearchFinishCallback) : ExtendedAsyncTask<Void, Void, List<TopicInfo>>() {

    @Volatile
    private var loadFailed = false

    override fun doInBackground(vararg params: Void): List<TopicInfo>? {
        try {
            val builder = Bundle()
            builder.putString("type", "all")
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).get(
                    RequestParam.Builder(context).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://chaohua.weibo.cn/suggest/topic").addGetParam(builder).build())
            val jsonRsult = response.string
            val jsonObj = JSONObject(jsonRsult)
            val title = jsonObj.optString("title")
            val dataArr = jsonObj.optJSONArray("topics")
            if (dataArr != null) {
                val dataStr = dataArr.toString()
                if (TextUtils.isEmpty(dataStr)) return null
                val gson = Gson()
                val listType = object : TypeToken<List<TopicInfo>>() {

                }.type
                val topicInfos = gson.fromJson<MutableList<TopicInfo>>(dataStr, listType)
                val datas = ArrayList<TopicInfo>()
                // Gson can produce null elements for JSON nulls, hence the null check. Entries
                // missing title or send_content are skipped.
                for (topicInfo in topicInfos) {
                    if (topicInfo == null || TextUtils.isEmpty(topicInfo.title) || TextUtils.isEmpty(topicInfo.send_content)) continue
                    datas.add(topicInfo)
                }
                topicInfos.clear()
                if (!TextUtils.isEmpty(title)) {
                    val topicInfo = TopicInfo()
                    // This entry has only suggestionTitle set. For example, three kept topics plus
                    // a title give four items, with the heading first.
                    topicInfo.suggestionTitle = title
                    datas.add(0, topicInfo)
                }
                return datas
            }

        } catch (t: Throwable) {
            t.printStackTrace()
            // The null returned afterwards makes onPostExecute send onStart and code 2.
            loadFailed = true
        }

        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(list: List<TopicInfo>?) {
        super.onPostExecute(list)
        this.callback.onStart()
        if (list == null) {
            // A null list means code 2 only if an exception was caught. A reply without a "topics"
            // array gives code 1.
            this.callback.onFinish(if (loadFailed) 2 else 1, null)
            return
        }

        // A list holding only the heading entry is not empty, so it is reported as code 0.
        if (list.size == 0) {
            this.callback.onFinish(1, null)
            return
        }

        this.callback.onFinish(0, list)
    }
}
