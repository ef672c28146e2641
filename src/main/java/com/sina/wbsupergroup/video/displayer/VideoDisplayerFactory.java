/*
 * Builds the concrete video displayer that matches a play type, passing each one the same four
 * arguments, so callers only ever handle the abstract AbstractVideoDisplayer.
 */
package com.sina.wbsupergroup.video.displayer;

import android.content.Context;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;

public class VideoDisplayerFactory {
    public static AbstractVideoDisplayer getVideoDisplayer(Context context, MediaDataObject videoObject, VideoPlayManager.PlayType playType, VideoCardListener videoCardListener){
        AbstractVideoDisplayer builder = null;
        // NORMAL and AUTO share the list-item displayer. Any type not listed also falls through to
        // it, so every call that returns gives back a new, non-null displayer.
        switch (playType){
            case NORMAL:
            case AUTO:
                builder = new ListItemViewVideoDisplayer(context, videoObject, playType, videoCardListener);
                break;
            case STORY:
                builder = new StoryVideoDisplayer(context, videoObject, playType, videoCardListener);
                break;
            case GIF:
                builder = new GifVideoDisplayer(context, videoObject, playType, videoCardListener);
                break;
            case GIF_AUTO:
                builder = new GifAutoVideoDisplayer(context, videoObject, playType, videoCardListener);
                break;
            default:
                builder = new ListItemViewVideoDisplayer(context, videoObject, playType, videoCardListener);
        }
        return builder;
    }
}
