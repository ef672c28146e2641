/*
 * Compact row showing a tip's first content as plain text beside an optional icon. Both
 * constructors inflate the same layout and cache the text and icon views, which update then fills
 * from a TaskTip.
 */
package com.sina.wbsupergroup.foundation.task.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.task.model.TaskTip;
import com.sina.weibo.wcff.image.ImageLoader;

public class TaskTipToastView extends LinearLayout {
    private TextView mContent;
    private ImageView mIcon;

    public TaskTipToastView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.task_tip_toast_content, this);
        mContent = (TextView) findViewById(R.id.desc);
        mIcon = (ImageView) findViewById(R.id.icon);
    }

    public TaskTipToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Empty content hides the view and clears its text. Otherwise the view is shown and the text
     * is set, always as plain text here because update passes false.
     */
    private void updateContent(String content, TextView textView, boolean isHtml) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (isHtml) {
                textView.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
            } else {
                textView.setText(content);
            }
        }
    }

    /**
     * An empty URL returns early, so the icon keeps whatever image it already had; otherwise the
     * loader fills it.
     */
    private void updateIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(getContext()).url(url).into(mIcon);
    }

    public void update(TaskTip tip) {
        updateContent(tip.getContent1(), mContent, false);
        updateIcon(tip.getIconUrl());
    }
}
