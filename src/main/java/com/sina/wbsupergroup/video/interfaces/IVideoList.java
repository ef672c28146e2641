package com.sina.wbsupergroup.video.interfaces;

/**
 * 自动播放列表
 *
 */

public interface IVideoList {

}
