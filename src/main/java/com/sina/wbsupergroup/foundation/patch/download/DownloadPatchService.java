/*
 * Downloads one hot-patch file described by a PatchTaskInfo, checks it against the task's
 * signature, and reports the outcome to the tracker from PatchDownloadManager. Start intents carry
 * the task under the "data" extra and an optional "force" flag, and are queued to onHandleIntent,
 * which runs downloadPatch while holding a lock. An intent carrying "EXTRA_STOP_ITEM" is handled
 * at once in onStart and never queued. The static downloading flag and the listener field are
 * shared by the worker path and the cancel path, so a cancel reaches only the listener built by
 * the latest download.
 */
package com.sina.wbsupergroup.foundation.patch.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.download.DownloadListener;
import com.sina.wbsupergroup.sdk.utils.DebugConfig;
import com.sina.weibo.sdk.a.e;
import com.sina.weibo.wcff.network.DownloadClient;
import com.sina.weibo.wcff.network.request.builder.DownloadRequestBuilder;
import com.sina.weibo.wcff.service.ServiceRegistry;
import com.sina.weibo.wcff.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadPatchService extends IntentService {

    private final static String TAG = "DownloadPatchService";
    /**
     * Taken with tryLock around downloadPatch, so a caller that finds it held drops its intent
     * instead of waiting.
     */
    private Lock lock = new ReentrantLock();

    public DownloadPatchService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            String stopItem = intent.getStringExtra("EXTRA_STOP_ITEM");
            if (!TextUtils.isEmpty(stopItem)) {
                cancelDownload(stopItem);
                return;
            }
        }

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the cancel flag only when a listener exists and its task signature equals the given
     * one; a null listener, a null task signature or a mismatch leaves the download untouched. The
     * flag is read at the listener's next onProgressChanged call, which then throws.
     */
    private void cancelDownload(String signature) {
        if (listener == null) {
            return;
        }

        String itemSign = listener.getSignature();
        if(itemSign == null || !itemSign.equals(signature)) {
            return;
        }
        listener.cancel();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!lock.tryLock()) {
            e.a(TAG, "couldn't get the lock");
            return;
        }

        // The intent must carry extras holding a PatchTaskInfo under "data", rebuilt through
        // PatchTaskInfo.CREATOR; a missing "force" extra reads as false.
        PatchTaskInfo taskInfo = intent.getExtras().getParcelable("data");
        boolean forceDownload = intent.getBooleanExtra("force", false);
        downloadPatch(taskInfo, forceDownload);
        lock.unlock();
    }

    /**
     * Static, so it reflects work by any instance of the service; downloadPatch sets it on entry
     * and clears it before each of its returns.
     */
    private static boolean downloading = false;
    private PatchDownloadListener listener;

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Steps run in order: reject save names that could leave the save directory, skip when a
     * non-empty file already exists, create an empty placeholder, honor wifi-only unless forced,
     * download, verify, then report. Exits before the download never call the tracker.
     */
    private void downloadPatch(PatchTaskInfo info, boolean forceDownload) {
        downloading = true;

        if (!isSaveNameWithinDir(info)) {
            e.a(TAG, "unexpected save name " + info.toString());
            downloading = false;
            return;
        }

        if (isPatchExists(info)) {
            e.a(TAG, info.toString() + "exist");
            downloading = false;
            return;
        }

        // The placeholder is created before the wifi check, so a wifi-only skip leaves an empty
        // file; isPatchExists treats zero length as absent, so the next attempt still downloads.
        createSaveFile(info);

        if (info.isWifiOnly() && !NetUtils.isWifi(this) && !forceDownload) {
            e.a(TAG, "wifi only! " + info.toString());
            downloading = false;
            return;
        }

        PatchDownloadTracker tracker = PatchDownloadManager.getInstance().getTracker();
        listener = new PatchDownloadListener(info);
        try {
            String filePath = info.getSaveDir() + info.getSaveName();
            e.a(TAG, "filePath = " + filePath);
            DownloadClient download = ServiceRegistry.getInstance().get(DownloadClient.class);
            // The call blocks until done: reaching the next line means nothing was thrown, and
            // that alone marks the listener completed. Any Throwable goes to onFail and leaves
            // completed false.
            download.download(new DownloadRequestBuilder().setUrl(info.getUrl()).build(), filePath);
            listener.onComplete(null);
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onFail(e);
        }

        boolean result = listener.isCompleted();
        if (result) {
            // A completed download still counts as failed unless PatchVerifier accepts the file at
            // this path against the task's signature.
            result = PatchVerifier.verify(info.getSaveDir() + info.getSaveName(), info.getSignature());
            e.a(TAG, "verify: " + result + " task url = " + info.getUrl());
            // 调试开关，用于控制是否走签名
            if (DebugConfig.skipPatchVerify) {
                result = true;
            }

            // Only a verified file, or one whose check was skipped, is marked successful; every
            // other outcome falls through to discardFile and the file is deleted.
            if (result) {
                tracker.markSuccess(info);
            }
        }

        if (!result) {
            discardFile(info);
        }

        // Reached with the final result whether the download failed, verification failed, or both
        // succeeded.
        tracker.onFinished(info, result);
        downloading = false;
    }

    /**
     * Tracks one task: forwards progress to the tracker, exposes the task signature for cancel
     * matching, and records whether the download completed.
     */
    class PatchDownloadListener implements DownloadListener {

        private boolean cancelled = false;
        private boolean completed = false;
        private PatchTaskInfo taskInfo;
        private final PatchDownloadTracker downloader;

        public PatchDownloadListener(PatchTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
            downloader = PatchDownloadManager.getInstance().getTracker();

        }

        public void cancel() {
            cancelled = true;
        }

        public String getSignature() {
            return taskInfo.getSignature();
        }

        @Override
        public void onStart(Object data) {
            e.a(TAG, "download start ===================== /n " + taskInfo.getUrl() + " start " + taskInfo.toString());
        }

        @Override
        public void onProgressChanged(float progress) {
            e.a("TAG_PluginDownloadProgressed", " onProgressChanged " + taskInfo.toString() + "progress: " + progress);
            downloader.updateProgress(taskInfo, progress);
            if (cancelled) {
                // Cancellation works by throwing from the progress callback, after the progress
                // for this step has been reported.
                throw new RuntimeException("cancel by user");
            }
        }

        @Override
        public void onComplete(Object data) {
            e.a(TAG, " onComplete  ===================== /n verify: " + taskInfo.toString());
            completed = true;
        }

        @Override
        public void onFail(Object error) {
            e.a(TAG, " onFail  ===================== /n" + taskInfo.toString());
            if (error instanceof Exception) {
                e.a(TAG, " onFail  ===================== /n" + ((Exception) error).getMessage());
            }
            // Leaves completed false even if onComplete ran earlier.
            completed = false;
        }

        public boolean isCompleted() {
            return completed;
        }
    }

    /**
     * Rejects any name containing '/' or the platform separator, keeping the file inside
     * getSaveDir(); "patch_abc_7.jar" passes while "../x.jar" fails.
     */
    private boolean isSaveNameWithinDir(PatchTaskInfo task) {
        String name = task.getSaveName();
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    private boolean isPatchExists(PatchTaskInfo task) {
        File file = new File(task.getSaveDir(), task.getSaveName());
        // A zero-length file, such as the placeholder from createSaveFile, does not count as an
        // existing patch.
        return file.exists() && !(file.length() == 0);
    }

    private void createSaveFile(PatchTaskInfo task) {
        File file = new File(task.getSaveDir(), task.getSaveName());
        if (!file.exists()) {
            try {
                // A creation failure is only printed; the download is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void discardFile(PatchTaskInfo task) {
        File file = new File(task.getSaveDir(), task.getSaveName());
        file.delete();
    }

}
