/*
 * Callbacks for the phases of a draft load: start, delivered drafts, a count, and finish.
 */
package com.sina.wbsupergroup.draft.task

import com.sina.wbsupergroup.draft.DraftStruct

/**
 * 草稿加载监听类
 *
 */
interface IDraftLoadListener {

    fun loadData(strings: List<DraftStruct>?)


    fun start()

    fun finish()

    fun getSize(size: Int)
}
