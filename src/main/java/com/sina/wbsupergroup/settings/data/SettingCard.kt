/*
 * Describes one settings row: its kind, title, optional hint, hint and line flags, and target url.
 * The kind defaults to TYPE_SCHEME.
 */
package com.sina.wbsupergroup.settings.data

data class SettingCard(
    var type: Int = TYPE_SCHEME,
    var tetle: String,
    var hint: String? = null,
    var isHint: Boolean = false,
    var isLine: Boolean = false,
    var url: String? = null
) {
    companion object {
        const val TYPE_DIALOG = 0
        const val TYPE_SCHEME = 1
        const val TYPE_ROUTER = 2
    }
}
