/*
 * MVP contract for the video list. The View exposes its RecyclerView and UI updates such as
 * loading, the mute icon and dimming of the playing card. The Presenter adds source, selection,
 * audio, loading, scrolling and orientation actions to the activity lifecycle. The Model reads
 * list content and orientation from an Intent.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.foundation.business.base.BaseContract;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.wcff.base.BaseView;
import com.sina.weibo.wcff.model.PicInfo;

import java.util.List;

/**
 * @description Video列表页Model - View - Presenter接口
 */
public class VideoListContract {

    interface View extends BaseView<VideoListContract.Presenter> {
        RecyclerView getRecyclerView();
        void showLoading();
        void bindView();
        void onScrollStateChanged(RecyclerView view, int newState);
        void refreshCheckBox(boolean checked);
        void darkPlayingCard(boolean isBackground, boolean isPlaying);
        void refreshAudioIcon(boolean isMute);
        void scrollTo(int position);
    }

    interface Presenter extends BaseContract.LifeCycleActivityPresenter {
        void setFrom(int from);
        void checkSelected();
        void changeAudioStatus();

        void load();
        void onStart();
        void scrollTo(int position);
        void changeScreenSensor(boolean isPortrait);

    }

    /**
     * In VideoListModel, getCard and getPicInfoCard read the same extra, so the caller chooses the
     * element type.
     */
    interface Model {
        List<MediaDataObject> getCard(Intent intent, VideoListEngine engine);
        int getOrientation(Intent intent);
        List<PicInfo> getPicInfoCard(Intent intent, VideoListEngine engine);

    }
}
