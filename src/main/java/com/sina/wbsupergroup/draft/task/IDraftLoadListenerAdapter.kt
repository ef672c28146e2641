/*
 * Gives every IDraftLoadListener method an empty body, so subclasses override only the callbacks
 * they need.
 */
package com.sina.wbsupergroup.draft.task

import com.sina.wbsupergroup.draft.DraftStruct

abstract class IDraftLoadListenerAdapter : IDraftLoadListener {

    override fun loadData(strings: List<DraftStruct>?) {}

    override fun start() {}

    override fun finish() {}

    override fun getSize(size: Int) {}
}
