/*
 * Callback pair for a topic search; onFinish carries a SearchResultType code and a topic list that
 * may be null.
 */
package com.sina.wbsupergroup.composer.page.action

import com.sina.wbsupergroup.composer.page.topic.bean.TopicInfo

/**
 * 搜索结果的回调
 */
interface OnSearchFinishCallback {
    fun onStart()
    fun onFinish(@SearchResultType resultType: Int, topics: List<TopicInfo>?)
}
