/*
 * Groups three relative endpoint paths as compile-time constants for the contact requests.
 */
package com.sina.wbsupergroup.contact

object NetConstants {
    /**
     * 获取常用@联系人列表
     */
    const val CHAOHUA_SEARCH_AT_RECENT_URL = "/suggest/contact"

    /**
     * 关注进行过滤搜索
     */
    const val CHAOHUA_SEARCH_AT_USERS_URL = "/search/contact"

    /**
     * 未关注进行过滤搜索
     */
    const val CHAOHUA_SEARCH_AT_ALLNET_URL = "/search/users"
}
