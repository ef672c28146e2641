/*
 * Supplies black stream data: statuses from the launch intent's extras, oid and since_id from its
 * URI query, and further cards from a background BlackStreamFeedTask that reports through the
 * callback.
 */
package com.sina.wbsupergroup.video.blackstream

import android.content.Context
import android.content.Intent

import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.video.blackstream.common.BlackStreamContract
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamDataModel
import com.sina.wbsupergroup.video.blackstream.task.BlackStreamFeedTask
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask

/**
 * @Description : Model实现类
 */
class BlackStreamModel(val context: Context) : BlackStreamContract.Model {
    var task: BlackStreamFeedTask? = null
    override fun getCardForNet(oid: String?, sinceId: String, callback: BlackStreamContract.NetCallback<BlackStreamDataModel>) {
        // A call made while the previous task is RUNNING is dropped, so only one feed request runs
        // at a time; a finished task is replaced.
        if (task != null) {
            if (task?.status == ExtendedAsyncTask.Status.RUNNING) {
                return
            }
        }
        task = BlackStreamFeedTask(context, callback)
        task?.setmParams(*arrayOf(oid, sinceId))
        ConcurrentManager.getInsance().execute(task)
    }

    override fun getCard(intent: Intent): ArrayList<Status> {
        return intent.getSerializableExtra("video_list_content") as ArrayList<Status>
    }

    override fun getOid(intent: Intent): String {
        // A missing URI or parameter yields an empty string, never null.
        return intent.data?.getQueryParameter("oid") ?: ""
    }

    override fun getSinceId(intent: Intent): String {
        return intent.data?.getQueryParameter("since_id") ?: ""
    }
}
