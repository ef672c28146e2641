/*
 * A share dialog item that supplies its menu entry and the action it runs when clicked.
 */
package com.sina.wbsupergroup.foundation.share.interfaces;

import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder;
import com.sina.weibo.wcff.WeiboContext;

public interface IExtraItem {
    ShareDialogBuilder.ShareMenu getShareMenu();
    void doClickAction(WeiboContext wContext);
}
