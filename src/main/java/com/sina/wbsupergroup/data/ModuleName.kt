/*
 * Lists module names; PAGE is the only one defined.
 */
package com.sina.wbsupergroup.data

enum class ModuleName {
    PAGE
}
