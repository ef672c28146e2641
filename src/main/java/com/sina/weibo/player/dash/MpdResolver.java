package com.sina.weibo.player.dash;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.play.VideoResolver;

import java.util.List;

public interface MpdResolver {

    /**
     * When true, MpdLoadManager skips the network load for media with a recorded error, unless the
     * disable option is on.
     */
    boolean skipWhenError();

    boolean isManifestSupported(@NonNull MediaInfo mediaInfo);

    /**
     * Prepare protocols for current media, according specified strategy type.
     * @return <b>null</b> or empty if no available protocols.
     */
    String prepareRequestProtocols(@NonNull MediaInfo mediaInfo);

    String getPlaybackStrategyType();

    @WorkerThread
    MpdResponse loadMpd(List<String> urlList, @NonNull Params params);

    VideoResolver.ResolveResult resolvePlayTrack(MpdInfo mpdInfo, String trackScheme, PlayParams playParams);


    class Params {

        public VideoResolver.ResolveType type;

        /**
         * Also part of the manifest cache key through PlayParams.
         */
        public String playStrategy;

        public String protocol;

        public String cacheType;

        public String clientKey;

        /**
         * Client info, self-defined JSON Object.
         */
        public String clientInfo;

        /**
         * Flag when playing switching strategy occurs.
         */
        public boolean shouldChangeStrategy;

        public boolean enableRecord;

    }

}
