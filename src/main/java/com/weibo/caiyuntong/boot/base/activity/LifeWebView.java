/*
 * Extends the platform WebView with download handling, URL routing and a crossfade between the
 * page and a separate progress view. A hosting activity wires it up: it installs the view as its
 * own DownloadListener, attaches a UrlLoadClient and a FileChooserChromeClient, assigns customView
 * and passes a Handler through setUiHandler. Both clients report to that handler with integer
 * message codes: 65280 carries a page title in obj, 65281 marks a finished page and 65283 marks a
 * loaded resource. loadPage records the requested URL in loadedUrl before loading, so the lock in
 * shouldOverrideUrlLoading compares later navigations against it.
 */
package com.weibo.caiyuntong.boot.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weibo.caiyuntong.boot.R;
import com.weibo.caiyuntong.boot.api.FileProviderHelper;
import com.weibo.caiyuntong.boot.base.download.DownloadCallback;
import com.weibo.caiyuntong.boot.base.download.DownloadException;
import com.weibo.caiyuntong.boot.base.download.DownloadManager;
import com.weibo.caiyuntong.boot.base.download.DownloadRequest;
import com.weibo.caiyuntong.boot.base.download.DownloadTask;
import com.weibo.caiyuntong.boot.base.download.DownloadWorker;
import com.weibo.caiyuntong.boot.base.download.NotifyBar;
import com.weibo.caiyuntong.boot.base.download.NotifyBarAction;
import com.weibo.caiyuntong.boot.base.utils.ActivityTransitionUtils;
import com.weibo.caiyuntong.boot.base.utils.NetworkUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.weibo.caiyuntong.boot.core.SslErrorHelper;

import java.io.File;
import java.util.regex.Pattern;

public class LifeWebView extends WebView implements DownloadListener {

    /**
     * Starts true, so the first setWebShown(false) performs a transition; setWebShown only
     * animates when the requested state differs from this flag.
     */
    private boolean webShown = true;
    /**
     * When set, link and image-link taps that the URL router does not otherwise claim open in a
     * new WebActivity instead of in this view.
     */
    private boolean openUrlInNewActivity = false;

    private Handler uiHandler;// 界面异步操作
    private LoadListener loadListener;// 加载Url时监听器
    /**
     * While true, shouldOverrideUrlLoading blocks every navigation whose URL differs from
     * loadedUrl.
     */
    private boolean urlLocked;
    private String loadedUrl;
    private static final Pattern urlPattern = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    /**
     * Set by the hosting activity; setOpenFileChooserCallBack writes into it, so it must be
     * assigned before that call.
     */
    FileChooserChromeClient chromeClient;
    /**
     * The view shown in place of the page while it loads; setWebShown requires it to be non-null.
     */
    View customView;

    public LifeWebView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    public LifeWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LifeWebView(Context context) {
        super(context);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            DownloadRequest downloadRequest = DownloadManager.getInstance(Utils.getContext()).newRequest(url);
            // The callback receives this view's context; its notices appear only while that
            // reference still yields a context that is an Activity.
            downloadRequest.builder.callback = new DownloadCallback(getContext()) {

                @Override
                public final void onStart(int id) {
                    try {
                        if (this.contextRef != null) {
                            Context context = this.contextRef.get();
                            if (context != null && context instanceof Activity) {
                                Activity activity = (Activity) context;
                                String text = LifeWebView.this.getContext().getString(R.string.cyt_download_start);

                                String cancelText = LifeWebView.this.getContext().getString(R.string.cyt_cancel_download);
                                View.OnClickListener cancelListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        try {
                                            DownloadManager.getInstance(Utils.getContext()).cancel(id);
                                        } catch (DownloadException ignored) {
                                        }
                                    }
                                };

                                NotifyBar notifyBar = NotifyBar.make(activity, text);
                                TextView actionView = notifyBar.layout.getActionView();
                                // With an empty cancel label the action button is hidden and
                                // unbound, so the bar becomes a plain message.
                                if (!TextUtils.isEmpty(cancelText)) {
                                    actionView.setVisibility(View.VISIBLE);
                                    actionView.setText(cancelText);
                                    NotifyBarAction nba = new NotifyBarAction(notifyBar, cancelListener);
                                    actionView.setOnClickListener(nba);
                                } else {
                                    actionView.setVisibility(View.GONE);
                                    actionView.setOnClickListener(null);
                                }


                                notifyBar.show();
                            }
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                @Override
                public final void onError(int code) {
                    if (code == DownloadManager.CODE_TASK_EXISTS) {
                        if (this.contextRef != null) {
                            Context context = this.contextRef.get();
                            if (context != null && context instanceof Activity) {
                                Activity activity = (Activity) context;
                                try {
                                    NotifyBar.make(activity, LifeWebView.this.getContext().getString(R.string.cyt_task_exists)).show();
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                        }
                    }
                }

                @Override
                public final void onCancel() {
                    try {
                        if (this.contextRef != null) {
                            Context context = this.contextRef.get();
                            if (context != null && context instanceof Activity) {
                                Activity activity = (Activity) context;
                                NotifyBar.make(activity, LifeWebView.this.getContext().getString(R.string.cyt_download_canceled)).show();
                            }
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                @Override
                public final void onComplete(File file) {
                    try {
                        Uri uri = FileProviderHelper.getUriForFile(file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Utils.getContext().startActivity(intent);
                    } catch (SecurityException | ActivityNotFoundException ignore) {
                    }
                }
            };
            // A request without a URI is dropped without any callback.
            boolean originIsNotNull = downloadRequest.builder.uri != null;
            if (originIsNotNull) {
                // Ids come from a counter shared by all requests, so each task gets a distinct id,
                // which the cancel action later refers to.
                int id = DownloadRequest.idCounter.getAndIncrement();
                DownloadTask.Builder taskBuilder = downloadRequest.builder;

                DownloadTask downloadTask = new DownloadTask(taskBuilder.uri, taskBuilder.directory, taskBuilder.fileName, taskBuilder.callback, taskBuilder.extra, (byte) 0);
                StringBuilder stringBuilder = new StringBuilder();
                // The display name is the builder's file name when set; otherwise it is derived
                // from the URL by NetworkUtils.getFileName, and with neither it stays empty.
                if (!TextUtils.isEmpty(downloadTask.fileName)) {
                    stringBuilder.append(downloadTask.fileName);
                } else if (downloadTask.uri != null) {
                    String fileName = NetworkUtils.getFileName(downloadTask.uri.toString());
                    stringBuilder.append(fileName);
                }

                String name = stringBuilder.toString();
                downloadTask.id = id;
                downloadTask.name = name;
                DownloadWorker downloadWorker = downloadRequest.manager.worker;
                // Queues the task on the worker's handler with message code 1; the task is
                // processed when that handler dispatches the message.
                downloadWorker.handler.sendMessage(downloadWorker.handler.obtainMessage(1, downloadTask));
            }
        } catch (DownloadException ignored) {

        }
    }


    public void setOpenUrlInNewActivity(boolean openUrlInNewActivity) {
        this.openUrlInNewActivity = openUrlInNewActivity;
    }

    /**
     * Receives the title and loading messages; with null, both clients skip all reporting.
     */
    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    public void setOpenFileChooserCallBack(FileChooserCallback fileChooserCallBack) {
        // chromeClient must already be assigned, or this call fails.
        chromeClient.fileChooserCallback = fileChooserCallBack;
    }

    /**
     * Chrome client that denies location requests and forwards page titles to the UI handler.
     */
    public final class FileChooserChromeClient extends WebChromeClient {
        FileChooserCallback fileChooserCallback;

        @Override
        @TargetApi(21)
        public final boolean onShowFileChooser(WebView webview,
                                               ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin,
                                                             GeolocationPermissions.Callback callback) {
            // Every geolocation prompt is answered with a denial, and because retain is false the
            // same origin is asked about again on its next request.
            callback.invoke(origin, false, false);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            // Titles that are empty or contain '.php?' are not reported, so such a title never
            // replaces the one on screen.
            if (!TextUtils.isEmpty(title) && !title.contains(".php?")) {
                if (uiHandler != null) {
                    uiHandler.obtainMessage(65280,
                            title).sendToTarget();
                }
            }
        }

    }

    public interface FileChooserCallback {
    }

    /**
     * Routes navigations to other apps or a new activity, reports page completion and resource
     * loads to the UI handler and syncs cookies.
     */
    final class UrlLoadClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(65281);
                if (view == null) {
                    return;
                }
                String title = view.getTitle();
                if (view != null && !TextUtils.isEmpty(title)
                        && !TextUtils.isEmpty(url)
                        && !url.equals(title)) {
                    if (!(("http://" + title).equals(url) || ("https://" + title)
                            .equals(url))) {
                        if (!title.contains(".php?")) {
                            uiHandler.obtainMessage(65280,
                                    title).sendToTarget();
                        }
                    }
                }
            }
            // Cookies are flushed only when the finished URL has some;
            // CookieSyncManager.getInstance throws IllegalStateException unless createInstance ran
            // earlier, which WebActivity does in onCreate.
            CookieManager cookieManager = CookieManager.getInstance();
            try {
                if (!TextUtils.isEmpty(cookieManager.getCookie(url))) {
                    CookieSyncManager.getInstance().sync();
                }
            } catch (IllegalStateException ignored) {
            }
            // Gives the page input focus after each finished load so key events reach it.
            view.requestFocus();
        }


        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Notifies SslErrorHelper, then falls back to WebViewClient's default handling, which
            // cancels the load.
            SslErrorHelper.onSslError();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 锁定时，拦截所有不是已加载地址的跳转
            if (urlLocked && (url == null ? loadedUrl != null : !url.equals(loadedUrl))) {
                return true;
            }

            boolean res = false;
            if (url.startsWith("sms:")) {
                try {
                    // For 'sms:5550100?body=hi' the prefix is removed and the rest split at '?',
                    // giving address '5550100' and, from 'body=hi', the body 'hi'; the key name is
                    // not checked.
                    String[] parts = url.replace("sms:", "").split("\\?");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    if ((parts != null) && (parts.length > 0)) {
                        myIntent.putExtra("address", parts[0]);
                    }
                    String[] keyValue;
                    if ((parts != null) && (parts.length > 1)) {
                        keyValue = parts[1].split("=");
                    } else {
                        keyValue = null;
                    }
                    if ((keyValue != null) && (keyValue.length > 1)) {
                        myIntent.putExtra("sms_body", keyValue[1]);
                    }
                    myIntent.setType("vnd.android-dir/mms-sms");
                    getContext().startActivity(myIntent);
                } catch (Exception e) {
                }
                // sms and tel links are always consumed, even when no activity could start, so the
                // WebView never tries to load them.
                res = true;
            } else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                res = true;
            } else if (url.startsWith("weixin:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                    res = true;
                } catch (Exception e) {
                }
            } else if (url.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Restricting the parsed intent to browsable activities and clearing its
                    // explicit component and selector keeps a web link from naming a specific
                    // component to start.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    getContext().startActivity(intent);
                    res = true;
                } catch (Exception e) {
                }
            } else if (url.startsWith("android-app:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    getContext().startActivity(intent);
                    res = true;
                } catch (Exception e) {
                }
            }

            if (!res) {
                // A URL outside urlPattern is parsed as an intent and started only when some
                // activity resolves it; an unresolvable one stays with the WebView, while one that
                // fails to parse is swallowed and still reported as handled.
                if (!urlPattern.matcher(url.toLowerCase()).matches()) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        if (getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                            getContext().startActivity(intent);
                            res = true;
                        }
                    } catch (Exception ignored) {
                        res = true;
                    }
                }
            }

            if (!res) {
                // Only navigations whose hit test type is a link or image link are redirected; all
                // others load in place.
                if (openUrlInNewActivity) {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult != null) {
                        int type = hitTestResult.getType();
                        if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), WebActivity.class);
                            // The new activity loads url, takes its title from the page, has
                            // slide-out disabled and uses exit transition 3, which
                            // WebActivity.finish maps to the right-out animation. The cast
                            // requires this view's context to be an Activity.
                            intent.putExtra("life_uri", url)
                                    .putExtra("need_receive_title", true)
                                    .putExtra("life_enable_slide_out", false)
                                    .putExtra("share_from_ad_h5", true)
                                    .putExtra("life_exit_transition_animation", 3)
                            ;
                            ((Activity) getContext()).startActivity(intent);
                            ActivityTransitionUtils.applyTransition(((Activity) getContext()));
                            res = true;
                        }
                    }
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("shouldOverrideUrlLoading.out");
            stringBuilder.append(url).append(",res.").append(res);
            return res;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(65283);
            }
        }
    }

    public interface LoadListener {
    }

    /**
     * loadedUrl is recorded before loading so the lock in shouldOverrideUrlLoading compares
     * against it; any exception from loadUrl is printed and otherwise ignored.
     */
    public final void loadPage(String url) {
        try {
            this.loadedUrl = url;
            loadUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Crossfades between the page and customView: true fades the page in and hides customView,
     * false does the reverse. Calls that repeat the current state do nothing, and a null
     * customView throws IllegalStateException, so the host must assign it before the first call.
     */
    public void setWebShown(boolean isWebShown) {
        if (customView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (webShown != isWebShown) {
            this.webShown = isWebShown;
            if (isWebShown) {
                customView.startAnimation(AnimationUtils
                        .loadAnimation(getContext(), android.R.anim.fade_out));
                startAnimation(AnimationUtils
                        .loadAnimation(getContext(), android.R.anim.fade_in));
                customView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            } else {
                customView.startAnimation(AnimationUtils
                        .loadAnimation(getContext(), android.R.anim.fade_in));
                startAnimation(AnimationUtils
                        .loadAnimation(getContext(), android.R.anim.fade_out));
                customView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
        }
    }
}
