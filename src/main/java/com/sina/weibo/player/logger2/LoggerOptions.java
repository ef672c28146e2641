package com.sina.weibo.player.logger2;

/**
 * Keep this order: LoggerOptionsHelper looks options up by ordinal(), so each constant must stay
 * at the same index as its StrategyInfo entry.
 */
public enum LoggerOptions {

    /***
     * 是否启用CPU采样
     */
    ENABLE_CPU_SAMPLER,

    /***
     * 是否进行场景FPS采样
     */
    SCENE_FPS_SAMPLE,

    /*** 是否记录MediaCodec能力 */
    RECORD_MEDIA_CODEC_CAPACITIES,

    /***
     * 播放日志自动化测试
     */
    PLAYER_LOG_AUTO_TEST,

    /***
     * 日志检测失败时，日志工具组件是否进行异常抛出
     */
    EXPLODE_WHEN_LOG_INVALID,

    /***
     * 模拟上传，并非真正地上传
     */
    MOCK_PLAYER_LOG_UPLOAD,

    /***
     * 检查日志上传的方式
     */
    CHECK_LOG_ROUTE,

    /* 禁用日志校验逻辑 */
    VIDEO_LOG_VALIDATE_DISABLE,

    /* media_sdk_log 是否开启播放日志采样功能 */
    VIDEO_LOG_SAMPLING_ENABLE,

    /* media_sdk_log 是否开启 新播放日志接入 */
    VIDEO_NEW_LOG_SERVICE,

    /* media_sdk_log 播放日志接入trace日志的端侧控制 */
    VIDEO_NEW_LOG_SERVICE_TRACE,

    /* 视频日志强制使用http上传 */
    VIDEO_NEW_LOG_FORCE_HTTP_SERVICE,
}
