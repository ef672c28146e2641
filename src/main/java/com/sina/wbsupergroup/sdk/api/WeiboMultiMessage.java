package com.sina.wbsupergroup.sdk.api;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * What another app shares into the composer: a text, and one picture, several pictures or a
 * video. They arrive as parcelables in the request's extras: the text under _weibo_message_text,
 * the picture under _weibo_message_image, the pictures or the video under _weibo_message_media.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;

    public WeiboMultiMessage toObject(Bundle bundle) {
        textObject = bundle.getParcelable("_weibo_message_text");
        imageObject = bundle.getParcelable("_weibo_message_image");
        Parcelable media = bundle.getParcelable("_weibo_message_media");
        multiImageObject = media instanceof MultiImageObject ? (MultiImageObject) media : null;
        videoSourceObject = media instanceof VideoSourceObject ? (VideoSourceObject) media : null;
        return this;
    }

    /**
     * True when the message holds something and each part it holds has its content.
     */
    public boolean checkArgs() {
        if (textObject == null && imageObject == null && multiImageObject == null && videoSourceObject == null) {
            return false;
        }
        if (textObject != null && textObject.text == null) {
            return false;
        }
        if (imageObject != null && (imageObject.imageData == null || imageObject.imageData.length == 0)) {
            return false;
        }
        if (multiImageObject != null && (multiImageObject.imageList == null || multiImageObject.imageList.isEmpty())) {
            return false;
        }
        return videoSourceObject == null || videoSourceObject.videoPath != null;
    }
}
