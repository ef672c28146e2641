package com.sina.wbsupergroup.foundation.unread.dot;

import com.sina.wbsupergroup.data.unread.ImplDotUpdate;
import com.sina.weibo.lightning.widget.badgeview.Badge;

/**
 * Shows an unread mark on a badge by its dot type: 0 none, 1 a plain dot, 2 the dot's text,
 * 3 the animated (uploading) dot.
 */
public class DotUtils {

    public static void updateBadgeByData(Badge badge, ImplDotUpdate data) {
        if (badge == null || data == null) {
            return;
        }
        switch (data.getDotType()) {
            case 1:
            case 3:
                badge.setBadgeNumber(-1);
                break;
            case 2:
                badge.setBadgeText(data.getDotValue());
                break;
            default:
                badge.setBadgeNumber(0);
                break;
        }
    }
}
