package com.sina.wbsupergroup.messagebox

/**
 * Pull: CLOSE to OPEN or OPEN_MAX. Release: OPEN_RELEASE, or MAX_RELEASE then UPDATE. Closing
 * passes UPDATE_SCROLL and ends at CLOSE.
 */
enum class RefreshState {
    //关闭
    STATE_CLOSE,
    //部分关闭
    STATE_CLOSE_PART,
    //打开，需要回弹
    STATE_OPEN,
    //打开，回弹过程中
    STATE_OPEN_RELEASE,
    //打开到最大距离
    STATE_OPEN_MAX,
    //打开，最大状态释放
    STATE_OPEN_MAX_RELEASE,
    //更新，表示最大打开状态释放后的更新
    STATE_UPDATE,
    //更新回弹过程中
    STATE_UPDATE_SCROLL
}
