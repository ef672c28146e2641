/*
 * Runs the upload of one draft as a queue of operations. initJob stores the draft and creates the
 * operation list, so it must run before doSend. doSend builds the picture, background, video and
 * subclass operations, moves extra-type operations ahead of main ones, and submits them to a
 * single-thread executor, so they run one after another. Each operation reports to
 * onOperationFinish, which passes a failure or the main operation's result to a main-looper
 * handler; that handler calls onSuccess or onFailed. Progress and error state are written into the
 * shared DraftStruct and saved through DraftModel.
 */
package com.sina.wbsupergroup.composer.send.job

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.data.VideoAccessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.operation.BaseOperation
import com.sina.wbsupergroup.composer.send.operation.SendBgUtilWrapper
import com.sina.wbsupergroup.composer.send.operation.SendPicWrapper
import com.sina.wbsupergroup.composer.send.operation.SendVideoOperation
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Subclasses add their own operations in createSelfOperation, or at any time through addOperation.
 */
abstract class BaseJob(appContext: WeiboContext?, id: String?) : Job(appContext, id), BaseOperation.OperationResultListener {
    private var draft: Draft? = null
    private var operationList: ArrayList<BaseOperation<*>>? = null
    private var sendException: SendException? = null
    private var threadPool: ExecutorService? = null
    private var draftStruct: DraftStruct? = null
    private var statisticBundle: Bundle? = null

    /**
     * Brings operation results onto the main thread: what 0 means success, 1 means failure and 2
     * means finish, and the PublishResult travels in the bundle under "result".
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            val result = bundle.getSerializable("result") as PublishResult?
            when (msg.what) {
                0 -> onSuccess(result)
                1 -> {
                    // A failure message that carries no result is dropped without calling
                    // onFailed.
                    if (result != null) {
                        val exception = result.exception
                        onFailed(exception)
                    }
                }
                2 -> onFinish()
            }
        }
    }

    /**
     * Marks the draft as manually cancelled with error type 3, which onFailed later leaves
     * untouched, then interrupts the queued operations. This throws if called before
     * initDraftStruct, or before doSend created the thread pool.
     */
    override fun cancel() {
        draftStruct!!.upLoading = 0
        draftStruct!!.errorType = 3
        draftStruct!!.errorInfo = "已手动取消上传"
        threadPool!!.shutdownNow()
        super.cancel()
    }

    override fun createOperation() {
        LogUtils.d("Composer", "BaseJob.createOperation()")
        createPicOperation()
        createVideoOperation()
    }

    /**
     * 创建图片上传的Operation
     */
    protected open fun createPicOperation() {
        if (draft == null) return
        var picAccessory: PicAccessory?
        var bgUtilAccessory: BgUtilAccessory?

        picAccessory = draft?.getAccessory(0) as PicAccessory?
        if (picAccessory != null) {
            // Accessory type 0 holds pictures, and a picture operation is added only when at least
            // one PicInfo exists.
            if (picAccessory.picInfos != null && picAccessory.picInfos!!.size > 0) {
                val sendPicWrapper = SendPicWrapper(picAccessory, appContext!!, draftStruct)
                operationList!!.add(sendPicWrapper)
            }
        }

        // Type 7 is the background accessory; it is uploaded only when its model has a non-empty
        // desc.
        bgUtilAccessory = draft?.getAccessory(7) as BgUtilAccessory?
        if (bgUtilAccessory != null) {
            if (bgUtilAccessory.model != null && !TextUtils.isEmpty(bgUtilAccessory.model.desc)) {
                val sendPicWrapper = SendBgUtilWrapper(bgUtilAccessory, appContext!!, draftStruct)
                operationList!!.add(sendPicWrapper)
            }
        }
    }

    protected fun createVideoOperation() {
        if(draft == null) return
        // Only the first type-5 accessory is used, and only when it already has a PicInfo. A null
        // accessoryList throws here.
        val videoAccessory = draft!!.accessoryList!!.firstOrNull {
            it.type == 5
        } as VideoAccessory?
        videoAccessory?.let {
            if (videoAccessory.picInfo != null) {
                val operation = SendVideoOperation(videoAccessory, draftStruct)
                operation.setAppContext(appContext)
                operationList!!.add(operation)
            }
        }
    }

    /**
     * 创建自身子类特有的Operation
     */
    protected abstract fun createSelfOperation()

    override fun doAccessorySend() {}

    override fun doSend() {
        LogUtils.d("Composer", "BaseJob.doSend()")
        createOperation()
        createSelfOperation()
        orderOperation()
        // The list is still null if initJob never ran.
        if (operationList != null && operationList?.size!! > 0) {
            // A single-thread executor runs the submitted operations strictly in list order, which
            // is why orderOperation runs first.
            threadPool = Executors.newSingleThreadExecutor()
            for (i in operationList!!.indices) {
                if (sendException != null) break
                operationList!![i].operationResultListener = this
                // Each operation gets this job as its listener before it is queued, so its result
                // reaches onOperationFinish.
                threadPool!!.submit(operationList!![i] as Callable<*>)
                LogUtils.d("Composer", "BaseJob.doSend() + " + operationList!![i])
            }
        }
    }

    override fun initDraftStruct(draftStruct: DraftStruct?) {
        this.draftStruct = draftStruct
    }

    override fun initJob(draft: Draft, statisticBundle: Bundle?) {
        LogUtils.d("Composer", "BaseJob.initJob()")
        this.draft = draft
        id = draft.id
        operationList = ArrayList()
        this.statisticBundle = statisticBundle
    }

    /*
            子类如果不需要更新草稿内容,则空实现即可.
             */
    override fun updateJob(draft: Draft?) {}
    /*
    Job失败后调用.
     */
    protected open fun onFailed(e: SendException?) {
        LogUtils.d("Composer", "BaseJob.onFailed() $e")
        if (draftStruct != null) {
            // A cancelled draft (errorType 3) keeps its cancel info, while other failures become
            // errorType 2 with the exception's message. In both cases the struct is passed to
            // DraftModel.send.
            if (draftStruct!!.errorType != 3 && e != null) {
                draftStruct!!.errorType = 2
                draftStruct!!.errorInfo = e.errorMessage
                draftStruct!!.upLoading = 0
            }
            DraftModel.send(appContext, this.draftStruct)
        }
    }

    override fun onOperationFinish(result: PublishResult?, operation: BaseOperation<*>?) {
        LogUtils.d("Composer", "BaseJob.onOperationFinish()")
        val message = Message()
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        message.data = bundle
        // A failure takes precedence over operation type: any result that carries an exception is
        // reported as failure, even when it comes from an extra operation.
        if (result?.exception != null) {
            message.what = 1
        }else if (operation != null && operation.type == BaseOperation.OperationType.OPERATION_MAIN) {
            message.what = 0
        } else {
            // When the video upload finishes, progress is saved as step 5 of 6. Every other
            // non-main, non-failing operation returns without a message, so the queue simply
            // continues.
            if (operation is SendVideoOperation) {
                draftStruct!!.progessCount = 6
                draftStruct!!.currentProgress = 5
                DraftModel.update(appContext, draftStruct)
            }
            return
        }
        // After a success or failure, shutdownNow interrupts whatever operations are still queued.
        handler.sendMessage(message)
        onFinish()
        threadPool!!.shutdownNow()
    }

    protected abstract fun selfOrder()

    protected fun selfOrderOperation(): Boolean {
        return false
    }

    /*
     * 交换Operation的位置,使OPERATION_EXTRA类型的Operation排在OPERATION_MAIN类型之前执行.
     */
    private fun orderOperation() {
        if (operationList == null) return
        if (operationList!!.size > 0) {
            // For each position holding a main operation, the first later extra operation is
            // swapped in. For example, [MAIN, EXTRA, EXTRA] becomes [EXTRA, MAIN, EXTRA] at i=0,
            // then [EXTRA, EXTRA, MAIN] at i=1.
            for (i in operationList!!.indices) {
                for (j in i + 1 until operationList!!.size) {
                    if (operationList!![i].type === BaseOperation.OperationType.OPERATION_MAIN && operationList!![j].type === BaseOperation.OperationType.OPERATION_EXTRA) {
                        val baseOperation = operationList!![i]
                        operationList!![i] = operationList!![j]
                        operationList!![j] = baseOperation
                        break
                    }
                }
            }
        }
    }

    /**
     * job成功后调用.
     *
     * @param result
     */
    protected open fun onSuccess(result: PublishResult?) {
        if (draftStruct != null) {
            // Setting currentProgress equal to progessCount marks the upload as complete before
            // the draft is deleted.
            draftStruct!!.currentProgress = draftStruct!!.progessCount
            DraftModel.update(appContext, this.draftStruct)
        }
        LogUtils.d("Composer", "BaseJob.onSuccess()")
        DraftModel.delete(appContext, draftStruct)
        // A subclass that overrides this property to true gets the notification prompt, which is
        // shown only when the current activity is an AbstractActivity.
        if (needRemindOpenNotification) {
            val activity = Utils.getCurrentActivity()
            if(activity != null && activity is AbstractActivity){
                activity.showOpenNotificationDialog()
            }
        }
    }

    /*
    job结束后调用.
     */
    protected fun onFinish() {
        LogUtils.d("Composer", "BaseJob.onFinish()")
    }

    protected fun addOperation(operation: BaseOperation<*>) {
        // This throws if initJob has not yet created the list.
        operationList!!.add(operation)
    }

    protected fun getDraft(): Draft? {
        return draft
    }

    protected fun getDraftStruct():DraftStruct? {
        return draftStruct
    }

    open val needRemindOpenNotification: Boolean
        get() = false

    protected fun getOperationList(): ArrayList<BaseOperation<*>>? {
        return operationList
    }

    protected fun getStatisticBundle(): Bundle? {
        return statisticBundle
    }

    protected fun setDraft(draft: Draft?) {
        this.draft = draft
    }

    protected fun setDraftStruct(draftStruct: DraftStruct?) {
        this.draftStruct = draftStruct
    }

    protected fun setOperationList(operationList: ArrayList<BaseOperation<*>>?) {
        this.operationList = operationList
    }

    protected fun setStatisticBundle(statisticBundle: Bundle?) {
        this.statisticBundle = statisticBundle
    }
}
