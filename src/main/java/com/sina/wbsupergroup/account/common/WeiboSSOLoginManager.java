package com.sina.wbsupergroup.account.common;

import android.content.Intent;

/**
 * Weibo single sign-on of the login screen. The authorization goes through the Weibo app
 * (foundation's SsoHandler, which the visitor frame starts), so an activity result leaves nothing
 * for the login screen to finish.
 */
public class WeiboSSOLoginManager {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the authorization answers through its listener, not through an activity result
    }
}
