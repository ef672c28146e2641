/*
 * Records one playback session's log by turning each event into a LogTask and queueing it on the
 * recorder's own executor. submitLogTask is the only path: it attaches the recorder, reports the
 * task to monitors chosen by the creation type, then queues it. Construction registers the session
 * for scene FPS sampling. end should run before either recordOnPlaybackEnd overload, since both
 * copy endTime, which is 0 until then. ExtraSessionInfo holds per-session flags that end drops.
 */
package com.sina.weibo.player.logger2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.logger2.model.SceneFps;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.task.CreateVideoLogTask;
import com.sina.weibo.player.logger2.task.RecordOnPlaybackEndTask;
import com.sina.weibo.player.logger2.task.RecordPlayerNativeLogTask;
import com.sina.weibo.player.logger2.task.RecordVideoSceneFpsTask;
import com.sina.weibo.player.logger2.task.UploadVideoLogTask;
import com.sina.weibo.player.logger2.util.CpuUsageSampler;
import com.sina.weibo.player.logger2.util.VideoPlaySceneDetector;
import com.sina.weibo.player.logger2.util.VideoSceneFpsRecorder;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import tv.danmaku.ijk.media.player.WeiboMediaFirstFrameTraceInfo;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpStatusStatistics;

/**
 * 用于视频播放过程的事件记录，每个记录会话在单线程中依次执行日志任务
 */
public final class VideoLogRecorder {

    private static final String TAG = "VideoLogRecorder";

    /**
     * 0 until end() runs, and copied by value into each RecordOnPlaybackEndTask.
     */
    private long endTime;

    private final LogSession session;

    /**
     * Set before the creation task is queued, so hasLogCreated returns true even while that task
     * is still pending.
     */
    private boolean logCreated;

    private CpuUsageSampler mCpuSampler = new CpuUsageSampler();
    private final Executor mExecutor;
    private final String mExecutorName;

    VideoPlayLog mLogEntity;

    /**
     * Set to null by end(), after which getExtraSessionInfo returns null.
     */
    private ExtraSessionInfo mExtraInfo;

    /**
     * Creation type, which notifyOnTaskSubmit uses to look up a dedicated task monitor.
     */
    String type;
    long createTime;

    VideoLogRecorder(@NonNull LogSession session, String createType) {
        this.session = session;
        this.type = createType;
        this.createTime = System.currentTimeMillis();
        this.mExtraInfo = new ExtraSessionInfo();
        // The executor name is the prefix plus this object's hash code in hex, and it also serves
        // as the verbose log tag for queued tasks. The session added below is removed again in
        // end().
        this.mExecutorName = "VideoLogRecorder_" + Integer.toHexString(this.hashCode());
        this.mExecutor = ThreadPoolManager.newSingleThreadPool(mExecutorName);

        VideoSceneFpsRecorder.getInstance().addSession(session.ID);
    }

    private void notifyOnTaskSubmit(@NonNull final LogTask task) {
        // The label is the task's name, or its class's simple name when that is empty. An
        // anonymous task class has an empty simple name, so such a task gets no verbose line. A
        // monitor found for this type receives the task alone; only when none is found is each
        // non-null global monitor told.
        String taskLabel = TextUtils.isEmpty(task.name) ? task.getClass().getSimpleName() : task.name;
        if (TextUtils.isEmpty(taskLabel)) {
            taskLabel = null;
        }
        if (!TextUtils.isEmpty(taskLabel)) {
            VLogger.v(mExecutorName, taskLabel);
        }

        LogTask.TaskMonitor monitor = WBPlayerSDK.loggerConfig().findMonitor(this.type);
        if (monitor != null) {
            monitor.onTaskSubmit(task);
        } else {
            List<LogTask.TaskMonitor> monitors = WBPlayerSDK.loggerConfig().getTaskMonitors();
            if (monitors != null) {
                for (LogTask.TaskMonitor taskMonitor : monitors) {
                    if (taskMonitor != null) {
                        taskMonitor.onTaskSubmit(task);
                    }
                }
            }
        }
    }

    void createVideoLog(final VideoSource source, final int restrictNetType, final boolean isReportPlayType) {
        logCreated = true;
        // The scene is detected now, on the caller's thread, not when the task runs.
        final String sceneType = VideoPlaySceneDetector.detect();
        submitLogTask(new CreateVideoLogTask(source, createTime, this.session.ID, sceneType, restrictNetType, isReportPlayType));
    }

    boolean hasLogCreated() {
        return logCreated;
    }

    void end() {
        endTime = System.currentTimeMillis();

        if (mExtraInfo != null) {
            mExtraInfo.clear();
            mExtraInfo = null;
        }

        // Removing the session stops further FPS samples for it. The samples gathered so far are
        // queued only when there is at least one.
        List<SceneFps.Sample> fpsSamples = VideoSceneFpsRecorder.getInstance().removeSession(this.session.ID);
        if (fpsSamples != null && !fpsSamples.isEmpty()) {
            submitLogTask(new RecordVideoSceneFpsTask(fpsSamples));
        }
    }

    /**
     * 记录播放器播放结束信息
     *
     * @param submitPlayCost  是否在播放器线程中采集播放器native日志
     * @param isEndOfPlayback 调用处是否刚播放结束
     */
    void recordOnPlaybackEnd(final WBMediaPlayer player, final boolean submitPlayCost, final boolean isEndOfPlayback) {
        if (player == null) {
            return;
        }

        // All player state is read here on the caller's thread, because the queued task runs
        // later. A volume of exactly 0 is passed on as the muted flag.
        final VideoSource source = player.getDataSource();
        final int position = player.getCurrentPosition();
        final int duration = player.getDuration();
        final String sceneType = VideoPlaySceneDetector.detect();
        final float volume = player.getVolume();
        final int loopCount = player.getLoopCount();
        final List dashSource = player.getExtraInfo("dash_switch_info", List.class);

        // 记录视频信息
        final RecordOnPlaybackEndTask task = new RecordOnPlaybackEndTask(source, position, duration, loopCount, dashSource, sceneType, volume == 0, this.endTime, isEndOfPlayback);
        submitLogTask(task);
        if (submitPlayCost) {
            // Native logs are read on the player's own thread, with trace index 0 stored as audio
            // and 1 as video. The upload is queued inside this runnable, after the native task, so
            // it runs after it. When submitPlayCost is false, no upload is queued even at the end
            // of playback.
            player.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        final Map<String, Object> logs = player.getPlayLog();
                        PlayerPropertyResolverCompat propertyResolver = player.getPropertyResolver();
                        WeiboMediaPlayerHttpStatusStatistics httpStatusStatistics = null;
                        WeiboMediaFirstFrameTraceInfo firstAudioTraceInfo = null;
                        WeiboMediaFirstFrameTraceInfo firstVideoTraceInfo = null;
                        if (propertyResolver != null) {
                            httpStatusStatistics = propertyResolver.getPlayerHttpStatusStatistics();
                            firstAudioTraceInfo = propertyResolver.getFirstFrameTraceInfo(0);
                            firstVideoTraceInfo = propertyResolver.getFirstFrameTraceInfo(1);
                        }

                        final RecordPlayerNativeLogTask nativeTask = new RecordPlayerNativeLogTask(logs, httpStatusStatistics, firstAudioTraceInfo, firstVideoTraceInfo);
                        submitLogTask(nativeTask);
                    }
                    if (isEndOfPlayback) {
                        submitLogTask(new UploadVideoLogTask());
                    }
                }
            });
        }
    }

    void submitLogTask(@NonNull LogTask task) {
        if (this.mExecutor == null) {
            return;
        }

        // Attached before the monitors see the task and before it can run.
        task.attachRecorder(this);

        notifyOnTaskSubmit(task);
        // 直接执行任务
        if (LoggerOptionsHelper.isEnable(LoggerOptions.EXPLODE_WHEN_LOG_INVALID)) {
            mExecutor.execute(task);
        } else if (this.mExecutor instanceof ThreadPoolExecutor) {
            try {
                ((ThreadPoolExecutor) mExecutor).submit(task);
            } catch (OutOfMemoryError error) {
                // Ignored.
            }
        } else {
            // Reached only when the option is off and the executor is not a ThreadPoolExecutor.
            throw new IllegalStateException("Cannot submit task to executor: " + this.mExecutor);
        }
    }

    /**
     * Records the end from the source alone and always queues the upload straight after, so the
     * upload follows the end task.
     */
    void recordOnPlaybackEnd(VideoSource source) {
        String sceneType = VideoPlaySceneDetector.detect();
        RecordOnPlaybackEndTask task = new RecordOnPlaybackEndTask(source, sceneType, this.endTime);

        submitLogTask(task);
        submitLogTask(new UploadVideoLogTask());
    }

    public CpuUsageSampler getCpuSampler() {
        return mCpuSampler;
    }

    ExtraSessionInfo getExtraSessionInfo() {
        return mExtraInfo;
    }

    @NonNull
    LogSession getSession() {
        return session;
    }

    /**
     * The private constructor means only the enclosing recorder creates it. clear resets
     * hasShownQualityPrompt but keeps openVideoCount.
     */
    public static final class ExtraSessionInfo {

        public boolean hasShownQualityPrompt = false;
        public int openVideoCount = 0;

        private ExtraSessionInfo() {
        }

        void clear() {
            hasShownQualityPrompt = false;
        }
    }
}
