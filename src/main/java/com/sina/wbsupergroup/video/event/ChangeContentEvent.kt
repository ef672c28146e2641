package com.sina.wbsupergroup.video.event

import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas

/**
 * Event carrying a new playlist and the kind of content it holds.
 */
open class ChangeContentEvent(var playlist: List<VideoDetailInitDatas>, var type: ContentType) {
    /**
     * Kind of content that playlist holds; the two are set together by the constructor.
     */
    enum class ContentType {
        TYPE_CONTENT_CURRENT, TYPE_CONTENT_RECOMMEND, TYPE_CONTENT_VIDEO
    }
}
