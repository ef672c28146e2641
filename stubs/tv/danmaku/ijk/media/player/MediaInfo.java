/* Stand-in for the native ijk player's media info (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mAudioDecoder;
    public IjkMediaMeta mMeta;
}
