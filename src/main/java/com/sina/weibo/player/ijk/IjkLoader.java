/*
 * Loads the native libraries on the thread pool, then registers the native options, creates the
 * cache manager and installs FFmpeg's HTTP callback. An option decides whether that second stage
 * runs in the background or in onPostExecute, which AsyncTask runs on the main thread. Either way,
 * it runs after the libraries have loaded.
 */
package com.sina.weibo.player.ijk;

import android.os.AsyncTask;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.PlayerHttpClient;
import com.sina.weibo.player.utils.ThreadPoolManager;

import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.LibraryLoaderHelper;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallback;

@SuppressWarnings("WeakerAccess")
public final class IjkLoader {
    public static void load() {
        ThreadPoolManager.execute(new AsyncTask<Void, Void, Void>() {
            private IjkLibLoader ensureLoader() {
                IjkLibLoader libLoader;
                // The loader configured in the SDK is used first; the library's local loader is
                // the fallback when none is set.
                libLoader = WBPlayerSDK.globalConfig().getLibLoader();
                if (libLoader == null) {
                    libLoader = LibraryLoaderHelper.sLocalLibLoader;
                }
                return libLoader;
            }

            @Override
            protected Void doInBackground(Void... params) {
                LibraryLoaderHelper.loadLibrariesOnce(ensureLoader());
                if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_PLAYER_INIT_ASYNC)) {
                    IjkNativeOptions.ensureRegistered();
                    VideoCacheManager.getInstance();
                    // This option makes FFmpeg use a new FFmpegHttpClient as its HTTP callback
                    // instead of the shared PlayerHttpClient; onPostExecute repeats the same
                    // choice.
                    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_HTTP_CLIENT)) {
                        FFmpegHttpClient client = new FFmpegHttpClient();
                        FFMPEGHttpCallback.initHttpCallback(client);
                    } else {
                        FFMPEGHttpCallback.initHttpCallback(PlayerHttpClient.singleton());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // This negated check mirrors the one in doInBackground, so for a given option
                // value only one of the two paths does the setup.
                if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_PLAYER_INIT_ASYNC)) {
                    IjkNativeOptions.ensureRegistered();
                    VideoCacheManager.getInstance();
                    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_HTTP_CLIENT)) {
                        FFmpegHttpClient client = new FFmpegHttpClient();
                        FFMPEGHttpCallback.initHttpCallback(client);
                    } else {
                        FFMPEGHttpCallback.initHttpCallback(PlayerHttpClient.singleton());
                    }
                }
            }
        }, new Void[0]);
    }
}
