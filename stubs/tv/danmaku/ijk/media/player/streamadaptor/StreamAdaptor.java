/*
 * Stand-in for the native ijk player's DASH stream adaptor (tv.danmaku.ijk is not served): it
 * holds the streams of the playing manifest and the subset the player may switch between.
 */
package tv.danmaku.ijk.media.player.streamadaptor;

public class StreamAdaptor {
    public long mNativeAdaptorInst;
    private StreamTrack[] mValidStreams;
    private boolean mFastSwitch;

    public StreamTrack[] obtainAllStreamTrack() {
        return StreamRegistry.get(mNativeAdaptorInst);
    }

    public void setValidStreams(StreamTrack[] streams) {
        mValidStreams = streams;
    }

    public StreamTrack[] getValidStreams() {
        return mValidStreams;
    }

    public void setFastSwitch(boolean fast) {
        mFastSwitch = fast;
    }

    public boolean isFastSwitch() {
        return mFastSwitch;
    }
}
