package com.sina.wbsupergroup.sdk.api;

import android.os.Bundle;

/**
 * What another app shares into the composer: a text, one picture, several pictures or a video,
 * each handed over as a parcelable in the request's extras.
 */
public class WeiboMultiMessage {
    public static final String KEY_TEXT = "_weibo_message_text";
    public static final String KEY_IMAGE = "_weibo_message_image";
    public static final String KEY_MULTI_IMAGE = "_weibo_message_multi_image";
    public static final String KEY_VIDEO_SOURCE = "_weibo_message_video_source";

    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;

    public WeiboMultiMessage toObject(Bundle bundle) {
        if (bundle == null) {
            return this;
        }
        bundle.setClassLoader(getClass().getClassLoader());
        textObject = bundle.getParcelable(KEY_TEXT);
        imageObject = bundle.getParcelable(KEY_IMAGE);
        multiImageObject = bundle.getParcelable(KEY_MULTI_IMAGE);
        videoSourceObject = bundle.getParcelable(KEY_VIDEO_SOURCE);
        return this;
    }

    /** True when the message holds something to share and each part it holds has its content. */
    public boolean checkArgs() {
        if (textObject == null && imageObject == null && multiImageObject == null && videoSourceObject == null) {
            return false;
        }
        return (textObject == null || textObject.text != null)
                && (imageObject == null || imageObject.imageData != null)
                && (multiImageObject == null || (multiImageObject.imageList != null && !multiImageObject.imageList.isEmpty()))
                && (videoSourceObject == null || videoSourceObject.videoPath != null);
    }
}
