/*
 * Turns a VideoSource into a playable track. resolveVideoPath tries a manifest track first, then
 * the media policy's tracks sorted through MpdUtils.sQualityComparator and picked by selectTrack,
 * then the source's own path. resolveVideoSource runs this on a worker thread and writes the
 * chosen tracks, path and cache key back into the source. It refreshes an expired anti-leech URL
 * through refreshSource and records timings in a ResolveInfo kept on the source.
 */
package com.sina.weibo.player.play;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.cache.VideoCacheHelper;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.MpdLoadManager;
import com.sina.weibo.player.dash.MpdResolver;
import com.sina.weibo.player.dash.MpdUtils;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.utils.VideoExpireChecker;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class VideoResolver {
    private static final String TAG = VideoResolver.class.getSimpleName();

    /**
     * Output of a resolve step: the track to play, every candidate track, and the quality the user
     * picked.
     */
    public static class ResolveResult implements Serializable {
        private static final long serialVersionUID = -5164521911157598335L;
        //用户选择的清晰度, 可能为-1
        public int displayQuality;
        public VideoTrack playTrack;
        public List<VideoTrack> tracks;
    }

    public static ResolveResult resolveVideoPath(ResolveType type, VideoSource source,
                                                 MediaInfo media, ResolveInfo di) {
        if (source == null) {
            return null;
        }
        if (di == null) {
            di = new ResolveInfo();
        }
        // A null type falls back to PLAYBACK.
        di.type = type == null ? ResolveType.PLAYBACK : type;
        // The later steps read the params, so a default set is created when none exist.
        if (source.getPlayParams() == null) {
            source.setPlayParams(PlayParamPolicy.create("default"));
        }
        //manifest track first
        ResolveResult result = resolveManifest(source, media, di);
        if (result != null) { // match a mpd track, use it
            return result;
        }
        //no manifest track, try the tracks resolved by the media policy
        MediaPolicy policy = WBPlayerSDK.globalConfig().findMediaPolicy(source.getVideoType());
        if (policy != null) {
            List<VideoTrack> oldTracks = policy.resolveTracks(source);
            //按分辨率排序
            if (oldTracks != null) {
                // Sorting happens before selectTrack, so the selector sees the tracks in
                // comparator order.
                Collections.sort(oldTracks, MpdUtils.sQualityComparator);
            }

            result = selectTrack(oldTracks, source.getPlayParams());
            if (result != null) {
                return result;
            }
        }
        String originPath = source.getPath();
        if (!TextUtils.isEmpty(originPath)) {
            // use original path if needed
            result = new ResolveResult();
            // The fallback result has only a play track, with no track list and a displayQuality
            // of 0. Its type is "local" for a path such as "/sdcard/a.mp4" and "url" for anything
            // else.
            result.playTrack = new VideoTrack(originPath, originPath.startsWith("/") ?
                    "local" : "url");
            return result;
        }

        return null;
    }

    public static ResolveResult selectTrack(List<VideoTrack> tracks, PlayParams pp) {
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        ResolveResult result = new ResolveResult();
        result.tracks = tracks;
        // Without params the picked quality is -1, which skips the loop below.
        int pickedQuality = pp != null ? pp.userSelectedQuality : -1;
        // check if user select one before
        VideoTrack playTrack = null;
        if (pickedQuality != -1) {
            for (VideoTrack track : tracks) {
                if (track == null) {
                    continue;
                }
                // Takes the first track with a positive label equal to the pick; for tracks [1080,
                // 720] and a pick of 720 it takes 720. A pick of 0 never matches, so
                // PlayTrackSelector decides.
                if (track.qualityLabelInt > 0 && track.qualityLabelInt == pickedQuality) {
                    playTrack = track;
                    break;
                }
            }
        }
        if (playTrack != null) { // user selected record
            VLogger.i(TAG, "user select: " + playTrack.qualityLabelInt);
        } else {
            playTrack = PlayTrackSelector.select(tracks, pp);
        }
        // displayQuality copies the user's pick, not the chosen track's label, so it can be -1
        // even when a track is played.
        int displayQuality = pp != null ? pp.userSelectedQuality : -1;
        result.playTrack = playTrack;
        result.displayQuality = displayQuality;
        if (playTrack != null) {
            VLogger.d(TAG, "resolvePlayTrack", "toPlay: " + playTrack.qualityLabelInt,
                    "display: " + displayQuality, playTrack.videoUrl);
        }
        return result;
    }

    private static ResolveResult resolveManifest(@NonNull VideoSource source, @Nullable
            MediaInfo defMedia,  @NonNull ResolveInfo di) {
        ResolveResult rr = null;
        // Loading fills di, including the error code and message checked next and the scene
        // strategy and protocol used below.
        MpdInfo mi = MpdLoadManager.getInstance().loadPlayingMpd(defMedia, source.getPlayParams(), di);
        if (di.manifestLoadErrorCode != 0) {
            VLogger.w(TAG, "resolve manifest error: " + di.manifestLoadErrorCode + " -> " + di.manifestLoadErrorMsg );
        }
        // The quality config must be replaced before resolvePlayTrack, because the resolver reads
        // it from the same params.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_MANIFEST_QUALITY_STRATEGY)) {
            if (source.getPlayParams() != null && !TextUtils.isEmpty(di.sceneStrategy)) {
                QualityConfig.Item qualityConfig = PlayParamPolicy.retrieveQualityConfig(source.getPlayParams().scene,
                        source.getPlayParams().uicode, di.sceneStrategy);
                source.getPlayParams().qualityConfig =  qualityConfig;
            }
        }

        if (mi != null) {
            MpdResolver resolver = MpdUtils.findResolver(defMedia);
            if (null == resolver) {
                // The exception is not caught in resolveVideoPath, so it reaches the caller.
                throw new IllegalStateException("Mpd resolver cannot be null");
            }
            // The loaded manifest is kept on the source under "video_manifest" even if no track is
            // resolved from it.
            source.putBusinessInfo("video_manifest",  mi);
            rr = (resolver.resolvePlayTrack(mi, di.manifestProtocol, source.getPlayParams()));
            if(null != rr){
                VLogger.v(TAG, "use manifest: " + di.manifestProtocol);
            }
        }
        return rr;
    }

    //刷新视频链接信息
    static void refreshSource(String refreshedUrl, VideoSource source, String resourceType) {
        // Does nothing for an empty URL, a null source, or a URL equal to the current path.
        if (TextUtils.isEmpty(refreshedUrl) || source == null || refreshedUrl.equals(source.getPath())) {
            return;
        }
        // refresh source url data
        source.setPath(refreshedUrl);
        // The cache key is built from the URL, so it must be regenerated together with the path.
        source.setCacheKey(VideoCacheHelper.generateVideoCacheKey(source.getUniqueId(),
                refreshedUrl, resourceType));
        VideoTrack playTrack = source.getPlayTrack();
        if (playTrack != null) {
            playTrack.videoUrl = refreshedUrl;
        }
        MediaPolicy policy = WBPlayerSDK.globalConfig().findMediaPolicy(source.getVideoType());
        if (policy != null) {
            policy.refreshMedia(source, refreshedUrl, resourceType);
        }
    }

    // invoke in worker thread
    @WorkerThread
    public static void resolveVideoSource(VideoSource video) {
        if (video == null) {
            return;
        }

        ResolveInfo di = new ResolveInfo();
        // di is attached before resolution, so it stays on the source even when the method returns
        // early.
        video.putBusinessInfo("resolve_info", di);

        long tic = System.nanoTime();
        MediaPolicy policy = WBPlayerSDK.globalConfig().findMediaPolicy(video.getVideoType());
        // Media already stored on the source wins; the policy is asked only when none is stored.
        MediaInfo media = video.getBusinessInfo("video_protocol",
                MediaInfo.class);
        if (media == null && policy != null) {
            media = policy.resolveMedia(video);
        }

        ResolveResult result = resolveVideoPath(ResolveType.PLAYBACK, video, media, di);

        // On these early returns the source's tracks, path and cache key are left unchanged, and
        // no durations are recorded.
        if (result == null) {
            return;
        }
        VideoTrack playTrack = result.playTrack;
        if (playTrack == null) {
            return;
        }
        //设置视频源
        video.setTracks(result.tracks);
        video.setPlayTrack(playTrack);
        final String uriPath = playTrack.videoUrl;

        // An empty track URL keeps the existing path, but the cache key below is still built from
        // that empty uriPath.
        if (!TextUtils.isEmpty(uriPath)) {
            video.setPath(uriPath);
        } else {
            VLogger.d(video, "resolveVideoPath", "use original: " + uriPath);
        }

        // generate cacheKey by uriPath and resource type
        String cacheKey = VideoCacheHelper.generateVideoCacheKey(video.getUniqueId(),
                uriPath, playTrack.resourceType);
        VLogger.d(video, "resolveVideoPath", "generate cacheKey: " + cacheKey);
        video.setCacheKey(cacheKey);

        long antiLeechTic = System.nanoTime();
        // A refresh is requested only when the source needs anti-leech handling and its URL has
        // expired.
        if (VideoExpireChecker.needAntileech(video) && VideoExpireChecker.isExpired(uriPath)) {
            VLogger.d(video, "AntiLeech: expired, refresh url");
            String refreshedUrl = VideoExpireChecker.requestRefreshing(video);
            //刷新链接
            refreshSource(refreshedUrl, video, playTrack.resourceType);
        }

        // Nanoseconds divided by 1,000,000 give whole milliseconds, so 2,500,000 ns becomes 2.
        // initDuration spans the whole method from tic.
        di.antileechDuration = (System.nanoTime() - antiLeechTic) / 1000000;
        di.initDuration = (System.nanoTime() - tic) / 1000000;
    }

    public enum ResolveType {
        PLAYBACK, PREFETCH, DOWNLOAD
    }

    /**
     * Looked up per video type through findMediaPolicy; the lookup may find none, in which case
     * each step that needs it is skipped.
     */
    public interface MediaPolicy {

        //资源格式的选择
        List<VideoTrack> resolveTracks(@NonNull VideoSource source);

        //生成媒体信息
        MediaInfo resolveMedia(@NonNull VideoSource source);

        //刷新视频链接
        void refreshMedia(@NonNull VideoSource source, @NonNull String path, @NonNull String type);
    }
}
