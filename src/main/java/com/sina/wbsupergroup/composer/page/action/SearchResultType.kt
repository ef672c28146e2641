/*
 * Defines the three Int result codes for search callbacks, plus a source-only IntDef annotation
 * that restricts annotated parameters to them.
 */
package com.sina.wbsupergroup.composer.page.action

import androidx.annotation.IntDef

@IntDef(SUCCESS, ERROR_NOTHING, ERROR_WRONG)
@Retention(AnnotationRetention.SOURCE)
annotation class SearchResultType

const val SUCCESS = 0
const val ERROR_NOTHING = 1
const val ERROR_WRONG = 2
