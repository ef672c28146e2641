/*
 * Maps a composer page type constant to a new concrete PageController. The same type is passed on
 * as mComposerType, which selects the accessory set that the controller's constructor creates.
 * Each call builds a new controller, and that constructor parses the Intent.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.content.Intent

import com.sina.wbsupergroup.composer.page.ComposerBaseSendActivity

/**
 * 此类通过type和对应的intent生成相应的PageController
 *
 * @see PageController
 */
object PageControllerManager {
    /**
     * 发微博
     */
    const val SEND_WEIBO_PAGE = 0
    /**
     * 评论微博
     */
    const val COMMENT_WEIBO_PAGE = 1
    /**
     * 转发微博
     */
    const val FORWARD_WEIBO_PAGE = 2
    /**
     * 评论别人发布的评论
     */
    const val REPLY_COMMENT_PAGE = 3
    /**
     * 发布图片到相册
     */
    const val UPLOAD_PIC_TO_ALBUM = 4
    /**
     * 分享发布超级话题
     */
    const val SHARE_SUPER_GROUP = 5

    /**
     * 发布器入口选项标记
     */
    const val COMPOSER_LAUNCHER_TYPE = "composer_launcher_type"

    /**
     * Returns null for any type outside 0 to 5; each branch forwards intent, activity and type
     * unchanged to the controller constructor.
     */
    fun getPageController(type: Int, intent: Intent, activity: ComposerBaseSendActivity?): PageController? {
        when (type) {
            SEND_WEIBO_PAGE ->
                return SendWeiboPagerController(intent, activity, type)
            COMMENT_WEIBO_PAGE ->
                return CommentWeiboPageController(intent, activity, type)
            FORWARD_WEIBO_PAGE ->
                return ForwardWeiboPageController(intent, activity, type)
            REPLY_COMMENT_PAGE ->
                return RelayCommentWeiboPageController(intent, activity, type)
            UPLOAD_PIC_TO_ALBUM ->
                return SendAlbumPagerController(intent, activity, type)
            SHARE_SUPER_GROUP ->
                return ShareSGPageController(intent, activity, type)
            else ->
                return null
        }
    }
}
