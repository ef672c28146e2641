/*
 * Puts the given text on the system clipboard as plain text labelled text, using the app context
 * from Utils.
 */
package com.sina.wbsupergroup.foundation.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sina.weibo.wcfc.utils.Utils;

public class ClipboardUtils {
    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
