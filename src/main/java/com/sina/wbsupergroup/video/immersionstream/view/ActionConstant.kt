package com.sina.wbsupergroup.video.immersionstream.view

/**
 * Action ids are neither contiguous nor sorted. Keep each unique and match by constant, never by
 * numeric range.
 */
class ActionConstant {
    companion object {
        val ID_START_PLAY = 3 //开始播放

        val ID_START_REPLAY = 4 //重新播放

        val ID_SWAP_RESET = 2 //切到其他页面只显示缩略图

        val ID_USER_PAUSE = 0 //用户手动暂停

        val ID_USER_RESUME = 1 //开启手动播放

        val ID_LOADING_START = 8

        val ID_SHOW_AD_MASK = 12 //展示广告

        val ID_HIDE_AD_MASK = 13 //隐藏广告

        val ID_SINGLE_CLICK = 14  //点击屏幕触发单击事件

        val ID_VIDEO_SEEK = 15  //手动拖拽进度条

        val ID_UPDATE_PROGRESS = 16    //更新进度条

        val ID_BIND_PLAYER = 32   //播放器绑定到播放View

        val ID_SHOW_RECOMMEND_VIDEO = 33  //展示相关视频

        val ID_VPLUS_SHOW_MASK = 34   //展示付费遮盖

        val ID_VPLUS_HIDE_MASK = 35   //隐藏付费遮盖

        val ID_VPLUS_PAID_UPDATE_UI = 36  //视频收费完成，请求更新UI

        val ID_VIDEO_PLAY_COMPLETED = 45  //视频播放结束

        val ID_REFRESH_PROGRESS_VIEW = 46  //刷新进度条内容

        val ID_CLEAR_SCREEN = 39  //隐藏所有video其他view

        val ID_RESTORE_SCREEN = 40  //恢复显示所有video其他view
    }


}
