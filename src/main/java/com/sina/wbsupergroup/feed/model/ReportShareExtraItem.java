/*
 * A share-menu extra item that reports one post, identified by the mid passed in. On click it
 * builds a report page URL carrying that id, the current user's ids if a user is logged in, and
 * several values from the app configuration, then opens it through SchemeUtils. getShareMenu
 * supplies the menu entry and links it back to this item.
 */
package com.sina.wbsupergroup.feed.model;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder;
import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

public class ReportShareExtraItem implements IExtraItem {
    private static final String REPORT_URI = "https://m.weibo.cn/report";
    private String mid;

    public ReportShareExtraItem(String mid) {
        this.mid = mid;
    }

    @Override
    public void doClickAction(WeiboContext context) {
        // A null or empty mid does nothing, so no report URL without a post id is ever opened.
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        Uri uri = Uri.parse(REPORT_URI);
        // Clearing the query leaves only the parameters appended below in the final URL.
        Uri.Builder authorBuilder = uri.buildUpon().clearQuery();
        //report weibo id
        authorBuilder.appendQueryParameter("rid", mid);
        User user = StaticInfo.getUser();
        // uid and aid are added only when a user is logged in, and aid only when it is non-empty.
        // A guest report therefore carries rid, entry, luicode and the config values only.
        if (user != null) {
            authorBuilder.appendQueryParameter("uid", user.getUid());
            String aid = user.getAid();
            if (!TextUtils.isEmpty(aid)) {
                authorBuilder.appendQueryParameter("aid", aid);
            }
        }
        authorBuilder.appendQueryParameter("entry", "client");
        //luicode
        authorBuilder.appendQueryParameter("luicode", "30000281");
        //from
        AppConfig appConfig = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        authorBuilder.appendQueryParameter("from", appConfig.getFrom());
        //lang
        authorBuilder.appendQueryParameter("lang", appConfig.getLang());
        //c
        authorBuilder.appendQueryParameter("c", appConfig.getC());
        //ua
        authorBuilder.appendQueryParameter("ua", appConfig.getUA());
        //wm
        authorBuilder.appendQueryParameter("wm", appConfig.getWM());
        // Uri.Builder percent-encodes each appended key and value, so config strings containing
        // spaces or symbols stay valid in the URL.
        Uri authorUri = authorBuilder.build();

        SchemeUtils.openScheme(context, authorUri.toString());
    }

    @Override
    public ShareDialogBuilder.ShareMenu getShareMenu() {
        ShareDialogBuilder.ShareMenu menu = new ShareDialogBuilder.ShareMenu(R.string.report_weibo_title, R.drawable.button_report);
        // Registers this item on the menu entry, so that the share dialog can route a tap on it
        // back to doClickAction.
        menu.setExtraItem(this);
        return menu;
    }
}
