/* Stand-in for the native ijk player's stream metadata (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player;

/**
 * Nothing fills these here; the library parses them from native metadata.
 */
public class IjkMediaMeta {
    public String mFormat;
    public long mDurationUs;
    public long mBitrate;
    public long mMovHeaderSize;
    public long mMovBufferSize;
    public IjkStreamMeta mVideoStream;
    public IjkStreamMeta mAudioStream;

    public static class IjkStreamMeta {
        public int mWidth;
        public int mHeight;
        public int mFpsNum;
        public int mFpsDen;

        public String getFpsInline() {
            if (mFpsNum <= 0 || mFpsDen <= 0) {
                return "N/A";
            }
            return String.valueOf(((float) mFpsNum) / mFpsDen);
        }
    }
}
