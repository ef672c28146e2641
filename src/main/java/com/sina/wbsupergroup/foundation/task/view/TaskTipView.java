/*
 * Dialog body showing a tip's title, two content lines and an icon. Both constructors inflate the
 * same layout and cache the four child views, which update then fills from a TaskTip.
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

public class TaskTipView extends LinearLayout {
    private TextView mTitle;
    private TextView mContent1;
    private TextView mContent2;
    private ImageView mIcon;

    public TaskTipView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.task_tip_content, this);
        mTitle = (TextView) findViewById(R.id.title);
        mContent1 = (TextView) findViewById(R.id.content1);
        mContent2 = (TextView) findViewById(R.id.content2);
        mIcon = (ImageView) findViewById(R.id.icon);
    }

    public TaskTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Empty text hides the view and clears any earlier text, so a reused view keeps no stale line.
     * Non-empty text is set before the view is made visible.
     */
    private void updateContent(String content, TextView textView, boolean isHtml) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
            textView.setText(content);
        } else {
            if (isHtml) {
                textView.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
            } else {
                textView.setText(content);
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No URL means no load, which leaves the icon's current image in place.
     */
    private void updateIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(getContext()).url(url).into(mIcon);
    }

    /**
     * The title is literal, while both content lines are parsed as HTML, so markup in them renders
     * as styled spans.
     */
    public void update(TaskTip tip) {
        updateContent(tip.getTitle(), mTitle, false);
        updateContent(tip.getContent1(), mContent1, true);
        updateContent(tip.getContent2(), mContent2, true);
        updateIcon(tip.getIconUrl());
    }
}
