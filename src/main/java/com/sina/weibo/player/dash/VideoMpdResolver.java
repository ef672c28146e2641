/*
 * Resolves video manifests for the "dash" and "general" protocols. The constructor builds the
 * enabled protocol list from player options, and isManifestSupported and prepareRequestProtocols
 * intersect that list with the protocols a MediaInfo requests. loadMpd sends one batch request
 * with the prepared protocol string and parses the body into an MpdResponse. resolvePlayTrack then
 * turns one MpdInfo into a playable track: the saved local manifest for dash, or a choice from a
 * quality-sorted list for general.
 */
package com.sina.weibo.player.dash;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mediatools.net.HttpRequest;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public final class VideoMpdResolver implements MpdResolver {
    /**
     * This field is static but reassigned by every constructor call, so all instances share the
     * list built from the options read at the most recent construction.
     */
    private static List<String> SUPPORTED_PROTOCOLS;

    public VideoMpdResolver() {
        SUPPORTED_PROTOCOLS = new ArrayList<>(2);
        // "dash" is added before "general", and that order sets the order of the joined protocol
        // string.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_PLAYBACK)) {
            SUPPORTED_PROTOCOLS.add("dash");
        }
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_GENERAL_MANIFEST)) {
            SUPPORTED_PROTOCOLS.add("general");
        }
    }

    /**
     * Serves as the HTTP response parser. An empty body yields null, and malformed JSON propagates
     * as JSONException from MpdResponse.
     */
    private static MpdResponse parseResponse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) return null;
        return new MpdResponse(content);
    }

    /**
     * Requires a non-empty mediaLibraryId. With no requested protocols, the media is supported
     * whenever any protocol is enabled. Otherwise at least one requested protocol must equal an
     * enabled one; for example, enabled [dash, general] and requested [hls, general] gives true.
     */
    @Override
    public boolean isManifestSupported(@NonNull MediaInfo mediaInfo) {
        if (TextUtils.isEmpty(mediaInfo.mediaLibraryId)) {
            return false;
        }
        List<String> protocols = mediaInfo.protocols;
        if (protocols == null || protocols.isEmpty()) {
            return !SUPPORTED_PROTOCOLS.isEmpty();
        }
        for (String supported : SUPPORTED_PROTOCOLS) {
            for (String requestProtocol : protocols) {
                if (!TextUtils.isEmpty(requestProtocol) && requestProtocol.equals(supported)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回以逗号连接的、本解析器支持的协议列表
     */
    @Override
    public String prepareRequestProtocols(@NonNull MediaInfo mediaInfo) {
        // The result follows enabled order, not request order: with both enabled, a request of
        // [general, dash] yields "dash,general". No requested protocols yields every enabled one.
        List<String> protocols = mediaInfo.protocols;
        if (protocols == null || protocols.isEmpty()) {
            return StringUtils.concat(',', SUPPORTED_PROTOCOLS);
        }
        List<String> temp = new ArrayList<>(2);
        for (String supported : SUPPORTED_PROTOCOLS) {
            for (String requestProtocol : protocols) {
                if (!TextUtils.isEmpty(requestProtocol) && requestProtocol.equals(supported)) {
                    temp.add(requestProtocol);
                }
            }
        }
        return StringUtils.concat(',', temp);
    }

    /**
     * 按协议从mpd信息中解析出播放轨道
     */
    @Override
    public VideoResolver.ResolveResult resolvePlayTrack(MpdInfo mpdInfo, String protocol, PlayParams playParams) {
        // For dash, the track links to the localPath set by MpdSaver.save, and both display and
        // user-selected quality are forced to 0. Without a saved file, this branch falls through
        // to null.
        if ("dash".equals(protocol)) {
            String dashLocalLink = mpdInfo.localPath;
            if (!TextUtils.isEmpty(dashLocalLink)) {
                VideoResolver.ResolveResult res = new VideoResolver.ResolveResult();
                res.playTrack = new VideoTrack(dashLocalLink, "dashMediaId");
                res.displayQuality = 0;
                if (playParams != null) {
                    playParams.userSelectedQuality = 0;
                }
                res.playTrack.isP2PEnable = mpdInfo.isEnableP2P();
                return res;
            }
        } else if ("general".equals(protocol)) {
            // For general, the P2P flag is set on each track before the list is sorted highest
            // quality first, and then selectTrack chooses one. An unknown protocol or an empty
            // track list returns null.
            List<VideoTrack> tracks = mpdInfo.parsePlayTrack();
            if (tracks != null && !tracks.isEmpty()) {
                for (VideoTrack videoTrack : tracks) {
                    videoTrack.isP2PEnable = mpdInfo.isEnableP2P();
                }
                Collections.sort(tracks, MpdUtils.sQualityComparator);
                VideoResolver.ResolveResult result = VideoResolver.selectTrack(tracks, playParams);
                result.playTrack.isP2PEnable = mpdInfo.isEnableP2P();
                return result;
            }
        }
        return null;
    }

    /**
     * 从哪个选项获取多码率策略的类型
     */
    @Override
    public String getPlaybackStrategyType() {
        return "video";
    }

    @Override
    public boolean skipWhenError() {
        return true;
    }

    /**
     * Returns null without sending a request when params.protocol is empty or mediaId is null. All
     * ids are joined with commas into a single batch request. The member parameter mirrors the
     * same VIP option that generateCacheKey folds into file keys.
     */
    @Override
    public MpdResponse loadMpd(List<String> mediaId, @NonNull MpdResolver.Params params) {
        String protocols = params.protocol;
        if (TextUtils.isEmpty(protocols) || mediaId == null) return null;
        String mediaIds = StringUtils.concat(',', mediaId);
        HttpRequest req = new HttpRequest()
                .url("https://mediaplay.api.example", "/2/multimedia/playback/batch_get.json")
                .addParam("media_ids", mediaIds)
                .addParam("protocols", protocols)
                .addParam("types", "video,audio,scrubber,danmaku");

        String clientInfo = params.clientInfo;

        // client_info is sent whenever it is non-null, even if empty, while client_key is sent
        // only when non-empty.
        if (clientInfo != null) {
            req.addParam("client_info", clientInfo);
        }
        String clientKey = params.clientKey;
        if (!TextUtils.isEmpty(clientKey)) {
            req.addParam("client_key", clientKey);
        }
        req.addParam("supported_mode", "p60");
        req.addParam("member", PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIP_USER) ? 1 : 0);
        if (params.cacheType != null) {
            req.addParam("client_cache_type", params.cacheType);
        }

        // These values are attached as request extras and are not sent as query parameters.
        req.addExtra("strategy_changed", params.shouldChangeStrategy);
        req.addExtra("resolve_type", params.type);
        req.setParser(VideoMpdResolver::parseResponse);
        return (MpdResponse) req.execute();
    }

}
