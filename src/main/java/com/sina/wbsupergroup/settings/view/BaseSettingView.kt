/*
 * Base for settings row views. Each subclass builds its own children and fills them in update()
 * from a BaseSettingModel. Its click or touch handling then calls doAction, which turns the
 * model's numeric action code into router navigation or a SettingEvent posted on the bus.
 */
package com.sina.wbsupergroup.settings.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.FrameLayout
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.SettingEvent
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.WeiboContext

abstract class BaseSettingView : FrameLayout {

    constructor(context: Context) : super(context)

    abstract fun update(model: BaseSettingModel)

    /**
     * Action codes other than 1, 2 and 3 do nothing. Code 1 does nothing when scheme is null or
     * empty. Codes 2 and 3 throw if their event field is null, because of the !! assertion.
     */
    fun doAction(model: BaseSettingModel) {
        when (model.action) {
            // open the scheme
            1 -> {
                if (!TextUtils.isEmpty(model.scheme)) {
                    // The cast to WeiboContext is only reached after this type check. Any other
                    // Context takes navigationNormally with the same parsed URI and schemeParam.
                    if (context is WeiboContext) {
                        Router
                                .getInstance()
                                .build(Uri.parse(model.scheme))
                                .withUriParams(model.schemeParam)
                                .navigation(context as WeiboContext)
                    } else {
                        Router
                                .getInstance()
                                .build(Uri.parse(model.scheme))
                                .withUriParams(model.schemeParam)
                                .navigationNormally(context)
                    }
                }
            }
            // post the action event
            2 -> {
                BusProvider.getInstance().post(SettingEvent(model.actionEvent!!))
            }
            // post the two-point action event
            3 -> {
                BusProvider.getInstance().post(SettingEvent(model.twoPointActionEvent!!))
            }
        }
    }
}
