/*
 * Keeps one in-process registry of running send jobs, keyed by job id and reached through the
 * lazily created instance. Jobs are added once per id, looked up by the remote send manager, and
 * cancelled before they are removed.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.job.Job

class SendJobManager private constructor() {
    private val sendJobMap = HashMap<String, Job>()

    fun addJob(job: Job?) {
        if (job == null) return
        // An empty id means the job was not initialised, so adding it throws instead of storing it
        // under an empty key.
        if (TextUtils.isEmpty(job.id)) {
            throw RuntimeException("添加job前需要调用job.init来初始化Job")
        }
        // A later job with an id that is already registered is ignored; the first job stays.
        if (sendJobMap[job.id] == null) {
            sendJobMap[job.id!!] = job
        }
    }

    fun removeJob(id: String?) {
        if (!TextUtils.isEmpty(id)) {
            val job = sendJobMap[id]
            if (job != null) {
                // cancel runs before removal; an unknown or empty id does nothing.
                job.cancel()
                sendJobMap.remove(id)
            }
        }
    }

    fun getSendingJob(id: String?): Job? {
        return sendJobMap[id]
    }

    companion object {
        private var jobManager: SendJobManager? = null

        val instance: SendJobManager?
            get() {
                if (null == jobManager) {
                    jobManager = SendJobManager()
                }
                return jobManager
            }
    }
}
