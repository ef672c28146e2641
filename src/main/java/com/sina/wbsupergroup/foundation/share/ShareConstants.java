/*
 * Holds one shared integer constant named DIALOG_ALERT_DELETE.
 */
package com.sina.wbsupergroup.foundation.share;

public interface ShareConstants {
    int DIALOG_ALERT_DELETE = 0x3E9;
}
