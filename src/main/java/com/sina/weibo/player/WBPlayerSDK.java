/*
 * Keeps one Config for the whole process in a static field created when the class loads. The
 * Config constructor registers PlayerBuildInConfig with MediaOptions, so that registration happens
 * once per class load. init stores the application context and then calls IjkLoader.load. Host
 * code sets its hooks on the Config returned by globalConfig, getters return whatever was set or
 * null, and createPlayer builds players through the factory, which defaults to WBIjkPlayer.
 */
package com.sina.weibo.player;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.log.medialog.MediaLog;
import com.sina.weibo.mediatools.net.NetException;
import com.sina.weibo.player.cache.CacheConfig;
import com.sina.weibo.player.config.PlayerBuildInConfig;
import com.sina.weibo.player.core.PlaybackListener;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.dash.MpdResolver;
import com.sina.weibo.player.dash.VideoMpdResolver;
import com.sina.weibo.player.dns.HttpDnsCompat;
import com.sina.weibo.player.ijk.IjkLoader;
import com.sina.weibo.player.ijk.WBIjkPlayer;
import com.sina.weibo.player.play.LocalQualityConfig;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.register.RegisterClient;
import com.sina.weibo.player.utils.FreeTrafficHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkLibLoader;

/**
 * The player SDK: its global configuration (context, caches, resolvers, hooks of the host app)
 * and its start, which loads the player library and installs the HTTP hooks.
 */
public final class WBPlayerSDK {
    /**
     * Built eagerly, so the MediaOptions registration in the Config constructor has already run
     * before any caller can reach globalConfig or init.
     */
    private static final Config sConfig = new Config();

    private WBPlayerSDK() {
    }

    @NonNull
    public static Config globalConfig() {
        return sConfig;
    }

    /**
     * A second call replaces the stored context and calls IjkLoader.load again.
     */
    public static void init(@NonNull Context context) {
        // Storing the application context keeps the static config from holding an Activity alive.
        // The passed context is kept only when getApplicationContext returns null.
        sConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IjkLoader.load();
    }

    /** Gives a fresh address for an expired signed one. */
    public interface UrlRefresher {
        /**
         * A failed refresh is reported by throwing NetException, which reaches the caller of
         * refresh.
         */
        String refresh(String url, Map<String, String> params) throws NetException;
    }

    public interface PlayerFactory {
        WBMediaPlayer create();
    }

    public static final class Config {
        private Context context;
        private CacheConfig cacheConfig;
        private IjkLibLoader libLoader;
        /**
         * There is no setter, so every caller of getMediaLog shares this one instance.
         */
        private MediaLog mediaLog = new MediaLog();
        private LocalQualityConfig qualityConfig;
        private RegisterClient registerClient;
        private HttpDnsCompat.Proxy httpDnsProxy;
        private HttpDnsCompat.Proxy2 httpDnsProxy2;
        private UrlRefresher urlRefresher;
        private FreeTrafficHelper.Proxy freeTrafficProxy;
        private PlaybackListener p2pProxy;
        /**
         * Each create call on this default constructs a new WBIjkPlayer with its no-argument
         * constructor.
         */
        private PlayerFactory playerFactory = WBIjkPlayer::new;
        /**
         * getAntileechDomains returns this list itself, so callers add and read domains through
         * that reference.
         */
        private final List<String> antileechDomains = new ArrayList<>();
        private final List<MpdResolver> mpdResolvers = new ArrayList<>();
        private final Map<String, VideoResolver.MediaPolicy> mediaPolicies = new HashMap<>();

        /**
         * Package-private, so code outside this package reaches the Config only through
         * globalConfig.
         */
        Config() {
            MediaOptions.addProvider(new PlayerBuildInConfig());
        }

        public Context context() {
            return context;
        }

        /**
         * Returns this so that calls can be chained. Unlike init, it stores the context exactly as
         * given.
         */
        public Config setContext(Context context) {
            this.context = context;
            return this;
        }

        public CacheConfig getCacheConfig() {
            return cacheConfig;
        }

        public void setCacheConfig(CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
        }

        public IjkLibLoader getLibLoader() {
            return libLoader;
        }

        public void setLibLoader(IjkLibLoader libLoader) {
            this.libLoader = libLoader;
        }

        public MediaLog getMediaLog() {
            return mediaLog;
        }

        public LocalQualityConfig getQualityConfig() {
            return qualityConfig;
        }

        public void setQualityConfig(LocalQualityConfig qualityConfig) {
            this.qualityConfig = qualityConfig;
        }

        public RegisterClient getRegisterClient() {
            return registerClient;
        }

        public void setRegisterClient(RegisterClient registerClient) {
            this.registerClient = registerClient;
        }

        public HttpDnsCompat.Proxy getHttpDnsProxy() {
            return httpDnsProxy;
        }

        public HttpDnsCompat.Proxy2 getHttpDnsProxy2() {
            return httpDnsProxy2;
        }

        public UrlRefresher getUrlRefresher() {
            return urlRefresher;
        }

        public void setUrlRefresher(UrlRefresher urlRefresher) {
            this.urlRefresher = urlRefresher;
        }

        public FreeTrafficHelper.Proxy getFreeTrafficProxy() {
            return freeTrafficProxy;
        }

        public PlaybackListener getP2PProxy() {
            return p2pProxy;
        }

        public List<String> getAntileechDomains() {
            return antileechDomains;
        }

        /**
         * When nothing has been added yet, VideoMpdResolver is added and kept, so the first call
         * returns a list of one and later calls return that same list. Synchronization stops two
         * first callers from both adding it.
         */
        public synchronized List<MpdResolver> allMpdResolvers() {
            if (mpdResolvers.isEmpty()) {
                mpdResolvers.add(new VideoMpdResolver());
            }
            return mpdResolvers;
        }

        /**
         * Passing null makes createPlayer return null instead of a player.
         */
        public void setPlayerFactory(PlayerFactory factory) {
            this.playerFactory = factory;
        }

        public WBMediaPlayer createPlayer() {
            return playerFactory != null ? playerFactory.create() : null;
        }

        public void registerMediaPolicy(String videoType, VideoResolver.MediaPolicy policy) {
            // Keeps one policy per video type, so registering a type again replaces its earlier
            // policy.
            mediaPolicies.put(videoType, policy);
        }

        public VideoResolver.MediaPolicy findMediaPolicy(String videoType) {
            // Returns null for a null type and for any type that has no registered policy.
            return videoType != null ? mediaPolicies.get(videoType) : null;
        }
    }
}
