/*
 * Attaches red-dot badges to navigation buttons and places them by dot type. getViewBadge checks
 * whether the button already sits inside a badge container. Depending on that and on the lottie
 * flag, it replaces the old badge, rewraps the button or creates a fresh QBadgeView bound to it.
 * updateBottomDot then adjusts the badge's offset and padding for the dot's type. Every badge
 * built here is centered at the top of its target with the shadow turned off.
 */
package com.sina.wbsupergroup.main.frame.manager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sina.wbsupergroup.data.unread.ImplDotUpdate;
import com.sina.weibo.lightning.widget.badgeview.Badge;
import com.sina.weibo.lightning.widget.badgeview.QBadgeView;

/**
 * @className: FrameDotHelper
 * @packageName: com.sina.wbsupergroup.main.frame.manager
 * @description: 小红点显示，由主界面小红点来进行调整。
 */

public class FrameDotHelper {

    /**
     * Builds a top-center badge on the view with no shadow. The lottie flag and path go straight
     * to useLottie, and callers pass a null path whenever the flag is false.
     */
    private static Badge createNewBadge(View view, boolean isUseLottie, String lottiePath) {
        return new QBadgeView(view.getContext())
                .setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .useLottie(isUseLottie, lottiePath)
                .bindTarget(view)
                .setShowShadow(false);


    }

    /**
     * 获取或重新创建view上的Badge。
     * @param view 需要显示小红点的按钮
     * @param dot_svga 是否使用草稿发送的lottie动画
     * @return Badge
     */
    public static final Badge getViewBadge(View view, boolean dot_svga) {
        // A view with no parent, or with a parent that is not a ViewGroup, gets no badge and null
        // is returned, so callers must check the result before using it.
        ViewParent viewParent = view.getParent();
        if(!(viewParent instanceof ViewGroup) ) {
            return null;
        }

        Badge badge;
        if (viewParent instanceof QBadgeView.BadgeContainer) {
            ViewGroup parentViewGroup = (ViewGroup) viewParent;
            // Any badge already shown in the container is found by its tag, so only a badge
            // carrying that exact tag is recognised.
            View viewBadge = parentViewGroup.findViewWithTag("wblightning_q_badge");
            if (dot_svga) {

                // The button is moved out of its badge container and back into the container's
                // parent, at the container's place. It must be removed first, because a View can
                // have only one parent. If there is no grandparent, the view stays wrapped and a new
                // badge is still bound.
                ViewParent viewParentParent = parentViewGroup.getParent();  // get the container of button.
                if (viewParentParent != null) {
                    ((QBadgeView.BadgeContainer) viewParent).removeView(view);

                    ViewGroup viewGroup = (ViewGroup) viewParentParent;
                    int index = viewGroup.indexOfChild(parentViewGroup);
                    viewGroup.removeView(parentViewGroup);
                    viewGroup.addView(view, index);
                }

                // The draft-send animation badge is always created afresh, so each call with the
                // flag binds a new animated badge to the button.
                badge = createNewBadge(view, true, "draft_send.json");
            } else {
                // Without the flag, a badge found in the container is removed and a plain one is
                // created in its place. If the tag lookup finds no badge, null is returned and
                // nothing is bound.
                if (viewBadge instanceof Badge) {
                    ((QBadgeView.BadgeContainer) viewParent).removeView(viewBadge);
                    badge = createNewBadge(view, false, null);
                } else if (viewBadge instanceof Badge){
                    badge = (Badge) viewBadge;
                } else {
                    return null;
                }
            }
        } else {
            // A button not yet wrapped in a badge container simply gets a new plain badge.
            badge = createNewBadge(view, false, null);
        }

        return badge;
    }

    /**
     * Dot types 1, 2 and 3 each get their own offset and padding, all with the boolean flag set;
     * type 1, for example, gets offset (-8, 11) and padding 4. A null dot or any other type leaves
     * the badge as it was, and a non-null dot needs a non-null badge.
     */
    public static void updateBottomDot(Badge badge, ImplDotUpdate dot) {
        if (dot != null) {
            switch (dot.getDotType()) {
                case 1:
                    badge.setGravityOffset(-8, 11, true);
                    badge.setBadgePadding(4, true);
                    break;
                case 2:
                    badge.setGravityOffset(-9, 6, true);
                    badge.setBadgePadding(3, true);
                    break;
                case 3:
                    badge.setGravityOffset(-2, 6, true);
                    badge.setBadgePadding(1, true);
                    break;
            }
        }
    }

    private static void updateTitleDot(Badge badge, ImplDotUpdate dot) {
        if (dot != null) {
            switch (dot.getDotType()) {
                case 1:
                    badge.setGravityOffset(-12, 3, true);
                    badge.setBadgePadding(3, true);
                    break;
                case 2:
                    badge.setGravityOffset(-16, 5, true);
                    badge.setBadgePadding(3, true);
                    break;
            }
        }
    }
}
