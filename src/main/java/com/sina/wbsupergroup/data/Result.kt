/*
 * Holds either a success value or a Failure with an optional throwable in one field. Failure is
 * recognised by its type, so any other value, null included, counts as success.
 */
package com.sina.wbsupergroup.data

import java.io.Serializable

/**
 * 操作请求返回结果
 */
class Result<out T>(internal val value: Any?) {

    val isSuccess: Boolean get() = value !is Failure

    val isFailure: Boolean get() = value is Failure

    /**
     * The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
     */
    fun getOrNull(): T? =
            when {
                isFailure -> null
                else -> value as T
            }

    fun exceptionOrNull(): Throwable? =
            when (value) {
                is Failure -> value.exception
                else -> null
            }

    companion object {
        fun <T> success(value: T): Result<T> {
            return Result(value)
        }

        fun <T> failure(exception: Throwable?): Result<T> {
            return Result(Failure(exception))
        }
    }

    class Failure(
            val exception: Throwable?
    ): Serializable
}
