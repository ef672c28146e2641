/*
 * Keeps one shared list of draft observers and passes a data-type code to each of them. Callers
 * get the lazily created instance from getInstance, register with add, and receive notifyData
 * calls in registration order whenever notifyObserver runs.
 */
package com.sina.wbsupergroup.draft.manager

import java.util.Vector

class DraftManager private constructor() {

    private val listeners = Vector<DraftObserver>()
    /**
     * 注册草稿箱监听器
     */
    fun add(o: DraftObserver) {
        // A repeated registration is ignored, so each observer gets one call per notification.
        if (!listeners.contains(o)) {
            listeners.addElement(o)
        }
    }

    fun notifyObserver(dataType: Int) {
        listeners.forEach { o ->
            o.notifyData(dataType)
        }
    }


    /**
     * An unregistered or null observer leaves the list unchanged.
     */
    fun remove(o: DraftObserver?) {
        listeners.removeElement(o)
    }

    companion object {

        private var sInstance: DraftManager? = null

        @JvmStatic
        fun getInstance(): DraftManager? {
                if (sInstance == null) {
                    synchronized(DraftManager::class.java) {
                        if (sInstance == null) {
                            sInstance = DraftManager()
                        }
                    }
                }

                return sInstance
        }

    }

}
