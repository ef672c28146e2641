/*
 * Adds callbacks that run only on failure or only on success. doSuccess throws if the success
 * value is null.
 */
@file:JvmName("ResultKt")

package com.sina.wbsupergroup.data

fun <T> Result<out T>.doFailure(error: (Throwable?) -> Unit) {
    if (this.isFailure) {
        error(this.exceptionOrNull())
    }
}

fun <T> Result<out T>.doSuccess(sucess: (T) -> Unit) {
    if (this.isSuccess) {
        sucess(this.getOrNull()!!)
    }
}
