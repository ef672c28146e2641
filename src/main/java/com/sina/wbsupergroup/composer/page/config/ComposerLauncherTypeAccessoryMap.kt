/*
 * Gives each launcher type, 0 through 5, an ordered list of accessory type codes from
 * ComposerAccessoryMap. The table is filled in init when the object is first used. Callers look up
 * an entry by launcher type and then read its code list.
 */
package com.sina.wbsupergroup.composer.page.config

import android.util.SparseArray

object ComposerLauncherTypeAccessoryMap {
    private val launcherTypeAccessoryMap = SparseArray<ComposerLauncherTypeAccessorys>()

    init {
        // Launcher type 0 has the most accessories of any entry, six codes in all. Every entry
        // starts with 1, the value of SEND_WEIBO_ACCESSORY.
        launcherTypeAccessoryMap.put(
            0,
            ComposerLauncherTypeAccessorys(
                1,
                SECTION_ACCESSORY,
                PIC_ACCESSORY,
                VIDEO_ACCESSORY,
                THIRD_APP_ACCESSORY,
                BG_ACCESSORY
            )
        )

        launcherTypeAccessoryMap.put(
            1,
            ComposerLauncherTypeAccessorys(1, PIC_ACCESSORY, COMMENT_WEIBO_ACCESSORY)
        )
        launcherTypeAccessoryMap.put(
            2,
            ComposerLauncherTypeAccessorys(1, PIC_ACCESSORY, FORWARD_ACCESSORY)
        )
        launcherTypeAccessoryMap.put(
            3,
            ComposerLauncherTypeAccessorys(1, PIC_ACCESSORY, REPLY_COMMENT_WEIBO_ACCESSORY)
        )
        // Launcher types 4 and 5 each hold only the leading 1 plus a single other code.
        launcherTypeAccessoryMap.put(4, ComposerLauncherTypeAccessorys(1, PIC_ACCESSORY))
        launcherTypeAccessoryMap.put(5, ComposerLauncherTypeAccessorys(1, SHARE_TO_APP))
    }

    fun getLauncherTypeAccessorys(type: Int): ComposerLauncherTypeAccessorys {
        return launcherTypeAccessoryMap.get(type)
    }

    /**
     * Copies the vararg codes into a list in the order given, keeping any duplicates.
     */
    class ComposerLauncherTypeAccessorys(vararg types: Int) {
        var composerAccessoryTypes: MutableList<Int> = ArrayList()

        init {
            for (i in types) {
                composerAccessoryTypes.add(i)
            }
        }

        /**
         * This returns composerAccessoryTypes itself, not a copy, so a caller that casts and
         * changes it alters the shared table entry.
         */
        fun getLauncherTypeAccessorys(): List<Int> {
            return composerAccessoryTypes
        }
    }


}
