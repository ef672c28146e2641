/*
 * Turns a player's playback callbacks into PlaybackLogger calls and, alongside, measures valid
 * play time. mValidPlayAnchor marks where the current stretch of playback began. When completion,
 * error, seek, speed change, stop, a track change or a bus ValidPlayRequest ends that stretch, the
 * shorter overload picks the track and the longer one records the anchor-to-position distance
 * scaled by speed, then moves the anchor. The constructor subscribes to PlayerBus and onRelease
 * unsubscribes.
 */
package com.sina.weibo.player.logger2;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.PlayerPool;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.logger2.model.ValidPlayRequest;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.utils.PlayerBus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.CountDownLatch;

public final class PlayerLogProxy extends PlaybackListenerAdapter {

    public static final String FLAG_NOT_UPLOAD_LOG = "flag_not_upload";
    public static final String FLAG_START_ON_DEFINITION_CHANGED = "start_on_definition_changed";
    public static final String FLAG_RESTART_WHEN_COMPLETE = "restart";
    public static final String FLAG_STOP_PLAYER_CAUSE_CHANGE_DEFINITION = "stop_on_changing_definition";
    /**
     * Keys for player extra info, with the FLAG_ constants as their values. In this class only
     * onLoopPlay writes one of them.
     */
    public static final String KEY_PLAYER_START_CAUSE = "player_start_cause";
    public static final String KEY_PLAYER_STOP_CAUSE = "player_stop_cause";

    /**
     * -1 means no stretch is open, so nothing is accumulated until onInfo type 3 or 10002 sets it.
     * The proxy keeps one anchor for whatever player its callbacks pass in.
     */
    private int mValidPlayAnchor = -1;

    public PlayerLogProxy() {
        PlayerBus.getInstance().register(this);
    }

    /**
     * Charges the stretch to the data source's play track, but a source of resource type
     * dashMediaId is charged to the player's current track instead. A null player yields a null
     * track, and the other overload then returns without recording.
     */
    private void accumulateValidPlayDuration(WBMediaPlayer player, int previousAnchor, int position, float speed, int newAnchor) {
        VideoSource source = player == null ? null : player.getDataSource();
        VideoTrack track = source == null ? null : source.getPlayTrack();
        if (track != null && "dashMediaId".equals(track.resourceType)) {
            track = player.getCurrentTrack();
        }
        accumulateValidPlayDuration(player, track, previousAnchor, position, speed, newAnchor);
    }

    @Override
    public void onCompletion(WBMediaPlayer player) {
        if (player == null) {
            return;
        }

        // The open stretch is recorded before the completion is logged. The anchor is reset to 0,
        // so a replay is measured from the start of the media.
        int position = player.getCurrentPosition();
        float speed = player.getSpeed();
        accumulateValidPlayDuration(player, mValidPlayAnchor, position, speed, 0);
        PlaybackLogger.recordTrackValidPlayDuration1(player, false);

        PlaybackLogger.recordOnCompleted(player);
    }

    @Override
    public void onError(WBMediaPlayer player, int errorCode, int extra, String errorMsg) {
        if (player == null) {
            return;
        }

        int position = player.getCurrentPosition();
        float speed = player.getSpeed();
        accumulateValidPlayDuration(player, mValidPlayAnchor, position, speed, 0);
        PlaybackLogger.recordTrackValidPlayDuration1(player, false);

        PlaybackLogger.recordOnError(player, errorCode, extra, errorMsg);
    }

    @Override
    public void onInfo(WBMediaPlayer player, int type, int extra) {
        // Only these info types refresh the play track; 3 and 10002 also reset the anchor
        switch (type) {
            case 3:
            case 10002:
                // player is used here without a null check, so these three info types need a
                // non-null player.
                mValidPlayAnchor = player.getCurrentPosition();
                break;
            case 704:
                break;
            default:
                PlaybackLogger.recordOnPlayerInfo(player, type);
                return;
        }

        VideoSource source = player.getDataSource();
        VideoTrack track = source == null ? null : source.getPlayTrack();
        if (track != null && !"dashMediaId".equals(track.resourceType)) {
            PlaybackLogger.recordOnTrackChanged(player, track);
        }

        PlaybackLogger.recordOnPlayerInfo(player, type);
    }

    @Override
    public void onInitialize(WBMediaPlayer player) {
    }

    @Override
    public void onLoopPlay(WBMediaPlayer player) {
        if (player != null) {
            player.saveExtraInfo(KEY_PLAYER_START_CAUSE, FLAG_RESTART_WHEN_COMPLETE);
        }
    }

    @Override
    public void onPause(WBMediaPlayer player) {
        // Flushes the per-track total but leaves the anchor alone, so a pause does not close the
        // open stretch.
        PlaybackLogger.recordTrackValidPlayDuration1(player, false);
        PlaybackLogger.recordPausedCount(player);
    }

    @Override
    public void onProgressUpdate(WBMediaPlayer player, int position, int duration) {
        PlaybackLogger.recordTrackValidPlayDuration1(player, true);
    }

    @Override
    public void onRelease(WBMediaPlayer player) {
        try {
            // Otto throws when unregistering an object that is not registered, as on a second
            // release. The catch keeps that from escaping the callback.
            PlayerBus.getInstance().unregister(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSeekComplete(WBMediaPlayer player, int position, int duration) {
    }

    @Override
    public void onCacheUpdate(WBMediaPlayer player, int percent, int eventType) {
        PlaybackLogger.recordCacheInfo(player, percent, eventType);
    }

    @Override
    public void onSeekCompleteAndPlay(WBMediaPlayer player) {
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SEEK_COMPLETE_MESSAGE)) {
            PlaybackLogger.recordOnSeekComplete(player);
        }
    }

    @Override
    public void onSeeking(WBMediaPlayer player, int oldPosition, int newPosition) {
        PlaybackLogger.recordOnUserSeek(player, oldPosition, newPosition);

        float speed = player.getSpeed();
        // The stretch ends at oldPosition and the next starts at newPosition. Example: with anchor
        // 10000, a seek from 30000 to 5000 at speed 2 records (30000 - 10000) / 2 = 10000 and
        // moves the anchor to 5000.
        accumulateValidPlayDuration(player, mValidPlayAnchor, oldPosition, speed, newPosition);
    }

    @Override
    public void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed) {
        if (player == null) {
            return;
        }

        int position = player.getCurrentPosition();
        // Uses oldSpeed because the stretch that just ended was played at it. Example: anchor 0,
        // position 9000 and old speed 1.5 record 6000, and the next stretch starts at 9000.
        accumulateValidPlayDuration(player, mValidPlayAnchor, position, oldSpeed, position);
    }

    @Override
    public void onStart(WBMediaPlayer player) {
        PlaybackLogger.recordOnStart(player);
        PlaybackLogger.recordTrackValidPlayDuration1(player, false);
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        if (player != null) {
            int position = player.getCurrentPosition();
            float speed = player.getSpeed();
            accumulateValidPlayDuration(player, mValidPlayAnchor, position, speed, position);
        }
        PlaybackLogger.recordTrackValidPlayDuration1(player, false);

        PlaybackLogger.recordOnStopped(player);
    }

    @Override
    public void onTrackChanged(WBMediaPlayer player, VideoTrack old, VideoTrack current) {
        if (old != null) {
            int position = player.getCurrentPosition();
            float speed = player.getSpeed();
            // Charges the ended stretch to the old track rather than the new one, and re-anchors
            // at the current position before logging the switch.
            accumulateValidPlayDuration(player, old, mValidPlayAnchor, position, speed, position);
        }

        PlaybackLogger.recordOnTrackChanged(player, current);
    }

    @Subscribe
    public void updateValidPlayDuration(ValidPlayRequest request) {
        if (request == null) {
            return;
        }

        // When no player matches the mediaId, nothing is accumulated, but the flush still runs
        // with a null player. The latch is counted down last, so a waiting thread resumes only
        // after these recording calls have returned.
        WBMediaPlayer player = PlayerPool.getInstance().findPlayer(request.mediaId);
        if (player != null) {
            int position = player.getCurrentPosition();
            float speed = player.getSpeed();
            accumulateValidPlayDuration(player, mValidPlayAnchor, position, speed, position);
        }

        PlaybackLogger.recordTrackValidPlayDuration1(player, false);

        CountDownLatch latch = request.latch;
        if (latch != null) {
            latch.countDown();
        }
    }

    private void accumulateValidPlayDuration(WBMediaPlayer player, VideoTrack track, int previousAnchor, int startPos, float speed, int newAnchor) {
        // Nothing is recorded and the anchor stays unchanged when no stretch is open, the position
        // is 0 or less, or the new anchor is negative. A position behind the anchor counts as 0
        // elapsed, a speed of 0 or less counts as 1, and the quotient is truncated. Example:
        // anchor 2000, position 8000 and speed 1.5 give 6000 / 1.5 = 4000.
        if (player == null || previousAnchor < 0 || startPos <= 0 || newAnchor < 0) {
            return;
        }

        int endPos = startPos;
        int duration = (int) (Math.max(endPos - previousAnchor, 0) / (speed > 0 ? speed : 1.0f));
        mValidPlayAnchor = newAnchor;
        PlaybackLogger.recordValidPlayDuration(player, duration);
        if (track != null) {
            PlaybackLogger.recordTrackValidPlayDuration(player, track, duration);
        }
    }
}
