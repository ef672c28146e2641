package com.sina.wbsupergroup.foundation.account.quickauth.listener;

import com.sina.wbsupergroup.foundation.account.quickauth.module.AvatarUserInfo;

/**
 * Hears the end of a quick login: the account found, or null.
 */
public interface GetGsidListener {
    void onGetGsid(AvatarUserInfo userInfo);
}
