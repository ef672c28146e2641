/*
 * Passes the presenter's view calls through to an ImmersiveHeadLayout, which does the actual
 * drawing. It also defines the broadcast action and extra keys the presenter uses to announce the
 * header icon URL with its container id.
 */
package com.sina.wbsupergroup.card.supertopic.header;

import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadLayout;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;

public class ImmersiveHeadView implements ImmersiveHeadContract.View {

    private ImmersiveHeadLayout layout;

    /**
     * The presenter uses these names for its icon broadcast, so any receiver must filter on this
     * action and read these extra keys.
     */
    public static final String ACTION_IMMERSIVEHEAD_ICONURL = "action_immersivehead_iconurl";
    public static final String IMMERSIVEHEAD_ICONURL_KEY = "immersivehead_iconurl_key";
    public static final String IMMERSIVEHEAD_CONTAINERID_KEY = "immersivehead_containerid_key";

    public ImmersiveHeadView(final AbstractActivity activity, ImmersiveHeadLayout layout) {
        this.layout = layout;
        initView();
    }

    private void initView() {

    }


    @Override
    public void setLoadingVisibility(int visibility) {
        // A null layout makes this call, and updateTopicImage, a no-op.
        if (layout == null) {
            return;
        }
        layout.setLoadingVisibility(visibility);
    }

    @Override
    public void updateTopicImage(String picUrl) {
        if (layout == null) {
            return;
        }
        layout.updateTopicImage(picUrl);
    }

    @Override
    public void bindData(Fragment fragment, ImmersiveHeadCard headCard, boolean isCache) {
        // Unlike the other methods, this does not check for a null layout, and it hands only the
        // fragment and the head card to the layout.
        layout.updateHeader(fragment, headCard);
    }

}
