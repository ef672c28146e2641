/*
 * Builds and shows the privacy-consent dialog for normal accounts and for visitors through one
 * shared instance. Each show method inflates prompt_layout, puts the matching tip string in it and
 * calls initProtocolTV. initProtocolTV turns fixed character ranges of that text into links that
 * open a URL through SchemeUtils. The show method then attaches the caller's listeners to the left
 * and right buttons. It builds a PrivacyDialog and keeps a weak reference to it, so closeDialog
 * can dismiss the dialog later. Any exception while building or showing is caught and dropped, so
 * the caller gets no signal.
 */
package com.sina.wbsupergroup.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.jsbridge.utils.WeiboDialog;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.lang.ref.WeakReference;

/**
 * 隐私提示弹框
 */
public class STPrompt {

    /**
     * Created lazily by getInstance. The fields keep only weak references, so this long-lived
     * object does not keep an activity or dialog in memory.
     */
    public static STPrompt sInstance;

    public static final String ST_PROTOCOL_URL = "https://huati.weibo.cn/about/convention";
    public static final String PROTOCOL_URL = "http://weibo.cn/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_CN&siminfo=";
    public static final String PRIVATE_URL = "https://huati.weibo.cn/lclient/conciseprivacypolicy";

    // 游客协议类型
    public static final int VISITOR_PROTOCOL = 1;
    // 普通账号协议类型
    public static final int USER_PROTOCOL = 0;

    private WeakReference<Dialog> mRemindDialogRef;
    private WeakReference<WeiboDialog.PrivacyDialog> mMainDialogRef;
    /**
     * This is set only on the first show call and never reset, so it stays on the first activity
     * passed in.
     */
    private WeakReference<Activity> mPreActivityRef;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized STPrompt getInstance() {
        if (sInstance == null) {
            sInstance = new STPrompt();
        }
        return sInstance;
    }

    /**
     * Returns null if no dialog has been built yet or if the dialog has been garbage-collected.
     */
    private WeiboDialog.PrivacyDialog getMainDialog() {
        if (mMainDialogRef == null) {
            return null;
        }
        return mMainDialogRef.get();
    }

    /**
     * A clickable span that opens its URL when tapped. The first span created also caches the link
     * colour in SpanUtils.highLightTextColor, where -1 means the colour is not set yet.
     */
    private class UrlClickableSpan extends WeiboClicker {
        private Context context;
        private String url;

        public UrlClickableSpan(Context context, String url) {
            this.context = context;
            this.url = url;
            if (SpanUtils.highLightTextColor == -1) {
                SpanUtils.highLightTextColor = Theme.getInstance(context).getColorFromIdentifier(R.color.common_link_blue);
            }
        }

        private void startPivacyActivity() {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            // The context must implement WeiboContext, or this cast throws when the link is
            // tapped.
            SchemeUtils.openScheme((WeiboContext) context, url);
        }

        @Override
        public void onClick(View widget) {
            startPivacyActivity();
        }
    }


    private void initProtocolTV(Context context, TextView proTv, int type) {
        // The TextView's text must be Spannable. If the cast fails, the show method's catch drops
        // the exception and no dialog appears.
        Spannable text = (Spannable) proTv.getText();
        if (type == USER_PROTOCOL) {
            // These offsets are hard-coded character indices into privacy_policy_tip, and they
            // must change whenever that string changes. For example, 25–31 links six characters to
            // the privacy policy. If an end index goes past the text length, setSpan throws.
            text.setSpan(new UrlClickableSpan(context, PRIVATE_URL), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new UrlClickableSpan(context, ST_PROTOCOL_URL), 247, 255, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new UrlClickableSpan(context, PROTOCOL_URL), 256, 266, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new UrlClickableSpan(context, PRIVATE_URL), 267, 273, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (VISITOR_PROTOCOL == type) {
            // For the visitor text, 5–15 (ten characters) links to the agreement and 15–21 links
            // to the privacy policy. The two spans touch but do not overlap.
            text.setSpan(new UrlClickableSpan(context, PROTOCOL_URL), 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new UrlClickableSpan(context, PRIVATE_URL), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        proTv.setText(text);
        // ClickableSpans only get taps with LinkMovementMethod. Setting the movement method makes
        // the view focusable, so focus is turned off again afterwards.
        proTv.setMovementMethod(LinkMovementMethod.getInstance());
        proTv.setFocusable(false);
    }

    /**
     * 关闭隐私对话框
     */

    public void closeDialog() {
        // Does nothing if no dialog was shown or if it has been collected. The reference is not
        // cleared after dismissing.
        if (mMainDialogRef != null && mMainDialogRef.get() != null) {
            WeiboDialog.PrivacyDialog dialog = mMainDialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * 显示普通账号的隐私提示弹框
     */
    public void showProtocolDialog(Activity context, View.OnClickListener rightListener, View.OnClickListener leftListener) {
        try {
            // Showing a dialog on a finishing or destroyed activity fails, so the method returns
            // before inflating anything.
            if (context == null || context.isFinishing() || context.isDestroyed()) {
                return;
            }
            if (mPreActivityRef == null) {
                mPreActivityRef = new WeakReference<>(context);
            }
            LinearLayout protocolLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.prompt_layout, null);
            TextView contentTv = protocolLayout.findViewById(R.id.warning_agree);
            contentTv.setText(R.string.privacy_policy_tip);
            // A transparent highlight hides the tap background behind the links.
            contentTv.setHighlightColor(context.getResources().getColor(R.color.transparent));
            initProtocolTV(context, contentTv, USER_PROTOCOL);

            TextView leftTextView = protocolLayout.findViewById(R.id.left_button);
            leftTextView.setOnClickListener(leftListener);

            // 同意
            TextView rightBtView = protocolLayout.findViewById(R.id.right_button);
            rightBtView.setOnClickListener(rightListener);


            WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(context, null, protocolLayout);

            if (!context.isFinishing()) {
                WeiboDialog.PrivacyDialog dialog = builder.build();
                // Replaces any earlier reference. A previous dialog that is still showing is not
                // dismissed, and closeDialog can no longer reach it.
                mMainDialogRef = new WeakReference<>(dialog);
                dialog = getMainDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 游客隐私弹框
     */
    public void showVisitorProtocolDialog(Activity context, View.OnClickListener rightListener, View.OnClickListener leftListener) {
        try {
            if (context == null || context.isFinishing() || context.isDestroyed()) {
                return;
            }
            if (mPreActivityRef == null) {
                mPreActivityRef = new WeakReference<>(context);
            }
            LinearLayout protocolLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.prompt_layout, null);
            TextView contentTv = protocolLayout.findViewById(R.id.warning_agree);
            contentTv.setText(R.string.visitor_privacy_policy_tip);
            contentTv.setHighlightColor(context.getResources().getColor(R.color.transparent));
            initProtocolTV(context, contentTv, VISITOR_PROTOCOL);

            TextView leftTextView = protocolLayout.findViewById(R.id.left_button);
            // Only the visitor dialog relabels the left button; the normal dialog keeps the label
            // set in the layout.
            leftTextView.setText("访客模式");
            leftTextView.setOnClickListener(leftListener);

            // 同意
            TextView rightBtView = protocolLayout.findViewById(R.id.right_button);
            rightBtView.setOnClickListener(rightListener);

            if (!context.isFinishing()) {
                WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(context, null, protocolLayout);
                WeiboDialog.PrivacyDialog dialog = builder.build();
                mMainDialogRef = new WeakReference<>(dialog);
                dialog = getMainDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        } catch (Exception e) {

        }

    }

}
