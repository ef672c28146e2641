/*
 * Helpers for manifest handling: picking the first registered resolver that accepts a media item,
 * mapping network state to a small code, and ordering video tracks by quality.
 */
package com.sina.weibo.player.dash;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;

import java.util.Comparator;
import java.util.List;

public class MpdUtils {
    /**
     * Returns the first non-null resolver in the global list whose isManifestSupported accepts
     * mediaInfo, so list order sets priority. Returns null if mediaInfo is null or nothing
     * matches.
     */
    public static MpdResolver findResolver(MediaInfo mediaInfo) {
        if (mediaInfo == null) return null;
        List<MpdResolver> resolvers = WBPlayerSDK.globalConfig().allMpdResolvers();
        if (resolvers != null) {
            for (MpdResolver s : resolvers) {
                if (s != null && s.isManifestSupported(mediaInfo)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * 获取网络状况
     */
    public static int getNetworkType() {
        // Stays -1 when no context is configured or the network state is neither 1 nor 2. State 1
        // maps to 0 and state 2 maps to 1.
        int result = -1;
        if (WBPlayerSDK.globalConfig().context() != null) {
            int network = NetUtils.getNetworkState();
            switch (network) {
                case 1:
                    result = 0;
                    break;

                case 2:
                    result = 1;
                    break;
            }
        }

        return result;
    }

    /**
     * Orders tracks by descending qualityLabelInt. A pair involving null compares as equal.
     */
    public static final Comparator<VideoTrack> sQualityComparator = new Comparator<VideoTrack>() {
        @Override
        public int compare(VideoTrack o1, VideoTrack o2) {
            if (o1 != null && o2 != null) {
                return o2.qualityLabelInt - o1.qualityLabelInt;
            } else {
                return 0;
            }
        }
    };
}
