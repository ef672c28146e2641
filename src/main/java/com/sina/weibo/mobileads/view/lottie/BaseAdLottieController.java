package com.sina.weibo.mobileads.view.lottie;

import android.content.Context;

/**
 * Holds the context a Lottie controller builds its views with.
 */
public abstract class BaseAdLottieController implements IAdLottieController {
    public Context context;

    public BaseAdLottieController(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
