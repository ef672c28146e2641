/*
 * One contact list row: a title, an @ entry, a user or bottom text, depending on which field is
 * set.
 */
package com.sina.wbsupergroup.contact.model

import com.sina.weibo.wcff.account.model.JsonUserInfo
import mention.MentionTarget

class ContactBean : MentionTarget() {

    var title: String? = null
    var bottomText: String? = null
    var highheightWord: String? = null
        get() = field
        set(highheightWord) {
            field = highheightWord
        }
    var isHasAt: Boolean = false
    var jsonUserInfo: JsonUserInfo? = null

    /**
     * Only user rows have jsonUserInfo, so calling this on any other row throws
     * NullPointerException.
     */
    override fun getTarget(): String {
        return jsonUserInfo!!.screenName
    }
}
