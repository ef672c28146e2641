/*
 * Implements SendManager by turning each request into a job tracked in SendJobManager. Every send
 * method returns early on a null draft. Otherwise it reuses the job already registered for the
 * draft id, or builds the matching job type and initialises it with the draft, bundle and record,
 * then registers and starts it. sendWeibo alone can instead update the job and send its
 * accessories. cancelJob looks the job up by draft id and has the registry cancel and drop it.
 * Jobs get whatever appContext holds when they are built, which is null until setAppContext is
 * called.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.os.Bundle

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.job.CommentWeiboJob
import com.sina.wbsupergroup.composer.send.job.ForwardWeiboJob
import com.sina.wbsupergroup.composer.send.job.Job
import com.sina.wbsupergroup.composer.send.job.ReplyCommentWeiboJob
import com.sina.wbsupergroup.composer.send.job.SendAlbumJob
import com.sina.wbsupergroup.composer.send.job.SendWeiboJob
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.WeiboContext

class SendManagerRemote : SendManager {
    private var appContext: WeiboContext? = null

    /**
     * 发送微博
     * syncBlog 为 true 时更新任务并发送附件，否则直接发送
     */
    override fun sendWeibo(draft: Draft?, syncBlog: Boolean, extraBundle: Bundle?, draftStruct: DraftStruct?) {
        val jobManager = SendJobManager.instance
        if (draft == null) {
            return
        }
        // Reusing a job found by draft id lets a repeat request continue that job instead of
        // creating a second one; initJob and initDraftStruct run only for a new job.
        var sendWeiboJob: Job? = jobManager!!.getSendingJob(draft.id)
        if (sendWeiboJob == null) {
            sendWeiboJob = SendWeiboJob(appContext, draft.id)
            sendWeiboJob.initJob(draft, extraBundle)
            sendWeiboJob.initDraftStruct(draftStruct)
        }
        // addJob ignores an id that is already registered, so a reused job is not added twice.
        jobManager.addJob(sendWeiboJob)
        if (syncBlog) {
            // updateJob passes the current draft, so a reused job sends its accessories with the
            // latest content rather than the content it was created with.
            sendWeiboJob.updateJob(draft)
            sendWeiboJob.doAccessorySend()
        } else {
            jobManager.addJob(sendWeiboJob)
            sendWeiboJob.doSend()
        }
    }

    /**
     * 发送相册
     */
    override fun sendToAlbum(draft: Draft?, extraBundle: Bundle?, draftStruct: DraftStruct?) {
        val jobManager = SendJobManager.instance
        if (draft == null) {
            return
        }
        // Same reuse rule as sendWeibo, but a new job is a SendAlbumJob and is always started with
        // doSend.
        var sendWeiboJob: Job? = jobManager!!.getSendingJob(draft.id)
        if (sendWeiboJob == null) {
            sendWeiboJob = SendAlbumJob(appContext, draft.id)
            sendWeiboJob.initJob(draft, extraBundle)
            sendWeiboJob.initDraftStruct(draftStruct)
        }
        jobManager.addJob(sendWeiboJob)
        sendWeiboJob.doSend()
    }

    /**
     * 评论发送
     */
    override fun commentWeibo(draft: Draft?, extraBundle: Bundle?, draftStruct: DraftStruct?) {
        val jobManager = SendJobManager.instance
        if (draft == null) {
            return
        }
        // Lookup is by id alone, so a draft id already bound to a job of another type returns that
        // job here.
        var sendWeiboJob: Job? = jobManager!!.getSendingJob(draft.id)
        if (sendWeiboJob == null) {
            sendWeiboJob = CommentWeiboJob(appContext, draft.id)
            sendWeiboJob.initJob(draft, extraBundle)
            sendWeiboJob.initDraftStruct(draftStruct)
        }
        jobManager.addJob(sendWeiboJob)
        sendWeiboJob.doSend()
    }

    /**
     * 评论回复
     */
    override fun replyComment(draft: Draft?, extraBundle: Bundle?, draftStruct: DraftStruct?) {
        val jobManager = SendJobManager.instance
        if (draft == null) {
            return
        }
        var sendWeiboJob: Job? = jobManager!!.getSendingJob(draft.id)
        if (sendWeiboJob == null) {
            sendWeiboJob = ReplyCommentWeiboJob(appContext, draft.id)
            sendWeiboJob.initJob(draft, extraBundle)
            sendWeiboJob.initDraftStruct(draftStruct)
        }
        jobManager.addJob(sendWeiboJob)
        sendWeiboJob.doSend()
    }

    /**
     * 转发微博
     */
    override fun forwardWeibo(draft: Draft?, extraBundle: Bundle?, draftStruct: DraftStruct?) {
        val jobManager = SendJobManager.instance
        if (draft == null) {
            return
        }
        var sendWeiboJob: Job? = jobManager!!.getSendingJob(draft.id)
        if (sendWeiboJob == null) {
            sendWeiboJob = ForwardWeiboJob(appContext, draft.id)
            sendWeiboJob.initJob(draft, extraBundle)
            sendWeiboJob.initDraftStruct(draftStruct)
        }
        jobManager.addJob(sendWeiboJob)
        sendWeiboJob.doSend()
    }

    /**
     * 取消任务
     */
    override fun cancelJob(draft: Draft?, extraBundle: Bundle?, draftStruct: DraftStruct?) {
        val jobManager = SendJobManager.instance
        if (draft == null) {
            return
        }
        // removeJob cancels the job before dropping it from the registry.
        val sendWeiboJob = jobManager!!.getSendingJob(draft.id)
        if (sendWeiboJob != null) {
            jobManager.removeJob(sendWeiboJob.id)
        }

    }

    /**
     * Only jobs built after this call receive the new context.
     */
    fun setAppContext(context: WeiboContext?) {
        appContext = context
    }
}
