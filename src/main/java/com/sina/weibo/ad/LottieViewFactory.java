/*
 * Returns a new AdLottieViewCreator for the given context on each call, exposed as
 * ExternalLottieViewCreator.
 */
package com.sina.weibo.ad;

import android.content.Context;

import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;

public class LottieViewFactory {

    public static ExternalLottieViewCreator create(Context context) {
        return new AdLottieViewCreator(context);
    }
}
