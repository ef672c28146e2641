/*
 * Runs a set of child accessory steps as one step and waits until they all finish or one fails.
 * Children registered through addChildOperation go to a four-thread pool, or to a single-thread
 * pool when needSync is set so those run in submission order. Each child reports back through
 * onOperationFinish, which counts down a latch sized to the child total; a failure cancels pending
 * children and drains the latch. doTask then returns a failed result or null on success, and
 * subclasses react through onChildSuccessed and onChildFailed.
 */
package com.sina.wbsupergroup.composer.send.operation

import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PicWrapperSendResult
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext

import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseWrapper(accessory: Accessory?, appContext: WeiboContext, draftStruct: DraftStruct?) :
    BaseAccessoryOperation(accessory, draftStruct), BaseOperation.OperationResultListener {

    val childOperation = ArrayList<BaseAccessoryOperation>()
    private val threadPool: ExecutorService = Executors.newFixedThreadPool(4)
    val childSyncOperation = ArrayList<BaseAccessoryOperation>()
    private val singleThreadPool = Executors.newSingleThreadExecutor()
    protected var appContext: WeiboContext
    private var countDownLatch: CountDownLatch? = null
    private var sendException: SendException? = null
    protected var doCount = AtomicInteger()

    /**
     * createChildOperation runs here, during base construction, so it must not rely on properties
     * a subclass initializes in its own body; appContext is assigned first so it is usable there.
     */
    init {
        this.draftStruct = draftStruct
        this.appContext = appContext
        createChildOperation()
    }


    override fun doTask(): PicWrapperSendResult? {
        LogUtils.d("Composer", "BaseWrapper.doTask()")
        val childOperation: ArrayList<BaseAccessoryOperation> = childOperation
        val childSyncOperation: ArrayList<BaseAccessoryOperation> = childSyncOperation
        // One latch slot per child, for example three parallel plus two ordered children gives a
        // latch of five; with no children the latch starts at zero and await returns at once.
        val count = childOperation.size + 0 + childSyncOperation.size
        countDownLatch = CountDownLatch(count)
        try {
            if (childOperation.size > 0) {
                for (i in 0 until childOperation.size) {
                    threadPool.submit(childOperation[i])
                }
            }
            if (childSyncOperation.size > 0) {
                for (i in childSyncOperation) {
                    singleThreadPool.submit(i)
                }
            }
            // Blocks the calling thread until every child has counted down or a failure has
            // drained the latch.
            countDownLatch!!.await()
        } catch (e: Exception) {
            // Interruption while waiting, or a rejected submit, is turned into a failed result
            // below.
            sendException = SendException("任务中断")
        } finally {
            // Both pools are shut down after the wait, so the wrapper cannot submit work again; a
            // second doTask on the same instance would fail to submit.
            threadPool.shutdown()
            singleThreadPool.shutdown()
        }

        if (sendException != null) {
            val result: PicWrapperSendResult = PicWrapperSendResult()
            result.success = false
            result.exception = sendException
            return result
        }
        // Null signals that every child finished without an exception.
        return null
    }

    override fun onOperationFinish(result: PublishResult?, operation: BaseOperation<*>?) {

        LogUtils.d("Composer", "SendPicOperation.task onOperationFinish: ${result!!.exception}")
        if (result.exception != null) {
            LogUtils.d("Composer", "SendPicOperation.task onOperationFinish: 111")

            // shutdownNow interrupts running children and returns the ones that never started;
            // their combined count, for example two queued in the pool plus one in the single
            // thread gives three, is passed to onChildFailed.
            val leftThreadTask: List<Runnable>? = threadPool.shutdownNow()
            val leftSignleThreadTask: List<Runnable>? = singleThreadPool.shutdownNow()
            var count: Int = 0
            if (leftThreadTask != null) {
                count += leftThreadTask.size
            }
            if (leftSignleThreadTask != null) {
                count += leftSignleThreadTask.size
            }
            onChildFailed(result.exception, count)
            // doTask then returns this failure, so the job stops before its main operation.
            sendException = result.exception
            // Counting the latch to zero releases the await in doTask immediately instead of
            // waiting for children that were cancelled.
            countDownLatch?.let { latch ->
                while (latch.count > 0) {
                    latch.countDown()
                }
            }
        } else {
            LogUtils.d("Composer", "SendPicOperation.task onOperationFinish: 222")
            onChildSuccessed()
            countDownLatch!!.countDown()
        }

    }

    /**
     * The wrapper becomes the child's listener, and needSync must already be set because it
     * decides the pool at this point.
     */
    fun addChildOperation(operation: BaseAccessoryOperation) {
        operation.operationResultListener = this
        if (operation.needSync) {
            childSyncOperation.add(operation)
        } else {
            childOperation.add(operation)
        }
    }

    /**
     * Removal only matters before doTask, since the latch size is fixed from both lists when it
     * starts.
     */
    fun removeChildOperation(operation: BaseAccessoryOperation) {
        childOperation.remove(operation)
        childSyncOperation.remove(operation)
    }

    protected abstract fun onChildSuccessed()

    protected abstract fun onChildFailed(e: SendException?, size: Int)


    abstract fun createChildOperation()


}
