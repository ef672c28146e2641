/*
 * Flattens a CardContact into contact list rows in a fixed order: an optional title row, an
 * optional @ row for the search word, one row per qualifying user, then an optional bottom-text
 * row. Users come from the card's JSON text, which must be a valid array.
 */
package com.sina.wbsupergroup.contact.manager

import android.text.TextUtils
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.contact.model.ContactBean
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.exception.WeiboParseException
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.regex.Pattern

class ContactDecorateManager {

    /**
     * Matches only strings made wholly of ASCII digits, and the empty string also matches. Here it
     * is used on a single character.
     */
    private fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    @Throws(JSONException::class)
    fun decorateContact(cardContact: CardContact): List<ContactBean> {
        val cardTitle = cardContact.cardTitle
        val highlightWord = cardContact.highlightWord
        val bottomText = cardContact.bottomText
        val users = cardContact.users
        val needAt = cardContact.needAt
        // A non-null users string that is not a JSON array throws JSONException out of this
        // method.
        val contactArray = if (users == null) JSONArray() else JSONArray(users)
        val contactList = ArrayList<ContactBean>()

        if (!TextUtils.isEmpty(cardTitle)) {
            val title: ContactBean = ContactBean()
            title.title = cardTitle
            contactList.add(title)
        }

        // The @ row appears only when the card allows mentions and has a search word.
        if (!TextUtils.isEmpty(highlightWord) && needAt) {
            val bean = ContactBean()
            bean.highheightWord = highlightWord
            bean.isHasAt = true
            contactList.add(bean)
        }

        // Example: users named "alice", "_bob" and "7eleven", with needAt false and an empty title
        // and bottom text, yield a single row, for alice.
        for (i in 0 until contactArray.length()) {
            val userObject = contactArray.optJSONObject(i)
            if (userObject != null) {
                var user: JsonUserInfo? = null
                try {
                    user = JsonUserInfo(userObject)
                } catch (e: WeiboParseException) {
                    e.printStackTrace()
                }
                // Page accounts and users without a screen name are left out.
                if (user != null && !user.isPage() && !TextUtils.isEmpty(user.screenName)) {
                    val screenName = user.screenName
                    // skip names starting with "_" or a digit
                    if (!screenName.startsWith("_") && !isNumeric("" + user.screenName[0])) {
                        val bean = ContactBean()
                        bean.jsonUserInfo = user
                        // User rows carry the same highlight word so matches can be marked.
                        bean.highheightWord = highlightWord
                        bean.isHasAt = false
                        contactList.add(bean)
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(bottomText)) {
            val bottomTextBean: ContactBean = ContactBean()
            bottomTextBean.bottomText = bottomText
            contactList.add(bottomTextBean)
        }
        return contactList
    }

}
