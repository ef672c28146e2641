/*
 * Collects the relative request paths used by the composer. They cover topic and supertopic search
 * and suggestions, multimedia discovery, and the comment, reply, repost, send, upload, permission,
 * background-image and sensitive-check operations. Each value starts with a slash and holds no
 * host.
 */
package com.sina.wbsupergroup.composer.common

object NetConstants {

    const val COMPOSER_COMMON = "/composer/common"
    const val SUGGESTIONS_INTEREST_PAGE = "/search/topic"
    const val RECENT_TOPIC_SEARCH = "/suggest/topic"
    const val MULTIMEDIA_MULTI_DISCOVERY_URL = "/2/multimedia/multidiscovery"
    const val SUPER_TOPIC_SEARCH = "/search/supertopic"
    const val RECENT_SUPERTOPIC_SEARCH = "/suggest/supertopic"

    const val COMMENTS_CREATE_URL = "/operation/statuses/comment"
    const val COMMENTS_REPLY_URL = "/operation/statuses/replycomment"
    const val STATUSES_REPOST_URL = "/operation/statuses/repost"
    const val STATUSES_SEND_URL = "/2/statuses/send"
    const val GET_UPLOAD_PIC_URL = "/operation/statuses/postimage"
    const val GET_UPLOAD_VIDEO_URL = "/operation/statuses/postvideo"
    const val CHECK_COMPOSER_PERMISSION = "/operation/statuses/commentprivacy"
    const val LOAD_BACKGROUND_UTIL_URL = "/operation/publish/bgimg"
    const val SEND_SUPERTOPIC_URL = "/operation/statuses/post"
    const val BGUTIL_VERIFY_URL = "/operation/publish/checksensitive" // 前置敏感校验
}
