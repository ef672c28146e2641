/*
 * Holds everything gathered about one video playback session: video metadata, timing stamps,
 * buffer and seek records, quality history, network and request details, errors and business logs.
 * Most fields are public and are written directly by the recording code. The calculation methods
 * derive reported metrics from them: buffering totals, first-frame status and time, session
 * length, maximum position and trace strings. transform hands the whole object to
 * LogTransformHelper to produce a LogRecord for a given event id.
 */
package com.sina.weibo.player.logger2.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.transform.LogTransformHelper;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpStatusStatistics;

/**
 * <p>name：VideoPlayLog</p>
 * <p>Description：播放记录数据模型</p>
 */
public class VideoPlayLog implements LogSource {

    /********** 视频信息 **********/
    private final Map<String, Object> mVideoInfoMap = new HashMap<>();
    public String videoStatus;                    //视频状态
    public String videoType;                      //视频类型
    public String videoLabel;                     //视频标签
    public String videoConfigSourceLog;           //视频配置的来源日志
    public String videoUrl;                       //视频源URL
    public String videoRealUrl;                   //视频真实URL
    public String definition;                     //清晰度
    public String videoSource;                    //视频来源
    public String activeVideoFeatures;            //视频特征
    public String videoCodecs;                    //视频编码格式
    public String videoDecoder;                   //视频解码器
    public String transCodeInfo;                  //转码参数
    public long videoOriginalTotalBitrate;        //源视频的码率
    public int videoDuration;                     //视频时长
    public int videoCameraMode;                   //视频拍摄模式
    public String videoDisplayMode;               //视频在播放器中的展示模式
    public String videoUniqueId;                  //唯一id
    public String cpuType;                        //CPU架构类型
    public double audioNormal = 1.0;              //音量归一化倍数
    public String appSource;                      //应用来源

    /********** 播放信息 **********/
    public long createTime;                       //创建时间
    /**
     * Starts at 1, so a freshly created log already counts as one.
     */
    public int logCount = 1;                      //日志计数初始值为1
    public long logTime;                          //日志时间
    public int cacheSize;                         //缓存大小
    public int cacheType;                         //缓存类型
    public String freeType;
    public String videoTemplate;                  //视频模板
    public float cpuUsage;                        //cpu使用率
    public String quitStatus;                     //播放器退出状态
    public Bundle deviceCodecInfo;                //当前设备的编解码能力
    public List<HttpDnsInfo> httpDnsLogs;         //httpdns日志
    public long manifestNetTimeout;               //mpd加载超时
    public String localDns;                       //localDns解析结果

    public String errorCodes;                     //播放过程中回调的错误码集
    public long firstFrameStartTime;              //首帧开始时间
    public List<String> cdnTrace;                 //cdn trace记录
    /**
     * Start index into cdnTrace; the no-argument cdnTraceToString ignores it and always prints
     * from index 0.
     */
    public int cdnTraceStart;                     //cdn trace起始索引

    /**
     * Compared against seek start and end positions in parseMaxPlayPosition.
     */
    public int playbackEndPosition; //播放结束时的进度，参与计算最大播放进度
    public int startPlayPosition;   //起播位置

    /********** 主要指标 **********/
    public int replayCount;                       //重播次数
    /**
     * The first-frame methods read only element 0 and expect it to be of type FIRST_FRAME_BUFFER.
     */
    public List<PlayBuffer> bufferArray;          //缓冲记录数组，包括：首帧缓冲、播放过程中缓冲、seek导致的缓冲
    public List<PlaySeek> seekActions;            //拖动进度记录数组
    public int playCount;                         //播放次数
    /**
     * Running total; checkIfNewTrace splits it across playChains by subtracting what earlier nodes
     * already hold.
     */
    public int validPlayDuration;                 //有效播放时长
    public int validPlayDurationV2;
    public List<PlayTraceNode> playChains;        //每个节点记录同一uiCode下的播放时长
    public long recorderCreateTime;               //记录器创建时间
    public long recorderEndTime;                  //记录器结束时间

    public int pauseCount;                        // 暂停次数
    public int clickVideoCount;                   // 点击视频次数
    public boolean networkDiagnoseOnGoing;        // 是否正在进行网络诊断

    /********** 其他指标 **********/
    public int qualitySwitchCount;                // 切换画质次数
    public int qualityCount;
    public String appRunningStateWhenStart;       // 开始播放时的应用运行状态
    public String appRunningStateWhenStop;        // 停止播放时的应用运行状态
    public int enterFullscreenCount;
    public int canvasWidth;
    public int canvasHeight;
    public Map<String, String> additionalRequestHeaders;
    public boolean reusePlayer;
    public List<DashSwitchInfo> dashSwitches;   // dash视频码率切换信息
    public int responseCode;
    public String hdrSupport;                     //是否支持hdr
    public String clientUa;
    public String sessionId;                      //会话id
    public String testCaseId;                     //测试用例id
    public String abInfo;                         //AB实验信息
    public boolean ignoreBufferOnLoop;            //循环播放时是否忽略缓冲
    public boolean loopPlay;                      // 是否循环播放
    public boolean mutePlay;                      // 是否静音播放
    public String network;                        // 网络类型
    public boolean useWxSDK;                      //是否使用WxSDK播放

    /********** 资源加载 **********/
    public Set<String> requestUrlSet;
    public Map<String, String> requestHeaders;    //请求header
    public Map<String, String> responseHeaders;   //返回header
    public long resolveCancelTime;                //资源解析取消的时间
    public boolean resolveCanceled;               //资源解析是否被取消
    public ResolveInfo resolveInfo;               //资源解析信息
    public AntiLeechInfo antiLeechInfo;
    public String resourceType;
    public boolean seeking;
    public String playConfig;                     //当前视频播放配置
    public String scid;
    public JSONArray videoStrategyRecords;        //当前视频可能会被video策略命中的数据
    public Map<String, List<Object>> p2PTraces;   // P2P相关
    public String loadMpdTraceId;                 //加载mpd的traceId
    public List<String> requestRedirects;         // 请求中的重定向流程
    public String userSelectedQuality;            // 用户选择的清晰度

    public List<LogTask.TaskInfo> logTasks;       //日志任务

    public List<QualityInfo> qualityInfos;
    public List<QualityInfo> qualityInfos1;

    /********** PlayError ***********/
    public String blogId;
    public String mediaId;
    public String videoAuthorId;
    public String mediaUuid;
    public PlayError error;

    public SceneFps sceneFps;

    /********** playerService ***********/
    public WeiboMediaPlayerHttpStatusStatistics playerHttpStatistics; //http状态码统计
    public Map<String, Object> playerLog;//播放器日志
    public int startType;

    public Map<String, Object> businessLog;//业务日志
    public Map<String, Object> businessActionLog;//业务行为日志
    public String businessActionCode;//业务行为状态码

    public Map<String, Object> hdrCapacities;

    public VideoPlayLog() {
    }

    /**
     * Counts only PLAYING_BUFFER episodes; first-frame and seek buffers are excluded.
     */
    public int calBufferingCount() {
        int result = 0;
        if (bufferArray != null) {
            for (PlayBuffer buffer : bufferArray) {
                if (buffer != null && buffer.type == PlayBuffer.PLAYING_BUFFER) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Uses endTime minus startTime clamped at 0 rather than PlayBuffer.cost(). So a buffer with
     * startTime 0 and endTime 500 adds 500 here, while cost() would return 0.
     */
    public long calBufferingTime() {
        long result = 0;
        if (bufferArray != null) {
            for (PlayBuffer buffer : bufferArray) {
                if (buffer != null && buffer.type == PlayBuffer.PLAYING_BUFFER) {
                    result = result + Math.max(buffer.endTime - buffer.startTime, 0);
                }
            }
        }
        return result;
    }

    /**
     * A cancelled resolve reports "cancel" before the buffer list is looked at; otherwise the
     * result can be null when no finished first-frame buffer exists.
     */
    public String calRealFirstFrameStatus() {
        if (resolveCanceled) {
            return "cancel";
        }
        return parseFirstFrameStatus();
    }

    /**
     * Time from recorder creation to the first frame, which has three cases. When the resolve was
     * cancelled, it ends at the cancel time. When the first frame started, it is the resolve wait
     * plus the first buffer. Otherwise it runs to the recorder end. For example, create 1000,
     * firstFrameStart 1300 and a first buffer of 200 gives 300 + 200 = 500.
     */
    public long calRealFirstFrameTime() {
        if (resolveCanceled) {
            return Math.max(resolveCancelTime - recorderCreateTime, 0);
        }
        if (firstFrameStartTime > 0) {
            return Math.max(firstFrameStartTime - recorderCreateTime, 0)
                + parseFirstFrameTime();
        }
        return Math.max(recorderEndTime - recorderCreateTime, 0);
    }

    /**
     * Same three cases as calRealFirstFrameTime, but without the first-frame buffer time, so it
     * measures only the wait before playback began.
     */
    public long calSourceResolveDuration() {
        if (resolveCanceled) {
            return Math.max(resolveCancelTime - recorderCreateTime, 0);
        }
        if (firstFrameStartTime > 0) {
            return Math.max(firstFrameStartTime - recorderCreateTime, 0);
        }
        return Math.max(recorderEndTime - recorderCreateTime, 0);
    }

    /**
     * Joins the whole list from index 0 to the last entry with "|"; it gives null when the list is
     * missing or empty.
     */
    public String cdnTraceToString() {
        if (cdnTrace != null && !cdnTrace.isEmpty()) {
            return cdnTraceToString(0, cdnTrace.size() - 1);
        }
        return null;
    }

    /**
     * Assigns play time accrued since the last call to a node for uiCode; an empty code becomes
     * "0". The new time is validPlayDuration minus the sum of existing nodes, clamped at 0. It is
     * added to the last node only when that node has the same non-"0" code; otherwise a new node
     * is appended. For example, nodes [A:300] with total 500 and code A give [A:500], while code B
     * gives [A:300, B:200].
     */
    public void checkIfNewTrace(String uiCode) {
        if (TextUtils.isEmpty(uiCode)) {
            uiCode = "0";
        }
        if (playChains == null) {
            playChains = new ArrayList<>();
        }
        if (playChains.isEmpty()) {
            playChains.add(new PlayTraceNode(uiCode, validPlayDuration, mutePlay));
        } else {
            long allDuration = 0;
            for (PlayTraceNode node : playChains) {
                if (node != null) {
                    allDuration += node.validPlayDuration;
                }
            }
            long duration = Math.max(validPlayDuration - allDuration, 0);
            // A null last node means the new duration is dropped for this call.
            PlayTraceNode lastNode = playChains.get(playChains.size() - 1);
            if (lastNode != null) {
                if (!"0".equals(uiCode) && uiCode.equals(lastNode.uiCode)) {
                    lastNode.validPlayDuration += duration;
                } else {
                    playChains.add(new PlayTraceNode(uiCode, duration, mutePlay));
                }
            }
        }
    }

    /**
     * Groups task lines under a "from:" header that is written whenever the source differs from
     * the previous entry. A null previous entry suppresses the header. For example, two tasks from
     * X give "X:\n1. a\n2. b". No newline follows the last line.
     */
    public String buildLogTaskTrace() {
        StringBuilder builder = new StringBuilder();
        if (logTasks != null && !logTasks.isEmpty()) {
            int size = logTasks.size();
            for (int i = 0; i < size; i++) {
                LogTask.TaskInfo taskInfo = logTasks.get(i);
                if (taskInfo == null) {
                    continue;
                }
                boolean from = false;
                if (i == 0) {
                    from = true;
                } else {
                    LogTask.TaskInfo taskFront = logTasks.get(i - 1);
                    if (taskFront != null && !TextUtils.equals(taskInfo.from, taskFront.from)) {
                        from = true;
                    }
                }
                if (from) {
                    builder.append(taskInfo.from).append(":").append("\n");
                }
                builder.append(taskInfo.timestamp)
                    .append(". ")
                    .append(taskInfo.desc)
                    .append(i < size - 1 ? "\n" : "");
            }
        }
        return builder.toString();
    }

    /**
     * Clamped at 0, so an unset end time (0) gives 0 instead of a negative value.
     */
    public long calSessionDuration() {
        return Math.max(recorderEndTime - recorderCreateTime, 0);
    }

    public boolean hasFirstFrameRendered() {
        return TextUtils.equals("success", parseFirstFrameStatus());
    }

    public boolean isVideoPlayed() {
        return firstFrameStartTime > 0;
    }

    /**
     * Needs element 0 to be a first-frame buffer with both times set; otherwise it returns null. A
     * cancelled buffer reports "error" when an error was recorded, and "cancel" otherwise.
     */
    public String parseFirstFrameStatus() {
        PlayBuffer buffer = null;
        if (bufferArray != null && !bufferArray.isEmpty()) {
            buffer = bufferArray.get(0);
        }
        if (buffer != null && buffer.type == PlayBuffer.FIRST_FRAME_BUFFER
            && buffer.startTime > 0 && buffer.endTime > 0) {
            if (buffer.canceled) {
                if (error != null) {
                    return "error";
                }
                return "cancel";
            } else {
                return "success";
            }
        }
        return null;
    }

    /**
     * Does not check that the times are set, only clamps at 0; a first buffer with endTime 0
     * therefore gives 0.
     */
    public long parseFirstFrameTime() {
        PlayBuffer buffer = null;
        if (bufferArray != null && !bufferArray.isEmpty()) {
            buffer = bufferArray.get(0);
        }
        if (buffer != null && buffer.type == PlayBuffer.FIRST_FRAME_BUFFER) {
            return Math.max(buffer.endTime - buffer.startTime, 0);
        }
        return 0;
    }

    /**
     * Takes the largest of every seek's start and end and the final playback position, never below
     * 0. For example, seeks 10→50 and 80→20 with an end position of 60 give 80.
     */
    public long parseMaxPlayPosition() {
        int result = 0;
        if (seekActions != null) {
            for (PlaySeek seekAction : seekActions) {
                if (seekAction != null) {
                    result = Math.max(result, Math.max(seekAction.start, seekAction.end));
                }
            }
        }
        result = Math.max(result, playbackEndPosition);
        return Math.max(result, 0);
    }

    /**
     * Keeps every node, writing "null" for missing ones, in the form uiCode_duration_mute, such as
     * "0_300_1,feed_200_0".
     */
    public String printPlayTrace() {
        if (playChains != null) {
            StringBuilder builder = new StringBuilder();
            int size = playChains.size();
            for (int i = 0; i < size; i++) {
                PlayTraceNode node = playChains.get(i);
                if (node == null) {
                    builder.append("null");
                } else {
                    builder.append(node.uiCode)
                        .append("_")
                        .append(node.validPlayDuration)
                        .append("_")
                        .append(node.mutePlay ? 1 : 0);
                }
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Same format as printPlayTrace, but it skips null nodes, empty codes and negative durations,
     * and inserts a comma only between written items.
     */
    public String buildPlayTrace() {
        if (playChains != null) {
            StringBuilder builder = new StringBuilder();
            int size = playChains.size();
            for (int i = 0; i < size; i++) {
                PlayTraceNode node = playChains.get(i);
                if (node != null
                    && !TextUtils.isEmpty(node.uiCode)
                    && node.validPlayDuration >= 0) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(node.uiCode)
                        .append("_")
                        .append(node.validPlayDuration)
                        .append("_")
                        .append(node.mutePlay ? 1 : 0);
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns null when the key is absent or the stored value is not of the requested class, so
     * callers cannot tell a missing key from a type mismatch.
     */
    public <T> T queryVideoInfo(String key, Class<T> clazz) {
        Object object = mVideoInfoMap.get(key);
        return clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    public void putVideoInfo(String key, Object object) {
        mVideoInfoMap.put(key, object);
    }

    /**
     * Both indexes are inclusive and must fall within the list with start no later than end;
     * otherwise the result is null. For example, ["a","b","c"] with 1 and 2 gives "b|c".
     */
    public String cdnTraceToString(int start, int end) {
        if (cdnTrace == null || cdnTrace.isEmpty() || start > cdnTrace.size() - 1
            || end > cdnTrace.size() - 1 || start > end) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (; start <= end; start++) {
            builder.append(cdnTrace.get(start));
            if (start != end) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    @Override
    public LogRecord transform(String eventId) {
        return LogTransformHelper.transform(eventId, this);
    }
}
