/*
 * Lazily created singleton, built once under a lock, that records which mids were seen in two
 * separate maps. The put methods let callers act only once per mid until cleanMap empties both
 * maps.
 */
package com.sina.wbsupergroup.video.blackstream.common

import kotlin.LazyThreadSafetyMode

class BlackStreamManager private constructor() {
    companion object {
        val instance: BlackStreamManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BlackStreamManager() }
    }

    var repostFiveMap = mutableMapOf<String, Boolean>()
    var repostShowMap = mutableMapOf<String, Boolean>()
    fun cleanMap() {
        repostFiveMap.clear()
        repostShowMap.clear()
    }

    /**
     * The first call for a mid stores it and returns true; repeat calls return false until
     * cleanMap.
     */
    fun putToFiveMap(mid: String): Boolean {
        if (!repostFiveMap.containsKey(mid)) {
            repostFiveMap[mid] = true
            return true
        }
        return false
    }

    fun putToShowMap(mid: String): Boolean {
        if (!repostShowMap.containsKey(mid)) {
            repostShowMap[mid] = true
            return true
        }
        return false
    }

    /**
     * Returns null for a mid never put, otherwise true, since only true is stored.
     */
    fun getMidType(mid: String): Boolean? {
        return repostFiveMap[mid]
    }
}
