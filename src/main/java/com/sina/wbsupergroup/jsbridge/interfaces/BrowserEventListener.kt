/*
 * Callback contract through which dispatchers receive browser event codes with an optional bundle,
 * activity results and integer state changes.
 */
package com.sina.wbsupergroup.jsbridge.interfaces

import android.content.Intent
import android.os.Bundle

interface BrowserEventListener {
    fun onEvent(event: Int, bundle: Bundle?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onStateChanged(state: Int)
}
