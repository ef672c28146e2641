/*
 * Opens video playback screens through the Router. Each entry point wraps its payload (media
 * objects, a picture info or a blog status) in a list, stores it with the source-page code in a
 * Bundle under the VideoListContacts keys, and navigates to a route. The "/video/main" calls add
 * FLAG_ACTIVITY_NO_HISTORY. The picture variant also passes a request code, and the status variant
 * targets "/video/blackstream". getJson separately reads a text asset into a string.
 */
package com.sina.wbsupergroup.sdk.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.model.PicInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoListLauncher {
    /**
     * Reads the named asset line by line and returns the concatenated text. try-with-resources
     * closes the reader even when reading fails.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            // readLine drops line terminators, so lines are joined with no newline between them.
            // JSON still parses, but text that relies on line breaks does not survive.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            }
        } catch (IOException e) {
            // An IOException is only printed, and the method returns whatever was read before it,
            // possibly an empty string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Converts the source to media info and plays it as a one-item list.
     */
    public static void playVideo(ContextDelegate context, VideoSource videoSource, int sourcePage) {
        List<MediaDataObject> videos = new ArrayList<>();
        MediaDataObject mediaInfo = VideoSourceUtils.parseMediaInfo(videoSource);
        if (mediaInfo != null) {
            // normal video mode
            mediaInfo.videoMode = 0;
        }
        // A null result is still added, so the list always holds exactly one element.
        videos.add(mediaInfo);
        Bundle bundle = new Bundle();
        bundle.putInt(VideoListContacts.VIDEO_LIST_FROM, sourcePage);
        // The cast succeeds because the list is an ArrayList, which is Serializable.
        bundle.putSerializable(VideoListContacts.VIDEO_LIST_CONTENT, (Serializable) videos);
        // FLAG_ACTIVITY_NO_HISTORY keeps the player activity out of the back stack once the user
        // leaves it.
        Router
                .getInstance()
                .build("/video/main")
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .with(bundle)
                .navigation(context);
    }

    /**
     * Same bundle layout, but the list holds a PicInfo, and requestCode lets the caller receive a
     * result back.
     */
    public static void playVideoWithPicInfo(ContextDelegate context, PicInfo picInfo, int sourcePage, int requestCode) {
        List<PicInfo> videos = new ArrayList<>();
        videos.add(picInfo);
        Bundle bundle = new Bundle();
        bundle.putInt(VideoListContacts.VIDEO_LIST_FROM, sourcePage);
        bundle.putSerializable(VideoListContacts.VIDEO_LIST_CONTENT, (Serializable) videos);
        Router
                .getInstance()
                .build("/video/main")
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .with(bundle)
                .requestCode(requestCode)
                .navigation(context);
    }

    /**
     * Goes to the black-stream route without the no-history flag, so that screen stays in the back
     * stack.
     */
    public static void playVideoWithStatus(ContextDelegate context, Status status, int sourcePage) {
        List<Status> videos = new ArrayList<>();
        videos.add(status);
        Bundle bundle = new Bundle();
        bundle.putInt(VideoListContacts.VIDEO_LIST_FROM, sourcePage);
        bundle.putSerializable(VideoListContacts.VIDEO_LIST_CONTENT, (Serializable) videos);
        Router
                .getInstance()
                .build("/video/blackstream")
                .with(bundle)
                .navigation(context);
    }

    /**
     * The caller's list is cast to Serializable, so a List implementation that is not Serializable
     * throws ClassCastException here. The plain Context is wrapped in a ContextDelegate whose
     * pre-navigation hook does nothing. This is the only entry point that passes an orientation.
     */
    public static void playVideos(final Context context, List<MediaDataObject> videos, int sourcePage, int orientation) {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoListContacts.VIDEO_LIST_FROM, sourcePage);
        bundle.putInt(VideoListContacts.ACTIVITY_ORIENTATION, orientation);
        bundle.putSerializable(VideoListContacts.VIDEO_LIST_CONTENT, (Serializable) videos);
        Router
                .getInstance()
                .build("/video/main")
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .with(bundle)
                .navigation(new ContextDelegate() {
                    @Override
                    public void onPreNavigation(@Nullable Bundle extra) {

                    }

                    @NotNull
                    @Override
                    public Context getSourceContext() {
                        return context;
                    }
                });
    }

    /**
     * Unlike the VideoSource overload, this one leaves the given object's videoMode as it is.
     */
    public static void playVideo(ContextDelegate context, MediaDataObject videoData, int sourcePage) {
        List<MediaDataObject> videos = new ArrayList<>();
        videos.add(videoData);
        Bundle bundle = new Bundle();
        bundle.putInt(VideoListContacts.VIDEO_LIST_FROM, sourcePage);
        bundle.putSerializable(VideoListContacts.VIDEO_LIST_CONTENT, (Serializable) videos);
        Router
                .getInstance()
                .build("/video/main")
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .with(bundle)
                .navigation(context);
    }

}
