package com.sina.wbsupergroup.sdk.guide;

import android.app.Activity;
import android.view.View;

/**
 * A guide popup that GuideManager queues, shows over its anchors and destroys.
 */
public interface IGuideView {

    void addAnchorView(View view);

    void showGuide(Activity activity);

    boolean isShowing();

    void disMissGuide();

    void destroyGuide();

    void setGuideListener(GuideListener guideListener);
}
