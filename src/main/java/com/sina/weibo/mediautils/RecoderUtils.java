package com.sina.weibo.mediautils;

/** The native recorder of the media library: records camera frames and audio into segments. */
class RecoderUtils extends NativeUtils {
    public native void init(String inputFile);

    public native int start(String ts, int width, int height, int videoBitRate, int frameRate,
                            int audioBitRate, int audioSampleRate, int audioChannel, int cropMode);

    public native int stop();

    public native void finish();

    public native int appendAudioData(short[] data, long pts);

    public native int appendVideoData(byte[] data, long pts, long duration);
}
