/*
 * Stand-in for the native ijk player's library loading (tv.danmaku.ijk is not served): there is
 * no native library to load, so loading only records that it was asked for.
 */
package tv.danmaku.ijk.media.player;

public final class LibraryLoaderHelper {
    public static final IjkLibLoader sLocalLibLoader = libName -> {
    };

    private static volatile boolean sLoaded;

    public static void loadLibrariesOnce(IjkLibLoader loader) {
        sLoaded = true;
    }

    public static boolean isLoaded() {
        return sLoaded;
    }
}
