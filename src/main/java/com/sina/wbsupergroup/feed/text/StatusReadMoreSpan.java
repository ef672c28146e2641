/*
 * Clickable "read more" span in a post's text. The context and delegate are held through weak
 * references, so they can be collected while the span lives, and update rebinds them when the span
 * is reused. A click opens the long-post continuation scheme, opens the source detail when mIsSub
 * is set, or calls the delegate's readMore. The span is drawn in the delegate's color or a shared
 * span color, with no underline.
 */
package com.sina.wbsupergroup.feed.text;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.feed.view.MblogContentHolder;
import com.sina.wbsupergroup.sdk.models.ContinueTag;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.lang.ref.WeakReference;

public class StatusReadMoreSpan extends WeiboClicker {

    /**
     * Picks the source-detail jump over readMore when the post doesn't take the long-post path.
     */
    private boolean mIsSub;

    private WeakReference<Context> mContext;
    private WeakReference<MblogContentHolder.MblogItemDelegate> mDelegate;

    public StatusReadMoreSpan(Context context, boolean isSub, MblogContentHolder.MblogItemDelegate delegate) {
        doUpdate(context, delegate);
        mDelegate = new WeakReference<>(delegate);
        this.mIsSub = isSub;
    }

    private void doUpdate(Context context, MblogContentHolder.MblogItemDelegate delegate) {
        mContext = new WeakReference<>(context);
        mDelegate = new WeakReference<>(delegate);
    }

    /**
     * Returns without doing anything when an argument is null or the continue tag has no scheme.
     * The bundle carries the post, the gid when present, and a detail flag.
     */
    private static void readMoreContinue(Context context, Status mBlog, MblogContentHolder.MblogItemDelegate delegate) {
        if (context == null || delegate == null || mBlog == null) {
            return;
        }
        ContinueTag continueTag = mBlog.getContinueTag();
        String scheme = continueTag.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (delegate.getGid() != null) {
            bundle.putString("gid_extra", delegate.getGid());
        }
        bundle.putSerializable("KEY_MBLOG", mBlog);
        bundle.putBoolean("key_tab_detail_info", true);
        SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(context), scheme, bundle);
    }

    @Override
    public void onClick(View widget) {
        Context context = mContext.get();
        MblogContentHolder.MblogItemDelegate delegate = mDelegate.get();

        // Either weak reference may already be cleared, or the delegate may have no post; the
        // click is then ignored.
        if (context == null || delegate == null || delegate.getMBlog() == null) {
            return;
        }

        Status mBlog = delegate.getMBlog();
        boolean longStatus = mBlog.isLongStatus();
        // A long post needing the detail jump takes priority over both other paths.
        if (longStatus && delegate.needJumpToDetail()) {
            readMoreContinue(context, mBlog, delegate);
            mBlog.getContinueTag();

        } else if (mIsSub) {
            delegate.startToSrcDetailWeibo();
        } else {
            delegate.readMore();
        }
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        MblogContentHolder.MblogItemDelegate delegate = mDelegate.get();
        // Color priority: a nonzero delegate color, else the shared span color; -1 means no color
        // was found, so the paint's link color is used.
        int color = SpanUtils.getSpanColor(Utils.getContext());

        if (delegate != null && delegate.getReadmoreColor() != 0) {
            color = delegate.getReadmoreColor();
        }
        if (color != -1) {
            ds.setColor(color);
        } else {
            // fallback
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }

    /**
     * Rebinds context and delegate for reuse; mIsSub stays as set in the constructor.
     */
    public void update(Context context, MblogContentHolder.MblogItemDelegate delegate) {
        doUpdate(context, delegate);
    }
}
