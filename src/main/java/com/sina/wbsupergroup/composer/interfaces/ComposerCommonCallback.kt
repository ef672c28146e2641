/*
 * Contract for receiving a parsed CommonDataModel from whatever loads it.
 */
package com.sina.wbsupergroup.composer.interfaces

import com.sina.wbsupergroup.composer.model.CommonDataModel

interface ComposerCommonCallback {
    fun handleCommonData(commonDataModel: CommonDataModel)
}
