/*
 * Base contract for send-job steps run through an executor: subclasses put their work in doTask,
 * and call wraps it so an optional listener learns the outcome. The type property tells main steps
 * from extra steps.
 */
package com.sina.wbsupergroup.composer.send.operation

import com.sina.wbsupergroup.composer.send.response.PublishResult

import java.io.IOException
import java.util.concurrent.Callable

abstract class BaseOperation<V : PublishResult> : Callable<V> {

    var operationResultListener: OperationResultListener? = null

    /**
     * 是否需要在单线程中按顺序执行
     */
    var needSync = false

    /**
     * Runs doTask, then notifies the listener with its result, null included, before returning it;
     * an IOException from doTask propagates and skips the listener.
     */
    @Throws(IOException::class)
    override fun call(): V? {
        var result: V? = doTask()
        operationResultListener?.onOperationFinish(result, this@BaseOperation)
        return result
    }

    /**
     * do task
     *
     * @return result
     */
    @Throws(IOException::class)
    abstract fun doTask(): V?

    /**
     * 区分是否是主操作或子操作，主要用于区分发微博这个主要流程和上传图片服务这样的子流程。
     */
    abstract val type: OperationType

    /**
     * 操作类的类型
     */
    enum class OperationType {
        OPERATION_MAIN, OPERATION_EXTRA
    }

    /**
     * 结果监听
     */
    interface OperationResultListener {
        fun onOperationFinish(result: PublishResult?, operation: BaseOperation<*>?)
    }
}
