/*
 * Reads the video list screen's inputs directly from intent extras; the engine argument plays no
 * part.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Intent;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.wcff.model.PicInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListModel implements VideoListContract.Model {
    @Override
    public List<MediaDataObject> getCard(Intent intent, VideoListEngine engine) {
        // Returns null when the extra is absent; a value that is not an ArrayList throws
        // ClassCastException.
        return (ArrayList<MediaDataObject>) intent.getSerializableExtra("video_list_content");
    }

    @Override
    public int getOrientation(Intent intent) {
        return intent.getIntExtra("activity_orientation", 1);
    }

    @Override
    public List<PicInfo> getPicInfoCard(Intent intent, VideoListEngine engine) {
        // Reads the same extra key as getCard, typed as PicInfo elements; the cast does not check
        // element types.
        return (ArrayList<PicInfo>) intent.getSerializableExtra("video_list_content");
    }
}
