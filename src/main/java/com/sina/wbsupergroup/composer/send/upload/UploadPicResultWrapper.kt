/*
 * Serializable holder pairing a required pid with an optional spid.
 */
package com.sina.wbsupergroup.composer.send.upload

import java.io.Serializable

class UploadPicResultWrapper(var pid: String, var spid: String?): Serializable {

    companion object {
        private const val serialVersionUID = 8780764794306178266L
    }
}
