/*
 * Holds the debug session state shared across the whole process.
 */
package com.sina.wbsupergroup.settings.rdt

object RDTStatus {
    var status: Int = RDTStatus.READY

    const val READY: Int = 0

    const val DEBUG_ING: Int = 1

    const val END: Int = 2
}
