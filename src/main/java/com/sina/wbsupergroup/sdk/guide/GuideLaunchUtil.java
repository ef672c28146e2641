package com.sina.wbsupergroup.sdk.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.guide.custom.CheckProtocolGuideView;
import com.sina.wbsupergroup.sdk.guide.custom.SquatCommentFollowGuideView;
import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * Queues a guide of the page registered with GuideManager against an anchor view, gives it its
 * text and shows it.
 */
public class GuideLaunchUtil {

    /**
     * The tip over the squat button of a post's comments. marginRight and bottom (dp) place its
     * arrow and lift it above the anchor; left and top are left to the view's own offsets.
     */
    public static void showSquatCommentGuide(Context context, View anchor, int left, int top,
            int marginRight, int bottom) {
        GuideType type = GuideType.GUIDE_TYPE_SQUAT_COMMENT_FOLLOW;
        GuideManager manager = GuideManager.getInstance();
        if (!manager.push(anchor, type)) {
            return;
        }
        IGuideView guideView = manager.getmGuideViewMap().get(type);
        if (guideView instanceof SquatCommentFollowGuideView) {
            ((SquatCommentFollowGuideView) guideView).setContent(
                    context.getString(R.string.sdk_guide_squat_title),
                    context.getString(R.string.sdk_guide_squat_subtitle),
                    SizeUtils.dp2px(marginRight), SizeUtils.dp2px(bottom));
        }
        manager.showGuide();
    }

    /**
     * The tip over the agreement check box of the login page, shown while it is not ticked.
     */
    public static void showProtocolCheckGuide(Activity activity, View anchor) {
        GuideType type = GuideType.GUIDE_TYPE_PROTOCOL_CHECK;
        GuideManager manager = GuideManager.getInstance();
        if (!manager.push(anchor, type)) {
            return;
        }
        IGuideView guideView = manager.getmGuideViewMap().get(type);
        if (guideView instanceof CheckProtocolGuideView) {
            ((CheckProtocolGuideView) guideView).setContent(
                    activity.getString(R.string.sdk_guide_protocol));
        }
        manager.showGuide();
    }
}
