/*
 * Overlay laid over a video, built by inflating video_layout_replay into itself on a translucent
 * black background. Both constructors end in initViews. initViews inflates the children, puts an
 * icon beside the replay text, and exposes the avatar and action button as public fields for
 * callers to fill.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.wbsupergroup.foundation.items.view.HorizontalButtonView;
import com.sina.wbsupergroup.video.R;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class VideoReplayLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Assigned by initViews from the inflated layout.
     */
    public AvatarView mAvatarView;
    public HorizontalButtonView mButtonView;

    private LinearLayout mShareIconLayout;

    public VideoReplayLayout(Context context) {
        // Delegates with null attributes so initViews runs exactly once per instance.
        this(context, null);
    }

    public VideoReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13883, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Alpha 154 out of 255 makes the black background about 60 percent opaque.
        setBackgroundColor(Color.argb(154, 0, 0, 0));
        // Inflation attaches the layout's views to this layout, which is why the findViewById
        // calls below can find them.
        inflate(context, R.layout.video_layout_replay, this);
        mShareIconLayout = findViewById(R.id.llShareIcon);
        TextView textView = findViewById(R.id.tv_video_replay);

        Drawable drawable = getResources().getDrawable(R.drawable.video_icon_replay);
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's own bounds. Here that is a 20 dp square to the left
        // of the text, with a 2 dp gap.
        drawable.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(2));

        mAvatarView = findViewById(R.id.iv_avatar);
        mButtonView = findViewById(R.id.btn_action);
        // Sets a 22 dp left padding and resets top, right and bottom to zero, replacing any
        // padding the layout gave the button.
        mButtonView.setPadding(SizeUtils.dp2px(22), 0, 0, 0);
    }
}
