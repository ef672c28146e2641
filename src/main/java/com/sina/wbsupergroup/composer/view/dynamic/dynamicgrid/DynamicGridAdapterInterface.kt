package com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid

/**
 * BaseDynamicGridAdapter's reorderItems moves one item to the new slot and shifts the items
 * between, rather than swapping two.
 */
interface DynamicGridAdapterInterface {

    /**
     * 交换两个item的位置
     * @param originalPosition
     * @param newPosition
     */
    fun reorderItems(originalPosition: Int, newPosition: Int)

    /**
     * 列数
     * @return
     */
    fun getColumnCount(): Int

    /**
     * 是否展示位于末尾的添加按钮
     * @return
     */
    fun lastIsEnabled(): Boolean

    /**
     * 是否需要长按进行位置交换判断
     * @return
     */
    fun needLongPressCheck(): Boolean

    /**
     * 是否需要点到操作区外面执行删除功能
     * @return
     */
    fun needOutSideToDelete(): Boolean

}
