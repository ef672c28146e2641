/* Stand-in for the native ijk player's asynchronous resolution answer (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.ffmpeg;

public interface FFMPEGHttpCallbackCompletion {
    void invoke(String[] ips);
}
