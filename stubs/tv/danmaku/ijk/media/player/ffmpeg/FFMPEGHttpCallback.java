/*
 * Stand-in for the native ijk player's HTTP hooks (tv.danmaku.ijk is not served): the app installs
 * one client, which the player would call for each request, response and host lookup.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

public interface FFMPEGHttpCallback {
    void onRequest(FFMPEGHttpCallbackInfo info);

    void onResponse(FFMPEGHttpCallbackInfo info);

    void onResolveHost(FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion);

    static void initHttpCallback(FFMPEGHttpCallback callback) {
        Holder.sCallback = callback;
    }

    static FFMPEGHttpCallback current() {
        return Holder.sCallback;
    }

    final class Holder {
        private static volatile FFMPEGHttpCallback sCallback;

        private Holder() {
        }
    }
}
