/*
 * Maps integer accessory type codes to accessory classes in one shared table, filled once when the
 * object is first used. Callers then pass a code to getAccessoryClass to get the class registered
 * under it. Codes 0 through 9 each have exactly one class, and ComposerLauncherTypeAccessoryMap
 * groups the same codes per launcher type.
 */
package com.sina.wbsupergroup.composer.page.config

import android.util.SparseArray

import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.wbsupergroup.composer.send.data.CommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.ForwardAccessory
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.data.ReplyCommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.SectionAccessory
import com.sina.wbsupergroup.composer.send.data.SendWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.ShareSGAccessory
import com.sina.wbsupergroup.composer.send.data.ThirdAppAccessory
import com.sina.wbsupergroup.composer.send.data.VideoAccessory

/**
 * These codes are the keys of accessoryMap and the values listed per launcher type, so a code's
 * value must stay the same in both tables.
 */
const val SEND_WEIBO_ACCESSORY = 1
const val COMMENT_WEIBO_ACCESSORY = 2
const val FORWARD_ACCESSORY = 3
const val REPLY_COMMENT_WEIBO_ACCESSORY = 4
const val VIDEO_ACCESSORY = 5
const val THIRD_APP_ACCESSORY = 6
const val BG_ACCESSORY = 7
const val SHARE_TO_APP = 8
const val SECTION_ACCESSORY = 9
/**
 * PIC_ACCESSORY is 0, below every other code, so 0 is a real key here rather than an unset value.
 */
const val PIC_ACCESSORY = 0

object ComposerAccessoryMap {
    /**
     * The table is a public var, so assigning a new SparseArray discards every entry registered in
     * init.
     */
    var accessoryMap = SparseArray<Class<*>>()

    /**
     * The entries are registered before any lookup can run, and their order here does not matter
     * because SparseArray keeps its keys sorted.
     */
    init {
        accessoryMap.put(COMMENT_WEIBO_ACCESSORY, CommentWeiboAccessory::class.java)
        accessoryMap.put(FORWARD_ACCESSORY, ForwardAccessory::class.java)
        accessoryMap.put(PIC_ACCESSORY, PicAccessory::class.java)
        accessoryMap.put(SEND_WEIBO_ACCESSORY, SendWeiboAccessory::class.java)
        accessoryMap.put(VIDEO_ACCESSORY, VideoAccessory::class.java)
        accessoryMap.put(REPLY_COMMENT_WEIBO_ACCESSORY, ReplyCommentWeiboAccessory::class.java)
        accessoryMap.put(THIRD_APP_ACCESSORY, ThirdAppAccessory::class.java)
        accessoryMap.put(BG_ACCESSORY, BgUtilAccessory::class.java)
        accessoryMap.put(SHARE_TO_APP, ShareSGAccessory::class.java)
        accessoryMap.put(SECTION_ACCESSORY, SectionAccessory::class.java)
    }

    /**
     * For example, passing FORWARD_ACCESSORY (3) returns ForwardAccessory's class.
     */
    fun getAccessoryClass(type: Int): Class<*> {
        return accessoryMap.get(type)
    }
}
