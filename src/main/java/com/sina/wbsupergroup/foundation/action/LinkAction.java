package com.sina.wbsupergroup.foundation.action;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.SchemeUtils;

/**
 * Opens the model's path, a scheme or a web address.
 */
public class LinkAction extends CommonAction {

    public LinkAction(WeiboContext context) {
        super(context);
    }

    @Override
    protected void onAction(Object... args) {
        notifyDone(SchemeUtils.openScheme(getMWeiboContext(), mModel.path));
    }
}
