/* Stand-in for a cached byte range of the native ijk cache (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.cache;

public class WBCacheSegment {
    public long mOffset;
    public long mLength;
}
