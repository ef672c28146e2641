/*
 * Serializable holder for spid, upload_id and part_size; part_size starts at zero.
 */
package com.sina.wbsupergroup.composer.send.upload

import java.io.Serializable

class ChuckStrategyResp : Serializable {
    var spid: String? = null
    var upload_id: String? = null
    var part_size: Int = 0

    companion object {

        private val serialVersionUID = -7636087431652497086L
    }
}
