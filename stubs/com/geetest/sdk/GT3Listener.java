// Stand-in for the captcha SDK's listener (com.geetest.sdk, not served by any registry).
package com.geetest.sdk;

public abstract class GT3Listener {
    public abstract void onButtonClick();

    public abstract void onClosed(int code);

    public abstract void onDialogReady(String duration);

    public abstract void onDialogResult(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onStatistics(String result);

    public abstract void onSuccess(String result);
}
