/*
 * Runs a topic search on a background thread and reports the outcome to a callback. doInBackground
 * sends a GET request with type "all" and, when the query is non-empty, a keyword; it then parses
 * the JSON reply into TopicInfo items, filters them and tags each with the reply's highlight word.
 * Any thrown error sets the failed flag, which onPostExecute reads to pick the status code passed
 * to the callback.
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

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class SearchTopicNetTask(private val context: TopicSearchActivity, private val query: String?, private val callback: OnSearchFinishCallback) : ExtendedAsyncTask<Void, Int?, List<TopicInfo>?>() {

    /**
     * Set only when doInBackground throws, so a failure can be told apart from an empty reply even
     * though both return null.
     */
    private var failed = false

    override fun doInBackground(vararg objects: Void): List<TopicInfo>? {
        try {
            val bundle = Bundle()
            bundle.putString("type", "all")
            if (!TextUtils.isEmpty(query)) {
                bundle.putString("keyword", query)
            }
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                    .get(RequestParam.Builder(context)
                            .setHostCode(RequestParam.HOSTCODE_MAPI)
                            .setUrl("https://chaohua.weibo.cn/search/topic")
                            .addGetParam(bundle)
                            .build())
            val result = response.string
            val resultJson = JSONObject(result)
            val suggestionTitle = resultJson.optString("title")
            val highlightWord = resultJson.optString("highlight_word")
            // A missing or non-array "topics" value gives null here, so the task returns null and
            // code 1 is reported.
            val jsonArray: JSONArray? = resultJson.optJSONArray("topics")
            if (jsonArray != null) {
                val topicsJson = jsonArray.toString()
                if (TextUtils.isEmpty(topicsJson)) {
                    return null
                }
                val list: MutableList<TopicInfo?>? = Gson().fromJson(topicsJson, object : TypeToken<List<TopicInfo>>() {}.type)
                val topicList: MutableList<TopicInfo> = ArrayList()
                for (info in list!!) {
                    // Drops null entries and any topic without a title or send content; for
                    // example, 5 parsed topics with 2 lacking titles leave 3.
                    if (info == null || TextUtils.isEmpty(info.title) || TextUtils.isEmpty(info.send_content)) {
                        continue
                    }
                    info.highlight_word = highlightWord
                    topicList.add(info)
                }
                list.clear()
                // A non-empty title is shown as a header entry above the topics
                if (!TextUtils.isEmpty(suggestionTitle)) {
                    val info = TopicInfo()
                    info.suggestionTitle = suggestionTitle
                    // With a title present, the returned list is never empty even if every topic
                    // was filtered out, so code 0 is reported.
                    topicList.add(0, info)
                }
                return topicList
            }
            return null
        } catch (e: Throwable) {
            e.printStackTrace()
            failed = true
        }
        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(result: List<TopicInfo>?) {
        super.onPostExecute(result)
        // onStart is called only here, after the request has finished, and is followed by exactly
        // one onFinish call.
        callback.onStart()
        if (failed) {
            callback.onFinish(2, null)
            return
        }
        if (result == null) {
            callback.onFinish(1, null)
            return
        }
        if (result.size == 0) {
            callback.onFinish(1, null)
        }else {
            callback.onFinish(0, result)
        }
    }
}
