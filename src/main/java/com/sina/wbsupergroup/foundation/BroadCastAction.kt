/*
 * Posts a BroadcastActionEvent on the shared bus, built from the "name" and "obj_id" extras of the
 * action model's params. If the params, the extras or either value is missing or empty, nothing is
 * posted, and the vararg arguments are never read.
 */
package com.sina.wbsupergroup.foundation

import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.weibo.wcff.WeiboContext

class BroadCastAction(val context: WeiboContext) : CommonAction(context) {
  override fun onAction(vararg params: Any) {
    val actionParams = mModel.params
    if (actionParams != null) {
      val extras = actionParams.generateExtras()
      if (extras != null) {
        val name = extras["name"]
        val objId = extras["obj_id"]
        if (!name.isNullOrEmpty() && !objId.isNullOrEmpty()) {
            val event = BroadcastActionEvent(name, objId)
            BusProvider.getInstance().post(event)
        }
      }
    }
  }
}
