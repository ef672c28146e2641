/*
 * Attaches a badge to a draft-box view and adjusts it. getViewBadge checks whether the target
 * already sits in a QBadgeView.BadgeContainer. It binds a fresh badge, removing any earlier badge
 * or, in the send case, the container itself, and plays a Lottie asset when sending.
 * updateDraftBoxDot then offsets and pads that badge according to the dot type of an
 * ImplDotUpdate.
 */
package com.sina.wbsupergroup.card.view.draftdot;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sina.wbsupergroup.data.unread.ImplDotUpdate;
import com.sina.weibo.lightning.widget.badgeview.Badge;
import com.sina.weibo.lightning.widget.badgeview.QBadgeView;

public class DraftBoxDotHelper {
    /**
     * Every badge is centered horizontally at the top of the target and drawn without shadow;
     * isSend and jsonAssets go to useLottie, so only the send case plays the named asset.
     */
    private static Badge createNewBadge(View targetView, boolean isSend, String jsonAssets){
        Badge badge = new QBadgeView(targetView.getContext()).setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP)
                .useLottie(isSend, jsonAssets)
                .bindTarget(targetView)
                .setShowShadow(false);
        return badge;
    }

    public static final Badge getViewBadge(View targetView, boolean isSend) {
        // A target with no ViewGroup parent gets no badge and the caller receives null.
        if (!(targetView.getParent() instanceof ViewGroup)) {
            return null;
        }
        Badge badge = null;
        ViewGroup viewGroup = (ViewGroup) targetView.getParent();

        // A parent that is not a badge container means no badge is bound yet, so a plain badge is
        // created even when isSend is true.
        if (!(viewGroup instanceof QBadgeView.BadgeContainer)) {
            badge = createNewBadge(targetView, false, null);
            return badge;
        }
        QBadgeView.BadgeContainer parent = (QBadgeView.BadgeContainer) viewGroup;
        // The earlier badge is found by the tag it carries inside the container.
        View view = parent.findViewWithTag("wblightning_q_badge");
        if(isSend){
            // For the send animation the container is dropped: targetView moves into the
            // grandparent, at the container's former position, before a new animated badge is
            // bound. Without a grandparent the badge is still created.
            ViewParent grandParent = parent.getParent();
            if (grandParent != null) {
                // The index is read before any removal, so targetView takes exactly the slot the
                // container held.
                int index = ((ViewGroup) grandParent).indexOfChild(parent);
                parent.removeView(targetView);
                ((ViewGroup) grandParent).removeView(parent);
                ((ViewGroup) grandParent).addView(targetView, index);
            }
            badge = createNewBadge(targetView, true, "draft_send.json");

        }else{
            // The earlier badge is removed before a new one is bound, so the container never holds
            // two; if the tagged view is not a Badge, the method returns null.
            if (view instanceof Badge) {
                parent.removeView(view);
                badge = createNewBadge(targetView, false, null);
            } else if (view instanceof Badge) {
                badge = (Badge) view;
            }
        }
        return badge;
    }

    /**
     * Dot types 1, 2 and 3 each set a fixed gravity offset and padding, for example type 2 gives
     * offset (-8, -1.4) and padding 3; any other type leaves the badge unchanged. A null dotUpdate
     * returns at once, but badge is used without a null check whenever dotType is 1 to 3.
     */
    public static void updateDraftBoxDot(Badge badge, ImplDotUpdate dotUpdate) {
        if (dotUpdate == null) {
            return;
        }
        int dotType = dotUpdate.getDotType();
        if (dotType == 1) {
            badge.setGravityOffset(-11, 1, true);
            badge.setBadgePadding(4, true);
        } else if (dotType == 2) {
            badge.setGravityOffset(-8, -1.4f, true);
            badge.setBadgePadding(3, true);
        } else if (dotType == 3) {
            badge.setGravityOffset(0, -1.4f, true);
            badge.setBadgePadding(1, true);
        }
    }
}
