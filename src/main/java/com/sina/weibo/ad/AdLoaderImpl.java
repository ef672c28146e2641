/*
 * Loads an ad for the manager's position id on a worker thread and hands the outcome back through
 * HandlerUtil's handler. load picks a dedicated thread or ThreadPoolManager3, and run prepares a
 * Looper for that thread, starts the request, then loops until the load callback or a failure path
 * quits the Looper. The cache helper's callback wraps its result in a LoadResultTask, which calls
 * onLoadSuccess or onLoadFailed on the manager. Realtime events take the same handler route to
 * notifyEvent.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Looper;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;

public class AdLoaderImpl implements AdLoader.Loadable, Runnable {
    public static String TAG = "AdLoaderImpl";
    /**
     * Only checked for null in run; a null context fails the load before any request is made.
     */
    public Context context;
    /**
     * Null makes every result and event post a no-op, but executeAdRequest still calls getPosId on
     * it.
     */
    public FlashAdLoadManager loadManager;

    public AdLoaderImpl(Context context, FlashAdLoadManager loadManager) {
        this.context = context;
        this.loadManager = loadManager;
    }

    @Override
    public void run() {
        // A reused thread still holds the Looper quit by an earlier load, so the load runs on a
        // fresh thread instead.
        if (Looper.myLooper() != null) {
            new Thread(this, "FlashAdLoad").start();
            return;
        }
        /*优化：将该线程设置为高优先级*/
        if(AdGreyUtils.isFlashAdPreloadThreadOptEnable()){
            // The same grey flag also makes load use a dedicated thread, so raised priority goes
            // with a thread that is discarded afterwards.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }
        WBAdSdk.recordPreloadTimeLog(1);
        AdLaunchLogHelper.recordLog(TAG,"run #####");
        /*在子线程中必须创建Looper*/
        try{
            if(Looper.myLooper() == null){
                // Looper.prepare throws if a Looper already exists, hence the guard; any exception
                // here is swallowed and the load still proceeds.
                Looper.prepare();
            }
        }catch (Exception e){}
        AdLaunchLogHelper.recordLog(TAG,"Looper prepare");
        // Same monitor as the synchronized executeAdRequest; the lock is reentrant, so the nested
        // call does not block.
        synchronized (this){
            if (context == null) {
                postFailure(FlashAdLoadManager.LoadError.INTERNAL_ERROR, "activity was null while forming an ad request.");
                // Quitting before loop starts makes Looper.loop below return at once, so the
                // thread ends after posting the failure.
                Looper.myLooper().quitSafely();
            } else {
                try {
                    executeAdRequest(context);
                } catch (Exception e) {
                    // Any exception from starting the request becomes an INTERNAL_ERROR whose
                    // message carries the exception text.
                    postFailure(FlashAdLoadManager.LoadError.INTERNAL_ERROR, "executeAdRequest:"+e.getMessage());
                    Looper.myLooper().quitSafely();
                }
            }
        }
        // Blocks until quitSafely is called on this thread's Looper (by the load callback, or above
        // on failure), so run does not return and the thread stays occupied until then.
        try{
            if(Looper.myLooper() != null){
                Looper.loop();
            }
        }catch (Exception e){}
        AdLaunchLogHelper.recordLog(TAG,"run ****");
    }

    @Override
    public void signal() {

    }

    @Override
    public void cancel(boolean mayInterrupt) {

    }

    @Override
    public void load() {
        /*开启优化时使用Thread替代线程池*/
        if(AdGreyUtils.isFlashAdPreloadThreadOptEnable()){
            new Thread(this,"FlashAdLoad").start();
        }else {
            // Pool threads can be reused, which is why run checks for an existing Looper first.
            ThreadPoolManager3.getInstance().execute(this);
        }
    }

    private void postFailure(FlashAdLoadManager.LoadError code, String message) {
        if (loadManager != null) {
            // With the flag on, the result jumps ahead of messages already queued on the handler;
            // otherwise it waits its turn.
            if(AdGreyUtils.isAdInfoSelectHandlerOptEnable()){ HandlerUtil.getHandler().postAtFrontOfQueue(new LoadResultTask(code, message));}
            else {HandlerUtil.post(new LoadResultTask(code,message));}
        }
    }

    private void postSuccess(AdInfo adInfo) {
        if (loadManager != null) {
            if(AdGreyUtils.isAdInfoSelectHandlerOptEnable()){ HandlerUtil.getHandler().postAtFrontOfQueue(new LoadResultTask(adInfo));}
            else {HandlerUtil.post(new LoadResultTask(adInfo));}
        }
    }

    private synchronized void executeAdRequest(Context context) {

        AdLoaderFromCacheHelper loader = new AdLoaderFromCacheHelper();

        AdLoaderFromCacheHelper.LoadCallback callback = new AdLoaderFromCacheHelper.LoadCallback() {

            @Override
            public void onLoaded(AdInfo adInfo, FlashAdLoadManager.LoadError errorCode) {
                WBAdSdk.recordPreloadTimeLog(2);
                if (errorCode != null) {
                    postFailure(errorCode, null);
                    // quitSafely acts on the Looper of the thread running the callback; only when
                    // that is the loading thread does run's loop return.
                    Looper.myLooper().quitSafely();
                } else {
                    postSuccess(adInfo);
                    Looper.myLooper().quitSafely();
                }
            }

            @Override
            public void onRealtimeEvent(final FlashAdLoadManager.RealtimeEvent e) {
                if (loadManager != null) {
                    // Events always use plain post, ignoring the front-of-queue flag, so a result
                    // posted at the front can be handled before an earlier event.
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            loadManager.notifyEvent(e);
                        }
                    });
                }
            }
        };

        if (AdGreyUtils.isRealtimeStopEnable()) {
            // The realtime-stop flag chooses between loading all ads and only the cached ad; note
            // the two calls take context and position id in opposite order.
            loader.loadAllAds(context, loadManager.getPosId(), callback);
        } else {
            loader.loadCachedAd(loadManager.getPosId(), context, callback);
        }
    }

    public class LoadResultTask implements Runnable {
        public FlashAdLoadManager.LoadError errorCode;
        public String errorMessage;
        public AdInfo adInfo;

        public LoadResultTask(FlashAdLoadManager.LoadError errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public LoadResultTask(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void run() {
            // adInfo is the only discriminator: the error constructor leaves it null, so any task
            // with null adInfo is reported as a failure.
            if(adInfo != null){
                if (loadManager != null) {
                    loadManager.onLoadSuccess(adInfo);
                }
            }else {
                if (loadManager != null) {
                    loadManager.onLoadFailed(errorCode, errorMessage);
                }
            }
        }

    }
}
