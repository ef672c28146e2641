/*
 * Calls ImmersiveHeadLayout makes on its hosted header child: data, topic image, loading state and
 * lifecycle.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;

public interface ImmersiveHeadView {
    void setLoadingVisibility(int visibility) ;
    void updateHeaderUI(ImmersiveHeadCard wrapperData);
    void updateTopicImage(String url);
    void onRelease();
    void onStop();
}
