/*
 * Callback for a user request to reload content.
 */
package com.sina.wbsupergroup.sdk.interfaces;

public interface ReloadClickListener {
    void onReloadClicked();
}
