// Stand-in for the captcha SDK's dialog (com.geetest.sdk, not served by any registry). The captcha
// service can't be had, so no captcha opens: asking for one reports a failure to the listener.
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
    }

    public void getGeetest() {
        if (config != null && config.getListener() != null) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "captcha service unavailable"));
        }
    }

    public void dismissGeetestDialog() {
    }
}
