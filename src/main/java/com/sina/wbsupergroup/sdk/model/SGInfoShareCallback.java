/*
 * Callback through which a parsed info object is handed over so that a share view can be shown for
 * it.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

public interface SGInfoShareCallback {
   void showShareView(JsonDataObject info);
}
