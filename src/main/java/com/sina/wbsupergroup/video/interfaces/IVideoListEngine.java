package com.sina.wbsupergroup.video.interfaces;

/**
 * 监听整体视频list 其中卡片样式从 通过分为handles解决之
 *
 */

public interface IVideoListEngine {
}
