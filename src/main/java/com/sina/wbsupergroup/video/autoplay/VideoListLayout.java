/*
 * A frame layout used as a video container whose video view is simply its first child. Whatever
 * view sits at index 0 is what callers of getVideoView receive, unless a patch registered in
 * patchRedirect supplies another result.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.video.interfaces.VideoContainer;

public class VideoListLayout extends FrameLayout implements VideoContainer {
    public static ChangeQuickRedirect patchRedirect;

    public VideoListLayout(Context context) {
        super(context);
    }

    public VideoListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getVideoView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9966, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // With no children, this returns null.
        return getChildAt(0);
    }
}
