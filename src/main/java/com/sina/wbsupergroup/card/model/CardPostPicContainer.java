/*
 * Album card model that parses a "photos" array into gallery items and attaches GIF video data to
 * them. initFromJsonObject first runs the base card parse. It then indexes every "gif_videos"
 * entry by its picture id, and only after that walks the photos, so each photo can look up its
 * video in that map. Photos without an extend model get a default one of the status gallery type,
 * while photos that have one are matched to a video by their pic_id. The resulting list and the
 * gif auto-play flag are exposed through plain getters and setters.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager;
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.sdk.models.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册卡片
 */

public class CardPostPicContainer extends PageCardInfo {
    /**
     * Rebuilt as a new list on every parse; it holds the photos in JSON order and skips array
     * entries that are not objects.
     */
    public List<PhotoGalleryModel> galleryItems;

    /**
     * Read with optInt, so a missing key yields 0.
     */
    public int gif_auto_play;// 是否自动播放gif动态图

    public CardPostPicContainer() {
    }

    public CardPostPicContainer(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardPostPicContainer(String json) {
        super(json);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        galleryItems = new ArrayList<PhotoGalleryModel>();
        JSONArray photosJsonArray = jsonObject.optJSONArray("photos");
        gif_auto_play = jsonObject.optInt("gif_auto_play");

        //处理gif视频
        JSONArray gifVideosJsonArray = jsonObject.optJSONArray("gif_videos");
        // Keyed by VideoInfo.picId; when two entries share a pic id, the later one replaces the
        // earlier.
        Map<String, VideoInfo> gifVideosMap = new HashMap<String, VideoInfo>();
        if (gifVideosJsonArray != null && gifVideosJsonArray.length() > 0) {
            for (int i = 0, gifVideosLen = gifVideosJsonArray.length(); i < gifVideosLen; i++) {
                JSONObject gifVideoJsonItem = gifVideosJsonArray.optJSONObject(i);
                if (gifVideoJsonItem != null) {
                    VideoInfo videoItem = new VideoInfo(gifVideoJsonItem);
                    gifVideosMap.put(videoItem.picId, videoItem);
                }
            }
        }
        // With no "photos" array the list stays empty rather than null.
        if (photosJsonArray != null) {
            for (int i = 0, photosLen = photosJsonArray.length(); i < photosLen; i++) {
                JSONObject photoItemJson = photosJsonArray.optJSONObject(i);
                if (photoItemJson != null) {
                    PhotoGalleryModel photoItem = new PhotoGalleryModel(photoItemJson);
                    // Photos lacking an extend model take this default branch only, so they are
                    // never matched against the gif videos.
                    if (photoItem.getExtendModel() == null) {
                        // 微博默认多图类型
                        PhotoExtendModel extendModel = new PhotoExtendModel();
                        // The enum constant's ordinal is what gets stored as the type value.
                        extendModel.setType(GalleryDataManager.GALLERY_TYPE.STATUS.ordinal());
                        photoItem.setExtendModel(extendModel);
                    } else {
                        // A match needs both a non-empty pic_id and a pic_info to write into.
                        // Example: gif_videos holds an entry whose picId is "p1" and a photo's
                        // extend pic_id is "p1", so that photo's pic_info receives the entry's
                        // videoUrl, videoId and picId.
                        if (!TextUtils.isEmpty(photoItem.getExtendModel().getPic_id())
                                && photoItem.getPic_info() != null) {
                            String picId = photoItem.getExtendModel().getPic_id();
                            VideoInfo videoInfo = gifVideosMap.get(picId);
                            if (videoInfo != null) {
                                photoItem.getPic_info().setVideo(videoInfo.videoUrl);
                                photoItem.getPic_info().setVideo_object_id(videoInfo.videoId);
                                photoItem.getPic_info().setPicId(videoInfo.picId);
                            }
                        }
                    }
                    // Added whichever branch ran, including photos that found no matching video.
                    galleryItems.add(photoItem);
                }
            }
        }
        return this;
    }

    public int getGif_auto_play() {
        return gif_auto_play;
    }

    public List<PhotoGalleryModel> getGalleryItems() {
        return galleryItems;
    }

    public void setGif_auto_play(int gif_auto_play) {
        this.gif_auto_play = gif_auto_play;
    }

    public void setGalleryItems(List<PhotoGalleryModel> galleryItems) {
        this.galleryItems = galleryItems;
    }

}
