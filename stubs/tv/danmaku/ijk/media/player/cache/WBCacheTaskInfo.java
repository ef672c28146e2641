/* Stand-in for a prefetch task of the native ijk cache (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.cache;

public class WBCacheTaskInfo {
    public String mCacheKey;
    public String mUrl;
    public String mCacheDir;
    public int mPriority;
    public long mPreloadSize;
}
