/*
 * Shows the section guide layout in a dialog with the given theme, and closes it through cancel()
 * when the confirm view is tapped, so any cancel listener runs.
 */
package com.sina.wbsupergroup.composer.view.section

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sina.wbsupergroup.composer.R

class SectionGuideDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_section_guide)
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            cancel()
        }
    }
}
