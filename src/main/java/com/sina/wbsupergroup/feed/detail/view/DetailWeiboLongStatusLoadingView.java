/*
 * Shows one of three long-status loading states inside a FrameLayout: a progress bar, a reload
 * prompt whose trailing word is tinted and clickable, or a deleted message. init() inflates the
 * layout and styles the reload text once, and setState() then switches which child is visible.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.view.MBlogTextView;

public class DetailWeiboLongStatusLoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private MBlogTextView reloadText;
    private TextView delText;
    private WeiboClicker reloadSpanClicker;

    public DetailWeiboLongStatusLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DetailWeiboLongStatusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailWeiboLongStatusLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detailweibo_longstatusloading_view, this);
        progressBar = (ProgressBar) view.findViewById(R.id.ls_progressbar);
        reloadText = (MBlogTextView) view.findViewById(R.id.ls_reloadtext);
        renderReloadText(reloadText);
        delText = (TextView) view.findViewById(R.id.ls_deltext);
    }

    private void renderReloadText(MBlogTextView rt) {
        String reloadTextStr = getResources().getString(R.string.detailweibo_longstatusloadfail_text);
        SpannableStringBuilder reloadSpan = new SpannableStringBuilder(reloadTextStr);
        SpanUtils.loadColor(getContext());
        int linkColor = Theme.getInstance(getContext()).getColorFromIdentifier(R.color.main_link_text_color);
        // The tinted part is taken to end the string: 4 characters for 点击重试, or 6 when the text
        // contains "reload" in any case. "Tap to reload" (13 characters) is colored from index 7
        // to 13. The string must be at least that long, or setSpan throws.
        int length = "点击重试".length();
        if (reloadTextStr.toLowerCase().contains("reload")) {
            length = "reload".length();
        }
        reloadSpan.setSpan(new ForegroundColorSpan(linkColor), reloadTextStr.length() - length, reloadTextStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span takes the clicker stored at this moment; calling setReloadSpanClicker() later
        // replaces the field but not the span already in the text.
        setReloadSpanClicker(new WeiboClicker() {
            @Override
            public void onClick(View widget) {

            }
        });
        reloadSpan.setSpan(reloadSpanClicker, reloadTextStr.length() - length, reloadTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rt.setText(reloadSpan, TextView.BufferType.SPANNABLE);
        // TextView passes taps to clickable spans only when a movement method handles them.
        rt.setMovementMethod(ImageLinkMovementMethod.getInstance());
    }

    public void setState(LongStatusLoadingState state) {

        // All three children are hidden first, so afterwards exactly one is visible, or none for
        // DEFAULT.
        progressBar.setVisibility(View.GONE);
        reloadText.setVisibility(View.GONE);
        delText.setVisibility(View.GONE);
        switch (state) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case RELOAD:
                reloadText.setVisibility(View.VISIBLE);
                break;
            case DELETED:
                delText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public MBlogTextView getReloadText() {
        return reloadText;
    }

    public void setReloadSpanClicker(WeiboClicker reloadSpanClicker) {
        this.reloadSpanClicker = reloadSpanClicker;
    }

    public enum LongStatusLoadingState {
        LOADING, RELOAD, DELETED, DEFAULT
    }
}
