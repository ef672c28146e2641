/*
 * Serializable pair of an uploaded part's number and its ETag.
 */
package com.sina.wbsupergroup.composer.send.upload

import java.io.Serializable

class UploadPicResult : Serializable {
    var PartNumber: Int = 0
    var ETag: String? = null

    companion object {
        private const val serialVersionUID = -4999611748888981829L
    }
}
