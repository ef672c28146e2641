/*
 * Shows a dialog with a title, a name field, a value field and confirm and cancel buttons. Confirm
 * passes the current text of both fields to the registered ClickListener and does not close the
 * dialog; cancel closes it. The views are bound in init, so the setters can be called as soon as
 * the dialog is built.
 */
package com.sina.wbsupergroup.settings.ab.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sina.wbsupergroup.settings.R

class ABConfigDialog(context: Context) : Dialog(context), View.OnClickListener {

    interface ClickListener {
        fun onClickConfirm(planName: String, planFeature: String)
    }

    /**
     * Stays null until setOnConfirmClicked is called; until then confirm does nothing.
     */
    private var onConfirmClicked: ClickListener? = null
    private var tvTitle: TextView
    private var etFeatureName: EditText
    private var etFeaturePlan: EditText
    private var tvConfirm: TextView
    private var tvCancel: TextView


    init {
        setContentView(R.layout.ab_config_dialog_layout)
        tvTitle = findViewById(R.id.tv_title)
        etFeatureName = findViewById(R.id.et_feature_name)
        etFeaturePlan = findViewById(R.id.et_feature_plan)
        tvConfirm = findViewById(R.id.tv_confirm)
        tvCancel = findViewById(R.id.tv_cancel)
        tvConfirm.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Both buttons share this listener, so the clicked view is told apart by identity.
        if (v === tvConfirm) {
            onConfirmClicked?.onClickConfirm(etFeatureName.text.toString(), etFeaturePlan.text.toString())
        } else if (v === tvCancel) {
            this.cancel()
        }
    }

    fun setOnConfirmClicked(onConfirmClicked: ClickListener) {
        this.onConfirmClicked = onConfirmClicked
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setETNameEditable(editable: Boolean) {
        // Disabling only stops the user typing; setEtFeatureName can still set the text.
        etFeatureName.isEnabled = editable
    }

    fun setEtFeatureName(featureName: String) {
        etFeatureName.setText(featureName)
    }

    fun setEtFeaturePlan(featurePlan: String) {
        etFeaturePlan.setText(featurePlan)
    }
}
