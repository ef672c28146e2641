/*
 * Same start and finish callback shape as the topic search, but onFinish delivers a nullable
 * mutable list of SuperTopicInfo.
 */
package com.sina.wbsupergroup.composer.page.action

import com.sina.wbsupergroup.composer.page.supertopic.bean.SuperTopicInfo

interface OnSearchSuperTopicCallback {
    fun onStart()

    fun onFinish(@SearchResultType resultType: Int, superTopics: MutableList<SuperTopicInfo>?)
}
