/*
 * Blank spacer row, 12 dp tall and as wide as its parent, used to separate groups of settings. It
 * has no content to bind.
 */
package com.sina.wbsupergroup.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.settings.model.SettingItem;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class GapView extends BaseSettingView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GapView(Context context) {
        super(context);
        initView();
    }

    public GapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindItem(SettingItem item) {
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View view = new View(getContext());
        // The assignment shows the base class supplies FrameLayout params. The height is 12 dp
        // converted to pixels by SizeUtils.dp2px.
        FrameLayout.LayoutParams lp = generateDefaultLayoutParams();
        lp.height = SizeUtils.dp2px(12.0F);
        lp.width = LayoutParams.MATCH_PARENT;
        addView(view, lp);
    }
}
