/*
 * Shows a fixed title bar whose root layout is pushed down by the status bar height. Layouts
 * passed to setContentView(int) are inflated and appended into that root instead of replacing the
 * window content. The left button calls onBackPressed, so it goes through AbstractActivity's
 * interception chain.
 */
package com.sina.wbsupergroup.foundation.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.ImmersiveManager;

public class ProjectTitleActivity extends AbstractActivity {

    protected ImageView leftButton;
    protected TextView titleTv;
    protected TextView rightTv;

    private LinearLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super bypasses the override below, which would otherwise try to append into
        // rootLayout while it is still null.
        super.setContentView(R.layout.activity_project_title_layout);
        leftButton = (ImageView) findViewById(R.id.button_left);

        titleTv = (TextView) findViewById(R.id.title_tv);

        rightTv = (TextView) findViewById(R.id.right_tv);

        rootLayout = (LinearLayout) findViewById(R.id.project_root_layout);

        int statusHeight = ImmersiveManager.getInstance().getStatusBarHeight(this);
        // For example, a 24 px status bar with a top padding of 0 gives a top padding of 24 px.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop()+statusHeight, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated with no parent; the params given to addView make it fill the root's
        // width and height.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Before onCreate has found rootLayout, the inflated view is discarded.
        if(rootLayout == null){
            return;
        }
        rootLayout.addView(view, params);
    }
}
