/*
 * Sends one tracking record over HTTP as a Runnable and reports the outcome through
 * TrackSendCallback. run hands the record to AdTrackSenderImpl for a delayed retry when offline.
 * It returns early for a null record or an empty track URL, and signs URLs that begin with the
 * exposure endpoints. Expired records report onExpired without sending. Otherwise a POST method,
 * in any case, is posted and anything else uses GET; both paths treat 1xx–3xx as success and other
 * codes as failure.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.LogUtils;

public class ExposureSender implements Runnable {

    public static final String EXPOSURE_URL_HTTP = "http://expo.tracker.example/real_expo";

    public static final String EXPOSURE_URL_HTTPS = "https://expo.tracker.example/real_expo";

    public TrackRecord request;

    public TrackSendCallback callback;

    public Context context;

    public ExposureSender(Context context, TrackRecord exposureEvent, TrackSendCallback callback) {
        this.request = exposureEvent;
        this.callback = callback;
        // The application context is kept so a queued runnable does not hold an Activity; a null
        // context throws here.
        this.context = context.getApplicationContext();
    }

    private void sendByGet(String url) {
        AdHttpClient httpResult;
        httpResult = AdRequestUtil.requestAdClient(context, url, SystemProxyHelper.getSystemProxy(context), request);
        // A null client result reaches neither callback method.
        if (httpResult != null) {
            int statusCode = httpResult.getStatusCode();
            // -1 is treated as a failure, with the response text passed as the status argument.
            if (statusCode == -1) {
                notifyFailure(httpResult.getResponse(), null);
                return;
            }
            // Integer division picks the status class: 204 / 100 = 2 is success, 404 / 100 = 4 is
            // failure.
            switch (statusCode / 100) {
                case 1:
                case 2:
                case 3:
                    notifySuccessWithBody(httpResult.getResponse(), null);
                    return;
                default:
                    notifyFailure(httpResult.getResponse(), null);
                    return;
            }
        }
    }

    private void sendByPost(String url) {
        Bundle bundle = new Bundle();
        // The body is attached only when non-empty, encoded with the platform default charset.
        if (!TextUtils.isEmpty(request.getRequestBody())) {
            bundle.putByteArray("request_body", request.getRequestBody().getBytes());
        }
        bundle.putShort("entity_type", (short) 6);

        HttpResult2 result = null;
        try {
            result = AdRequestUtil.postAdRequest(context, url, bundle);
            if (result == null) {
                notifyFailure("http result is null !!!", null);
            } else {
                int statusCode = result.getStatusCode();
                // A non-positive code with no error object reaches neither callback.
                if (statusCode > 0) {
                    handleResponseCode(statusCode, result.getBodyText());
                } else {
                    Exception e = result.error;
                    if (null != e) {
                        notifyFailure(e.getMessage(), null);
                    }
                }
            }
        } catch (Exception e) {
            notifyFailure(e.getMessage(), null);
            LogUtils.error(e);
        }
    }

    @Override
    public void run() {
        // When offline the record goes back for a delayed send with 60, and this run ends without
        // a callback.
        if (!DeviceInfo2.isNetworkConnected(context)) {
            AdTrackSenderImpl.getInstance(context).sendDelayed(request, 60);
            return;
        }
        if (request == null) {
            return;
        }
        try {
            String url = request.getTrackUrl();
            if (TextUtils.isEmpty(request.getTrackUrl())) {
                return;
            }
            // Only URLs starting with these endpoints are signed; an empty signature leaves the
            // unsigned URL in place.
            if (url.startsWith(EXPOSURE_URL_HTTP) || url.startsWith(EXPOSURE_URL_HTTPS)) {
                String signedUrl = UrlSigner.buildSignedUrl(url);
                if (!TextUtils.isEmpty(signedUrl)) {
                    url = signedUrl;
                }
            }

            // An expired record is never sent; the callback gets onExpired instead.
            if (request.isExpired()) {
                this.notifySuccess();
            } else {
                LogUtils.debug("send_work retry=" + request.getFailedCount() + " " + request.getTrackUrl());
                if ("POST".equalsIgnoreCase(request.getRequestMethod())) {// post
                    sendByPost(url);
                } else {//get
                    sendByGet(url);
                }
            }
        } catch (Exception e) {
            // An exception here is only printed; neither callback runs.
            e.printStackTrace();
        }

    }

    private void handleResponseCode(int statusCode, String detailInfo) {
        // Example: 302 gives 302 / 100 = 3, so onSuccess gets "302" and the body text.
        switch (statusCode / 100) {
            case 1:
            case 2:
            case 3:
                notifySuccessWithBody(String.valueOf(statusCode), detailInfo);
                break;
            default:
                notifyFailure(String.valueOf(statusCode), detailInfo);
                break;
        }
    }

    private void notifyFailure(String status, String detailInfo) {
        if (callback != null) {
            callback.onFailure(status, detailInfo);
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onExpired();
        }
    }

    private void notifySuccessWithBody(String status, String detailInfo) {
        if (callback != null) {
            callback.onSuccess(status, detailInfo);
        }
    }

}
