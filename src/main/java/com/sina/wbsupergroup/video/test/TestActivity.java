/*
 * Test screen that plays one fixed URL into a container as PlayType.GIF through
 * AutoPlayUtils.play. It passes a VideoCardAdapter whose overrides mostly do nothing. Replay, page
 * turning, touch settings and auto-play-next are refused or left at the adapter defaults. Close,
 * replay removal, the five-second mark, completion and exit from full screen only show a toast
 * naming the event.
 */
package com.sina.wbsupergroup.video.test;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.VideoCardAdapter;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;

public class TestActivity extends AbstractActivity{

    private static final String TEST_VIDEO_URL = "http://stream.example/sample.mp4?yx=&refer=test_app&Expires=15055542455";
    private static final String GIF_VIDEO_URL = "http://media.example/gif-sample.mp4?ssig=placeholder&Expires=1524640507&KID=unistore,video";

    private FrameLayout.LayoutParams mMatchParentParam;
    /**
     * Assigned in onCreate and passed to play as the video card's callbacks.
     */
    private VideoCardListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_test);
        Button btPlay = findViewById(R.id.bt_play);
        final  FrameLayout fl_test_container = (FrameLayout) findViewById(R.id.fl_test_container);
        MediaDataObject dataObject = new MediaDataObject();
        // Only the SD mp4 URL is set on the media object; the GIF play type given to play decides
        // how it is shown.
        dataObject.mp4SdUrl = GIF_VIDEO_URL;
        // Overrides that call super keep VideoCardAdapter's defaults. Empty bodies ignore the
        // event, and the listed boolean overrides return false.
        mListener = new VideoCardAdapter() {

            @Override
            public boolean needReplay() {
                return false;
            }

            @Override
            public boolean isShowMore() {
                return super.isShowMore();
            }

            @Override
            public void showMore() {

            }

            @Override
            public boolean needShowReplayView() {
                return super.needShowReplayView();
            }

            @Override
            public boolean canTurnPage() {
                return false;
            }

            @Override
            public void goToFull() {

            }

            @Override
            public boolean needPlayNext() {
                return super.needPlayNext();
            }

            @Override
            public boolean needTouchSetting() {
                return false;
            }

            @Override
            public void showController(boolean show, boolean controllerAlwaysShown) {

            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onStartPlay() {

            }

            @Override
            public void onClose(boolean isSmallView) {
                ToastUtilsNew.showToast(Utils.getContext(), "onClose");
            }

            @Override
            public void removeReplayLayout() {
                ToastUtilsNew.showToast(Utils.getContext(), "removeReplayLayout");
            }

            @Override
            public void onChangeContainer() {

            }

            @Override
            public void onFiveSeconds() {
                ToastUtilsNew.showToast(Utils.getContext(), "onFiveSeconds");
            }

            @Override
            public void onCompletion(boolean isUserAction, boolean needSmallPlay) {
                ToastUtilsNew.showToast(Utils.getContext(), "onCompletion");
            }

            @Override
            public void onLastSecond(long position, boolean force) {

            }

            @Override
            public void onDoubleCLick(IMediaController callBack) {

            }

            // NONE means no selection button is offered in the controller.
            @Override
            public MediaController.SelectButtonType showSelectButton() {
                return MediaController.SelectButtonType.NONE;
            }

            @Override
            public void onExitFullScreen() {
                ToastUtilsNew.showToast(Utils.getContext(), "onExitFullScreen");

            }
        };
        // This activity is passed as the WeiboContext. play returns false without playing if its
        // activity is not a FragmentActivity, and that result is ignored here.
        AutoPlayUtils.play(dataObject, fl_test_container,mListener , false, VideoPlayManager.PlayType.GIF, null, this);
    }
}
