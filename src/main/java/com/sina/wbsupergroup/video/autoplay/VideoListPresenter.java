/*
 * Presenter that loads video cards from the launching Intent into a VideoListEngine, starts the
 * first playable card once the RecyclerView has children, and ties playback to the activity
 * lifecycle. start(Bundle) fills the engine and polls the view through mHandler until a row
 * exists. onResume and onPause take and release audio focus, the network listener that pauses or
 * resumes VideoPlayManager, and the volume receiver that keeps the sound flag mValue in step with
 * VAutoPlayManager. Two accelerometer listeners share sensor_flag, stretch_flag and
 * mClickOrientation: one records the physical orientation, the other feeds mOrientationHandler,
 * which rotates the activity while system auto-rotate is on. setFrom must be called before start
 * and bindView, since both depend on mFrom; screen brightness is saved at construction and written
 * back in onDestory.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.wbsupergroup.foundation.business.base.ServiceViewModel;
import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.AudioFoucsChangeListener;
import com.sina.wbsupergroup.video.interfaces.IAutoPlayCard;
import com.sina.wbsupergroup.video.interfaces.IVideoAction;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.mediaplayer.AudioManagerHelper;
import com.sina.wbsupergroup.video.mediaplayer.AudioObserver;
import com.sina.wbsupergroup.video.util.SystemSettingUtils;
import com.sina.weibo.wcfc.common.exttask.CountRunnable;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibo.wcff.setting.ReadModeManager;
import com.sina.weibo.wcff.setting.VAutoPlayManager;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.NetWorkStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves both as the IVideoListController handed to VideoListEngine and as the volume listener set
 * on mVolumeChangeObserver, so engine callbacks and volume changes reach the same instance.
 */
public class VideoListPresenter implements IVideoListController,
        VideoListContract.Presenter, AudioObserver.VolumeChangeListener {
    private AppCompatActivity activity;

    private OrientationSensorListener mDefaultSensorListener;
    private ClickOrientationSensorListener mClickSensorListener;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Sensor mClickSensor;
    /**
     * Orientation family last recorded from a sensor reading: true for the portrait bands, false
     * for the landscape bands. OrientationSensorListener acts only while it differs from
     * stretch_flag.
     */
    private boolean sensor_flag = true;
    /**
     * Orientation family the screen was last set to, true for portrait. changeScreenSensor toggles
     * it, and mOrientationHandler sets it together with sensor_flag.
     */
    private boolean stretch_flag = true;
    public static final int SENSOR_STATE_CHANGE = 1;
    /**
     * ActivityInfo orientation last derived by ClickOrientationSensorListener; -1
     * (SCREEN_ORIENTATION_UNSPECIFIED) until a reading arrives and again after each
     * changeScreenSensor.
     */
    private int mClickOrientation = -1;
    /**
     * Track whether each listener is registered with mSensorManager. getAndSet in the register and
     * unregister helpers turns repeated calls into no-ops, so the sensor setup posted on every
     * onResume never adds a listener twice.
     */
    private AtomicBoolean regiestDefaultFlag = new AtomicBoolean(false);
    private AtomicBoolean regiestClickFlag = new AtomicBoolean(false);
    /**
     * Bound to the looper of the thread that constructs the presenter. refreshUI retries and the
     * delayed sensor setup are posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Sound state shown on the audio icon, true meaning on. Reloaded from VAutoPlayManager in
     * onResume and written back through saveAudioValue.
     */
    private boolean mValue;
    private VideoListContract.Model mModel;
    private VideoListContract.View mView;
    private VideoListEngine mVideoListEngine;
    private AudioManagerHelper mAudioManagerHelper;
    /**
     * Value passed to setFrom. 4 selects the local-picture path with a selection checkbox, and 7
     * or 8 limits sensor rotation to the screen's current orientation family.
     */
    private int mFrom;
    private AudioObserver mVolumeChangeObserver;
    
    public VideoListPresenter(AppCompatActivity activity, VideoListContract.View view) {
        this.activity = activity;
        mView = view;
        // Registers this presenter as the engine's list controller, then publishes the engine in
        // the activity-scoped ServiceViewModel under VideoListEngine.class, so other code using
        // the same activity's ViewModelProvider gets this instance.
        mVideoListEngine = new VideoListEngineBuilder<>()
                .initContext(new CompatWBContext(activity))
                .addVideoListControllerSupport(this)
                .build();
        ((IServiceManager) new ViewModelProvider(activity)
                .get(ServiceViewModel.class))
                .register(VideoListEngine.class, mVideoListEngine);
        mAudioManagerHelper = new AudioManagerHelper(Utils.getContext(), new AudioFoucsChangeListener() {
            @Override
            public void loss() {

            }

            @Override
            public void gain() {

            }
        });
        mVolumeChangeObserver = new AudioObserver(activity);
        // Captures brightness and brightness mode before playback; restoreScreenBright writes them
        // back in onDestory.
        saveScreenBrightValue();
    }

    /**
     * Fetches the PicInfo list again through mModel and returns the selected flag of its last
     * entry, or false for a null or empty list. Depends on mModel, which only initData assigns.
     */
    private boolean getPicInfoSelectedState() {
        ArrayList<PicInfo> selectedPicInfos = (ArrayList<PicInfo>) mModel.getPicInfoCard(activity.getIntent(), mVideoListEngine);
        if (selectedPicInfos == null) {
            return false;
        }
        boolean selected = false;
        for (PicInfo picInfo : selectedPicInfos) {
            selected = picInfo.selected;
        }
        return selected;
    }

    /**
     * With mFrom 4, each local PicInfo becomes a MediaDataObject whose ids are the stringified
     * localId and whose four URL fields all hold originalPath; otherwise cards come straight from
     * the model. A null list leaves the engine without data, so refreshUI finds no rows.
     */
    private void initData(Intent intent) {
        if (mFrom == 4) {
            mModel = new VideoListModel();
            List<PicInfo> picInfos = mModel.getPicInfoCard(intent, mVideoListEngine);
            if (picInfos != null) {
                List<MediaDataObject> list = new ArrayList<>();
                for (PicInfo picInfo : picInfos) {
                    MediaDataObject mediaDataObject = new MediaDataObject();
                    mediaDataObject.duration = "" + picInfo.duration;
                    mediaDataObject.objectId = "" + picInfo.localId;
                    mediaDataObject.mediaId = mediaDataObject.objectId;

                    mediaDataObject.mp4SdUrl = picInfo.originalPath;
                    mediaDataObject.mp4HdUrl = picInfo.originalPath;
                    mediaDataObject.streamUrl = picInfo.originalPath;
                    mediaDataObject.currentUrl = picInfo.originalPath;
                    list.add(mediaDataObject);
                    // Runs once per item, so the checkbox ends up showing the last item's selected
                    // state.
                    mView.refreshCheckBox(picInfo.selected);
                }

                mVideoListEngine.setData(list);
            }
        } else {
            mModel = new VideoListModel();
            List<MediaDataObject> list = mModel.getCard(intent, mVideoListEngine);
            if (list != null) {
                for (MediaDataObject mediaDataObject : list) {
                    if (mediaDataObject != null) {
                        // An empty mediaId takes objectId, else an empty objectId takes mediaId,
                        // so an item carrying either id ends up with both.
                        if (TextUtils.isEmpty(mediaDataObject.mediaId)) {
                            mediaDataObject.mediaId = mediaDataObject.objectId;
                        } else if (TextUtils.isEmpty(mediaDataObject.objectId)) {
                            mediaDataObject.objectId = mediaDataObject.mediaId;
                        }
                    }
                }
                mVideoListEngine.setData(list);
            }
        }
    }

    /**
     * Creates the sensor manager, both accelerometer handles and both listeners lazily, so the
     * setup posted from each onResume reuses them; registration itself is guarded by the regiest
     * flags.
     */
    private void initSensor() {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (mSensor == null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mClickSensor == null) {
            mClickSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mDefaultSensorListener == null) {
            mDefaultSensorListener = new OrientationSensorListener(mOrientationHandler);
        }
        if (mClickSensorListener == null) {
            mClickSensorListener = new ClickOrientationSensorListener();
        }
        regiestDefaultSensor();
        regiestClickSensor();
    }

    /**
     * Returns true only when the system auto-rotate setting is 1; a missing setting leaves value
     * at 0, giving false.
     */
    public static boolean isScreenAutoRotate(Context context) {
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (value == 1) {
            return true;
        }
        return false;
    }

    /**
     * Walks the attached children in layout order, starts the first whose item view is an
     * IVideoAction with an IAutoPlayCard video view, then stops, so at most one card is started.
     * The RecyclerView must use a VirtualLayoutManager for the cast to succeed.
     */
    private void playCard() {
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) mView.getRecyclerView().getLayoutManager();
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = layoutManager.getChildViewHolder(childAt);
            if (childViewHolder != null) {
                View itemView = childViewHolder.itemView;
                if (itemView != null && itemView instanceof IVideoAction) {
                    View videoView = ((IVideoAction) itemView).getVideoView();
                    if (videoView != null && videoView instanceof IAutoPlayCard) {
                        ((IAutoPlayCard) videoView).autoPlay(false,
                                false, VideoPlayManager.PlayType.NORMAL);
                        break;
                    }
                }
            }
        }
    }

    private void regiestClickSensor() {
        if (!regiestClickFlag.getAndSet(true)) {
            mSensorManager.registerListener(mClickSensorListener, mClickSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void regiestDefaultSensor() {
        if (!regiestDefaultFlag.getAndSet(true)) {
            mSensorManager.registerListener(mDefaultSensorListener, mSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Expects the two-entry array stored by saveScreenBrightValue, brightness then mode; any other
     * shape is ignored and -1 in a slot skips that setting. Both values are parsed before either
     * is written, so a bad value changes nothing.
     */
    private void restoreScreenBright() {
        if (SystemSettingUtils.checkScreenBrightenable(activity)) {
            String[] screen = ReadModeManager.getInstance().getScreenBright();
            if (screen == null || screen.length != 2) {
                return;
            }
            try {
                int screenBright = Integer.parseInt(screen[0]);
                int autoBrightMode = Integer.parseInt(screen[1]);
                if (screenBright != -1) {
                    SystemSettingUtils.setScreenBrightness(activity, screenBright);
                }
                if (autoBrightMode != -1) {
                    SystemSettingUtils.setScreenMode(activity.getContentResolver(), autoBrightMode);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveScreenBrightValue() {
        if (SystemSettingUtils.checkScreenBrightenable(activity)) {
            int screenBright = SystemSettingUtils.getScreenBrightness(activity.getContentResolver());
            int autoBrightMode = SystemSettingUtils.getScreenMode(activity.getContentResolver());
            ReadModeManager.getInstance().saveScreenBright(screenBright, autoBrightMode);
        }
    }

    /**
     * setSoundOFF and setSoundON redraw, push and persist the state only when it actually changes,
     * so repeated volume broadcasts at one level cause no extra writes.
     */
    private void setSoundOFF() {
        if (mValue) {
            mValue = false;
            mView.refreshAudioIcon(mValue);
            VideoPlayManager.getInstance().changeAudioStatus(mValue);
            saveAudioValue();
        }
    }

    private void setSoundON() {
        if (!mValue) {
            mValue = true;
            mView.refreshAudioIcon(mValue);
            VideoPlayManager.getInstance().changeAudioStatus(mValue);
            saveAudioValue();
        }
    }

    /**
     * Unregisters only when the flag was set, and clears it so the next initSensor registers
     * again.
     */
    private void unRegiestClickSensor() {
        if (regiestClickFlag.getAndSet(false)) {
            mSensorManager.unregisterListener(mClickSensorListener);
        }

    }

    private void unRegiestDefaultSensor() {
        if (regiestDefaultFlag.getAndSet(false)) {
            mSensorManager.unregisterListener(mDefaultSensorListener);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
        mView.onScrollStateChanged(recyclerView, dx);
    }

    @Override
    public void changeBrightness(RecyclerView recyclerView) {

    }

    @Override
    public void changeTitleViewAlpha(boolean showToolBar) {

    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void scrollTo(int offset) {

    }

    @Override
    public int getPlayingCellPositon() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void darkPlayingCard(boolean autoPlay, boolean failure) {

    }

    @Override
    public void setNextVideoVisiable(int visiable) {

    }

    @Override
    public void saveSate(Bundle mBundle) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void bindView() {
        mView.bindView();
        // The engine binds the list with mFrom, so setFrom must already have run.
        mVideoListEngine.bindView(mView.getRecyclerView(), mFrom);

        //关闭列表的刷新动画
        mView.getRecyclerView().setItemAnimator(null);
    }

    /**
     * Unlike setSoundON and setSoundOFF, flips the state unconditionally, then redraws the icon,
     * informs VideoPlayManager and persists it.
     */
    @Override
    public void changeAudioStatus() {
        mValue = !mValue;
        mView.refreshAudioIcon(mValue);
        VideoPlayManager.getInstance().changeAudioStatus(mValue);
        saveAudioValue();
    }

    /**
     * Toggles between portrait and landscape. The default listener is removed first so it cannot
     * rotate straight back; the click listener re-registers it once the physical family matches
     * the new stretch_flag. Going to landscape uses LANDSCAPE when auto-rotate is on, otherwise
     * mClickOrientation unless it is a portrait value (1 PORTRAIT, 9 REVERSE_PORTRAIT); a device
     * held in reverse landscape (8) thus opens reverse landscape, and -1 passes through as
     * unspecified.
     */
    @Override
    public void changeScreenSensor(boolean erect) {
        unRegiestDefaultSensor();
        if (stretch_flag) {
            stretch_flag = false;
            if (isScreenAutoRotate(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (mClickOrientation == 1 || mClickOrientation == 9) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(mClickOrientation);
                }
            }
        } else {
            stretch_flag = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mClickOrientation = -1;
    }

    /**
     * Flips every PicInfo's selected flag, shows the last item's new value, and sets the list as
     * RESULT_OK (-1) under "composer_pic_select". The activity finishes only when that value
     * became true; deselecting just updates the pending result. Depends on mModel from start.
     */
    @Override
    public void checkSelected() {
        ArrayList<PicInfo> selectedPicInfos = (ArrayList<PicInfo>) mModel.getPicInfoCard(activity.getIntent(), mVideoListEngine);
        if (selectedPicInfos == null) {
            return;
        }
        boolean checkSelected = false;
        for (PicInfo picInfo : selectedPicInfos) {
            picInfo.selected = !picInfo.selected;
            checkSelected = picInfo.selected;
        }
        mView.refreshCheckBox(checkSelected);
        if (!checkSelected) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("composer_pic_select", selectedPicInfos);
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(-1, intent);
            }
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("composer_pic_select", selectedPicInfos);
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(-1, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void start() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        // Drops pending refreshUI retries and any sensor setup still queued from onResume, so
        // neither runs after the sensors are released.
        mHandler.removeCallbacksAndMessages(null);
        restoreScreenBright();
        unRegiestDefaultSensor();
        unRegiestClickSensor();
    }

    @Override
    public void onPause() {
        // Sensors stay registered across pause; only onDestory unregisters them.
        saveAudioValue();
        mAudioManagerHelper.abandonAudioFocus(Utils.getContext());
        NetWorkStateListener.getInstance().unRegiest(activity, mNetListener);
        mVolumeChangeObserver.unregisterReceiver();
    }

    @Override
    public void onResume() {
        // Reloaded on every resume so a value written elsewhere through VAutoPlayManager is picked
        // up.
        mValue = VAutoPlayManager.getInstance().getAutoPlay();
        mAudioManagerHelper.requestAudioFocus(Utils.getContext());
        if (mFrom != 4) {
            mView.refreshAudioIcon(mValue);
        } else {
            mView.refreshCheckBox(getPicInfoSelectedState());
        }

        NetWorkStateListener.getInstance().regiest(activity, mNetListener);
        mVolumeChangeObserver.registerReceiver();
        mVolumeChangeObserver.setVolumeChangeListener(this);
        // Sensor registration waits 500 ms after each resume; lazy setup and the regiest flags
        // keep every listener registered once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSensor();
            }
        }, 500);
    }

    /**
     * setFrom must run first. A null Intent skips loading and leaves mModel unassigned, which
     * checkSelected and getPicInfoSelectedState rely on.
     */
    @Override
    public void start(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            initData(intent);
            refreshUI();
        }
    }

    /**
     * Polls until the RecyclerView has at least one child: while getCount is below 10 it
     * increments the counter and re-posts itself 20 ms later, and once the limit is reached the
     * activity is finished. When a child exists it starts the first playable card and calls
     * darkPlayingCard(true, false) on the view.
     */
    private void refreshUI() {
        mHandler.post(new CountRunnable() {
            @Override
            public void run() {
                if (mView.getRecyclerView().getChildCount() < 1) {
                    //Retry 10 times
                    int count = getCount();
                    if (count < 10) {
                        addCount();
                        mHandler.postDelayed(this, 20);
                    } else {
                        activity.finish();
                    }
                } else {
                    playCard();
                    mView.darkPlayingCard(true, false);
                }
            }
        });
    }

    @Override
    public void setFrom(int from) {
        mFrom = from;
    }

    private void saveAudioValue() {
        VAutoPlayManager.getInstance().setAutoPlay(mValue);
    }

    /**
     * Records the physical orientation in sensor_flag and mClickOrientation for
     * changeScreenSensor, and re-registers the default listener whenever sensor_flag equals
     * stretch_flag.
     */
    public class ClickOrientationSensorListener implements SensorEventListener {
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public static final int ORIENTATION_UNKNOWN = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // Negates the raw acceleration. Example: a device on its left edge reports about (9.8,
            // 0, 0), giving x = -9.8 and y = 0.
            float x = -values[_DATA_X];
            float y = -values[_DATA_Y];
            float z = -values[_DATA_Z];
            // x*x + y*y is the squared in-plane magnitude; the test below needs it to be at least
            // half of |z|, a tilt of about 26.6 degrees from flat. A flat device, values (0, 0,
            // 9.8), gives 0 >= about 384, false, so orientation stays -1.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared
            // to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Continuing the example: atan2(0, -9.8) is 180 degrees, so orientation = 90 - 180
                // = -90, normalized to 270, inside the LANDSCAPE band.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // Bands are open intervals, so readings of exactly 0, 45, 135, 225 or 315 match no
            // branch and change nothing. An unknown (-1) reading flips sensor_flag and alternates
            // mClickOrientation between LANDSCAPE and PORTRAIT on each event.
            if (orientation > 45 && orientation < 135) {
                sensor_flag = false;
                mClickOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 135 && orientation < 225) {
                sensor_flag = true;
                mClickOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (orientation > 225 && orientation < 315) {
                sensor_flag = false;
                mClickOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                sensor_flag = true;
                mClickOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation == ORIENTATION_UNKNOWN) {
                sensor_flag = !sensor_flag;
                mClickOrientation = mClickOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if (stretch_flag == sensor_flag) {
                regiestDefaultSensor();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Registered by initSensor and removed by changeScreenSensor; computes the same 0-359 angle as
     * the click listener and sends it as arg1 to mOrientationHandler, which performs the rotation
     * on its own thread.
     */
    public class OrientationSensorListener implements SensorEventListener {
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public static final int ORIENTATION_UNKNOWN = -1;

        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ignores readings while the recorded physical family equals the current screen
            // family; it acts only once they differ.
            if (sensor_flag == stretch_flag) {
                return;
            }
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float x = -values[_DATA_X];
            float y = -values[_DATA_Y];
            float z = -values[_DATA_Z];
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared
            // to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (rotateHandler != null) {
                rotateHandler.obtainMessage(SENSOR_STATE_CHANGE, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Applies angles from OrientationSensorListener, only while system auto-rotate is on. For
     * mFrom other than 7 and 8 each band sets its orientation; for 7 and 8 the screen only flips
     * within its current family, so a reading of 90 turns a landscape screen into
     * REVERSE_LANDSCAPE but leaves a portrait screen alone.
     */
    private Handler mOrientationHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!isScreenAutoRotate(Utils.getContext())) {
                return;
            }
            int value = message.arg1;
            // Last requested orientation, not the sensed one; it drives the family check for 7 and
            // 8.
            int currentScreenOrientation = activity.getRequestedOrientation();
            if (message.what == SENSOR_STATE_CHANGE) {
                if (mFrom != 7 && mFrom != 8) {
                    if (value > 45 && value < 135) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        sensor_flag = false;
                        // Both flags get the same value, so OrientationSensorListener stays silent
                        // until the click listener records a different family.
                        stretch_flag = false;
                    } else if (value > 135 && value < 225) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        sensor_flag = true;
                        stretch_flag = true;
                    } else if (value > 225 && value < 315) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        sensor_flag = false;
                        stretch_flag = false;
                    } else if ((value > 315 && value < 360) || (value > 0 && value < 45)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        sensor_flag = true;
                        stretch_flag = true;
                    }
                } else {
                    if (value > 45 && value < 135) {
                        if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            sensor_flag = false;
                            stretch_flag = false;
                        }
                    } else if (value > 135 && value < 225) {
                        if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            sensor_flag = true;
                            stretch_flag = true;
                        }
                    } else if (value > 225 && value < 315) {
                        if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            sensor_flag = false;
                            stretch_flag = false;
                        }
                    } else if ((value > 315 && value < 360) || (value > 0 && value < 45)) {
                        if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            sensor_flag = true;
                            stretch_flag = true;
                        }
                    }
                }
            }
        }
    };

    /**
     * On Wi-Fi only auto-play state 2 pauses playback; on any other network every state but 0
     * pauses. Otherwise playback resumes.
     */
    NetWorkStateListener.OnNetWorkStateChangeListener mNetListener = new NetWorkStateListener.OnNetWorkStateChangeListener() {
        @Override
        public void onChanged(NetUtils.NetworkState state) {
            int autoPlayState = VAutoPlayManager.getInstance().getAutoplayState();
            //检查网络状态
            switch (state) {
                case WIFI:
                    if (autoPlayState == 2) {
                        VideoPlayManager.getInstance().pause();
                    } else {
                        VideoPlayManager.getInstance().resume();
                    }
                    break;
                default:
                    if (autoPlayState != 0) {
                        VideoPlayManager.getInstance().pause();
                    } else {
                        VideoPlayManager.getInstance().resume();
                    }
                    break;
            }
        }
    };

    /**
     * Volume 0 turns sound off and any other level turns it on, keeping the icon and saved setting
     * in step with system volume.
     */
    @Override
    public void onVolumeChanged(int volume) {
        if (volume != 0) {
            setSoundON();
        } else {
            setSoundOFF();
        }
    }


}
