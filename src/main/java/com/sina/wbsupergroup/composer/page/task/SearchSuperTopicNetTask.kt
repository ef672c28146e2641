/*
 * Searches super topics for a keyword and hands the matches to OnSearchSuperTopicCallback.
 * doInBackground sends a GET with type=all, plus keyword when the query is non-empty. It parses
 * "super_topics", drops entries lacking title or send_content, and stamps each kept entry with the
 * reply's "highlight_word". A heading entry from the reply's "title" is placed first.
 * onPostExecute always calls onStart, then onFinish with 0 and the list, 1 for a null or empty
 * result, or 2 after a caught exception.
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

class SearchSuperTopicNetTask(private val context: SuperTopicSearchActivity,
                              private val query: String?,
                              private val callback: OnSearchSuperTopicCallback)
    : ExtendedAsyncTask<Void, Void, MutableList<SuperTopicInfo>>() {

    @Volatile
    private var failed = false

    override fun doInBackground(vararg params: Void): MutableList<SuperTopicInfo>? {
        try {
            val builder = Bundle()
            builder.putString("type", "all")
            // A null or empty query sends no keyword parameter, so the request differs only by its
            // type value.
            if (!TextUtils.isEmpty(query)) {
                builder.putString("keyword", query)
            }
            val response = AppCore.getInstance().getAppManager<NetWorkManager>(
                    NetWorkManager::class.java)
                    .get(
                            RequestParam.Builder(context).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl(
                                    "https://chaohua.weibo.cn/search/supertopic").addGetParam(
                                    builder).build())
            val jsonRsult = response.string
            val jsonObj = JSONObject(jsonRsult)
            val title = jsonObj.optString("title")
            // This is read once for the whole reply. Every kept entry gets the same value, or the
            // empty string optString returns when the key is absent.
            val highlightWord = jsonObj.optString("highlight_word")
            val dataArr = jsonObj.optJSONArray("super_topics")
            if (dataArr != null) {
                val dataStr = dataArr.toString()
                if (TextUtils.isEmpty(dataStr)) {
                    return null
                }
                val gson = Gson()
                val listType = object : TypeToken<List<SuperTopicInfo>>() {

                }.type
                val topicInfos = gson.fromJson<MutableList<SuperTopicInfo>>(dataStr, listType)
                val datas = ArrayList<SuperTopicInfo>()
                // Gson may yield null elements for JSON nulls, and entries missing title or
                // send_content are skipped.
                for (topicInfo in topicInfos) {
                    if (topicInfo == null || TextUtils.isEmpty(topicInfo.title) || TextUtils.isEmpty(
                                    topicInfo.send_content)) {
                        continue
                    }
                    // The highlight word is set only on kept topics, not on the heading entry
                    // added below.
                    topicInfo.highlight_word = highlightWord
                    datas.add(topicInfo)
                }
                topicInfos.clear()
                if (!TextUtils.isEmpty(title)) {
                    val topicInfo = SuperTopicInfo()
                    topicInfo.suggestionTitle = title
                    // The heading entry has only suggestionTitle set. Two matches plus a title
                    // give three items, heading first.
                    datas.add(0, topicInfo)
                }
                return datas
            }

        } catch (t: Throwable) {
            t.printStackTrace()
            // The null returned below leads onPostExecute to send onStart and code 2.
            failed = true
        }

        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(list: MutableList<SuperTopicInfo>?) {
        super.onPostExecute(list)
        callback.onStart()
        if (list == null) {
            // Code 2 means an exception was caught. A reply without "super_topics" returns null
            // with failed still false, so it gives 1.
            callback.onFinish(if (failed) 2 else 1, null)
            return
        }

        // A heading-only list has size 1 and is still reported as code 0.
        if (list.size == 0) {
            callback.onFinish(1, null)
            return
        }

        callback.onFinish(0, list)
    }

}
