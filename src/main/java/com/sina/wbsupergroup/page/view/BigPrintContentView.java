/*
 * Inflates a two-line content block and fills it. The first line shows plain text or hides when
 * empty. The second prefers HTML-rendered content and falls back to plain backup text when the
 * HTML is empty or fails to parse; it hides if both are missing.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.JsonButton;

/**
 * 大字报的内容区域
 *
 */

public class BigPrintContentView extends FrameLayout {

    private static final String TAG = BigPrintContentView.class.getSimpleName();
    private TextView mTvContent1;
    private TextView mTvContent2;


    public BigPrintContentView(Context context) {
        super(context);
        init();
    }

    public BigPrintContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_big_print_content, this);
        mTvContent1 = (TextView) findViewById(R.id.tv_content1);
        // Font padding is dropped on both lines so the text sits tight to the layout's bounds.
        mTvContent1.setIncludeFontPadding(false);
        mTvContent2 = (TextView) findViewById(R.id.tv_content2);
        mTvContent2.setIncludeFontPadding(false);
    }

    public void displayContent1(String content) {
        if (TextUtils.isEmpty(content)) {
            mTvContent1.setVisibility(GONE);
        } else {
            mTvContent1.setVisibility(VISIBLE);
            mTvContent1.setText(content);
        }
    }

    public void displayContent2(String content, String backupContent) {
        // Hidden first, so any path that sets neither the HTML nor the backup text leaves the line
        // gone.
        mTvContent2.setVisibility(GONE);

        if (!TextUtils.isEmpty(content)) {
            mTvContent2.setVisibility(VISIBLE);
            Spanned spanned;
            try {
                spanned = Html.fromHtml(content);
                mTvContent2.setText(spanned, TextView.BufferType.SPANNABLE);
            } catch (Exception ex) {
                // A parse or set failure nulls the span so control falls through to the backup
                // text.
                spanned = null;
            }
            if (spanned != null) {
                return;
            }
        }

        if (TextUtils.isEmpty(backupContent)) {
            mTvContent2.setVisibility(GONE);
        } else {
            mTvContent2.setVisibility(VISIBLE);
            mTvContent2.setText(backupContent, TextView.BufferType.NORMAL);
        }
    }

    /**
     * Accepts a button but renders nothing.
     */
    public void displayOperationBtn(JsonButton btn) {
    }

}
