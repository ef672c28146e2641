/*
 * Keeps one service per class in a map: registering the same class again replaces the earlier
 * service, and a lookup for a class never registered returns null.
 */
package com.sina.wbsupergroup.foundation.business.base

import androidx.lifecycle.ViewModel

import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager

class ServiceViewModel : ViewModel(), IServiceManager {
    private val mServices: MutableMap<Class<*>, Any?> = HashMap()

    override fun <S> getService(type: Class<S>): S? {
        val s = mServices[type]
        return if (s != null) {
            type.cast(s)
        } else {
            null
        }
    }

    override fun <S> register(type: Class<S>, service: S) {
        mServices[type] = type.cast(service) as Any
    }
}
