/*
 * Maps a section item's sectionType to a detail view: the rating type yields a ScoreView bound to
 * that item, and every other type yields null.
 */
package com.sina.wbsupergroup.composer.view.section

import android.content.Context
import com.sina.wbsupergroup.composer.model.SectionItemModel

object SectionDetailFactory {
    const val SECTION_DETAIL_TYPE_RATING = 1

    fun createDetailSectionView(context: Context, item: SectionItemModel): IDetailSection? {
        return when (item.sectionType) {
            SECTION_DETAIL_TYPE_RATING -> ScoreView(context, item = item)
            else -> null
        }
    }
}
