package com.sina.weibo.mobileads.display;

import com.sina.weibo.mobileads.view.lottie.IAdLottieController;

/**
 * Supplies the Lottie controllers of the click areas.
 */
public interface ExternalLottieViewCreator {
    IAdLottieController createLottieController();
}
