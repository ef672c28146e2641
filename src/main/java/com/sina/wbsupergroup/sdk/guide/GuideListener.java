package com.sina.wbsupergroup.sdk.guide;

/**
 * Told when a guide popup is tapped or goes away.
 */
public interface GuideListener {

    void onGuideClick(GuideType guideType);

    void onDismiss(GuideType guideType);
}
