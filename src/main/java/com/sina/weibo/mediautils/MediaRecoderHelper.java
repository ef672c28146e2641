/*
 * Drives segment recording through one RecoderUtils held by a lazily created shared instance.
 * start configures the recorder, appendAudioData and appendVideoData feed it samples, and stop
 * ends recording. finish closes the recorder and then hands the segment file list to
 * MediaCompressHelper, which splices the segments into one output file. clearCache deletes segment
 * files, and getFrameByYuv saves a still frame through Utils.
 */
package com.sina.weibo.mediautils;

import android.content.Context;

import com.sina.weibo.mediautils.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class MediaRecoderHelper extends MediaHelper {

    /**
     * The crop constants are passed on as cropMode; Utils.generateFramePicByYuv reads 0 as middle,
     * 1 as top and 2 as bottom, matching these values.
     */
    public static int CAMERA_FACING_BACK = 1;
    public static int CAMERA_FACING_FRONT = 3;
    public static int CROP_TOP = 1;
    public static int CROP_MIDDLE = 0;
    public static int CROP_BOTTOM = 2;
    private static MediaRecoderHelper mInstance = null;
    private RecoderUtils mRecoderUtils;
    private Context mContext;

    private MediaRecoderHelper(Context context) {
        mContext = context;
        mRecoderUtils = new RecoderUtils();
    }

    /**
     * The context from the first call is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static MediaRecoderHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new MediaRecoderHelper(context);
        return mInstance;
    }

    public void clearCache(ArrayList<String> fileList) {

        // A null or empty list is a no-op, and paths whose file no longer exists are skipped.
        if (null == fileList || fileList.size() == 0)
            return;

        final int file_num = fileList.size();
        for (int i = 0; i < file_num; i++) {
            File file = new File(fileList.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public int finish(ArrayList<String> fileList, String outFilePath, boolean accurateSeek) {
        // The recorder is finished first, then the splice result from MediaCompressHelper is
        // returned, so the return value reflects the splicing only.
        mRecoderUtils.finish();
        return MediaCompressHelper.getInstance(mContext).spliceTsVideoByDemuxer(fileList, outFilePath, accurateSeek);
    }

    public int finish(ArrayList<String> fileList, String outFilePath, String encoder, String originData, boolean accurateSeek) {
        // Same order as the other finish; encoder and originData are passed to the splice variant
        // that also adds meta info.
        mRecoderUtils.finish();
        return MediaCompressHelper.getInstance(mContext).spliceTsVideoByDemuxerAndAddMetaInfo(fileList, outFilePath, encoder, originData, accurateSeek);
    }


    /**
     * 开始录制
     *
     * @param ts             视频片段存储的位置
     * @param width          视频宽
     * @param height         视频高
     * @param videoBitRate   比特率
     * @param frameRate      帧率
     * @param audioBitRate   音频比特率
     * @param audioSampleRate 音频采样率
     * @param audioChannel    声道数
     * @param cropMode        录制过程中的裁剪策略, MediaRecoderHelper.CROP_MIDDLE（默认）,
     *                        MediaRecoderHelper.CROP_TOP 或 MediaRecoderHelper.CROP_BOTTOM
     * @return
     */
    public int start(String ts, int width, int height, int videoBitRate, int frameRate, int audioBitRate, int audioSampleRate, int audioChannel, int cropMode) {
        return mRecoderUtils.start(ts, width, height, videoBitRate, frameRate, audioBitRate, audioSampleRate, audioChannel, cropMode);
    }

    public int start(String ts, int width, int height, int videoBitRate, int frameRate, int audioBitRate, int audioSampleRate, int audioChannel) {
        // cropMode defaults to CROP_MIDDLE (0).
        return start(ts, width, height, videoBitRate, frameRate, audioBitRate, audioSampleRate, audioChannel, CROP_MIDDLE);
    }


    /**
     * 结束录制
     *
     * @return
     */
    public int stop() {
        return mRecoderUtils.stop();
    }

    /**
     * 增加音频数据
     *
     * @param data
     * @param pts
     * @return
     */
    public int appendAudioData(short[] data, long pts) {
        // Samples with a pts of 0 or below return -1 and never reach the recorder, so timestamps
        // must be positive.
        if (pts > 0)
            return mRecoderUtils.appendAudioData(data, pts);
        else
            return -1;
    }

    /**
     * 增加视频片段信息
     *
     * @param data
     * @param pts
     * @param duration
     * @return
     */
    public int appendVideoData(byte[] data, long pts, long duration) {
        // Same pts rule as for audio; duration is passed through unchanged.
        if (pts > 0)
            return mRecoderUtils.appendVideoData(data, pts, duration);
        else
            return -1;
    }

    public boolean getFrameByYuv(byte[]yuv, String path, int width, int height, int cropMode, int oriention) {
        // An oriention of 1 rotates the saved picture 90 degrees and any other value rotates it
        // 270; cropMode follows the CROP_ constants.
        return Utils.generateFramePicByYuv(yuv, path, width,height,cropMode ,oriention);
    }

    public void init(String inputfile) {
        mRecoderUtils.init(inputfile);
    }
}
