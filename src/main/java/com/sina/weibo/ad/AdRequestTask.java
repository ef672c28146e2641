/*
 * Loads an ad for one view from the local cache on a pool thread and reports the outcome back to
 * that view. load() submits the task to ThreadPoolManager3. run() checks the view's context and
 * asks AdLoaderFromCacheHelper for the cached ad. It ends either with the ad passed to onAdLoaded
 * and a ReadyNotifier, or with onAdLoaded(null) and an ErrorNotifier. Both notifiers are posted
 * through HandlerUtil and read the shared errorCode and errorMessage fields when they run.
 */
package com.sina.weibo.ad;

import android.content.Context;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;

public class AdRequestTask implements AdLoader.Loadable, Runnable {

    public AdViewBase adView;
    public AdRequest.ErrorCode errorCode = null;
    public String errorMessage;

    public AdRequestTask(AdHost adView) {
        // The cast means the host must be an AdViewBase; any other AdHost fails here with
        // ClassCastException.
        this.adView = (AdViewBase) adView;
        this.errorCode = null;
        this.errorMessage = null;
    }

    @Override
    public void load() {
        ThreadPoolManager3.getInstance().execute(this);
    }

    @Override
    public void cancel(boolean mayInterrupt) {

    }

    @Override
    synchronized public final void signal() {
        this.notify();
    }

    @Override
    public synchronized void run() {
        Context context = adView.getContext();

        if (context == null) {
            onRequestFailed(AdRequest.ErrorCode.INTERNAL_ERROR, "activity was null while forming an ad request.");
        } else {
            try {
                // Any exception from the cache lookup becomes INTERNAL_ERROR with its message
                // prefixed by "executeAdRequest:"; a null message shows as
                // "executeAdRequest:null".
                executeAdRequest(context);
            } catch (Exception ex) {
                onRequestFailed(AdRequest.ErrorCode.INTERNAL_ERROR, "executeAdRequest:" + ex.getMessage());
            }
        }
    }

    private synchronized void executeAdRequest(Context context) {
        final AdLoaderFromCacheHelper helper = new AdLoaderFromCacheHelper();
        helper.loadCachedAdWithError(adView.getPosId(), context,
                new AdLoaderFromCacheHelper.ErrorCallback() {
                    @Override
                    public void onError(AdRequest.ErrorCode code) {
                        errorCode = code;
                        // A non-null code from the helper is a failure; only a null code counts as
                        // success and lets the cached ad through.
                        if (errorCode != null) {
                            onRequestFailed(errorCode, null);
                            return;
                        }

                        adView.onAdLoaded(helper.getCachedAd());
                        HandlerUtil.post(new ReadyNotifier());
                    }
                });
    }

    private final synchronized void onRequestFailed(final AdRequest.ErrorCode errorCode, final String message) {
        this.errorCode = errorCode;
        errorMessage = message;
        adView.onAdLoaded((AdInfo) null);
        HandlerUtil.post(new ErrorNotifier());
    }

    public class ErrorNotifier implements Runnable {

        @Override
        public void run() {
            adView.onAdError(errorCode, errorMessage);
        }

    }

    public class ReadyNotifier implements Runnable {

        @Override
        public void run() {
            adView.onResume();
        }

    }

}
