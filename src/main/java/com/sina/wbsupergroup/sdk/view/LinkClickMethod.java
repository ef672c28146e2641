package com.sina.wbsupergroup.sdk.view;

import android.text.method.LinkMovementMethod;

/**
 * Movement method that clicks the ClickableSpan under a tap.
 */
public class LinkClickMethod extends LinkMovementMethod {
    private static LinkClickMethod sInstance;

    public static LinkClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkClickMethod();
        }
        return sInstance;
    }
}
