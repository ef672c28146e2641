package com.sina.wbsupergroup.account.business;

import android.view.View;

/** One third-party login button of the login screen: the app it needs, its label, icon and action. */
public class LoginInformalDomain {
    public final String packageName;
    public final String name;
    public final int iconResourceId;
    public final View.OnClickListener onClickListener;

    public LoginInformalDomain(String packageName, String name, int iconResourceId,
                               View.OnClickListener onClickListener) {
        this.packageName = packageName;
        this.name = name;
        this.iconResourceId = iconResourceId;
        this.onClickListener = onClickListener;
    }
}
