/*
 * Shows a PermissionX rationale dialog for a given set of permissions, using a custom layout, the
 * permission_request text and a centred window of fixed width. PermissionX reads the permissions
 * to request and the two buttons from the overrides. Those buttons exist only after onCreate has
 * inflated the layout.
 */
package com.sina.wbsupergroup.foundation.permission

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.permissionx.guolindev.dialog.RationaleDialog
import com.sina.wbsupergroup.foundation.R
import com.sina.weibo.wcfc.utils.toResString

class PermissionDialog(val permissions: Array<String>, context: Context) : RationaleDialog(context, R.style.PermissionXDefaultDialog) {

    /**
     * Both lateinit views are assigned in onCreate. Calling getPositiveButton or getNegativeButton
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var conformView: TextView
    private lateinit var cancelView: TextView

    /**
     * Builds a new mutable list from the constructor array on every call.
     */
    override fun getPermissionsToRequest(): MutableList<String> {
        return permissions.toList().toMutableList()
    }

    override fun getPositiveButton(): View {
        return conformView
    }

    override fun getNegativeButton(): View {
        return cancelView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        findViewById<TextView>(R.id.tv_content).text = R.string.permission_request.toResString(context)
        cancelView = findViewById(R.id.tv_cancel)
        conformView = findViewById(R.id.tv_conform)
        setupWindow()
    }

    /**
     * Centres the window and sets its width from the prompt_dialog_width dimension. If the window
     * is null, nothing is changed.
     */
    private fun setupWindow() {
        val window = window
        window?.let {
            val layoutParams = it.attributes
            it.setGravity(Gravity.CENTER)
            layoutParams.width = context.resources.getDimensionPixelOffset(R.dimen.prompt_dialog_width)
            it.attributes = layoutParams
        }
    }

}
