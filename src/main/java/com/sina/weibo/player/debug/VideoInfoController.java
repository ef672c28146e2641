/*
 * Shows a debug overlay of playback diagnostics as a text view laid over the player container.
 * Player lifecycle callbacks write values into one shared VideoDebugInfo, and each change calls
 * show(), which rebuilds the whole text from the enabled config keys. Two repeating tasks read
 * native player properties: a 2 s bandwidth poll posted on the container, and a 10 s native-info
 * poll on mHandler that starts at onPrepared. A broadcast receiver, registered in onPreOpenVideo,
 * adds DNS and request-domain lines, but only when they match the attached video. onStop
 * unregisters the receiver and calls dismiss, which cancels both loops, resets the collected info
 * and hides the view.
 */
package com.sina.weibo.player.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.VideoTrackResolver;
import com.sina.weibo.player.strategy.PlayerCodecDetector;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.view.VideoControllerView;
import com.sina.weibo.player.view.VideoPlayerView;

import h0.a_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息调试控制器。
 */
public class VideoInfoController extends VideoControllerView {

    /**
     * Shared snapshot that every callback writes and show() reads. dismiss replaces it with a
     * fresh instance, so values from one playback never appear in the next.
     */
    private VideoDebugInfo mInfo = new VideoDebugInfo();
    private TextView mInfoView;
    /**
     * Keeps ensureRegisterReceiver from registering twice across repeated opens.
     * unregisterReceiver resets it.
     */
    private boolean registered;
    /**
     * Config keys that choose which lines show() renders, and in what order. It is loaded lazily
     * on first show and dropped in dismiss, so the next show reloads it.
     */
    private List<Integer> mEnabledConfigs;
    /**
     * Created with the constructing thread's Looper. It carries the native-info loop and the
     * deferred show from onCodecTypeSelect, and dismiss clears all of them together.
     */
    private Handler mHandler = new Handler();
    private Runnable mAcquireBandWidthAction = new Runnable() {
        @Override
        public void run() {
            WBMediaPlayer player = getAttachedPlayer();
            PlayerPropertyResolverCompat resolver = (player != null) ? player.getPropertyResolver() : null;
            if (resolver != null) {
                // 带宽
                float bandWidth = (float) resolver.getBandWidth() / 1024;
                // Rounds to two decimals: 2.34567 gives round(234.567) = 235, and 235 / 100 is
                // 2.35.
                mInfo.bandWidth = (float) Math.round(bandWidth * 100) / 100;
                // GOP码率
                mInfo.gopBitrate = resolver.getPropertyLong(30087, -1);
                // 已预加载时长
                mInfo.bufferedDuration = resolver.getPropertyFloat(30089);

                // Redraws only when a resolver exists. Without one the loop still reschedules
                // below but changes nothing.
                show();
            }
            if (getVideoContainer() != null) {
                // This loop is posted on the container, not on mHandler, so dismiss removes it
                // from the container itself. It re-posts every 2 s for as long as a container is
                // attached.
                getVideoContainer().postDelayed(mAcquireBandWidthAction, 2000);
            }
        }
    };

    private BroadcastReceiver mInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Both actions listed here are the only ones ensureRegisterReceiver adds to the
            // filter.
            switch (action) {
                case "VIDEO_ACTION_host_resolution": {
                    String cacheKey = intent.getStringExtra("VIDEO_EXTRA_cache_key");
                    String host = intent.getStringExtra("VIDEO_EXTRA_host");
                    String[] ips = intent.getStringArrayExtra("VIDEO_EXTRA_ips");
                    handleHostResolutionCallback(cacheKey, host, ips);
                    break;
                }
                case "ACTION_request_video": {
                    String mediaId = intent.getStringExtra("EXTRA_media_id");
                    String mediaUrl = intent.getStringExtra("EXTRA_url");
                    handleVideoRequestCallback(mediaId, mediaUrl);
                    break;
                }
            }
        }
    };

    public VideoInfoController(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoInfoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoInfoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only builds the overlay view. onAttachToContainer is what adds it to a container.
     */
    private void initView(Context context) {
        mInfoView = new TextView(context);
        int padding = DeviceUtils.dip2px(5);
        mInfoView.setPadding(padding, padding, 0, 0);
        mInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mInfoView.setTextColor(Color.parseColor("#ccff8200"));
        // Fills the container so the text starts at the top-left corner, inset by 5 dp, with no
        // right or bottom padding.
        mInfoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttachToContainer(VideoPlayerView container) {
        super.onAttachToContainer(container);
        if (container != null) {
            // The same view instance is added on each attach, so it must not still be a child of
            // another container.
            container.addView(mInfoView);
        }
    }

    @Override
    public void onPreOpenVideo() {
        // Registers before the video opens, so host-resolution and request broadcasts sent while
        // opening are already received.
        ensureRegisterReceiver();
    }

    @Override
    public void onOpeningVideo() {
        mInfo.protocol = parseProtocol();
        mInfo.resourceType = parseResourceType();
        mInfo.selectedQuality = parseSelectedQualityText();
        // For the exact dashMediaId type, the playing quality depends on the player's current
        // track. It is left for onVideoSizeChanged, onStart and onTrackChanged to fill in.
        if (!"dashMediaId".equals(mInfo.resourceType)) {
            mInfo.playingQuality = resolvePlayQualityLabel(getAttachedVideo(), getAttachedPlayer());
        }
        // Clears the previous decoder. The actual one comes later from onStart, onInfo or
        // onCodecTypeSelect, while specifiedDecoder keeps the track's requested value.
        mInfo.decoder = null;
        mInfo.specifiedDecoder = parseVideoDecoder();
        mInfo.bitrate = parseVideoBitrate();
        mInfo.mpdDebugInfo = parseMpdDebugInfo();
        show();
    }

    @Override
    public void onBindPlayer(WBMediaPlayer player) {
        mInfo.playerType = player.getExtraInfo("player_impl", String.class);
        // A player bind starts or resets the bandwidth poll, so a rebind does not add a second
        // loop.
        restartBandWidthLoop();
    }

    /**
     * Starts the 2 s polling loop. A pending run is removed first, so repeated starts keep a
     * single loop.
     */
    private void restartBandWidthLoop() {
        // With no container the poll is not started. onPrepared tries again.
        if (getVideoContainer() != null) {
            getVideoContainer().removeCallbacks(mAcquireBandWidthAction);
            getVideoContainer().postDelayed(mAcquireBandWidthAction, 2000);
        }
    }

    @Override
    public void onPrepared(WBMediaPlayer player) {
        if (mHandler != null) {
            // Removes any pending run, then posts immediately. Each prepare restarts one
            // native-info chain rather than stacking chains.
            mHandler.removeCallbacks(mRetrievePlayerNativeInfoAction);
            mHandler.post(mRetrievePlayerNativeInfoAction);
        }
        restartBandWidthLoop();
    }

    @Override
    public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {
        mInfo.width = player.getVideoWidth();
        mInfo.height = player.getVideoHeight();
        mInfo.playingQuality = resolvePlayQualityLabel(getAttachedVideo(), player);
        mInfo.selectedQuality = parseSelectedQualityText();
        show();
    }

    @Override
    public void onStart(WBMediaPlayer player) {
        mInfo.resourceType = parseResourceType();
        mInfo.width = player.getVideoWidth();
        mInfo.height = player.getVideoHeight();
        mInfo.playingQuality = resolvePlayQualityLabel(getAttachedVideo(), player);
        mInfo.selectedQuality = parseSelectedQualityText();
        mInfo.speed = player.getSpeed();
        mInfo.decoder = player.getCodecType();
        show();
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        // Unregisters first so no broadcast can call show() after dismiss has hidden the view.
        unregisterReceiver();
        dismiss();
    }

    @Override
    public void onSpeedChanged(WBMediaPlayer player, float currentSpeed, float newSpeed) {
        mInfo.speed = newSpeed;
        show();
    }

    @Override
    public void onProgressUpdate(WBMediaPlayer player, int position, int duration) {
        // Read on every progress tick, but a redraw happens only when fps changes. New position
        // and duration values appear with whatever redraw comes next.
        float fps = PlayerCodecDetector.getDecodeFpsRate(player);
        mInfo.duration = duration;
        mInfo.currentPosition = position;
        if (mInfo.decodeFpsRate != fps) {
            mInfo.decodeFpsRate = fps;
            show();
        }
    }

    @Override
    public void onTrackChanged(WBMediaPlayer player, VideoTrack oldTrack, VideoTrack newTrack) {
        if (player != null) {
            mInfo.resourceType = parseResourceType();
            mInfo.width = player.getVideoWidth();
            mInfo.height = player.getVideoHeight();
            mInfo.playingQuality = resolvePlayQualityLabel(getAttachedVideo(), player);
            mInfo.selectedQuality = parseSelectedQualityText();
            show();
        }
    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {
        // Only these two info codes re-read the decoder and bitrate. All other codes are ignored.
        if (what == 3
                || what == 704) {
            mInfo.decoder = player.getCodecType();
            mInfo.bitrate = parseVideoBitrate();
            show();
        }
    }

    @Override
    public void onSurfaceSet(WBMediaPlayer player) {
        resolveViewDisplayMode(player);
    }

    @Override
    public void onSurfaceChanged(WBMediaPlayer player) {
        resolveViewDisplayMode(player);
    }

    @Override
    public void onCodecTypeSelect(WBMediaPlayer player) {
        mInfo.decoder = player.getCodecType();
        // The redraw is posted to mHandler and runs later on its thread rather than inside this
        // callback. Because dismiss clears mHandler, a pending redraw is dropped on stop.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    @Override
    public void onCacheUpdate(WBMediaPlayer player, int cacheType, int currentSpeed) {
        // currentSpeed is divided as an int, so 5120 gives "5KB" and 1500 gives "1KB".
        mInfo.startCacheInfo = VideoCacheManager.cacheType2String(cacheType) + "（" + currentSpeed / 1024 + "KB）";
        show();
    }

    private void ensureRegisterReceiver() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("VIDEO_ACTION_host_resolution");
            filter.addAction("ACTION_request_video");
            // Registered against the SDK's global context. The flag is set only after the call
            // returns, so if the call throws the flag stays false.
            a_2.b(WBPlayerSDK.globalConfig().context()).c(mInfoReceiver, filter);
            registered = true;
        }
    }

    private void unregisterReceiver() {
        // Any exception from unregistering is swallowed so teardown in onStop continues, and the
        // flag is reset either way.
        try {
            a_2.b(WBPlayerSDK.globalConfig().context()).e(mInfoReceiver);
        } catch (Exception e) {
        }
        registered = false;
    }

    private void resolveViewDisplayMode(@NonNull WBMediaPlayer player) {
        VideoPlayerView container = player.getPlayerView();
        if (container != null) {
            // 渲染模式
            String type;
            int containerType = container.getDisplayType();
            // Display types 1 and 2 get fixed names. Any other value shows the container's class
            // name.
            switch (containerType) {
                case 1:
                    type = "TextureView";
                    break;
                case 2:
                    type = "SurfaceView";
                    break;
                default:
                    type = container.getClass().getName();
                    break;
            }
            mInfo.viewDisplayMode = type;
        }
    }

    private String parseProtocol() {
        VideoSource source = getAttachedVideo();
        VideoTrack selectedTrack = (source != null) ? source.getPlayTrack() : null;
        if (selectedTrack == null) {
            return null;
        }
        // Tracks from a manifest show "DASH" for dashMediaId and "前置接口" otherwise. Other tracks
        // show "本地视频" for local and "Traditional" otherwise.
        if (selectedTrack.fromManifest) {
            return "dashMediaId".equals(selectedTrack.resourceType) ? "DASH" : "前置接口";
        }
        return "local".equals(selectedTrack.resourceType) ?
                "本地视频" : "Traditional";
    }

    private String parseResourceType() {
        VideoSource source = getAttachedVideo();
        VideoTrack selectedTrack = (source != null) ? source.getPlayTrack() : null;
        // Empty when there is no selected track. It can still be null if the track's resourceType
        // is null, which the check below allows for.
        String type = (selectedTrack != null) ? selectedTrack.resourceType : "";
        // Uses a prefix match, unlike the exact equals elsewhere. For such types the player's
        // current track type wins when the player has a current track.
        if (type != null && type.startsWith("dashMediaId")) {
            WBMediaPlayer player = getAttachedPlayer();
            VideoTrack currentTrack = (player != null) ? player.getCurrentTrack() : null;
            type = (currentTrack != null) ? currentTrack.resourceType : type;
        }
        return type;
    }

    /**
     * 用户选中画质
     */
    private String parseSelectedQualityText() {
        VideoSource source = getAttachedVideo();
        WBMediaPlayer player = getAttachedPlayer();
        List<VideoTrack> tracks = VideoTrackResolver.resolveTracks(source);
        // 0 means automatic quality. A result of -1 (no play params) skips that and goes to the
        // track search.
        int playingQuality = resolveSelectedQuality(source);
        if (playingQuality == 0) {
            return "自动";
        }
        // Finds the track whose qualityLabelInt matches. A match with an empty label gives "".
        // With no match, the playing label is used instead.
        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                VideoTrack track = tracks.get(i);
                if (track.qualityLabelInt == playingQuality) {
                    return (!TextUtils.isEmpty(track.qualityLabel)) ? track.qualityLabel.toUpperCase() : "";
                }
            }
        }
        return resolvePlayQualityLabel(source, player);
    }

    /**
     * 在播画质
     */
    private String resolvePlayQualityLabel(VideoSource source, WBMediaPlayer player) {
        VideoTrack selectedTrack = (source != null) ? source.getPlayTrack() : null;
        if (selectedTrack != null) {
            // A non-dash track reports its own label. A dash track reports the player's current
            // track: null when the player has none, "" when its label is empty.
            if (!"dashMediaId".equals(selectedTrack.resourceType)) {
                return (!TextUtils.isEmpty(selectedTrack.qualityLabel)) ? selectedTrack.qualityLabel.toUpperCase() : "";
            } else {
                VideoTrack currentTrack = (player != null) ? player.getCurrentTrack() : null;
                return (currentTrack != null) ? (!TextUtils.isEmpty(currentTrack.qualityLabel) ?
                        currentTrack.qualityLabel.toUpperCase() : "") : null;
            }
        }
        return null;
    }

    /**
     * 用户选中的画质
     */
    private int resolveSelectedQuality(VideoSource source) {
        PlayParams localParams = source != null ? source.getPlayParams() : null;
        if (localParams != null) {
            // Order of priority: a positive user selection, then a positive userLimit, then the
            // raw selection. For example, selection 0 with limit 720 gives 720, so "自动" appears
            // only when the limit is not positive.
            int userSelectedQuality = localParams.userSelectedQuality;
            if (userSelectedQuality > 0) {
                return userSelectedQuality;
            } else if (localParams.userLimit > 0) {
                return localParams.userLimit;
            }
            return userSelectedQuality;
        }
        return -1;
    }

    // 初始视频码率
    private float parseVideoBitrate() {
        VideoSource source = getAttachedVideo();
        VideoTrack selectedTrack = (source != null) ? source.getPlayTrack() : null;
        float bitrate = 0;
        if (selectedTrack != null) {
            // The track bitrate is divided by 1024. If that gives 0, the resolver's video bitrate
            // is used as is, not divided, before the shared two-decimal rounding.
            bitrate = (float) selectedTrack.bitrate / 1024;
        }
        if (bitrate == 0) {
            WBMediaPlayer player = getAttachedPlayer();
            PlayerPropertyResolverCompat resolver = (player != null) ? player.getPropertyResolver() : null;
            if (resolver != null) {
                bitrate = resolver.getVideoBitRate();
            }
        }
        return (float) Math.round(bitrate * 100) / 100;
    }

    // 初始视频解码类型
    private String parseVideoDecoder() {
        VideoSource source = getAttachedVideo();
        VideoTrack selectedTrack = (source != null) ? source.getPlayTrack() : null;
        // Returns "" when there is no track. A track whose videoDecoder is null yields null.
        return (selectedTrack != null) ? selectedTrack.videoDecoder : "";
    }

    private String parseMpdDebugInfo() {
        VideoTrack track = VideoTrackResolver.resolvePlayingTrack(getAttachedVideo());
        if (track != null && !TextUtils.isEmpty(track.extension)) {
            String ext = track.extension;
            try {
                JSONObject json = new JSONObject(ext);
                JSONObject debugInfo = json.optJSONObject("debug_info");
                // Without a debug_info object there are no keys, and the method falls through to
                // return null.
                Iterator<String> keys = (debugInfo != null) ? debugInfo.keys() : null;
                if (keys != null) {
                    StringBuilder builder = new StringBuilder();
                    String key;
                    Object value;
                    while (keys.hasNext()) {
                        key = keys.next();
                        if (!TextUtils.isEmpty(key)) {
                            value = debugInfo.opt(key);
                            if (value != null) {
                                // Each key with a non-null value becomes a "key: value" line.
                                builder.append(key)
                                        .append(": ")
                                        .append(value)
                                        .append("\n");
                            }
                        }
                    }
                    // Strips the final newline. With no usable entries this returns "" rather than
                    // null.
                    int index = builder.length();
                    if (index > 0) {
                        builder.delete(index - 1, index);
                    }
                    return builder.toString();
                }
            } catch (JSONException e) {
                /* no-op */
            }
        }
        return null;
    }

    private void handleVideoRequestCallback(String mediaId, String mediaUrl) {
        VideoSource source = getAttachedVideo();
        if (source != null) {
            // Only a request for the currently attached video, matched by unique id, updates the
            // domain line.
            if (!TextUtils.isEmpty(mediaId) && TextUtils.equals(mediaId, source.getUniqueId())) {
                if (!TextUtils.isEmpty(mediaUrl)) {
                    URL url = null;
                    try {
                        url = new URL(mediaUrl);
                    } catch (MalformedURLException e) {
                        /* no-op */
                    }
                    if (url != null) {
                        // Keeps only the scheme and host, dropping any port, path and query.
                        mInfo.requestDomain = url.getProtocol() + "://" + url.getHost();
                        show();
                    }
                }
            }
        }
    }

    private void handleHostResolutionCallback(String cacheKey, String host, String[] ips) {
        VideoSource source = getAttachedVideo();
        String sourceCacheKey = null;
        if (source != null) {
            sourceCacheKey = source.getCacheKey();
        }
        // TextUtils.equals counts two nulls as equal, so a null cacheKey also matches when no
        // source or cache key is present.
        if (TextUtils.equals(sourceCacheKey, cacheKey) && mInfoView != null) {
            // Arrays.toString renders the list as "[a, b]", or as "null" when ips is null.
            mInfo.dnsInfo = host + " -> " + Arrays.toString(ips);
            show();
        }
    }

    private void show() {
        if (mEnabledConfigs == null) {
            mEnabledConfigs = VideoDebugInfoConfig.getEnabledConfig();
        }
        StringBuilder builder = new StringBuilder();
        String content;
        // Each enabled key adds its line when it is non-empty, so the text ends with a trailing
        // newline.
        for (Integer key : mEnabledConfigs) {
            content = VideoDebugInfoConfig.getInfoDesc(key, mInfo);
            if (!TextUtils.isEmpty(content)) {
                builder.append(content).append("\n");
            }
        }
        mInfoView.setText(builder);
        mInfoView.setVisibility(View.VISIBLE);
    }

    private void dismiss() {
        if (mEnabledConfigs != null) {
            // Dropping the list forces the next show() to fetch the enabled config again.
            mEnabledConfigs.clear();
            mEnabledConfigs = null;
        }
        if (mHandler != null) {
            // Removes the native-info loop, any deferred show and any other pending work on
            // mHandler in one call.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (getVideoContainer() != null) {
            getVideoContainer().removeCallbacks(mAcquireBandWidthAction);
        }
        // A fresh info object means each later playback starts from empty fields.
        mInfo = new VideoDebugInfo();
        mInfoView.setVisibility(View.GONE);
    }

    private Runnable mRetrievePlayerNativeInfoAction = new Runnable() {
        @Override
        public void run() {
            WBMediaPlayer player = getAttachedPlayer();
            PlayerPropertyResolverCompat resolver = (player != null) ? player.getPropertyResolver() : null;
            // The chain stops rescheduling once there is no resolver. It starts again only at the
            // next onPrepared.
            if (resolver != null && mInfo != null) {
                mInfo.playerNativeInfo = resolver.getPropertyString(30083);
                mInfo.waterMark = resolver.getPropertyString(30085);
                mInfo.cacheConfig = resolver.getPropertyString(30086);
                show();
                if (mHandler != null) {
                    // Polls the native properties again every 10 s.
                    mHandler.postDelayed(this, 10 * 1000);
                }
            }
        }
    };

    @Override
    public String videoTag() {
        return "VideoDebugInfo";
    }

}
