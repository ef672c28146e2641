/*
 * A themed dialog showing the section guide layout; its confirm button cancels it, and the section
 * view builds a new one on each guide tap.
 */
package com.sina.wbsupergroup.composer.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.sina.wbsupergroup.composer.R

class SectionGuideDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_section_guide)
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            cancel()
        }
    }
}
