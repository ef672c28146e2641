package com.sina.weibo.mediautilsmediacodec.format;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

/**
 * Strategy defining output format of the media file. The input media format and its
 * retriever are provided to the implementation so that it can base its decisions on them.
 */

public interface MediaFormatStrategy {
    /**
     * 视频的码率
     */
    int getTargetVideoBitrate();
    /**
     * 视频编码的输出格式
     * @param inputFormat video encode format.
     * @param retriever video retriever.
     * @return created and additionally configured instance of {@link MediaFormat}.
     */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat, MediaMetadataRetriever retriever);

    /**
     * 音频编码的输出格式
     * @param inputFormat audio encode format.
     * @param retriever audio retriever.
     * @return created and additionally configured instance of {@link MediaFormat}.
     */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat, MediaMetadataRetriever retriever);


    /**
     * 返回采用的策略名称
     * @return MediaFormatStrategy's name.
     */
    String getFormatName();
}
