package com.sina.wbsupergroup.foundation.account.quickauth.listener;

import com.sina.wbsupergroup.foundation.account.quickauth.module.AccessTokenInfo;
import com.sina.wbsupergroup.foundation.account.quickauth.module.WbConnectErrorMessage;

/**
 * Hears how an authorisation through the Weibo app ends.
 */
public interface WbAuthListener {
    void onSuccess(AccessTokenInfo token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
