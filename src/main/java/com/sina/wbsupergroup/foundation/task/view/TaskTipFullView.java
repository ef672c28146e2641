/*
 * Centered card showing a tip's background image, plain title and HTML content. Both constructors
 * inflate the same layout and cache its three child views. update then fills them from a TaskTip,
 * hiding each text view whose value is empty.
 */
package com.sina.wbsupergroup.foundation.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.task.model.TaskTip;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

public class TaskTipFullView extends FrameLayout {
    private ImageView mImageView;
    private TextView mTitle;
    private TextView mContent;


    public TaskTipFullView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.task_tip_full_content, this);
        mImageView = (ImageView) findViewById(R.id.bg);
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
    }

    public TaskTipFullView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * An empty URL shows the bundled background at once. Otherwise the image loads asynchronously
     * and appears only on success, and a failure leaves the view as it was.
     */
    private void updateBackground(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.dialog_redpacket_background));
        } else {
            ImageLoader.with(getContext()).url(picUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // Marking the bitmap as 480 dpi makes its drawable scale it to the screen
                    // density instead of using its raw pixel size.
                    bitmap.setDensity(480);
                    mImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Empty text hides the view and also clears any earlier text. Non-empty text is set, parsed as
     * HTML when asked, before the view is shown.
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
     * Only the content is parsed as HTML; the title is shown literally.
     */
    public void update(TaskTip tip) {
        updateBackground(tip.getIconUrl());
        updateContent(tip.getTitle(), mTitle, false);
        updateContent(tip.getContent1(), mContent, true);
    }
}
