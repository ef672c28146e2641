/*
 * Shows one of three policy pages in a WebView that is created at runtime, with a loading
 * indicator shown until the page finishes loading. onCreate builds the layout and WebView, lets
 * the intent's "tag" query parameter choose the URL, configures the WebView and then loads the
 * page. The chrome client hides the indicator once progress reaches 100. If creating the WebView
 * throws, webView stays null and nothing is loaded.
 */
package com.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.main.R;
import com.sina.wbsupergroup.widget.loading.WBLoadingView;
import com.sina.weibo.wcfc.utils.ImmersiveManager;

public class PrivacyAndProtocolActivity extends Activity implements View.OnClickListener {

    private WBLoadingView loadingView;
    private TextView loadingText;

    private WebView webView;

    /**
     * 公约
     */
    public static final String TAG_ST_PROTOCOL = "0";

    /**
     * 使用协议
     */
    public static final String TAG_PROTOCOL = "1";

    /**
     * 隐私政策
     */
    public static final String TAG_PRIVATE = "2";

    /**
     * Default page, used when the intent has no data, a non-hierarchical URI or an unrecognized
     * tag; parseIntent may overwrite it before onCreate loads it.
     */
    public String url = "https://portal.example/lclient/conciseprivacypolicy";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveManager.getInstance().updateImmersiveStatus(this, true);
        // Order matters: initView creates webView and the loading views that later steps use, and
        // parseIntent must set url before loadUrl reads it.
        initView();
        parseIntent(getIntent());
        initWebviewSetting();
        // Null only when WebView creation failed in initView; the screen then stays empty and the
        // loading indicator is never shown.
        if (webView != null) {
            webView.loadUrl(url);
            showLoadingLayout(true);
        }
    }

    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        // getQueryParameter throws on opaque URIs, so only hierarchical ones are read. Example: a
        // data URI ending in "?tag=1" selects the agreement page, while "2" selects the same page
        // as the default.
        if (uri != null && uri.isHierarchical()) {
            String tag = uri.getQueryParameter("tag");
            if (TAG_ST_PROTOCOL.equals(tag)) {
                url = "https://portal.example/about/convention";
            } else if (TAG_PROTOCOL.equals(tag)) {
                url = "http://mobile.example/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_CN&siminfo=";
            } else if (TAG_PRIVATE.equals(tag)) {
                url = "https://portal.example/lclient/conciseprivacypolicy";
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_privacy_protocol);
        loadingView = findViewById(R.id.loading_view);
        loadingText = findViewById(R.id.loading_text);
        // 初始化webview
        try {
            // Any exception while creating or attaching the WebView leaves webView null, which
            // initWebviewSetting and onCreate check before using it.
            webView = new WebView(this);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) findViewById(R.id.web_container)).addView(webView, 0, rp);
        } catch (Exception e) {
            webView = null;
        }
        loadingText.setText(R.string.feed_read_more_loading);
    }

    private void initWebviewSetting() {
        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NORMAL);
        // Lets the page's viewport settings control its layout width instead of the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress runs from 0 to 100 and can report 100 more than once; hiding the views
            // again is harmless.
            if (newProgress >= 100) {
                showLoadingLayout(false);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True shows both loading views; false sets them to GONE, so they also take no layout space.
     */
    private void showLoadingLayout(boolean flag) {
        loadingView.setVisibility(flag ? View.VISIBLE : View.GONE);
        loadingText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

    }
}
