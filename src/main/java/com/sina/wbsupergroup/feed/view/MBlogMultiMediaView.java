/*
 * A RelativeLayout that, from either constructor, fetches the shared Theme for its context and
 * then runs initView, whose body is empty, as is release from RecyclerInterface; the two ImageView
 * fields are declared but never assigned here.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;

public class MBlogMultiMediaView extends RelativeLayout implements RecyclerInterface {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Theme mTheme;


    public MBlogMultiMediaView(Context context) {
        super(context);
        init();
    }

    /**
     * When a Robust patch claims this method, isSupported is true and both the Theme lookup and
     * initView are skipped.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6675, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTheme = Theme.getInstance(getContext());
        initView();
    }

    public MBlogMultiMediaView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private ImageView mVideoCover;
    private ImageView mVideoPic;

    private void initView() {
    }

    @Override public void release() {

    }
}
