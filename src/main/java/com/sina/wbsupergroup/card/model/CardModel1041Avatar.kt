/*
 * Parses one avatar: an image URL plus four verification numbers. The numbers are frozen into an
 * IVipInterface that other code can query for vip or verified display.
 */
package com.sina.wbsupergroup.card.model

import com.sina.weibo.wcff.account.model.IVipInterface
import com.sina.weibo.wcff.model.JsonDataObject
import org.json.JSONObject

class CardModel1041Avatar : JsonDataObject {
    var img: String? = null
    var vipInterface: IVipInterface? = null

    constructor() : super() {}

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    /**
     * Parses only this class's own fields, because it never calls super.initFromJsonObject.
     */
    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        img = jsonObj.optString("img")

        // Missing keys read as 0 through optInt. The values are read once into locals, and the
        // anonymous object captures them, so it keeps this snapshot even if the JSON changes
        // later.
        val verified = jsonObj.optInt("verified")
        val verifiedType = jsonObj.optInt("verified_type")
        val verifiedTypeExt = jsonObj.optInt("verified_type_ext")
        val level = jsonObj.optInt("level")

        // Each call builds a new object and replaces the earlier one.
        vipInterface = object : IVipInterface {
            override fun getLevelForVip(): Int {
                return level
            }

            override fun getVerifiedForVip(): Int {
                return verified
            }

            override fun getVerifiedTypeExtForVip(): Int {
                return verifiedTypeExt
            }

            override fun getVerifiedTypeForVip(): Int {
                return verifiedType
            }
        }

        return this
    }
}
