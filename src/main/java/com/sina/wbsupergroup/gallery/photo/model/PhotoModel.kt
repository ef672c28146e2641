/*
 * Holds the state the photo screen reads and writes: the gallery item used as the data source, a
 * starting position and a visibility flag. The accessors only store and return values, with no
 * checks. Until a setter runs, the item is null, the position is DEFAULT_POSITION and the flag is
 * false.
 */
package com.sina.wbsupergroup.gallery.photo.model

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract

internal class PhotoModel : PhotoContract.Model {
    private var mVisible: Boolean = false
    private var mPosition: Int = DEFAULT_POSITION

    companion object {
        /**
         * -1 marks that no position has been set yet.
         */
        const val DEFAULT_POSITION = -1
    }

    private var mInit: GalleryItem? = null
    /**
     * 获取数据源
     *
     * @return 数据源
     */
    override fun getInit(): GalleryItem? {
        return mInit
    }

    /**
     * 获取初始化坐标
     *
     * @return 初始化坐标
     */
    override fun getPosition(): Int {
        return mPosition
    }

    /**
     * 是否可用
     *
     * @return 是否可用
     */
    override fun getVisible(): Boolean {
        return mVisible
    }

    /**
     * 初始化数据源
     *
     * @param channelInit 数据源
     */
    override fun setInit(channelInit: GalleryItem) {
        // This overwrites any earlier item, and there is no way to reset it to null.
        mInit = channelInit
    }

    /**
     * 设置坐标
     *
     * @param position 坐标
     */
    override fun setPosition(position: Int) {
        mPosition = position
    }

    /**
     * 设置可用
     *
     * @param visible 可用
     */
    override fun setVisible(visible: Boolean) {
        mVisible = visible
    }


}
