/* Stand-in for the native ijk player's workflow statistics (tv.danmaku.ijk is not served). */
package tv.danmaku.ijk.media.player;

import java.util.ArrayList;

public class WeiboMediaPlayerWorkflowStatistic {
    public ArrayList<WeiboMediaPlayerWorkflowStepStatistic> mStepStatistic;
}
