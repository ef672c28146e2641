/*
 * Turns a JSON items array into a map from each item's title to a CardVerticalDescItem built from
 * the first two entries of its desc array.
 */
package com.sina.wbsupergroup.card.model

import org.json.JSONObject

class CardVerticalDesc:PageCardInfo{

    constructor() : super()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    var items:MutableMap<String,CardVerticalDescItem> ?=null


    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        val array = jsonObj.optJSONArray("items")
        if(array!=null){
            val size = array.length()
            var obj:JSONObject?
            for(i in 0 until size){
                obj = array[i] as JSONObject
                val title = obj.optString("title")
                val descArr = obj.optJSONArray("desc")
                // The map is created at the first element, so a missing or empty array leaves
                // items null, while skipped entries can still leave an empty map.
                if(items == null)
                    items = mutableMapOf()
                if(descArr==null || descArr.length()<2)
                    continue
                try {
                    val item = CardVerticalDescItem(descArr[0].toString(),descArr[1].toString())
                    // Equal titles overwrite: [{a, [x,y]}, {a, [z,w,v]}] ends as a -> (z, w), and
                    // entries past index 1 are ignored.
                    items!!.put(title,item)
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        return this
    }
}
