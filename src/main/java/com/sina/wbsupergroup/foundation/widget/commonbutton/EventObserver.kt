/*
 * Listens on the Otto bus for BroadcastActionEvent on behalf of one CommonButton, which it holds
 * only weakly. When an event's objectId and type are both non-empty and equal the model's
 * bizParams objId and bizType, it posts a ButtonLocalNotifyEvent built from the model's
 * notifyAction type and path.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton

import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonLocalNotifyEvent
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference

internal class EventObserver(button: CommonButton) {

    /**
     * A weak reference, so the bus registration does not keep the view alive after it is gone.
     */
    private val mButtonRef: WeakReference<CommonButton>

    @Subscribe
    fun onNotifyAction(notifyEvent: BroadcastActionEvent?) {
        val button = mButtonRef.get()
        val buttonModel = button?.getButtonModel()

        buttonModel?.let {
            notifyEvent?.let {
                val objId = it.objectId
                val type = it.type

                val bizParams = buttonModel.bizParams
                val bizObjId = bizParams?.objId ?: ""
                val bizType = bizParams?.bizType ?: ""

                // Because missing bizParams default to empty strings and empty event fields are
                // rejected, a model without bizParams never matches.
                if (!objId.isNullOrEmpty()
                        && !type.isNullOrEmpty()
                        && objId == bizObjId
                        && type == bizType) {
                    val notifyAction = buttonModel.notifyAction

                    //noti event
                    val event = ButtonLocalNotifyEvent(notifyAction.type, notifyAction.path)
                    BusProvider.getInstance().post(event)
                }
            }
        }

    }

    init {
        mButtonRef = WeakReference(button)
    }

}
