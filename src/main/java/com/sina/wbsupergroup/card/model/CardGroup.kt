/*
 * Parses a group card whose "card_group" array becomes child cards through CardFactory. It then
 * presents the group as a flat list of view rows via viewCount and getViewItem. The is_asyn and
 * lazy_load flags decide whether the rows are real children, one loading row, or children plus a
 * trailing loading row. Each row is wrapped in a GroupCardInfo tagged with its place in the group.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.card.widget.CardFactory
import org.json.JSONObject

class CardGroup : PageCardInfo, Cloneable {
    var cardsList: MutableList<PageCardInfo>? = null

    @Transient
    var isCurrentAsync: Boolean = false//是否异步

    var isLazyLoad: Boolean = false//是否异步加载下一页

    var freeObjIds: String? = null

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    constructor(jsonStr: String) : super(jsonStr) {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)

        // The list is replaced on every parse, so children from an earlier parse are dropped.
        // Entries that are not JSON objects, or that the factory cannot build, are skipped.
        cardsList = ArrayList()
        val cardArray = jsonObj.optJSONArray("card_group")
        if (cardArray != null) {
            for (i in 0 until cardArray.length()) {
                val cardJson = cardArray.get(i) as? JSONObject
                if (cardJson != null) {
                    val pageCardInfo = CardFactory.getInstance().getPageCardInfo(cardJson, cardJson.optInt("card_type"))
                    if (pageCardInfo != null) {
                        // Each child records this group's itemid, which links it back to its
                        // parent.
                        pageCardInfo.groupId = itemid
                        cardsList!!.add(pageCardInfo)
                    }
                }
            }
        }
        isCurrentAsync = jsonObj.optInt("is_asyn") == 1
        isLazyLoad = jsonObj.optInt("lazy_load") == 1
        freeObjIds = jsonObj.optString(KEY_FREE_OBJ_IDS)
        return this
    }

    /**
     * For example, 3 children give 3 rows, or 4 rows with lazy load on. Async always gives exactly
     * 1 row, whatever the child count.
     */
    override val viewCount: Int
        get() {
            var count: Int = (if (cardsList != null) cardsList!!.size else 0)
            if (isCurrentAsync) {
                count = 1
            } else if (isLazyLoad) {
                count++
            }
            return count
        }

    /**
     * This must agree with viewCount. With 3 children and lazy load on, index 0 is TOP, indexes 1
     * and 2 are MIDDLE, and index 3 is a BOTTOM row wrapping the group itself. Without lazy load,
     * index 2 becomes BOTTOM. A single child is NORMAL.
     */
    override fun getViewItem(index: Int): PageCardInfo {

        //返回加载中数据
        if (isCurrentAsync) return GroupCardInfo(this, this, GroupCardInfo.GroupPostion.NORMAL)

        //实质内容
        if (index < (if (cardsList != null) cardsList!!.size else 0)) {
            if (index == 0) return GroupCardInfo(this, cardsList!![index], if (cardsList!!.size > 1) GroupCardInfo.GroupPostion.TOP else GroupCardInfo.GroupPostion.NORMAL)
            else return GroupCardInfo(this, cardsList!![index], if (index == cardsList!!.lastIndex && !isLazyLoad) GroupCardInfo.GroupPostion.BOTTOM else GroupCardInfo.GroupPostion.MIDDLE)
        } else if (cardsList != null && index == cardsList!!.size && isLazyLoad) {//异步加载
            // The loading row wraps the group itself, not a child card. It is NORMAL when there
            // are no children, so it stands alone.
            return GroupCardInfo(this, this, if (cardsList!!.size == 0) GroupCardInfo.GroupPostion.NORMAL else GroupCardInfo.GroupPostion.BOTTOM)
        }
        // Indexes outside the rows above are passed to the superclass.
        return super.getViewItem(index)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        private val serialVersionUID = -2170721190851984156L

        const val KEY_FREE_OBJ_IDS = "free_obj_ids"
    }
}
