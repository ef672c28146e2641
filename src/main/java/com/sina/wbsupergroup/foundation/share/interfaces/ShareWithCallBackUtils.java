/*
 * Builds a transaction string from a ShareData. For the add-share-count callback type it is a
 * fixed prefix followed by the JSON of the blog module.
 */
package com.sina.wbsupergroup.foundation.share.interfaces;

import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.model.BlogShareModule;
import com.sina.weibo.wcfc.utils.GsonUtils;

import java.io.Serializable;

public class ShareWithCallBackUtils {
    public static final String ADD_SHARE_COUNT_TRANSACTION = "add_share_count_transaction";
    public static final int SHARE_CALLBACK_ADD_SHARE_COUNT = 1;

    /**
     * Returns "" for null data, for callBackType ≤ 0, for any type other than 1, or when the extra
     * is missing or not a BlogShareModule. For type 1 with a module, the result is
     * "add_share_count_transaction{...json...}".
     */
    public static String getTransaction(ShareData shareData) {
        String trans = "";
        if (shareData == null)
            return trans;
        int callBackType = shareData.callBackType;
        if (callBackType <= 0) {
            return trans;
        }
        switch (callBackType) {
            case ShareWithCallBackUtils.SHARE_CALLBACK_ADD_SHARE_COUNT: {
                Serializable obj = shareData.extras.getSerializable("share_blog_bundle_key");
                if ((obj == null) ||
                        (!(obj instanceof BlogShareModule)))
                    break;
                // The channel is written into the module kept in extras before serialization, so
                // the JSON carries the channel as its type. The default is "" when no channel is
                // set.
                String channel = shareData.extras.getString("bundle_key_share_channel", "");
                ((BlogShareModule) obj).setType(channel);
                trans = ADD_SHARE_COUNT_TRANSACTION + GsonUtils.toJson(obj);
                break;
            }
        }
        return trans;
    }
}
