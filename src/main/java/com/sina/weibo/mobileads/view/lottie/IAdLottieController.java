package com.sina.weibo.mobileads.view.lottie;

import android.view.View;

/**
 * A Lottie animation of a click area, from an unpacked file or from realtime base64 data.
 */
public interface IAdLottieController {
    View getLottieView(String lottieFilePath, String lottieImgPath);

    View getRealtimeLottieView(String data);

    void playLottieAnimation();

    void cancelLottieAnimation();
}
