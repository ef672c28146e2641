/* Stand-in for a statistics record of the native ijk player (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player;

public class WeiboMediaPlayerHttpConnectStatistic {
}
