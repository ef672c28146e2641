/*
 * Shows a reminder dialog whose tip text can be replaced; the close icon and the confirm button
 * both just cancel it.
 */
package com.sina.wbsupergroup.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sina.wbsupergroup.foundation.R

class CalendarRemindDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_calendar_remind)
        findViewById<ImageView>(R.id.closeDialog).setOnClickListener { cancel() }
        findViewById<Button>(R.id.confirm).setOnClickListener { cancel() }
    }

    /**
     * The view is looked up on each call, so this only works once onCreate has set the layout,
     * meaning after the dialog has been shown.
     */
    fun setTip(content: String) {
        val tipView = findViewById<TextView>(R.id.tip)
        tipView.text = content
    }
}
