/* Stand-in for the native ijk player's library loader hook (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
