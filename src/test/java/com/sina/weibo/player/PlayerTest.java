/*
 * Exercises the player SDK. It covers the start path that gives the player a cache directory and a
 * device registration, and playback of a local file. It also covers errors for a missing file and
 * for an empty path, and VideoMpdResolver's choice among general tracks under network and
 * view-size limits. playerFor takes a pooled player and attaches a listener that appends callbacks
 * to events in order, so each playback test asserts the exact sequence. playedQuality installs a
 * one-item quality config, resolves the three-track manifest for a scene, and clears the config in
 * finally.
 */
package com.sina.weibo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.PlayerPool;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.VideoMpdResolver;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.play.LocalQualityConfig;
import com.sina.weibo.player.play.PlayParamPolicy;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.register.VideoPlayCapability;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The player SDK that the app's start starts: its cache, the device's registration, playback. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * An instance field, so it starts empty for each test, because JUnit creates a new instance
     * for every test method.
     */
    private final List<String> events = new ArrayList<>();

    private WBMediaPlayer playerFor(VideoSource source) {
        WBMediaPlayer player = PlayerPool.getInstance().requirePlayer(source);
        player.addPlaybackListener(new PlaybackListenerAdapter() {
            @Override
            public void onPrepared(WBMediaPlayer p) {
                events.add("prepared");
            }

            @Override
            public void onFirstFrameStart(WBMediaPlayer p, int type, int extra) {
                events.add("first-frame");
            }

            @Override
            public void onCompletion(WBMediaPlayer p) {
                events.add("completed");
            }

            @Override
            public void onError(WBMediaPlayer p, int code, int extra, String msg) {
                // Both the code and the extra value are recorded, so a test can compare the exact
                // pair.
                events.add("error " + code + "/" + extra);
            }
        });
        return player;
    }

    @Test
    public void theAppsStartGivesThePlayerItsCacheAndRegistersTheDevice() {
        WBPlayerSDK.globalConfig().setCacheConfig(null); // a new process: the player has made no cache yet
        AppServer.pointAppAtLocalServer();
        // Runs the app's start path; the returned Screens is used afterwards to wait.
        Screens screens = new Screens().visitorFrame();

        // The cache is expected in .video_cache under the application's cache directory.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), ".video_cache");
        assertEquals(cache.getAbsolutePath(), VideoCacheManager.getInstance().getCacheRootDir());
        assertTrue(cache.isDirectory());
        // the server's registration id for this device's playback capability
        for (int i = 0; i < 50 && VideoPlayCapability.getClientKey() == null; i++) {
            // Waits up to 50 × 100 ms, that is 5 s, for the registration id to arrive.
            screens.waitFor(100);
        }
        // String.valueOf turns a null key into "null", which fails the startsWith check and shows
        // the value in the message.
        assertTrue(String.valueOf(VideoPlayCapability.getClientKey()), String.valueOf(VideoPlayCapability.getClientKey()).startsWith("player"));
    }

    @Test
    public void playsALocalVideoToTheEnd() throws Exception {
        // An empty temporary file; the track's duration is set by hand rather than read from the
        // file.
        File file = File.createTempFile("clip", ".mp4");
        VideoSource source = new VideoSource("m1", "video", file.getAbsolutePath());
        VideoTrack track = new VideoTrack(file.getAbsolutePath(), "local");
        track.duration = 2000;
        source.setPlayTrack(track);
        WBMediaPlayer player = playerFor(source);

        player.setDataSource(source);
        player.prepareAsync();
        // Idling delivers the prepared callback before start is called.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(2000, player.getDuration());

        // 2100 ms runs 100 ms past the 2000 ms duration, so the completion callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("[prepared, first-frame, completed]", events.toString());
        assertTrue(player.isCompleted());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aMissingFileIsAnErrorAndBlocksStart() {
        VideoSource source = new VideoSource("m2", "video", "/no/such/clip.mp4");
        WBMediaPlayer player = playerFor(source);

        player.setDataSource(source);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        // Calling start after the failed prepare records a second error, giving the two entries
        // asserted below.
        player.start();

        assertEquals("[error 1/-1004, error 5001/0]", events.toString());
        assertTrue(player.isError());
    }

    @Test
    public void anEmptyPathFailsBeforePreparing() {
        VideoSource source = new VideoSource("m3", "video", "");
        WBMediaPlayer player = playerFor(source);

        // The empty path fails in setDataSource itself, before any prepare.
        player.setDataSource(source);

        assertEquals("[error 9002/0]", events.toString());
    }

    @Test
    public void aGeneralManifestPlaysTheBestTrackUnderTheNetworkLimit() throws Exception {
        // The tracks are listed out of quality order, so the choice cannot depend on list
        // position.
        MpdInfo mpd = new MpdInfo("{\"media_id\":\"m4\",\"protocol\":\"general\",\"play_info_list\":["
                + "{\"url\":\"http://v.example/480.mp4\",\"quality_label\":\"480p\",\"width\":854,\"height\":480},"
                + "{\"url\":\"http://v.example/1080.mp4\",\"quality_label\":\"1080p\",\"width\":1920,\"height\":1080},"
                + "{\"url\":\"http://v.example/720.mp4\",\"quality_label\":\"720p\",\"width\":1280,\"height\":720}]}", false);

        VideoResolver.ResolveResult result = new VideoMpdResolver()
                .resolvePlayTrack(mpd, "general", PlayParamPolicy.create(PlayParamPolicy.SCENE_DEFAULT));

        assertNotNull(result);
        assertEquals(3, result.tracks.size());
        // The expected track depends on the current network: 1080 on wifi, otherwise the 720
        // track.
        boolean wifi = NetUtils.getNetworkState() == NetUtils.NETWORK_WIFI;
        assertEquals(wifi ? 1080 : 720, result.playTrack.qualityLabelInt);
    }

    /**
     * Listed from the best quality to the lowest.
     */
    private static final String THREE_TRACKS = "{\"media_id\":\"m5\",\"protocol\":\"general\",\"play_info_list\":["
            + "{\"url\":\"http://v.example/1080.mp4\",\"quality_label\":\"1080p\",\"width\":1920,\"height\":1080},"
            + "{\"url\":\"http://v.example/720.mp4\",\"quality_label\":\"720p\",\"width\":1280,\"height\":720},"
            + "{\"url\":\"http://v.example/480.mp4\",\"quality_label\":\"480p\",\"width\":854,\"height\":480}]}";

    private int playedQuality(String sceneConfig, String scene) throws Exception {
        // The config is installed globally, which is why finally resets it even when resolving
        // throws.
        WBPlayerSDK.globalConfig().setQualityConfig(new LocalQualityConfig(
                Collections.singletonList(QualityConfig.Item.parse(new JSONObject(sceneConfig)))));
        try {
            return new VideoMpdResolver().resolvePlayTrack(new MpdInfo(THREE_TRACKS, false), "general",
                    PlayParamPolicy.create(scene)).playTrack.qualityLabelInt;
        } finally {
            WBPlayerSDK.globalConfig().setQualityConfig(null);
        }
    }

    @Test
    public void aCastingSceneWithTheViewSizeLimitOnAndNoCapsPlaysTheBestTrack() throws Exception {
        // With view_size_limit on and no quality caps, the casting scene still picks the best
        // track, 1080.
        assertEquals(1080, playedQuality("{\"scene\":\"casting\",\"view_size_limit\":true}",
                PlayParamPolicy.SCENE_CASTING));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    public void theViewSizeLimitCapsTheTrackWhenNoSceneLimitIsSet() throws Exception {
        // 9/16 of the 400 px short side is 225, below every track: the lowest, 480, fits the view
        assertEquals(480, playedQuality("{\"scene\":\"default\",\"view_size_limit\":true,"
                + "\"quality_limit_wifi\":1080,\"quality_limit_mobile\":1080}", PlayParamPolicy.SCENE_DEFAULT));
    }
}
