package com.sina.weibo.lightning.widget.badgeview;

import android.view.View;

/**
 * A dot, number or short text shown at a corner of a view.
 */
public interface Badge {
    /** 0 hides the badge, a negative number shows a plain dot. */
    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeText(String badgeText);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    Badge useLottie(boolean useLottie, String lottieAsset);

    Badge bindTarget(View targetView);
}
