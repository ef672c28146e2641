package com.sina.wbsupergroup.video.player.playback;

/**
 * Checks surrounding environment conditions to decide whether playback
 * should be activated or deactivated.
 */
public interface DetectRules {
    /**
     * Indicate whether the surrounding environment should activate playback.
     */
    boolean checkActivateIfNecessary();

    /**
     * Indicate whether the surrounding environment should deactivate scrapped playback.
     */
    boolean checkDeactivateIfNecessary();
}
