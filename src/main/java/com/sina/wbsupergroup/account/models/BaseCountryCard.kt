/*
 * Serializable base of every list card; type selects the row layout.
 */
package com.sina.wbsupergroup.account.models

import java.io.Serializable

open class BaseCountryCard(val type: Int) : Serializable {

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_COUNTRY = 2
    }

}
