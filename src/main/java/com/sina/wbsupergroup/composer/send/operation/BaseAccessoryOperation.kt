/*
 * Base for child steps of a send job that carry an accessory and its draft record; every subclass
 * reports OPERATION_EXTRA, marking it as a sub-step rather than the main send.
 */
package com.sina.wbsupergroup.composer.send.operation

import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.draft.DraftStruct

abstract class BaseAccessoryOperation : BaseOperation<PublishResult> {
    var accessory: Accessory? = null
    var draftStruct: DraftStruct? = null

    constructor(accessory: Accessory?, draftStruct: DraftStruct?) {
        this.accessory = accessory
        this.draftStruct = draftStruct
    }

    override val type: OperationType
        get() = OperationType.OPERATION_EXTRA
}
