/* Stand-in for one stream of a DASH manifest as the native ijk player reports it (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.streamadaptor;

import java.util.HashMap;

public class StreamTrack {
    public int mTrackType;
    public int mIndex;
    public int mPeriodId;
    public String mUrl;
    public long mBitrate;
    public int mWidth;
    public int mHeight;
    public float mFps;
    public String mCodecs;
    public String mQualityLabel;
    public HashMap<String, String> mExtension = new HashMap<>();
}
