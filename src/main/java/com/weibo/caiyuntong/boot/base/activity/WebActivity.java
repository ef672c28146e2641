/*
 * Hosts a LifeWebView as a full-screen page with a title bar, a back button, a share menu and a
 * progress view that covers the page while it loads. The launching intent drives it: life_uri is
 * the address, need_receive_title and life_title decide whether page titles reach the title bar,
 * life_enable_slide_out turns on the slide gesture and life_exit_transition_animation picks the
 * closing animation. onCreate configures and wires the view, onResume performs the first load and
 * any load requested by onNewIntent, and MessageHandler applies the title and reveal messages the
 * view's clients send. onDestroy detaches and destroys the view, after which webView is null.
 */
package com.weibo.caiyuntong.boot.base.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.caiyuntong.boot.R;
import com.weibo.caiyuntong.boot.base.dialog.ShareDialog;
import com.weibo.caiyuntong.boot.base.utils.ActivityTransitionUtils;
import com.weibo.caiyuntong.boot.base.utils.NetworkUtils;
import com.weibo.caiyuntong.boot.base.utils.SlideOutHelper;
import com.weibo.caiyuntong.boot.base.utils.ThemeHelper;
import com.weibo.caiyuntong.boot.base.view.NetworkProcessView;

import java.lang.ref.WeakReference;

public class WebActivity extends Activity {

    /**
     * Holds the activity only weakly, so pending messages sent by the web view do not keep a
     * destroyed activity alive.
     */
    protected final Handler handler = new MessageHandler(this);
    private TextView titleView;
    /**
     * The last page title applied to the title bar.
     */
    private String currentTitle;
    private ImageView leftAction, rightAction;
    private ShareDialog shareDialog;

    protected NetworkProcessView processView;
    protected LifeWebView webView;

    private SlideOutHelper slideOutHelper;

    /**
     * Returns the life_uri extra, or an empty string when it is absent or empty, which loadUri
     * treats as nothing to load.
     */
    private String getLifeUri() {
        String uri = getIntent().getStringExtra("life_uri");
        return TextUtils.isEmpty(uri) ? "" : uri;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The slide-out gesture detector sees each event first; when it consumes the event the
        // normal dispatch is skipped.
        boolean res = slideOutHelper != null && slideOutHelper.gestureDetector.onTouchEvent(ev);
        return res || super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Maps the life_exit_transition_animation extra to a closing animation, defaulting to 7
        // when absent; links opened by LifeWebView pass 3, giving the right-out animation. Values
        // outside 0 to 7 keep the system default, and every case except 2 is skipped when
        // transitions are disabled.
        switch (getIntent().getIntExtra("life_exit_transition_animation", 7)) {
            case 0: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(R.anim.settings_left_in,
                            R.anim.settings_motionless);
                }
                break;
            }
            case 1: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(0,
                            R.anim.settings_left_out);
                }
                break;
            }
            case 2: {
                ActivityTransitionUtils.applyTransition(this);
                break;
            }
            case 3: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(0,
                            R.anim.settings_right_out);
                }
                break;
            }
            case 4: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(R.anim.dock_top_enter,
                            R.anim.settings_motionless);
                }
                break;
            }
            case 5: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(0,
                            R.anim.dock_top_exit);
                }
                break;
            }
            case 6: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(R.anim.dock_bottom_enter,
                            R.anim.settings_motionless);
                }
                break;
            }
            case 7: {
                if (ActivityTransitionUtils.isTransitionEnabled()) {
                    overridePendingTransition(0,
                            R.anim.dock_bottom_exit);
                }
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-out stays off unless the launching intent enables it.
        if (getIntent().getBooleanExtra("life_enable_slide_out", false)) {
            slideOutHelper = new SlideOutHelper(this);
        }
        ThemeHelper.apply(this);
        setContentView(R.layout.activity_web);

        leftAction = (ImageView) findViewById(R.id.action_left);
        titleView = (TextView) findViewById(R.id.action_title);
        rightAction = (ImageView) findViewById(R.id.action_right);
        processView = (NetworkProcessView) findViewById(R.id.process_view);
        webView = (LifeWebView) findViewById(R.id.web_view);

        // Restyles the progress view's loading and failure parts for this screen.
        RelativeLayout processViewLayout = this.processView;
        processViewLayout.setBackgroundColor(-1118482);
        ProgressBar downloadProgressBar = (ProgressBar) processViewLayout.findViewById(R.id.network_download_progressBar);
        TextView downloadProgressText = (TextView) processViewLayout.findViewById(R.id.network_download_progressText);
        downloadProgressBar.setIndeterminateDrawable(processViewLayout.getResources().getDrawable(R.drawable.black_loading_drawable));
        downloadProgressText.setTextColor(-2136890975);

        ImageView processFailImg = (ImageView) processViewLayout.findViewById(R.id.network_download_fail_image);
        TextView processFailText = (TextView) processViewLayout.findViewById(R.id.network_download_fail_text);
        processFailImg.setImageResource(R.drawable.black_load_fail);
        processFailText.setTextColor(-2136890975);

        // The progress view starts in its loading state; its reload button retries through the
        // same network check used by onResume.
        processView.showDownloading();
        processView
                .setReloadClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });

        webView.setUiHandler(handler);
        WebSettings settings = webView.getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 11) {
            settings.setDisplayZoomControls(false);
        }
        // Before KitKat the page is laid out at its own viewport width and zoomed out to fit the
        // screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources rather than
            // blocking them all.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setGeolocationEnabled(true);
        String userAgentString = settings.getUserAgentString();
        // For manufacturer M, model X on release 9 this yields
        // 'M-X__tianqitong__1.069__android__android9', appended to the default agent inside '
        // tianqitong (...)'.
        String clientInfo = Build.MANUFACTURER + "-" + Build.MODEL + "__tianqitong__" +
                ("1.069").replaceAll("\\s+", "_") + "__android__android" + Build.VERSION.RELEASE;
        settings.setUserAgentString(userAgentString + " tianqitong (" + clientInfo + ")");

        CookieManager cookieManager = CookieManager.getInstance();
        // createInstance must run before LifeWebView's onPageFinished calls
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(webView.getContext());
        if (!cookieManager.acceptCookie()) {
            cookieManager.setAcceptCookie(true);
        }
        // The view serves as its own download listener, and both clients are inner classes bound
        // to it; chromeClient is stored so setOpenFileChooserCallBack can reach it.
        webView.setDownloadListener(webView);
        webView.setWebViewClient(webView.new UrlLoadClient());
        webView.chromeClient = webView.new FileChooserChromeClient();
        webView.setWebChromeClient(webView.chromeClient);
        // setWebShown throws without a customView, so this assignment must come before the first
        // loadUri.
        webView.customView = this.processView;
        leftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; a dialog still showing is dismissed before
                // being shown again.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(WebActivity.this);
                    shareDialog.listener = new ShareDialog.ShareDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }

                        }

                        @Override
                        public void onRefresh(DialogInterface dialogInterface) {
                            reload();
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }

                        }

                        @Override
                        public void onCopyLink(DialogInterface dialogInterface) {
                            // Copies the address the activity was opened with, not the page
                            // reached by later in-page navigation.
                            String url = getLifeUri();
                            ClipboardManager clipboard = (ClipboardManager) WebActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                            Toast.makeText(WebActivity.this, "链接已复制", Toast.LENGTH_LONG).show();

                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    };
                } else {
                    if (shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
                shareDialog.show();
            }
        });
    }

    /**
     * Handles 65280 by setting the title and 65283 by revealing the page; any other code,
     * including 65281, is ignored, as is every message once the activity has been collected.
     */
    final static class MessageHandler extends Handler {
        private final WeakReference<WebActivity> activityRef;

        public MessageHandler(WebActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            WebActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            int code = msg.what;
            if (code != 65280) {
                if (code == 65283) {
                    activity.webView.setWebShown(true);
                }
                return;
            }

            boolean naWeb = activity.getIntent()
                    .getBooleanExtra("need_receive_title", false);
            // A page title is applied only when the intent asks for page titles and supplies no
            // fixed life_title.
            if (naWeb
                    && TextUtils.isEmpty(activity.getIntent().getStringExtra(
                    "life_title"))) {
                String title = (String) msg.obj;
                activity.titleView.setText(title);
                activity.currentTitle = title;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Only a finishing activity blanks the page before teardown.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
        }
        // Drops queued title and reveal messages so none reach the destroyed view.
        handler.removeMessages(65280);
        handler.removeMessages(65283);

        if (webView != null) {
            // The view is removed from its parent, stopped and stripped of scripts before destroy,
            // since a destroyed WebView must not stay attached; errors from destroy are ignored
            // and the field is cleared afterwards.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {

                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            webView.setUiHandler(null);
            webView = null;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back steps through the page history first and closes the activity only when
                // there is none; an exception here falls back to the default key handling.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return super.onKeyDown(keyCode, keyEvent);

    }

    /**
     * Starts true so the first onResume loads the page; onNewIntent sets it again so the new
     * intent's address loads on the next resume.
     */
    private boolean needReload = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        needReload = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (needReload) {
            needReload = false;
            reload();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void reload() {
        // On a restricted or unavailable network only the failure toast is shown and the view
        // keeps its current state.
        if (NetworkUtils.isNetworkRestricted(this)
                || !NetworkUtils.isNetworkAvailable(
                this)) {
            processView.showFailureToast();
            return;
        }
        loadUri(getLifeUri());
    }


    private void loadUri(String uri) {
        // An empty address leaves everything unchanged; otherwise the progress view enters its
        // loading state and covers the page until the first resource message reveals it again.
        if (!TextUtils.isEmpty(uri)) {
            processView.setDownloadingState(true);
            webView.setWebShown(false);
            webView.loadPage(uri);
        }
    }


}
