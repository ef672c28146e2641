package com.sina.wbsupergroup.sdk.log;

import com.sina.weibo.wcfc.utils.LogTagUtils;

/**
 * Records a user action under the tag of the page it happened on (the tag is the page name the
 * event carries as its uicode).
 */
public class ActLogger {

    public static void record(String tag, String actCode) {
        LogHelper.log(LogTagUtils.getContext(), actCode, tag);
    }
}
