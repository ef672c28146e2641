/* Stand-in for a native ijk player option description (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.ffmpeg;

public class FFMPEGOpt {
    public String mName;
    public int mType;
    public int mFlag;

    public FFMPEGOpt(String name, int type, int flag) {
        mName = name;
        mType = type;
        mFlag = flag;
    }
}
