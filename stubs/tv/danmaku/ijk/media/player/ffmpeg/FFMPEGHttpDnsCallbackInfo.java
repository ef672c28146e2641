/* Stand-in for the native ijk player's host resolution request (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.ffmpeg;

public class FFMPEGHttpDnsCallbackInfo {
    public String mHost;
    public String mUserInfo;

    public FFMPEGHttpDnsCallbackInfo(String host, String userInfo) {
        mHost = host;
        mUserInfo = userInfo;
    }
}
