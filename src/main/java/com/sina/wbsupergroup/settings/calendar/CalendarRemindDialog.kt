/*
 * Shows a calendar reminder dialog with caller-set tip text; the close icon and the confirm button
 * both just cancel it.
 */
package com.sina.wbsupergroup.settings.calendar

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.sina.wbsupergroup.settings.R

class CalendarRemindDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Call only after show() has run onCreate, because before the layout is set the tip view
     * lookup finds nothing.
     */
    fun setTipText(content: String) {
        val tip = findViewById<TextView>(R.id.tip)
        tip.text = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_calendar_remind)
        findViewById<ImageView>(R.id.closeDialog).setOnClickListener { cancel() }
        findViewById<Button>(R.id.confirm).setOnClickListener { cancel() }
    }
}
