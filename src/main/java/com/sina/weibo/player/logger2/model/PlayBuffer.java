/*
 * Records one buffering episode. The constructor fixes its type constant, the playback position
 * and the start time; the end time and the cancel flag are filled in later, when the episode
 * closes.
 */
package com.sina.weibo.player.logger2.model;

/**
 * <p>name：PlayBuffer</p>
 * <p>Description：缓冲行为记录</p>
 */
public class PlayBuffer {

    public static final int FIRST_FRAME_BUFFER = 0;                  //首帧缓冲
    public static final int PLAYING_BUFFER = 1;                      //播放中的缓冲
    public static final int SEEKING_BUFFER = 2;                      //seek导致的缓冲
    public static final int FIRST_FRAME_BUFFER_ON_RESUME_PLAY = 3;   //恢复播放时的首帧缓冲
    public static final int FIRST_FRAME_BUFFER_ON_SWITCH_QUALITY = 4;//切换画质导致的首帧缓冲

    public final int type;        //缓冲类型
    public final int position;    //触发缓冲时的播放进度
    public final long startTime;  //开始时间
    public long endTime;          //结束时间
    public boolean canceled;      //缓冲是否被取消

    public PlayBuffer(int type, int position, long startTime) {
        this.type = type;
        this.position = position;
        this.startTime = startTime;
    }

    /**
     * Returns 0 when the start is unset (0 or negative) or the end has not passed the start. For
     * example, start 1000 and end 0 gives 0, while start 1000 and end 1600 gives 600.
     */
    public long cost() {  //耗时
        if (startTime > 0 && endTime > startTime) {
            return endTime - startTime;
        }
        return 0;
    }

}
