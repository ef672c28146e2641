/*
 * Downloads one ad resource into the ad cache directory on the calling thread and reports start,
 * failure or completion to an optional listener. run() moves the DownloadInfo2 through Ready and
 * Downloading, then to Finish or Fail. It reuses a file already at the URL's cached path,
 * otherwise downloads through NetResourceUtils, which reports back via onComplete, and unzips zip
 * resources afterwards. The info's file name field doubles as the error text: failing steps store
 * their message there, and notifyFailed passes it to the listener.
 */
package com.sina.weibo.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.File;

public class DownloadTask implements Runnable, NetResourceUtils.DownloadCallback {

    public final String TAG = DownloadTask.class.getName();

    public Context context;
    public final String defaultError = "unknown error";
    public DownloadInfo2 downloadInfo;
    public DownloadListener2 listener;

    public DownloadTask(Context context, DownloadInfo2 downloadInfo,
            DownloadListener2 listener) {
        // Only the application context is kept, so the task holds no activity; a null context
        // throws here.
        this.context = context.getApplicationContext();
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    private void notifyDone() {
        if (listener != null) {
            listener.onDownloadDone(downloadInfo);
        }
    }

    private void setState(DownloadState state) {
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setState(state);
    }

    /**
     * NetResourceUtils calls this when a download ends. It records the downloaded size and, on
     * success, lets the info parse the response headers; on failure it stores msg, or "unknown
     * error" when msg is empty, in the file name field for notifyFailed to report.
     */
    @Override
    public synchronized void onComplete(boolean isSuccess, String msg, long downLoadSize, HttpResult2 httpResult) {
        if (null == downloadInfo) {
            return;
        }

        LogUtils.debug(TAG + "->NetUtil回调downNewFile->是否下载成功:" + isSuccess
                + "->resUrl:" + downloadInfo.getUrl());
        downloadInfo.setDownloadedSize(downLoadSize);

        if (isSuccess) {
            downloadInfo.parseResponseHeaders(httpResult);
        } else {
            downloadInfo.setFileName(TextUtils.isEmpty(msg) ? defaultError
                    : msg);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @SuppressLint("WrongConstant")
    @Override
    public void run() {
        // Holding this monitor keeps run() and onComplete from changing downloadInfo at the same
        // time.
        synchronized (this) {
            try {
                // With no context or no info the listener is told of failure at once and no state
                // is set.
                if (null == context || null == downloadInfo) {
                    notifyFailed();
                    return;
                }
                String downloadUrl = downloadInfo.getUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    downloadInfo.setFileName("downloadUrl is null");
                    setState(DownloadState.Fail);
                    notifyFailed();
                    return;
                }

                setState(DownloadState.Ready);

                // The cache directory is created before any download so the resource has somewhere
                // to be written.
                File adDir = new File(AdUtil.getAdCachePath());
                if (!adDir.exists()) {
                    adDir.mkdirs();
                }

                if (listener != null) {
                    listener.onDownloadStart(downloadInfo);
                }
                Bundle extras = null;
                // A partial download passes its range to NetResourceUtils as a "Range" entry in
                // the extras.
                if (downloadInfo.hasDownloadRange()) {
                    extras = new Bundle();
                    extras.putString("Range",
                            downloadInfo.getDownloadRange());
                }
                setState(DownloadState.Downloading);
                LogUtils.debug(TAG + "->当前线程:" + Thread.currentThread()
                        + "->开始下载文件:" + downloadUrl);
                // 是否已经缓存过
                String path = AdUtil
                        .getAdMd5Path(downloadUrl);
                // A cached file ends the task early. A non-zip resource finishes at once. A zip
                // finishes early only if its path is already the unzipped directory; otherwise it
                // is downloaded and unzipped again.
                if (!TextUtils.isEmpty(path)) {
                    if (new File(path).exists()) {
                        LogUtils.debug(TAG
                                + "->要下载的文件已经存在:" + downloadUrl);
                        
                        // 非zip文件直接返回完成
                        if(FileUtils2.isZipUrl(downloadUrl)){
                            // zip文件判断是否是否有真实的文件
                            if(new File(path).isDirectory()){
                                setState(DownloadState.Finish);
                                notifyDone();
                                return;
                            }
                        }else{
                            setState(DownloadState.Finish);
                            notifyDone();
                            return;
                        }
                    }
                }

                // 开始下载
                boolean flag = NetResourceUtils.downloadIfMissingWithExtras(context, downloadUrl, extras, this);

                if (flag) {
                    // 下载成功
                    if (FileUtils2.isZipUrl(downloadUrl)) {
                        LogUtils.debug(TAG
                                + "->开始解压zip文件->" + downloadUrl);
                        // For a zip URL a successful download counts only if AdUtil.unzipAdFile
                        // also succeeds; a failed unzip sets the error text reported by
                        // notifyFailed.
                        flag = flag && AdUtil
                                .unzipAdFile(downloadUrl);
                        if (!flag) {
                            downloadInfo
                            .setFileName("download res unzip fail");
                        }
                        LogUtils.debug(TAG
                                + "->是否解压成功->" + flag);

                    }
                }
                if (flag) {
                    setState(DownloadState.Finish);
                    notifyDone();
                } else {
                    setState(DownloadState.Fail);
                    notifyFailed();
                }

            } catch (Exception e) {
                // Any exception ends in Fail, with the exception's toString() as the error text.
                LogUtils.error(e);
                setState(DownloadState.Fail);
                downloadInfo.setFileName(e.toString());
                notifyFailed();
            }
        }
    }

    /**
     * The message is the info's file name, which on failure holds the error text set by the
     * failing step, or "downloadInfo is null" when there is no info.
     */
    private void notifyFailed() {
        if (listener != null) {
            listener.onDownloadFail(
                    downloadInfo,
                    downloadInfo != null ? downloadInfo
                            .getFileName() : "downloadInfo is null");
        }
    }

    public interface DownloadListener2 {
        void onDownloadStart(DownloadInfo2 app);

        void onDownloadFail(DownloadInfo2 app, String msg);

        void onDownloadDone(DownloadInfo2 app);
    }

    /**
     * This task sets every state except Pending, ending in Finish or Fail.
     */
    public enum DownloadState {
        Pending, Ready, Downloading, Finish, Fail;
    }
}
