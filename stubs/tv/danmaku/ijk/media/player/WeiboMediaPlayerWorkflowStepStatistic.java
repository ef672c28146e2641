/* Stand-in for one step of the native ijk player's workflow statistics (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player;

public class WeiboMediaPlayerWorkflowStepStatistic {
    public int mStepType;
    public long mStepDur;
    public long mStepBytesRead;
    public long mStepTcpReadConsumedTime;
}
