/*
 * Downloads the asset files of one ad creative in parallel and reports once every accepted
 * download has ended. startDownloads wraps each DownloadInfo2 in a DownloadTask on a shared pool,
 * with this object as its DownloadListener2. onDownloadDone and onDownloadFail both route through
 * markTaskFinished into checkAllFinished, which calls the listener. startDownloads and every
 * listener method lock this instance, so the three task lists and the callback change under one
 * monitor.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdDownloadManager implements DownloadTask.DownloadListener2 {

    public DownloadResultListener callback;
    public final String logTag = AdDownloadManager.class.getName();

    public interface DownloadResultListener {

        void onCreativesReady(String posId, AdCreative creative, List<DownloadInfo2> failedTasks);

        void onCreativesEmpty(String posId, AdCreative creative, List<DownloadInfo2> successTasks);

    }

    public Context context = null;
    /**
     * allTasks holds every task accepted by submitTask. successTasks and failedTasks split the
     * ended tasks by DownloadInfo2.isFinished. The batch counts as ended when the two split sizes
     * add up to allTasks.size().
     */
    public CopyOnWriteArrayList<DownloadInfo2> allTasks = null;
    public CopyOnWriteArrayList<DownloadInfo2> successTasks = null;
    public CopyOnWriteArrayList<DownloadInfo2> failedTasks = null;

    /**
     * creativeId is copied from creative in the constructor and stays null when creative is null.
     * A null creativeId makes onDownloadStart skip its range check.
     */
    public volatile String creativeId;
    public volatile String posId;
    public volatile AdCreative creative;

    public AdDownloadManager(Context context,String posId,AdCreative creative)
    {
        this.posId = posId;
        this.creative = creative;
        if (creative!=null)
            this.creativeId = creative.getCreativeId();

        init(context);
    }

    private void init(Context context) {
        this.context = context.getApplicationContext();
        allTasks = new CopyOnWriteArrayList<>();
        successTasks = new CopyOnWriteArrayList<>();
        failedTasks = new CopyOnWriteArrayList<>();

    }

    public final static int THREAD_COUNT = 3;

    public static ThreadPoolExecutor executor=null;

    public static synchronized ThreadPoolExecutor getExecutor()
    {
        // The pool is rebuilt when it is missing or shut down. It is static, so all managers share
        // its three threads and its unbounded FIFO queue; allowCoreThreadTimeOut lets idle threads
        // end after 60 seconds.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private synchronized boolean submitTask(DownloadInfo2 task)
    {
        try {
            if (task == null || TextUtils.isEmpty(task.getUrl())) {
                return false;
            }

            // Duplicates are found with DownloadInfo2.equals. A duplicate is refused and, in
            // startDownloads, stops the rest of the batch.
            boolean isContain = allTasks.contains(task);
            if (isContain) {
                return false;
            }

            allTasks.add(task);

            DownloadTask downloadTask = new DownloadTask(context, task, this);

            getExecutor().submit(downloadTask);
            return true;
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return false;
    }

    public synchronized void markTaskFinished(DownloadInfo2 task)
    {
       try {
          try {
              if (task != null) {
                  // Tasks are sorted by isFinished, not by which callback arrived, so a task
                  // passed in from onDownloadFail that is marked finished still counts as a
                  // success.
                  if (task.isFinished())
                      successTasks.add(task);
                  else
                      failedTasks.add(task);
              }
          } catch (Exception e) {
              LogUtils.error(e);
          }
      }finally {
            checkAllFinished();
        }
    }

   public synchronized boolean startDownloads(List<DownloadInfo2> tasks,DownloadResultListener listener) {

        if (CollectionUtils.isEmpty(tasks))
            return false;

       this.callback = listener;

       // Once a submit returns false, every later task is skipped and the result is false.
       // Example: for [A, B with an empty url, C], A is queued, B is refused, C is never tried,
       // and the listener fires once A alone has ended. This method holds the lock, so a listener
       // call made during the loop waits until allTasks is complete.
       boolean hasTasks = true;
        for (DownloadInfo2 task : tasks) {
            if (!hasTasks) {
                continue;
            }
            hasTasks = submitTask(task);
        }

        return hasTasks;
    }

    @Override
    public synchronized void onDownloadDone(final DownloadInfo2 task) {

       if (task!=null) {
           LogUtils.debug(logTag + "->下载成功->onDownloadSuccess:" + task.getUrl());
           try {
               if (creative!=null) {

                   // For ranged downloads, a ContentInfo is built from the task's mime type,
                   // content length and total size only when the creative has none. An existing
                   // ContentInfo is kept and set back unchanged.
                   if (task.hasDownloadRange()) {
                       AdCreative.ContentInfo contentInfo = creative.getContentInfo();
                       if (contentInfo == null) {
                           contentInfo = new AdCreative.ContentInfo(task.getMimeType(), task.getContentLength(), task.getTotalSize());
                       }
                       creative.setContentInfo(contentInfo);

                       if (creative.hasDetailData() && "video".equals(task.getSavePath())) {//支持联动广告
                           boolean manual_copy_result = WBAdSdk.copyZoomAdCache2Video(creative);
                           LogUtils.debug(logTag + "->onDownloadSuccess->尝试复制联动广告数据到视频组目录:" + manual_copy_result);
                       }

                   }

                   // The dash branch needs the grey switch, detail data, a "dash" save path and
                   // local dash info for the url. When the copy yields a path, it becomes the
                   // ContentInfo's dash config, which AdInfoConverter.fillCreativeInfo later
                   // copies into the AdInfo.
                   if (AdGreyUtils.isZoomAdSupportDash()) {
                       if (creative.hasDetailData() && "dash".equals(task.getSavePath())) {

                           if (AdUtil.getLocalZoomAdDashInfo(task.getUrl())!=null) {
                               //将Dash数据复制到本地视频组播放,并重置广告下载缓存的数据模型
                               String dashVideoPath = WBAdSdk.copyZoomAdDashCache2Video(creative);
                               if (!TextUtils.isEmpty(dashVideoPath)) {
                                   AdCreative.ContentInfo contentInfo=creative.getContentInfo();
                                   if (contentInfo==null) {
                                       contentInfo = new AdCreative.ContentInfo("",0,0);
                                   }
                                   contentInfo.setDashConfig(dashVideoPath);
                                   creative.setContentInfo(contentInfo);
                               } else {
                                   dashVideoPath = "";
                               }

                               LogUtils.debug(logTag + "->onDownloadSuccess->尝试复制联动广告Dash数据到视频组目录:" + !TextUtils.isEmpty(dashVideoPath)+"->dashConfig:"+dashVideoPath);

                           }
                       }
                   }
               }
           }catch (Exception e)
           {
               LogUtils.error(e);
           }
       }

        // This call sits outside the try, so a done callback reaches the completion check even
        // when the steps above threw.
        markTaskFinished(task);
    }

    /**
     * 检查是否所有下载任务完成
     */
    private synchronized void checkAllFinished()
    {
        try {
            if ((successTasks.size() + failedTasks.size()) == allTasks.size()) {
                LogUtils.debug(logTag + "->checkAllTaskIsFinish->该创意素材列表下载结束->creativeId:" + creativeId);

                if (callback != null) {
                    // Any failure leads to onCreativesReady with the failed list. Only a batch
                    // with no failures leads to onCreativesEmpty with the success list.
                    if (!CollectionUtils.isEmpty(failedTasks)) {
                        callback.onCreativesReady(posId, creative, failedTasks);
                    } else {
                        callback.onCreativesEmpty(posId, creative, successTasks);
                    }
                }
            }
        }catch (Exception e)
        {
            LogUtils.error(e);
        }
    }
    @Override
    public synchronized void onDownloadStart(DownloadInfo2 task) {
        if (context == null || task == null || TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(creativeId) || creative==null) {
            return;
        }

        if (task.hasDownloadRange()) {
            CreativeCacheManager cacheMgr = CreativeCacheManager.getInstance(context);
            String localDownloadRange = cacheMgr.getDownloadRange(creativeId);//本地下载范围
            //本地存储数据与当前终端下载范围不吻合，则清空当前素材数据
            if (!task.getDownloadRange().equals(localDownloadRange)) {
                FileUtils2.deletePath(AdUtil.getAdMd5Path(task.getUrl()));
            }
        }
    }

    @Override
    public synchronized void onDownloadFail(DownloadInfo2 task, String reason) {
        if (task != null) {
                LogUtils.error(logTag + "->onDownloadFail:" + task.getUrl() + "->error:" + reason);
                Bundle params = new Bundle();
                String adId = creative!=null ? creative.getAdId() : "";
                params.putString("adid", nullToEmpty(adId));
                params.putString("posid", nullToEmpty(posId));
                params.putString("creative_id", nullToEmpty(creativeId));
                params.putString("url", task.getUrl());
                params.putString("is_ok", "0");
                params.putString("msg", reason);
                // The "duration" key carries the downloaded size, and only when it is above zero.
                if (task.getDownloadedSize()>0) {
                    params.putString("duration", task.getDownloadedSize() + "");
                }
                AdTrackLogger.trackAdNetCache(params);
        }
        // This call is outside the null check, so even a null task triggers the completion check.
        markTaskFinished(task);
    }

    private String nullToEmpty(String val) {
        return TextUtils.isEmpty(val) ? "" : val;
    }
}
