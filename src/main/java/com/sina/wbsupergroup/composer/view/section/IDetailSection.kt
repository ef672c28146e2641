/*
 * Contract for a detail view: the view to show and its item.
 */
package com.sina.wbsupergroup.composer.view.section

import android.view.View
import com.sina.wbsupergroup.composer.model.SectionItemModel

interface IDetailSection {
    val view: View

    var item: SectionItemModel
}
