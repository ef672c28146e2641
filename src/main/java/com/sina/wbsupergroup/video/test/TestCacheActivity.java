/*
 * Empty activity: onCreate only calls the superclass and onClick has an empty body. No layout is
 * set and no view gets this class as its click listener, so the URL constants and fields are only
 * declared.
 */
package com.sina.wbsupergroup.video.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class TestCacheActivity extends Activity implements View.OnClickListener {

    private static final String TEST_VIDEO_URL = "http://stream.example/sample.mp4?yx=&refer=test_app";
    private static final String TEST_VIDEO_URL1 = "http://media.example/sample1.mp4?KID=unistore,video";
    /**
     * Starts as TEST_VIDEO_URL; nothing in this class reassigns it.
     */
    private String targetUrl = TEST_VIDEO_URL;
    private FrameLayout flTest;
    private FrameLayout.LayoutParams mMatchParentParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }

}
