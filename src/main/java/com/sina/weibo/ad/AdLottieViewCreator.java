/*
 * Implements ExternalLottieViewCreator by returning a new AdLottieController on every call, built
 * on the application context stored at construction; a null context leaves the field null, and
 * that null is handed to each controller.
 */
package com.sina.weibo.ad;

import android.content.Context;

import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;
import com.sina.weibo.mobileads.view.lottie.IAdLottieController;

public class AdLottieViewCreator implements ExternalLottieViewCreator {

    public Context context;

    public AdLottieViewCreator(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public IAdLottieController createLottieController() {
        return new AdLottieController(context);
    }
}
