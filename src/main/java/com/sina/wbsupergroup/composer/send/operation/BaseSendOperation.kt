/*
 * Base for main send steps: every subclass reports OPERATION_MAIN and only implements doTask.
 */
package com.sina.wbsupergroup.composer.send.operation

import com.sina.wbsupergroup.composer.send.response.PublishResult

abstract class BaseSendOperation : BaseOperation<PublishResult>() {
    override val type: OperationType
        get() = OperationType.OPERATION_MAIN
}
