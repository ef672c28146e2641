/*
 * A share-menu entry built from a server JsonButton for one Status. getShareMenu takes the entry's
 * name and icon from the button. When either is empty, it falls back to the button's state config
 * that matches the blog's current flag. doClickAction first sends users who are not logged in to
 * login when the button requires it. It then dispatches on the button type: complaint opens a
 * report page, delete shows activity dialog 1001, and favorite runs a FavoriteTask in the
 * background and reports the new favorite state through the optional callback.
 */
package com.sina.wbsupergroup.feed.model

import android.net.Uri
import android.text.TextUtils
import com.sina.wbsupergroup.feed.newfeed.task.FavoriteTask
import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder
import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem
import com.sina.wbsupergroup.sdk.models.JsonButton
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.weibo.wcfc.common.exttask.AsyncUtils
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.StaticInfo

class MenuShareExtraItem(private val blog: Status,
                         private val jsonButton: JsonButton,
                         private val shareExtraItemCallback: OnShareExtraItemCallback?) : IExtraItem {
    /**
     * Only favorite, profile-private and essence buttons have state variants. For these, returns
     * the first config whose isState equals the blog's matching flag. Any other type, or missing
     * configs, yields null.
     */
    private fun getNamePic(): JsonButton? {
        val type = jsonButton.type ?: return null
        when (type) {
            "mblog_menus_favorite" -> {
                val stateConfigs = jsonButton.stateConfigs
                return stateConfigs?.firstOrNull { blog.isFavorited == it.isState }
            }
            "mblog_menus_profile_private" -> {
                val stateConfigs = jsonButton.stateConfigs
                return stateConfigs?.firstOrNull { blog.isProfilePrivate == it.isState }
            }
            "mblog_menus_essence" -> {
                val stateConfigs = jsonButton.stateConfigs
                return stateConfigs?.firstOrNull { blog.isEssence == it.isState }
            }
        }
        return null
    }

    /**
     * Builds the report link from REPORT_URI with its query cleared, then adds rid, the user's uid
     * and a non-empty aid when a user is present, fixed entry and luicode values, and the app
     * config values. The link is opened as a scheme. An empty id does nothing.
     */
    private fun onReport(id: String?, context: WeiboContext) {
        if (TextUtils.isEmpty(id)) return
        val uri = Uri.parse(REPORT_URI)
        val builder = uri.buildUpon().clearQuery()
        builder.appendQueryParameter("rid", id)
        val user = StaticInfo.getUser()
        if (user != null) {
            builder.appendQueryParameter("uid", user.uid)
            val aid = user.aid
            if (!TextUtils.isEmpty(aid)) {
                builder.appendQueryParameter("aid", aid)
            }
        }
        builder.appendQueryParameter("entry", "client")
        builder.appendQueryParameter("luicode", "30000281")

        val configManager = AppCore.getInstance().getAppManager(ConfigManager::class.java) as ConfigManager
        val appConfig = configManager.getConfig(ConfigManager.TYPE_APP) as AppConfig
        builder.appendQueryParameter("from", appConfig.from)
        builder.appendQueryParameter("lang", appConfig.lang)
        builder.appendQueryParameter("c", appConfig.c)
        builder.appendQueryParameter("ua", appConfig.ua)
        builder.appendQueryParameter("wm", appConfig.wm)
        val scheme = builder.build().toString()
        SchemeUtils.openScheme(context, scheme)
    }


    /**
     * Types other than the three handled below do nothing. A complaint or favorite click with a
     * null context also does nothing.
     */
    override fun doClickAction(context: WeiboContext?) {
        if (jsonButton.isNeedLogin && !StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(context?.getSourceContext())
            return
        }
        val type = jsonButton.type ?: return
        when (type) {
            "mblog_menus_complaint" -> {
                if (context != null) {
                    onReport(blog.id, context)
                }
            }
            "mblog_menus_delete" -> {
                context!!.getActivity().showDialog(1001)
            }
            "mblog_menus_favorite" -> {
                if (context == null) {
                    return
                }
                val sourceContext = context.getSourceContext() ?: return
                // The callback receives the result's isFavorited value, or null when the result is
                // null.
                val favoriteBlogTask = FavoriteTask(sourceContext, blog, object : FavoriteTask.FavoriteBlogCallback() {
                    override fun onSuccess(result: Status?) {
                        super.onSuccess(result)
                        shareExtraItemCallback?.onResult(result?.isFavorited)
                    }
                })
                // Runs on the LOW_IO business queue, so the callback fires after this method
                // returns.
                ConcurrentManager.getInsance().execute(favoriteBlogTask, AsyncUtils.Business.LOW_IO)
            }
        }
    }

    /**
     * Example: with an empty button name, a favorited blog and configs for false and true, the
     * name comes from the true config. If no config matches, there is no menu. The final check
     * also rejects an empty config name or pic.
     */
    override fun getShareMenu(): ShareDialogBuilder.ShareMenu? {
        val name = if (TextUtils.isEmpty(jsonButton.name)) {
            getNamePic()?.name ?: return null
        } else {
            jsonButton.name
        }
        val pic = if (TextUtils.isEmpty(jsonButton.pic)) {
            getNamePic()?.pic ?: return null
        } else {
            jsonButton.pic
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pic)) {
            return null
        }
        val shareMenu = ShareDialogBuilder.ShareMenu(name, pic)
        // Links the menu back to this item so a tap reaches doClickAction.
        shareMenu.setExtraItem(this)
        return shareMenu
    }

    companion object {
        /**
         * Base address for report links; onReport replaces its query.
         */
        private const val REPORT_URI = "https://m.social.example/report"
    }

    /**
     * Receives the favorite state after a successful favorite task.
     */
    interface OnShareExtraItemCallback {
        fun onResult(result: Any?)
    }

}
