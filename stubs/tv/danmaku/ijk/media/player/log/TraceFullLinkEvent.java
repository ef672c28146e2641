/* Stand-in for a full-link trace event of the native ijk player (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player.log;

public class TraceFullLinkEvent {
}
