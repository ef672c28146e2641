/*
 * Keeps the process-wide background status and hands it to the native player, either as a bus
 * event or through the player's static setter, depending on an option.
 */
package com.sina.weibo.player.ijk;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.logger2.util.VideoPlaySceneDetector;
import com.sina.weibo.player.utils.PlayerBus;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressWarnings("WeakerAccess")
public final class IjkGlobalConfig {
    public final static int IJKMEDIAPLAYER_BACKGROUND_NO = 0;
    public final static int IJKMEDIAPLAYER_BACKGROUND_YES = 1;
    private static int sPlayerBackgroundStatus;

    public static boolean sPreventInitBkgLoading = false;

    public static void setBackground(int status) {
        sPlayerBackgroundStatus = status;
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SYNC_BACKGROUND_STATUS_V2)) {
            PlayerBus.getInstance().post(new BackgroundStatus(sPlayerBackgroundStatus));
        } else {
            IjkMediaPlayer.setBackground(status);
        }
    }

    public static void syncBackgroundStatus() {
        // Clears a stale background flag: when the status is still YES but the app is in the
        // foreground, setBackground resets it to NO.
        if (sPlayerBackgroundStatus == IJKMEDIAPLAYER_BACKGROUND_YES && VideoPlaySceneDetector.isAppForeground()) {
            setBackground(IJKMEDIAPLAYER_BACKGROUND_NO);
        }
    }

    /**
     * Event posted on PlayerBus that carries the status value.
     */
    public static class BackgroundStatus {
        public final int flag;
        public BackgroundStatus(int status) {
            this.flag = status;
        }
    }
}
